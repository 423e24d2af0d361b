/*
 * Holds a free-form field value in an ImmutableCosiObject and can check String values against a
 * regular expression. setValue trims strings, turns the empty string into null and upper-cases
 * when asked, then stores the value, fires a property change and calls checkRE. checkRE saves the
 * match result in fREIsValid and keeps an "RE" diagnostic with the chosen severity. isValid
 * combines that saved result with the required check.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.regex.Pattern;

/*
 * TinaField for simple editable fields, optionally checked against a regular expression.
 */
public class ConstrainedTinaField extends AbstractTinaField {

    protected ImmutableCosiObject fValue = new ImmutableCosiObject();
    protected Pattern fRE = null;
    protected Severity fRESeverity = Diagnostic.ERROR;
    /**
     * Result of the last checkRE; constructors don't call checkRE, so an initial value counts as
     * valid until setRE or setValue runs.
     */
    protected boolean fREIsValid = true;
	protected String fDefaultToolTip;
    protected String fREToolTip = "";
    protected boolean fUpperCase = false;
    
    /////////////////////////////////////
    // constructors
    /////////////////////////////////////
    public ConstrainedTinaField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }
    
    public ConstrainedTinaField(TinaDocumentElement iContainer, String iName, Object iValue) {
        super(iContainer, iName);
        fValue.set(iValue);
    }


    public ConstrainedTinaField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
    }
    
    public ConstrainedTinaField(TinaDocumentElement iContainer, String iName, Object iValue, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        fValue.set(iValue);
        if (iIsRequired) {
            checkRequiredValue(getValue());
        }
    }

    
    /////////////////////////////////////
    // instance methods
    /////////////////////////////////////

    public void setUpperCase(boolean iUpperCase) {
        // Affects only later setValue calls; the current value is not converted.
        fUpperCase = iUpperCase;
    }
    
    public boolean getUpperCase() {
        return (fUpperCase);
    }
    
    public void setRE(Pattern iRE, String iREToolTip) {
    	fRE = iRE;
    	fREToolTip = iREToolTip;
    	checkRE();
    }
    
    public void setRE(Pattern iRE, String iREToolTip, Severity iSeverity) {
    	// Set before delegating, so the check in setRE posts the diagnostic with the new severity.
    	fRESeverity = iSeverity;
    	setRE(iRE, iREToolTip);
    }
    
    
    public void checkRE() {
        // A null value or a null pattern resets the flag to valid; otherwise a value that is not a
        // String keeps whatever state the last check left.
        if (getValue() == null || fRE == null) {
            fREIsValid = true;
        }
        if ((getValue() instanceof String) && fRE != null) {
            fREIsValid = fRE.matcher((String)getValue()).matches();
        }
        // The tooltip text serves as the diagnostic message.
        DiagnosticManager.ensureDiagnostic(this, "RE", this, fRESeverity, fREToolTip, null, !fREIsValid);
    }
    
    public boolean isValid() {
    	// Uses the saved regex result rather than matching again.
    	return (valueIsValidRequiredValue(getValue()) && fREIsValid);
    }
    
    public Object getValue() {
        return(fValue.get());
    }
    
    public void setValue(Object iNewValue) {
        if (iNewValue instanceof String ){
            iNewValue = ((String)iNewValue).trim();
        }
        if ("".equals(iNewValue)) {
            iNewValue = null;
        }
        if (iNewValue != null && iNewValue instanceof java.lang.String && fUpperCase) {
            iNewValue = iNewValue.toString().toUpperCase();
        }
        // With a null current value, every call counts as a change, even setting null again.
        if ((getValue() == null) || !getValue().equals(iNewValue)) {
            Object lOldValue=getValue();
            fValue.set(iNewValue);
            super.setValueAndFirePropertyChange(iNewValue, lOldValue);
            // The regex result and its diagnostic are updated after listeners are notified, so
            // during the notification fREIsValid still describes the old value.
            checkRE();
        } 
    }

    
    public String toString() {
        // Returns null, not an empty string, when no value is set.
        if ( getValue() == null )
                     return null;
        return(getValue().toString());
    }

}
