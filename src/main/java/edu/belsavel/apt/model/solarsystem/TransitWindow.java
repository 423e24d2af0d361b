/*
 * Describes an observing window for one object passing across another as seen from an observer.
 * The three chooser fields are appended to the superclass's properties, and the observer must be
 * supplied at construction. initializeFromDom and initializeDomElement use the same three XML
 * attributes, TransittingObject, TransittedObject and Observer, so a saved window reloads into the
 * same fields. getFormattedCommand renders the values as one command, with a placeholder for any
 * unset name. Concrete subclasses supply the command word.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class TransitWindow extends ObservingWindowSpec {
    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Transiting Object", true).build();
    protected final SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Transited Object", true).build();
    /**
     * No initial observer value is set; the constructors fill it from their required observer
     * argument.
     */
    protected final SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).build();

    public TransitWindow(String object1, String object2, String observer) {
        // The observer is set first, by the single-argument constructor.
        this(observer);
        fObject1.setValueFromString(object1);
        fObject2.setValueFromString(object2);
        Cosi.completeInitialization(this, TransitWindow.class);
    }

    public TransitWindow(String observer) {
        // At this point getProperties() holds only the superclass's fields, so the result is those
        // fields followed by the transiting object, the transited object and the observer.
        this.setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[] {fObject1, fObject2, fObserver}));

        // The Observer field must always have a value - it cannot be null.
        Preconditions.checkNotNull(observer, "Observer must be set.");
        fObserver.setValueFromString(observer);
        Cosi.completeInitialization(this, TransitWindow.class);
    }

    @Override
    public String getType() {
        return "Transit";
    }

    /**
     * Returns null while no object is chosen, and mossFormat selects the Moss-style name over the
     * plain target name.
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
        if (fObserver.isSpecified()) {
            return (mossFormat) ? fObserver.getMossTargetName() : fObserver.getTargetName();
        } else {
            return null;
        }
    }

    @Override
    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }

    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }

    public void setObject1FromString(String name) {
        fObject1.setValueFromString(name);
    }

    public String getObject2AsString() {
        return fObject2.getValueAsString();
    }

    public void setObject2FromString(String name) {
        fObject2.setValueFromString(name);
    }

    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }

    public void setObserverFromString(String name) {
        fObserver.setValueFromString(name);
    }

    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        Attribute object1Attr = element.getAttribute("TransittingObject");
        if (object1Attr != null) {
            fObject1.setValueFromString(object1Attr.getValue());
        }
        Attribute object2Attr = element.getAttribute("TransittedObject");
        if (object2Attr != null) {
            fObject2.setValueFromString(object2Attr.getValue());
        }
        Attribute observerAttr = element.getAttribute("Observer");
        if (observerAttr != null) {
            fObserver.setValueFromString(observerAttr.getValue());
        }
    }

    @Override
    public void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        // All three attributes are written on every save, matching the three names read back in
        // initializeFromDom.
        element.setAttribute("TransittingObject", fObject1.getValueAsString());
        element.setAttribute("TransittedObject", fObject2.getValueAsString());
        element.setAttribute("Observer", fObserver.getValueAsString());
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec other) {
        return false;
    }

    /**
     * Produces "<prefix><command> <transiting> ACROSS <transited> FROM <observer>". Each name goes
     * through getObjectName with its own placeholder text, such as "<Transited>".
     */
    protected String getFormattedCommand(String command, boolean useMoss) {
        StringBuffer string = new StringBuffer(getCommandPrefix() + command);
        string.append(" ");
        string.append(getObjectName(fObject1, "<Transiting>"));
        string.append(" ACROSS ");
        string.append(getObjectName(fObject2, "<Transited>"));
        string.append(" FROM ");
        string.append(getObjectName(fObserver, "<Observer>"));
        return string.toString();
    }

}
