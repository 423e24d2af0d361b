/*
 * Holds a plain Object value with optional upper-casing and regular-expression checking. String
 * values also have non-XML characters removed before storage. setValue turns an empty string into
 * null, cleans strings, and stores and announces only real changes through the inherited
 * setValue(value, old). It then runs checkRE, which updates fREIsValid and the "RE" diagnostic
 * that isValid and the diagnostics manager rely on.
 */
package edu.belsavel.tina.model;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.regex.Pattern;

public class DefaultTinaField extends AbstractTinaField {

    protected Object fValue;
    protected Pattern fRE = null;
    protected Severity fRESeverity = Diagnostic.ERROR;
    protected boolean fREIsValid = true;
    protected String fREToolTip = "";
    protected boolean fUpperCase = false;

    public DefaultTinaField(TinaDocumentElement ownerElement, String name) {
        super(ownerElement, name);
    }

    public DefaultTinaField(
        TinaDocumentElement ownerElement,
        String name,
        Object initialValue) {
        super(ownerElement, name);
        fValue = initialValue;
    }

    public DefaultTinaField(
        TinaDocumentElement ownerElement,
        String name,
        boolean required) {
        super(ownerElement, name, required);
    }
    
    public DefaultTinaField(
        TinaDocumentElement ownerElement,
        String name,
        Object initialValue,
        boolean required) {
        super(ownerElement, name, required);
        fValue = initialValue;
        // Runs the required check only when the field is required, against the raw initial value.
        if (required) checkRequiredValue(fValue);
    }
    
    public void setUpperCase(boolean upperCase){
        fUpperCase = upperCase;
    }
    
    public void setRE(Pattern re, String anRETooltip) {
        fRE = re;
        fREToolTip = anRETooltip;
        checkRE();
    }
    
    public void setRE(Pattern re, String anRETooltip, Severity severity) {
        fRESeverity = severity;
        setRE(re,anRETooltip);
    }

    public void checkRE() {
        // Only a null value resets the flag here. With a non-null value that is not a String, or
        // when no pattern is set, the previous result stands.
        if (fValue == null)
            fREIsValid = true;
        if (fValue instanceof String && fRE != null) {
            String f = (String) fValue;
            fREIsValid = fRE.matcher(f).matches();
        }
        DiagnosticManager.ensureDiagnostic(
            this,
            "RE",
            this,
            fRESeverity,
            fREToolTip,
            null,
            !fREIsValid);
    }

    public boolean isValid() {
        // Valid only when the required-value test passes and the last pattern check matched.
        return valueIsValidRequiredValue(fValue) && fREIsValid;
    }

    public Object getValue() {
        return fValue;
    }
    
    public void setValue(Object value) {
        // Trimming happens only on this path; the two-argument overload receives strings as given.
        if (value instanceof String) value = ((String)value).trim();
        setValue(value, true);
    }
    
    public void setValue(Object value, boolean announceup) {
        // The empty check runs before stripping. A string made only of non-XML characters
        // therefore becomes "" rather than null.
        if ("".equals(value)) {
            value = null;
        }
        if (value != null && value instanceof String) {
             value = JdomUtilities.stripNonXMLCharacters((String)value);
             if (fUpperCase) value = value.toString().toUpperCase();
        }
        Object old = getValue();
        // Skips the update when both values are null or they are equal. For example, storing "x"
        // and then setting "x" again changes nothing and fires no event.
        if (!(old == null && value == null) && !(old != null && old.equals(value))) {
            fValue = value;
            super.setValue(value, old);
            // The pattern is checked after the new value is stored and announced.
            checkRE();
        }
    }
    
    public String toString() {
        if (fValue == null) return null;
        else return fValue.toString();
    }
}
