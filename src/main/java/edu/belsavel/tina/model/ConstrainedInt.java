/*
 * Holds an optional Integer field value and keeps an error diagnostic in step with an inclusive
 * min–max range. setValue stores the value, reruns checkValidity and fires the property change,
 * and string input goes through setValueFromString, which parses it or falls back to null.
 * Constructors taking bounds run the check once after storing them, and each bound setter reruns
 * it. getValue calls valueAccessed before returning the value.
 */
package edu.belsavel.tina.model;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

public class ConstrainedInt extends AbstractTinaField<Integer> implements TinaConstrainedEntry
{
    /**
     * The default lower bound is -2147483647, one above Integer.MIN_VALUE, so until a range is set
     * only MIN_VALUE itself fails the check.
     */
    private Integer fMin = -Integer.MAX_VALUE;
    private Integer fMax = Integer.MAX_VALUE;
    private String fRangeExplanation = null;
    protected Integer fValue;

    public ConstrainedInt(TinaDocumentElement parentElement, String attName) {
	this(parentElement, attName, (Integer)null);
    }

    public ConstrainedInt(TinaDocumentElement parentElement, String attName, Integer attDefault) {
	super(parentElement, attName);
	this.fValue = attDefault;
    }

    public ConstrainedInt(TinaDocumentElement parentElement, String attName, int attDefault) {
        super(parentElement, attName);
        this.fValue = attDefault;
    }

    public ConstrainedInt(TinaDocumentElement parentElement, String attName, Integer attDefault, int min, int max) {
	this(parentElement, attName, attDefault);
	// Bounds are set after the delegated constructor stores the default, so the check that follows
	// judges the default against them.
	this.fMin = min;
	this.fMax = max;
	this.checkValidity();
    }

    public ConstrainedInt(TinaDocumentElement parentElement, String attName, Integer attDefault, boolean isRequired) {
	super(parentElement,attName,isRequired);
	fValue = attDefault;
	// The default is handed to checkRequiredValue right after storing it, because these
	// constructors assign fValue directly rather than through setValue.
	checkRequiredValue(fValue);
    }

    public ConstrainedInt(TinaDocumentElement parentElement, String attName, Integer attDefault, int min, int max, boolean isRequired) {
	this(parentElement, attName, attDefault, isRequired);
	this.fMin = min;
	this.fMax = max;
	this.checkValidity();
    }

    @Override
    public void setValue(Integer newValue) {
	// A new value equal to the current one is ignored; when the current value is null the update
	// always runs and fires.
	if ((this.fValue == null) || ! this.fValue.equals(newValue)) {
	    Integer oldValue = this.fValue;
	    this.fValue = newValue;
	    this.checkValidity();
	    super.setValueAndFirePropertyChange(this.fValue, oldValue);
	}
    }

    @Override
    public void setValue(String newValue) {
    	setValueFromString(newValue);
    }

    @Override
    public void setValueFromString(String stringValue) {
    	try {
            // Any unparsable text, including null, "12.5" or digits with spaces, raises
            // NumberFormatException and stores null instead of failing.
            Integer newIntegerValue = Integer.parseInt( stringValue );
            setValue ( newIntegerValue );
        }
        catch (NumberFormatException nfe) {
            setValue ( (Integer) null );
        }
    }

    public void checkValidity() {
	// The last argument is true only when a value is present and outside the bounds, for example
	// 11 against a range of 0 to 10.
	DiagnosticManager.ensureDiagnostic(this,
                                            this,
                                            this,
                                            Diagnostic.ERROR,
                                            fValue + " is not within the legal range of " + fMin + " to " + fMax,
                                            fRangeExplanation,
                                            (fValue != null) && !contains(fValue));
    }

    public void setMin(Integer min) {
	this.fMin = min;
	this.checkValidity();
    }

    public void setMax(Integer max) {
	this.fMax = max;
	this.checkValidity();
    }

    public void setRange(Integer min, Integer max) {
	this.fMin = min;
	this.fMax = max;
	this.checkValidity();
    }

    public void setRangeExplanation(String explanation) {
	this.fRangeExplanation = explanation;
    }

    public Integer getMin() {
	return this.fMin;
    }

    public Integer getMax() {
	return this.fMax;
    }

    @Override
    public Integer getValue() {
	this.valueAccessed();
	return this.fValue;
    }

    public boolean contains(Integer newValue) {
	// Inclusive at both ends; a null argument is not handled here, so checkValidity tests for null
	// first.
	return (this.fMin.compareTo(newValue) <= 0) && (newValue.compareTo(this.fMax) <= 0);
    }

    @Override
    public String toString() {
	// A missing value prints as an empty string.
	return (this.fValue == null) ? "" : this.fValue.toString();
    }
}//class ConstrainedInt
