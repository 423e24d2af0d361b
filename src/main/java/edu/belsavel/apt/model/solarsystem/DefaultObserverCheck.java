/*
 * Raises a warning when an observing window's observer field holds a non-default value; each
 * subclass decides what counts as default, and the constructor puts the object name into the
 * warning text.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

public abstract class DefaultObserverCheck extends Validater {

	public DefaultObserverCheck(String objectName) {
	    super(new String[] {"Observer", "Observer (optional)"}, 
	        "Non-default observer.", 
	        "When selecting a non-default observer, please keep in mind that the resulting time windows will be as seen at the specified observing location. Due to light travel time, the same event will be seen at a different time by " + objectName + ".",
	        Validater.WARNING);
	}
	
    public abstract boolean isDefault(String trueValue);
    
    public boolean requiresDiagnostic(Diagnosable element) 
    {
    	// A missing observer field or an empty value raises no warning. The element must be an
    	// ObservingWindowSpec, or the cast throws.
    	if (((ObservingWindowSpec)element).getObserverField() == null) return false;
    	
    	String value = ((ObservingWindowSpec)element).getObserverField().getValueAsString();
    	if (value.equals("")) return false;
    	return !isDefault(value);
    }

    protected Diagnosable objectForDiagnostic(Diagnosable target) 
    {
    	// The warning attaches to the observer field, not the window.
    	return ((ObservingWindowSpec)target).getObserverField();
    }

}
