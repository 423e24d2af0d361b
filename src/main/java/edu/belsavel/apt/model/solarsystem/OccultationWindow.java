/*
 * Holds an occultation window: three target choosers for the occulted object, the occulting object
 * and the observer, plus an optional step-size string. The choosers are appended to the superclass
 * property list. Values come in from strings or a target object through the constructors and
 * setters, and from XML attributes through initializeFromDom. They go out through
 * initializeDomElement and getFormattedCommand. Both other constructors chain to the observer-only
 * one, which registers the fields and rejects a null observer.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.ArrayUtils;

import java.util.Optional;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Simple data storage class 
 */
public abstract class OccultationWindow extends ObservingWindowSpec {
    
    /**
     * Field initializers run right after the superclass constructor returns, so these choosers
     * exist before the constructor below appends them to the property list.
     */
    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Occulted Object", true).build();
    protected final SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Occulting Object", true).build();
    protected final SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).
            build();
    
    /**
     * A null value means the step size is unset. The container sets it to "1 HOUR" for
     * surface-feature defaults.
     */
    private String fMossStepSize;

    public OccultationWindow(String object1, String object2, String observer) {
        // Chaining first registers the fields and sets the observer before the two objects are
        // assigned.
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
        super();

        // Appends the three choosers after the properties already defined by the superclass.
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(),
                new TinaField[][]{{fObject1, fObject2, fObserver}}));
        
        // A null observer throws NullPointerException with this message, so every constructor path
        // requires an observer.
        Preconditions.checkNotNull(observer, "Observer must be set.");
        fObserver.setValueFromString(observer);
        
        Cosi.completeInitialization(this, OccultationWindow.class);
    }
    
    @Override
    public String getType() {
        return "Occultation";
    }
    
    public String getObject1(boolean moss) {
        // Each of these getters returns null for an unspecified chooser; otherwise moss selects
        // the moss target name over the plain target name.
        if (!fObject1.isSpecified()) {
            return null;
        }
    
        return moss ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }    
 
    public String getObject2(boolean moss) {
        if (!fObject2.isSpecified()) {
            return null;
        }
    
        return moss ? fObject2.getMossTargetName() : fObject2.getTargetName();
    }    
    
    public String getObserver(boolean moss) {
        if (!fObserver.isSpecified()) {
            return null;
        }

        return moss ? fObserver.getMossTargetName() : fObserver.getTargetName();
    }
    
    @Override
    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }
    
    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }    
    
    public void setObject1FromString(String newValueAsString) {
        fObject1.setValueFromString(newValueAsString);
    }    
    
    public String getObject2AsString() {
        return fObject2.getValueAsString();
    }    
    
    public void setObject2FromString(String newValueAsString) {
        fObject2.setValueFromString(newValueAsString);
    }    
    
    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }    
    
    public void setObserverFromString(String newValueAsString) {
        fObserver.setValueFromString(newValueAsString);
    }    

    public Optional<String> getMossStepSize() {
        // Returns an empty Optional when no step size was set or read.
        return Optional.ofNullable(fMossStepSize);
    }
    
    public void setMossStepSize(String mossStepSize) {
        fMossStepSize = mossStepSize;
    }
    
    @Override
    public boolean isWindowSimilar(ObservingWindowSpec windowSpec) {
        // Always returns false, so any similarity check treats an occultation window as different
        // from every other window.
        return false;
    }
    
    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        
        // A missing attribute leaves the current value in place, such as the observer set by a
        // constructor.
        Attribute object1 = element.getAttribute("OccultedObject");
        if (object1 != null) {
            fObject1.setValueFromString(object1.getValue());
        }
        
        Attribute object2 = element.getAttribute("OccultingObject");
        if (object2 != null) {
            fObject2.setValueFromString(object2.getValue());         
        }
        
        Attribute observer = element.getAttribute("Observer");
        if (observer != null) {
            fObserver.setValueFromString(observer.getValue());        
        }
        
        Attribute stepSize = element.getAttribute("MossStepSize");
        if (stepSize != null) {
            fMossStepSize = stepSize.getValue();        
        }
    }
    
    @Override
    public void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        
        // The three object attributes are always written. MossStepSize is written only when set,
        // so reading the element back leaves an unset step size unset.
        element.setAttribute("OccultedObject", fObject1.getValueAsString());
        element.setAttribute("OccultingObject", fObject2.getValueAsString());
        element.setAttribute("Observer", fObserver.getValueAsString());
        if (fMossStepSize != null) {
            element.setAttribute("MossStepSize", fMossStepSize);
        }
    }
    
    protected String getFormattedCommand(String command, boolean forMOSS) {
        // With prefix P and command "OCC", the result has the form "POCC x BY y FROM z". Each name
        // comes from getObjectName, which is given the chooser and a placeholder label such as
        // "<Occulted>".
        StringBuffer result = new StringBuffer(getCommandPrefix() + command);        
        result.append(" ");
        
        result.append(getObjectName(fObject1, "<Occulted>"));
        
        result.append(" BY ");
        result.append(getObjectName(fObject2, "<Occulting>"));
        
        result.append(" FROM ");
        result.append(getObjectName(fObserver, "<Observer>"));   
        
        return result.toString();
    }
}
