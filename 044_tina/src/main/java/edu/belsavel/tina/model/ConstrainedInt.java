/*
 * Holds a nullable Integer with an inclusive min/max range and keeps a range-error diagnostic in
 * step with them. Every path that changes the value or a bound ends in checkValidity, which asks
 * DiagnosticManager to raise or clear the error according to whether a non-null value lies outside
 * the range. Value changes funnel through setValue(Integer, boolean), which refreshes the
 * diagnostic before handing new and old value to the base field; string input is parsed there too.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.ConstrainedIntegerEditor;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import javax.swing.table.TableCellEditor;

/**
 * ConstrainedInt class.
 *  <P>
 * A ConstrainedInt is an integer whose valid values are within a constrained range.
 * When the integer is set it will be checked for legality and a diagnostic
 * will be set accordingly.
 *
 */

public class ConstrainedInt extends AbstractTinaField<Integer> implements TinaConstrainedEntry {
    
    private Integer fMin = new Integer(Integer.MIN_VALUE+1);
    private Integer fMax = new Integer(Integer.MAX_VALUE);
    /**
     * Used as the diagnostic's explanation; it stays null unless setRangeExplanation is called,
     * and a change only shows after the next checkValidity.
     */
    private String fRangeExplanation = null;
    
    protected Integer fValue;

    public ConstrainedInt(TinaDocumentElement element, String name) { this(element, name, null); }
    public ConstrainedInt(TinaDocumentElement element, String name, Integer value) {
        super(element, name);
        fValue = value;
    }
    
    public ConstrainedInt(TinaDocumentElement element, String name, int value) {
        super(element, name);
        fValue = new Integer(value);
    }
    
    /**
     * The bounds are assigned after the delegated constructor has stored the value, so the check
     * here is the first one made against them.
     */
    public ConstrainedInt(TinaDocumentElement element, String name, Integer value, int min, int max) {
        this(element, name, value);
        this.fMin = new Integer(min);
        this.fMax = new Integer(max);
        checkValidity();
    }
    
    public ConstrainedInt(TinaDocumentElement document, String name, boolean required) {
        this(document, name, null, required);
    }

    /**
     * The required flag goes to the base class, and the starting value, possibly null, is checked
     * against it before any range is set.
     */
    public ConstrainedInt(TinaDocumentElement document, String name, Integer value, boolean required) {
        super(document, name, required);
        fValue = value;
        checkRequiredValue(fValue);
    }
    
    public ConstrainedInt(TinaDocumentElement document, String name, Integer value, int min, int max, boolean required) {
        this(document, name, value, required);
        this.fMin = new Integer(min);
        this.fMax = new Integer(max);
        checkValidity();
    }
    
    public void setValue(Integer newValue) {
        setValue(newValue, true);
    }
    
    /**
     * A null current value always takes the branch, even when newValue is null too; otherwise an
     * equal value is ignored. The diagnostic is refreshed before the base class receives the new
     * and old value.
     */
    public void setValue(Integer newValue, boolean valueMaybeChanged) {
        if ((fValue == null) || !fValue.equals(newValue)) {
            Integer oldValue = fValue;
            fValue = newValue;
            checkValidity();
            super.setValue(fValue, oldValue);
        }
    }
    
    public void setValue(String value) { setValueFromString(value); }
    /**
     * Parse failures do not throw: "42" stores 42, while "" or "4.2" fails Integer.parseInt and
     * stores null, which the range check never flags.
     */
    public void setValueFromString(String value) {
        try {
            setValue(Integer.valueOf(Integer.parseInt(value)));
        } catch (NumberFormatException exception) {
            setValue((Integer)null);
        }
    }
    
    /**
     * The last argument decides whether the error applies, and a null value is never out of range.
     * With range 1 to 10 and value 12 the message reads "12 is not within the legal range of 1 to
     * 10".
     */
    public  void checkValidity() {
        DiagnosticManager.ensureDiagnostic(
                this,
                this,
                this,
                Diagnostic.ERROR,
                fValue + " is not within the legal range of " + fMin + " to " + fMax,
                fRangeExplanation,
                fValue != null && !contains(fValue)
        );
    }
    
    /**
     * Each bound setter rechecks at once, so the diagnostic follows a new range without any value
     * change.
     */
    public void setMin(Integer min) {
        fMin = min;
        checkValidity();
    }
    
    public void setMax(Integer max) {
        fMax = max;
        checkValidity();
    }
    
    public void setRange(Integer min, Integer max) {
        fMin = min;
        fMax = max;
        checkValidity();
    }
    
    public void setRangeExplanation(String  rangeExplanation) {
        fRangeExplanation = rangeExplanation;
    }

    public Integer getMin() { return fMin; }
    public Integer getMax() { return fMax; }
    public Integer getValue() { return fValue; }
    
    /**
     * Both bounds are inclusive: with range 1 to 10, both 1 and 10 are contained. value, fMin and
     * fMax must be non-null, since Integer.compareTo throws on null.
     */
    public boolean contains(Integer value) { return fMin.compareTo(value) <= 0 && value.compareTo(fMax) <= 0; }

    /**
     * Renders null as an empty string rather than "null".
     */
    @Override
    public String toString() { return fValue == null ? "" : fValue.toString(); }
    
    /**
     * Override to provide custom table cell editors.
     */
    @Override
    public TableCellEditor getTableCellEditor() {
        // Built on first request and then reused, so this field always hands out the same editor.
        if (fTableEditor == null) {
            fTableEditor = new ConstrainedIntegerEditor();
        }
        return fTableEditor;
    }
}
