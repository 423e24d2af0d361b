/*
 * Describes an observing window that depends on the angle between an object and an observer, using
 * a start angle and an end angle in degrees. The four fields are appended to whatever properties
 * the superclass already holds, and the observer is always given at construction.
 * initializeFromDom and initializeDomElement read and write the same XML names: attributes Object1
 * and Observer, and child elements Angle1 and Angle2. getFormattedCommand turns the current values
 * into one command line and puts a placeholder in each slot that is not yet filled. Concrete
 * subclasses supply the command word.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class SolarPhaseWindow extends ObservingWindowSpec {
    /**
     * Object whose phase is measured. The true flag is passed to the builder for each field here.
     */
    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object", true).build();
    /**
     * The observer starts with no value; the constructors then set it from their observer
     * argument, which must not be null.
     */
    protected final SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).build();
    /**
     * Each angle field accepts only degrees. An angle may stay null, and null angles are skipped
     * on save and shown as placeholders in commands.
     */
    protected final CosiAngleField fAngle1 = new CosiAngleField(this, "Start Angle (deg)", true, null, null, new AngleUnits[] {AngleUnits.DEGREES});
    protected final CosiAngleField fAngle2 = new CosiAngleField(this, "End Angle (deg)", true, null, null, new AngleUnits[] {AngleUnits.DEGREES});

    public SolarPhaseWindow(String object, String observer, String angle1, String angle2) {
        // The observer is set first, by the single-argument constructor.
        this(observer);
        fObject1.setValueFromString(object);
        fAngle1.setValueFromString(angle1);
        fAngle2.setValueFromString(angle2);
        Cosi.completeInitialization(this, SolarPhaseWindow.class);
    }

    public SolarPhaseWindow(String observer) {
        // getProperties() still returns only the superclass's fields at this point, so the result
        // is those fields followed by object, observer and the two angles.
        this.setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[] {fObject1, fObserver, fAngle1, fAngle2}));

        // The Observer field must always have a value - it cannot be null.
        Preconditions.checkNotNull(observer, "Observer must be set.");
        fObserver.setValueFromString(observer);
        Cosi.completeInitialization(this, SolarPhaseWindow.class);
    }

    @Override
    public String getType() {
        return "SolarPhase";
    }

    /**
     * Returns null when no object has been chosen. Otherwise mossFormat selects the Moss-style
     * name rather than the plain target name.
     */
    public String getObject1(boolean mossFormat) {
        if (!fObject1.isSpecified()) {
            return null;
        }
        return (mossFormat) ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    public String getObserver(boolean mossFormat) {
        if (fObserver.isSpecified()) {
            return (mossFormat) ? fObserver.getMossTargetName() : fObserver.getTargetName();
        } else {
            return null;
        }
    }

    public Angle getAngle1() {
        return fAngle1.get();
    }

    public Angle getAngle2() {
        return fAngle2.get();
    }

    @Override
    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }

    public String getObjectAsString() {
        return fObject1.getValueAsString();
    }

    public void setObjectFromString(String name) {
        fObject1.setValueFromString(name);
    }

    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }

    public void setObserverFromString(String name) {
        fObserver.setValueFromString(name);
    }

    public String getAngle1AsString() {
        return fAngle1.getValueAsString();
    }

    public void setAngle1FromString(String value) {
        fAngle1.setValueFromString(value);
    }

    public String getAngle2AsString() {
        return fAngle2.getValueAsString();
    }

    public void setAngle2FromString(String value) {
        fAngle2.setValueFromString(value);
    }

    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        Attribute objectAttr = element.getAttribute("Object1");
        if (objectAttr != null) {
            fObject1.setValueFromString(objectAttr.getValue());
        }

        Attribute observerAttr = element.getAttribute("Observer");
        if (observerAttr != null) {
            fObserver.setValueFromString(observerAttr.getValue());
        }

        Element angle1El = element.getChild("Angle1");
        if (angle1El != null) {
            Angles.initializeFromDom(fAngle1, angle1El);
        }

        Element angle2El = element.getChild("Angle2");
        if (angle2El != null) {
            Angles.initializeFromDom(fAngle2, angle2El);
        }
    }

    @Override
    public void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        // Object1 and Observer are written on every save. Angles are written only when set, which
        // matches the reader skipping absent Angle1 or Angle2 children.
        element.setAttribute("Object1", fObject1.getValueAsString());
        element.setAttribute("Observer", fObserver.getValueAsString());
        if (fAngle1.getValue() != null) {
            element.addContent(Angles.getDomElement(fAngle1, "Angle1"));
        }
        if (fAngle2.getValue() != null) {
            element.addContent(Angles.getDomElement(fAngle2, "Angle2"));
        }
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec other) {
        return false;
    }

    /**
     * Builds "<prefix><command> <object> FROM <observer> BETWEEN <a1> <a2>". With both angles
     * unset, the tail reads "BETWEEN <Angle> <Angle>". Object and observer names go through
     * getObjectName, together with their own placeholder text.
     */
    protected String getFormattedCommand(String command, boolean useMoss) {
        StringBuffer string = new StringBuffer(getCommandPrefix() + command);
        string.append(" ");
        string.append(getObjectName(fObject1, "<Object>"));
        string.append(" FROM ");
        string.append(getObjectName(fObserver, "<Observer>"));
        string.append(" BETWEEN ");
        string.append((fAngle1.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle1, false, useMoss));
        string.append(" ");
        string.append((fAngle2.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle2, false, useMoss));
        return string.toString();
    }
}
