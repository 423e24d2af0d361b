/*
 * Keeps a target object, an optional observer and a start and end angle for an abstract orbital
 * longitude window. The constructors append these four fields to the inherited properties and then
 * complete Cosi initialization. initializeFromDom and initializeDomElement move the values to and
 * from an XML element: the two targets as the attributes Object1 and Object2, and the angles as
 * the child elements Angle1 and Angle2. getFormattedCommand combines a caller-supplied command
 * word with these values to build a window command string.
 */
package edu.belsavel.apt.model.solarsystem;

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

/**
 * Simple data storage class 
 */
public abstract class OrbitalLongitudeWindow extends ObservingWindowSpec {
    
    /**
     * The observer is optional, so only the object and the two angles are required.
     */
    protected SolarSystemTargetChooser fObject = SolarSystemTargetChooser.builder(this, "Object", true).build();
    protected SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer (optional)", false).build();
    /**
     * Both angles accept only degrees and have no bounds set.
     */
    protected CosiAngleField fAngle1 = new CosiAngleField(this, "Start Angle (deg)", true, null, null, new AngleUnits[]{AngleUnits.DEGREES});    
    protected CosiAngleField fAngle2 = new CosiAngleField(this, "End Angle (deg)", true, null, null, new AngleUnits[]{AngleUnits.DEGREES});
    
    /**
     * Registers the four fields after the inherited ones. This order fixes the order in which
     * properties appear.
     */
    public OrbitalLongitudeWindow() {
        super();
        
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(),
                new TinaField[][]{{fObject, fObserver, (TinaField) fAngle1, (TinaField) fAngle2}}));
        
        Cosi.completeInitialization(this, OrbitalLongitudeWindow.class);
    }
    
    /**
     * Does not chain to the no-argument constructor. It registers the same four fields in the same
     * order itself, then sets all four values from strings.
     */
    public OrbitalLongitudeWindow(String object, String observer, String angle1, String angle2) {
        super();

        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(),
                new TinaField[][]{{fObject, fObserver, (TinaField) fAngle1, (TinaField) fAngle2}}));
        fObject.setValueFromString(object);
        fObserver.setValueFromString(observer);
        fAngle1.setValueFromString(angle1);
        fAngle2.setValueFromString(angle2);
                
        // Runs only after all four values are set, so Cosi initializes with the given values in
        // place.
        Cosi.completeInitialization(this, OrbitalLongitudeWindow.class);
    }
    
    @Override
    public String getType() {
        return "OrbitalLongitude";
    }
    
    /**
     * Returns null when no object is specified. Otherwise the moss flag chooses between the MOSS
     * target name and the display name.
     */
    public String getObject1(boolean moss) {
        if (!fObject.isSpecified()) {
            return null;
        }
    
        return moss ? fObject.getMossTargetName() : fObject.getTargetName();
    }    

    /**
     * Returns null when no observer is specified, which the optional observer field allows.
     * Otherwise it returns the MOSS or display name.
     */
    public String getObserver(boolean moss) {
        if (!fObserver.isSpecified()) {
            return null;
        }

        return moss ? fObserver.getMossTargetName() : fObserver.getTargetName();
    }
    
    /**
     * Casts the raw value stored in the start angle field to Angle.
     */
    public Angle getAngle1() {
        return (Angle)fAngle1.get();
    }
    
    public Angle getAngle2() {
        return (Angle)fAngle2.get();
    }
    
    @Override
    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }
    
    public String getObjectAsString() {
        return fObject.getValueAsString();
    }    
    
    public void setObjectFromString(String newValueAsString) {
        fObject.setValueFromString(newValueAsString);
    }    
    
    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }    
    
    public void setObserverFromString(String newValueAsString) {
        fObserver.setValueFromString(newValueAsString);
    }    
    
    public String getAngle1AsString() {
        return fAngle1.getValueAsString();
    }    
    
    public void setAngle1FromString(String newValueAsString) {
        fAngle1.setValueFromString(newValueAsString);
    }    
    
    public String getAngle2AsString() {
        return fAngle2.getValueAsString();
    }    
    
    public void setAngle2FromString(String newValueAsString) {
        fAngle2.setValueFromString(newValueAsString);
    }    

    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        
        // The observer is stored under "Object2", mirroring initializeDomElement. The attribute
        // names must stay paired between reading and writing.
        Attribute object1 = element.getAttribute("Object1");
        if (object1 != null) {
            fObject.setValueFromString(object1.getValue());
        }
        
        Attribute object2 = element.getAttribute("Object2");
        if (object2 != null) {
            fObserver.setValueFromString(object2.getValue());         
        }
        
        // The angles are child elements, not attributes, and are read only when present.
        Element angle1 = element.getChild("Angle1");
        if (angle1 != null) {
            Angles.initializeFromDom(fAngle1, angle1);
        }
        
        Element angle2 = element.getChild("Angle2");
        if (angle2 != null) {
            Angles.initializeFromDom(fAngle2, angle2);
        }
    }
    
    @Override
    public void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        
        // Both attributes are always written, even when a chooser is unset, so an empty string
        // value can be read back into the field.
        element.setAttribute("Object1", fObject.getValueAsString());
        element.setAttribute("Object2", fObserver.getValueAsString());
        
        // An unset angle gets no child element, so reading the document back leaves it unset.
        if (fAngle1.getValue() != null) {
            element.addContent(Angles.getDomElement(fAngle1, "Angle1"));
        }
        if (fAngle2.getValue() != null) {
            element.addContent(Angles.getDomElement(fAngle2, "Angle2"));
        }
    }
    
    /**
     * The FROM clause appears only when an observer is set and non-empty, so "!!!ERROR" is not
     * expected to appear. An unset angle prints as "<Angle>". For example: "<prefix>CMD IO FROM
     * EARTH BETWEEN 10 20".
     */
    protected String getFormattedCommand(String command, boolean forMOSS) {
        StringBuffer result = new StringBuffer(getCommandPrefix() + command);        
        result.append(" ");
        
        result.append(getObjectName(fObject, "<Object>"));
        
        // Both checks are needed. A non-null value whose string form is empty still leaves out the
        // whole FROM clause, so an empty observer never produces a dangling " FROM ".
        if (fObserver.getValue() != null && !"".equals(fObserver.getValueAsString())) {
            result.append(" FROM ");
            result.append(getObjectName(fObserver, "!!!ERROR"));
        }
        
        result.append(" BETWEEN ");
        // A null angle falls back to the placeholder. Otherwise forMOSS is passed through to the
        // angle formatting, so the same window can be rendered for MOSS or for display.
        result.append(fAngle1.getValue() == null ? "<Angle>" : Angles.toWindowString(fAngle1, false, forMOSS)); 
        
        result.append(" ");
        result.append(fAngle2.getValue() == null ? "<Angle>" : Angles.toWindowString(fAngle2, false, forMOSS)); 

        return result.toString();
    }    
   
    /**
     * Orbital longitude windows are never reported as similar to any other window, including
     * another of the same type.
     */
    @Override
    public boolean isWindowSimilar(ObservingWindowSpec windowSpec) {
        return false;
    }
}
