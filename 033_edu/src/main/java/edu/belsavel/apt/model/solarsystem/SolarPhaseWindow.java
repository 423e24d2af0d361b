/*
 * Describes an observing window bounded by a solar phase angle: an object, the observer it is seen
 * from, and start and end angles in degrees. The one-argument constructor appends the four fields
 * to the inherited property list and sets the observer. The four-argument constructor builds on it
 * to set the rest from strings. initializeFromDom and initializeDomElement carry the object and
 * observer as attributes and the angles as Angle1 and Angle2 child elements, and
 * getFormattedCommand turns the same fields into command text for a given limit type.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import org.jdom2.Attribute;
import org.jdom2.Element;

/* 
 * Base for the solar phase window spec objects.
 */

public abstract class SolarPhaseWindow extends ObservingWindowSpec {
	
	/* The first solar system body. Required. */
    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object", true).build(); 
    
    /* The observing location. Required. */
    protected final SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer", true)
    		.setInitialStringValue(null).build(); 
    																	      
   	/* The start and end angles, in degrees. Required. */
    protected final CosiAngleField fAngle1 = new CosiAngleField(this, "Start Angle (deg)", true, null, null, new AngleUnits[] {AngleUnits.DEGREES});
    /**
     * Both angle fields accept degree units only.
     */
    protected final CosiAngleField fAngle2 = new CosiAngleField(this, "End Angle (deg)", true, null, null, new AngleUnits[] {AngleUnits.DEGREES});
    
    /**
     * Delegates to the observer constructor first, so the properties exist before the other values
     * are parsed. On this path Cosi.completeInitialization runs twice, once in each constructor.
     */
    public SolarPhaseWindow(String object, String observer, String angle1, String angle2) {
    	    	
    	this(observer);
    	
    	fObject1.setValueFromString(object);
    	fAngle1.setValueFromString(angle1);
    	fAngle2.setValueFromString(angle2);
    	    	
    	Cosi.completeInitialization(this, SolarPhaseWindow.class);
    }
    
    public SolarPhaseWindow(String observer) {
    	
    	// The four fields are appended to whatever properties the superclass has already
    	// registered, rather than replacing them.
    	setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[] {fObject1, fObserver, fAngle1, fAngle2}));
    	
    	// A null observer throws NullPointerException with this message, after the properties have
    	// already been registered.
    	Preconditions.checkNotNull(observer, "Observer must be set.");
    	fObserver.setValueFromString(observer);
    	
    	Cosi.completeInitialization(this, SolarPhaseWindow.class);
    }
    
		
	@Override
	public String getType() {
		
		return "SolarPhase";
	}
	
	/**
	 * Returns null when no object is specified. Otherwise the boolean chooses between the Moss
	 * form and the display form of the name.
	 */
	public String getObject1(boolean toStringForMoss) {
		
		if (!fObject1.isSpecified()) {
			return null;
		}
				       
		// Moss gets a different form of the target name than the display form
        return toStringForMoss ? fObject1.getMossTargetName() : fObject1.getTargetName();
	}
	
	public String getObserver(boolean toStringForMoss) {
        
		if (fObserver.isSpecified()) {
			// Moss gets a different form of the target name than the display form
			return toStringForMoss ? fObserver.getMossTargetName() : fObserver.getTargetName();
		}
		
		return null;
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
	
	public void setObjectFromString(String object) {
		
		fObject1.setValueFromString(object);
	}
	
	public String getObserverAsString() {
		
		return fObserver.getValueAsString();
	}
	
	public void setObserverFromString(String object) {
		
		fObserver.setValueFromString(object);
	}
	
	public String getAngle1AsString() {
		
		return fAngle1.getValueAsString();
	}
	
	public void setAngle1FromString(String angleString) {
		
		fAngle1.setValueFromString(angleString);
	}

	public String getAngle2AsString() {
		
		return fAngle2.getValueAsString();
	}
	
	public void setAngle2FromString(String angleString) {
		
		fAngle2.setValueFromString(angleString);
	}

	/**
	 * The superclass part is read first. The object and observer come from attributes and each
	 * angle from its own child element; anything missing leaves its field unchanged.
	 */
	@Override
	public void initializeFromDom(Element windowElement) {
		
		super.initializeFromDom(windowElement);
		
		// The primary object
        Attribute object1Attribute = windowElement.getAttribute("Object1");
        if (object1Attribute != null)  {
        	fObject1.setValueFromString(object1Attribute.getValue());
        }

        // The observer
        Attribute observerAttribute = windowElement.getAttribute("Observer");
        if (observerAttribute != null)  {
        	fObserver.setValueFromString(observerAttribute.getValue());
        }
        
        // The start angle
        Element angle1Element = windowElement.getChild("Angle1");
        if (angle1Element != null)   {
        	Angles.initializeFromDom(fAngle1, angle1Element);
        }
        
        // The end angle
        Element angle2Element = windowElement.getChild("Angle2");
        if (angle2Element != null)   {
        	Angles.initializeFromDom(fAngle2, angle2Element);
        }
	}

	/**
	 * Object and observer attributes are always written. Each angle child is added only when its
	 * value is set, which matches what initializeFromDom reads back.
	 */
	@Override
	public void initializeDomElement(Element windowElement) {
		
		super.initializeDomElement(windowElement);

		windowElement.setAttribute("Object1", fObject1.getValueAsString());
		windowElement.setAttribute("Observer", fObserver.getValueAsString());
		
        if (fAngle1.getValue() != null)
        	windowElement.addContent(Angles.getDomElement(fAngle1, "Angle1"));
        
        if (fAngle2.getValue() != null)
        	windowElement.addContent(Angles.getDomElement(fAngle2, "Angle2"));

	}
	
	// Builds the window command for the given limit type
	protected String getFormattedCommand(String limitType, boolean toStringForMoss) {
		
		// The text is the prefix and limit type, then the object, FROM, the observer, BETWEEN, and
		// the start and end angles. getObjectName is given <Object> and <Observer> as fallbacks,
		// and an unset angle is written as <Angle>, so a window with no end angle ends in BETWEEN,
		// the start angle, then <Angle>.
		StringBuffer command = new StringBuffer(getCommandPrefix() + limitType);
		
		command.append(" ");
		command.append(getObjectName(fObject1, "<Object>"));
		command.append(" FROM ");
		command.append(getObjectName(fObserver, "<Observer>"));
		command.append(" BETWEEN ");
		command.append((fAngle1.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle1, false, toStringForMoss));
		command.append(" ");	
		command.append((fAngle2.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle2, false, toStringForMoss));
		
		return command.toString();
	}
	
	/**
	 * Reports every pair of windows as not similar, whatever the other window is.
	 */
	@Override
	public boolean isWindowSimilar(ObservingWindowSpec other) {
		
		return false;
	}
		
}
