/*
 * Describes an occultation window: one object passing in front of another, as seen from an
 * observer. Three target chooser fields hold the occulted object, the occulting object and the
 * observer. They are appended to the inherited property list, read from and written to XML
 * attributes, and formatted into a command of the form prefix + request, then "occulted BY
 * occulting FROM observer". The two longer constructors first delegate to the observer-only
 * constructor, which registers the fields and rejects a null observer.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class OccultationWindow extends ObservingWindowSpec {

    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Occulted Object", true).build();
    protected final SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Occulting Object", true).build();
    /**
     * Unlike the two object choosers, the observer starts with a null initial string value, and
     * the constructor assigns it afterwards.
     */
    protected final SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).build();

    //=================================================================================
    //Constructors

    public OccultationWindow(String object1, String object2, String observer) {
        // Delegating first registers the three fields and checks the observer before the object
        // values are set.
        this(observer);

        fObject1.setValueFromString(object1);
        fObject2.setValueFromString(object2);
        Cosi.completeInitialization(this, OccultationWindow.class);
    }

    public OccultationWindow(SolarSystemTarget object1, String object2, String observer) {
        this(observer);

        fObject1.setValue(object1);
        fObject2.setValueFromString(object2);
        fObserver.setValueFromString(observer);
        Cosi.completeInitialization(this, OccultationWindow.class);
    }

    public OccultationWindow(String observer) {
        // The fields are appended to the inherited properties so the base class handles them
        // alongside its own.
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[]{fObject1, fObject2, fObserver}));
        // A null observer throws a NullPointerException carrying this message; the check runs
        // after the fields are registered.
        Preconditions.checkNotNull(observer, "Observer must be set.");
        fObserver.setValueFromString(observer);
        Cosi.completeInitialization(this, OccultationWindow.class);
    }

    @Override
    public String getType() {
        return "Occultation";
    }

    /**
     * Returns null when the occulted object is unspecified; otherwise mossFormat chooses between
     * getMossTargetName and getTargetName.
     */
    public String getObject1(boolean mossFormat) {
        if (!fObject1.isSpecified()) {
            return null;
        }

        return (mossFormat) ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    public String getObject2(boolean mossFormat) {
        if (!fObject2.isSpecified()) {
            return null;
        }

        return (mossFormat) ? fObject2.getMossTargetName() : fObject2.getTargetName();
    }

    public String getObserver(boolean mossFormat) {
        // Stays null when no observer is specified.
        String val = null;

        if (fObserver.isSpecified()) {
            val = (mossFormat) ? fObserver.getMossTargetName() : fObserver.getTargetName();
        }
        return val;
    }

    //=================================================================================
    // Accessors

    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }

    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }

    public void setObject1FromString(String value) {
        fObject1.setValueFromString(value);
    }

    public String getObject2AsString() {
        return fObject2.getValueAsString();
    }

    public void setObject2FromString(String value) {
        fObject2.setValueFromString(value);
    }

    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }

    public void setObserverFromString(String value) {
        fObserver.setValueFromString(value);
    }

    //=================================================================================
    // Xml Input

    @Override
    public void initializeFromDom(Element root) {
        // Base attributes are read first. Each of the three attributes is applied only when
        // present, so a missing attribute keeps the field's current value, such as an observer set
        // by a constructor.
        super.initializeFromDom(root);

        Attribute attribute;
        attribute = root.getAttribute("OccultedObject");
        if (attribute != null) {
            fObject1.setValueFromString(attribute.getValue());
        }
        attribute = root.getAttribute("OccultingObject");
        if (attribute != null) {
            fObject2.setValueFromString(attribute.getValue());
        }
        attribute = root.getAttribute("Observer");
        if (attribute != null) {
            fObserver.setValueFromString(attribute.getValue());
        }
    }

    @Override
    public void initializeDomElement(Element root) {
        super.initializeDomElement(root);
        // These attribute names must match the ones read in initializeFromDom for a round trip to
        // restore the same targets.
        root.setAttribute("OccultedObject", fObject1.getValueAsString());
        root.setAttribute("OccultingObject", fObject2.getValueAsString());
        root.setAttribute("Observer", fObserver.getValueAsString());
    }


    //=================================================================================
    // Miscellaneous

    protected String getFormattedCommand(String requestText, boolean mossFormat) {
        // getCommandPrefix and the request text are joined directly with no space between them,
        // and a single space follows; each chooser goes through getObjectName together with a
        // placeholder such as "<Occulted>".
        StringBuffer buf = new StringBuffer(getCommandPrefix() + requestText);
        buf.append(" ");
        buf.append(getObjectName(fObject1, "<Occulted>"));
        buf.append(" BY ");
        buf.append(getObjectName(fObject2, "<Occulting>"));
        buf.append(" FROM ");
        buf.append(getObjectName(fObserver, "<Observer>"));

        return buf.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec win) {
        // Always false, so no occultation window is ever treated as similar to another window.
        return false;
    }
}
