/*
 * Holds a velocity-type observing window as form fields: a required first body, an optional second
 * body, a required observer, the inherited condition and a non-negative rate. Both constructors
 * append the five fields as one extra row to the superclass property table before setting any
 * value, then end with Cosi.completeInitialization. initializeFromDom and initializeDomElement use
 * the same five attribute names, with the observer stored under "Object3", so a written element
 * reads back into the same fields. Subclasses supply the command word that getFormattedCommand
 * wraps with the bodies, condition and rate.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

/** Base class for Moving/Non-Sidereal observing windows of the 'velocity' type. These
 * are defined by 2 small solar-system bodies (such as a planet, dwarf planet, or 
 * asteroid), and the rate at which they change coordinates as seen from an external 
 * body.
 * 
 */
public abstract class AngularVelocityWindow extends ObservingWindowSpecWithCondition {

    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object 1", true)
            .build();

    protected final SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Object 2 (optional)", false)
            .build();

    protected final SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer", true)
            .setInitialStringValue(null) // Observer stays unset until it is explicitly set.
            .build();

    /**
     * Rate field bounded below by 0.0 and unbounded above, since the maximum is null.
     */
    protected final CosiConstrainedDouble fVelocity = new CosiConstrainedDouble(this, "Rate (arcsec/sec)", true,
               0.0,
               null);

    public AngularVelocityWindow(String object1, String object2, String observer, String condition,
                                 String velocity, String[] helpTags) {
        super(helpTags, condition);
        // Appends the five fields as one more row after the rows the superclass set up, so the
        // superclass properties stay in place.
        setProperties(ArrayUtils.addArrays(getProperties(),
                                           new TinaField[][]{{fObject1, fObject2, fObserver, fCondition, fVelocity}}));
        fObject1.setValueFromString(object1);
        fObject2.setValueFromString(object2);
        fObserver.setValueFromString(observer);
        fVelocity.setValueFromString(velocity);

        Cosi.completeInitialization(this, AngularVelocityWindow.class);
    }

    /**
     * Leaves both bodies and the rate at their defaults and requires only the observer; a null
     * observer makes checkNotNull throw a NullPointerException before the observer field is set.
     */
    public AngularVelocityWindow(String observer, String[] helpTags) {
        super(helpTags);
        setProperties(ArrayUtils.addArrays(getProperties(),
                                                  new TinaField[][]{{fObject1, fObject2, fObserver, fCondition, fVelocity}}));
        Preconditions.checkNotNull(observer, "Observer must be set.");
        fObserver.setValueFromString(observer);
        Cosi.completeInitialization(this, AngularVelocityWindow.class);
    }

    @Override
    public String getType() {
        return "AngularVelocity";
    }

    /** Use this to get the names from the form. */
    public String getObject1(boolean mossName) {
        // Returns null for an unspecified chooser so callers can tell a blank body from a named
        // one; mossName picks getMossTargetName over getTargetName.
        if (!fObject1.isSpecified()) return null;
        return mossName ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    public String getObject2(boolean mossName) {
        if (!fObject2.isSpecified()) return null;
        return mossName ? fObject2.getMossTargetName() : fObject2.getTargetName();
    }

    public String getObserver(boolean mossName) {
        if (fObserver.isSpecified()) {
            return mossName ? fObserver.getMossTargetName() : fObserver.getTargetName();
        }
        return null;
    }

    public Double getAngularVelocity() {
        return fVelocity.get();
    }

    @Override
    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }

    public String getObject1AsString() { return fObject1.getValueAsString(); }

    public void setObject1FromString(String s) { fObject1.setValueFromString(s); }

    public String getObject2AsString() { return fObject2.getValueAsString(); }

    public void setObject2FromString(String s) { fObject2.setValueFromString(s); }

    public String getObserverAsString() { return fObserver.getValueAsString(); }

    public void setObserverFromString(String s) { fObserver.setValueFromString(s); }

    public String getVelocityAsString() { return fVelocity.getValueAsString(); }

    public void setVelocityFromString(String s) { fVelocity.setValueFromString(s); }
    
    @Override
	public void initializeFromDom(Element e)
    {
        super.initializeFromDom(e);
        Attribute att;

        // Only attributes present in the element overwrite a field; a missing one keeps the value
        // from the constructor or the superclass call.
        att = e.getAttribute("Object1");
        if (att != null) {
            fObject1.setValueFromString(att.getValue());
        }

        att = e.getAttribute("Object2");
        if (att != null) {
            fObject2.setValueFromString(att.getValue());
        }

        // The observer is stored under "Object3", matching initializeDomElement.
        att = e.getAttribute("Object3");
        if (att != null) {
            fObserver.setValueFromString(att.getValue());
        }

        att = e.getAttribute("Condition");
        if (att != null) {
            fCondition.setValueFromString(att.getValue());
        }

        att = e.getAttribute("Velocity");
        if (att != null) {
            fVelocity.setValueFromString(att.getValue());
        }

    }

    @Override
	public void initializeDomElement(Element e)
    {
        super.initializeDomElement(e);

        // All five attributes are written unconditionally, under the names initializeFromDom reads
        // back.
        e.setAttribute("Object1", fObject1.getValueAsString());
        e.setAttribute("Object2", fObject2.getValueAsString());
        e.setAttribute("Object3", fObserver.getValueAsString());
        e.setAttribute("Condition", fCondition.getValueAsString());
        e.setAttribute("Velocity", fVelocity.getValueAsString());
    }

    protected String getFormattedCommand(String command, boolean numericOnly)
    {
        // Builds: <prefix><command> <object 1> [RELATIVE <object 2>] FROM <observer> <condition> <value>

        StringBuffer sb = new StringBuffer(getCommandPrefix() + command);
        sb.append(" ");

        sb.append(getObjectName(fObject1,"<Object 1>"));

        // The RELATIVE clause appears only when the second body holds a non-null, non-empty value.
        // Example: with no second body and no rate, the text is prefix, command, first body, "
        // FROM ", observer, a space, the condition, then a trailing space.
        if (fObject2.get() != null && !"".equals(fObject2.get()))
        {
            sb.append(" RELATIVE ");

            sb.append(getObjectName(fObject2,"!!!ERROR"));
        }


        sb.append(" FROM ");

        sb.append(getObjectName(fObserver,"<Observer>"));
        sb.append(" ");

        sb.append(fCondition.getValue() == null ? "<Condition>" : fCondition.getValueAsString());
        sb.append(" ");

        // A missing rate adds nothing; numericOnly selects the field's own text form, otherwise
        // Double.toString of the value.
        sb.append(fVelocity.getValue() == null ? "" : numericOnly ? fVelocity.getValueAsString() : ((Double)fVelocity.getValue()).toString());

        return sb.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec window) {
        // Windows match when both are of this type, name the same first body and observer by MOSS
        // name, share a second body or both lack one, and have conditions that isMinMaxPair
        // accepts; the rates only need to be present, not equal.
        if (!(window instanceof AngularVelocityWindow)) return false;

        // Check targets
        AngularVelocityWindow w = (AngularVelocityWindow) window;
        if (getObject1(true) == null ||
                !getObject1(true).equals(w.getObject1(true))) return false;
        // The reference test lets two null second bodies pass; otherwise this window's name must
        // be non-null and equal to the other's, so a second body on only one side fails.
        if (getObject2(true) != w.getObject2(true) &&
                (getObject2(true) == null || !getObject2(true).equals(w.getObject2(true)))) return false;
        if (getObserver(true) == null ||
                !getObserver(true).equals(w.getObserver(true))) return false;

        // Check conditions
        if (!ObservingWindowSpec.isMinMaxPair(getCondition(), w.getCondition())) return false;

        //Check values - null check only
        return getAngularVelocity() != null && w.getAngularVelocity() != null;
    }
}
