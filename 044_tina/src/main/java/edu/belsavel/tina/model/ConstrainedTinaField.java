/*
 * Holds a single value inside an ImmutableCosiObject wrapper, and every read goes through
 * getValue. setValue normalises strings by trimming them, turning empty into null and optionally
 * upper-casing. It then stores the value, announces the change through the inherited
 * setValue(value, old), and re-runs the regular-expression check. checkRE keeps fREIsValid and an
 * "RE" diagnostic in step with the current value. isValid combines that flag with the inherited
 * required-value test.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.regex.Pattern;

public class ConstrainedTinaField extends AbstractTinaField {

    /**
     * Created with the field, so constructors and getValue can call set and get on it without a
     * null check.
     */
    protected ImmutableCosiObject fValue = new ImmutableCosiObject();
    protected Pattern fRE = null;
    protected Severity fRESeverity = Diagnostic.ERROR;
    protected boolean fREIsValid = true;
    protected String fDefaultToolTip;
    protected String fREToolTip = "";
    protected boolean fUpperCase = false;

    public ConstrainedTinaField(TinaDocumentElement ownerElement, String name) {
        super(ownerElement, name);
    }

    public ConstrainedTinaField(
        TinaDocumentElement ownerElement,
        String name,
        Object initialValue) {
        super(ownerElement, name);
        fValue.set(initialValue);
    }

    public ConstrainedTinaField(
        TinaDocumentElement ownerElement,
        String name,
        boolean required) {
        super(ownerElement, name, required);
    }
    
    public ConstrainedTinaField(
        TinaDocumentElement ownerElement,
        String name,
        Object initialValue,
        boolean required) {
        super(ownerElement, name, required);
        fValue.set(initialValue);
        // The required check reads through getValue, so it sees the value as held by the wrapper.
        if (required) checkRequiredValue(getValue());
    }
    
    public void setUpperCase(boolean upperCase){
        fUpperCase = upperCase;
    }
    
    public boolean getUpperCase(){
        return fUpperCase;
    }

    public void setRE(Pattern re, String anRETooltip) {
        fRE = re;
        fREToolTip = anRETooltip;
        // Checks at once, so the diagnostic matches the current value as soon as a pattern is
        // installed.
        checkRE();
    }
    
    public void setRE(Pattern re, String anRETooltip, Severity severity) {
        // The severity is stored before setRE runs checkRE, so the diagnostic it raises already
        // carries the new severity.
        fRESeverity = severity;
        setRE(re,anRETooltip);
    }

    /**
     * A null value or no pattern always counts as matching. A non-String value leaves the
     * previous result unchanged.
     */
    public void checkRE() {
        if (getValue() == null || fRE == null)
            fREIsValid = true;
        if (getValue() instanceof String && fRE != null) {
            String f = (String) getValue();
            fREIsValid = fRE.matcher(f).matches();
        }
        // The final argument is the negated match flag, so the "RE" diagnostic follows the latest
        // result. fREToolTip is its message.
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
        return valueIsValidRequiredValue(getValue()) && fREIsValid;
    }

    public Object getValue() {
        return fValue.get();
    }
    
    public void setValue(Object value) {
        // Trimming only happens on this one-argument path; direct callers of setValue(value,
        // announceup) pass untrimmed strings.
        if (value instanceof String) value = ((String)value).trim();
        setValue(value, true);
    }
    
    public void setValue(Object value, boolean announceup) {
        if ("".equals(value)) {
            value = null;
        }
        if (value != null && value instanceof String && fUpperCase) {
            value = value.toString().toUpperCase();
        }
        // Compares with equals on the stored value. For example, with upper-casing on and "AB"
        // stored, setValue(" ab ") trims to "ab", upper-cases it to "AB", and fires nothing.
        if (getValue() == null || !getValue().equals(value)) {
            Object old = getValue();
            fValue.set(value);
            super.setValue(value, old);
            // The pattern check runs after the change is announced, on the value just stored.
            checkRE();
        }
    }
    
    /**
     * Returns null rather than the text "null" when no value is held.
     */
    public String toString() {
        if (getValue() == null) return null;
        else return getValue().toString();
    }
}
