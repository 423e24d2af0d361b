/*
 * Holds a real number in two forms, the text the user entered and its parsed Double, and keeps an
 * ERROR diagnostic in step with whether that number lies within an inclusive min–max range. Every
 * setValue overload funnels into the two-argument form. That form accepts a String, a Double or
 * null, and acts only when the text form changes. On a change it stores both forms, rechecks the
 * range through DiagnosticManager, and then hands the old and new strings to the superclass. The
 * range setters also recheck, so the diagnostic follows bound changes as well as value changes. A
 * main method runs sample inputs and prints the results.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.ConstrainedDoubleEditor;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.text.NumberFormat;

import javax.swing.table.TableCellEditor;

/**
 * A floating point number expressed as a double
 * 
 */
public class ConstrainedDouble extends AbstractTinaField implements TinaConstrainedEntry {

    // This format instance is used to maximize precision in the fields on all data.
    // It should only be used if you have a good understanding of how java.text handles
    // floating point numbers. 
    protected static final NumberFormat sFormatter = java.text.NumberFormat.getNumberInstance();
    static {
        // Allows up to 14 fraction digits and turns off grouping separators, so formatted numbers
        // show no thousands marks.
        sFormatter.setMaximumFractionDigits(14);
        sFormatter.setGroupingUsed(false);
    }

    /**
     * The default bounds admit every finite double; only infinities and NaN fall outside them.
     */
    private Double fMin = new Double(-Double.MAX_VALUE);
    private Double fMax = new Double(Double.MAX_VALUE);
    private String fRangeExplanation = null;
    private boolean fShowRange = false;

    // These are set in setValue
    protected String fStringValue = null;
    /**
     * Null whenever fStringValue is null; otherwise it holds the parse of that string.
     */
    protected Double fDoubleValue = null;
    

    public ConstrainedDouble(TinaDocumentElement parent, String name) {
        // The cast picks the String constructor, since a bare null would match both the String and
        // Double overloads.
        this(parent, name, (String)null);
    }

    public ConstrainedDouble(TinaDocumentElement parent, String name, Double initialValue) {
        super(parent, name);
        setValue(initialValue);
    }

    public ConstrainedDouble(TinaDocumentElement parent, String name, Double initialValue, double min, double max) {
        super(parent, name);
        fMin = new Double(min);
        fMax = new Double(max);
        setValue(initialValue);
        // setValue checks validity only when the value changes, so a null initial value would skip
        // the check; this call applies the new bounds either way.
        checkValidity();
    }

    public ConstrainedDouble(TinaDocumentElement parent, String name, String initialValue) throws NumberFormatException {
        super(parent, name);
        setValue(initialValue);
    }

    public ConstrainedDouble(TinaDocumentElement parent, String name, boolean isRequired) {
        this(parent, name);
        setRequired(isRequired);
    }

    public ConstrainedDouble(TinaDocumentElement parent, String name, Double initialValue, boolean isRequired) {
        this(parent, name, initialValue);
        setRequired(isRequired);
    }

    public ConstrainedDouble(TinaDocumentElement parent, String name, Double initialValue, double min, double max, boolean isRequired) {
        this(parent, name, initialValue, min, max);
        setRequired(isRequired);
    }

    public void setValue(String newValue) {
        setValue((Object)newValue);
    }

    public void setValue(Object newValue) throws NumberFormatException, IndexOutOfBoundsException, UnsupportedOperationException {
        setValue(newValue, true);
    }

    public void setValue(Object newValue, boolean notifyChanges) throws NumberFormatException, IndexOutOfBoundsException, UnsupportedOperationException {
        Double doubleNewValue = null;
        String stringNewValue = null;
        if (newValue != null) {
            if (newValue instanceof String) {
                stringNewValue = (String)newValue;
                // An empty string is treated like null and clears the value.
                if ("".equals(stringNewValue)) {
                    stringNewValue = null;
                } else {
                    try {
                        // An overflowing string such as "123E4567890" parses to Infinity rather
                        // than throwing, and then falls outside the default bounds.
                        doubleNewValue = new Double(Double.parseDouble(stringNewValue));
                    } catch (NumberFormatException e) {
                        Object buggo1 = null;
                        Object buggo2 = null;
                        throw e;
                    }
                }
            } else if (newValue instanceof Double) {
                // The text form is rebuilt from the Double, so Double 1.2 is stored as "1.2".
                doubleNewValue = (Double)newValue;
                // Always set the string value from double
                stringNewValue = doubleNewValue.toString();
            } else {
                // Any other type, such as an Integer or Float, is rejected; callers must convert
                // to Double first.
                throw new UnsupportedOperationException("An unexpected data type was sent to this field: " + newValue.getClass());
            }
        }
        
        // Now determine whether this value actually qualifies for sending to super
        if ((fStringValue == null && stringNewValue != null) || (fStringValue != null && !fStringValue.equals(stringNewValue))) {
            // Change is judged on the text, not the number: after Double 1.2 gives "1.2", setting
            // the string "1.20" counts as a change even though the numbers are equal, while null
            // followed by null does not.
            String oldValue = fStringValue;
            fStringValue = stringNewValue;
            fDoubleValue = doubleNewValue;
            
            // Set the new diagnostics now, before alerting super to the change. It's important that this happens before
            // the call to super.setValue().
            checkValidity();
            
            super.setValue(stringNewValue, oldValue);
        }
    }

    public void checkValidity() {
        // The diagnostic is raised only when a value is present and out of range; the null test
        // short-circuits, so contains never receives null.
        DiagnosticManager.ensureDiagnostic(this, this, this, Diagnostic.ERROR, fStringValue + " is not within the legal range of " + fMin + " to " + fMax, 
                fRangeExplanation, (fStringValue != null && !contains(fDoubleValue)));
    }

    public void setMin(double min) {
        setMin(new Double(min));
    }
    public void setMin(Double min) {
        fMin = min;
        checkValidity();
    }
    public void setMax(double max) {
        setMax(new Double(max));
    }
    public void setMax(Double max) {
        fMax = max;
        checkValidity();
    }
    public void setRange(double min, double max) {
        setRange(new Double(min), new Double(max));
    }
    /**
     * Unlike setMin and setMax, this also fires a "Range" status change so that listeners can
     * refresh the displayed limits.
     */
    public void setRange(Double min, Double max) {
        fMin = min;
        fMax = max;
        checkValidity();
        fireStatusChange("Range", null, null);
    }
    public void setRangeExplanation(String rangeExplanation) {
        fRangeExplanation = rangeExplanation;
    }
    public void setShowRange(boolean showRange) {
        // Fires only on an actual change, so repeated calls with the same flag stay silent.
        if (fShowRange != showRange) {
            fShowRange = showRange;
            fireStatusChange("Range", null, null);
        }
    }
    public Double getMin() {
        return fMin;
    }
    public Double getMax() {
        return fMax;
    }
    public boolean getShowRange() {
        return fShowRange;
    }
    public Double getValue() {
        return fDoubleValue;
    }

    /**
     * Both ends are inclusive, so 1.34 is in range when the maximum is 1.34. Double.compareTo
     * ranks NaN above every other value, so NaN always fails the upper test.
     */
    private boolean contains(Double value) {
        return (fMin.compareTo(value) <= 0 && value.compareTo(fMax) <= 0);
    }

    public String toString() {
        return fStringValue;
    }

    /**
     * Return the cell editor which should be used for this cell if none is
     * specified by the table column. This specific editor restricts input to
     * numbers within the current limits
     */
    public TableCellEditor getTableCellEditor() {
        if (fTableEditor == null) {
            fTableEditor = new ConstrainedDoubleEditor();
        }
        return fTableEditor;
    }

    private static void internalTestOutput(ConstrainedDouble cd, Object value) {
        cd.setValue(value);
        System.out.println("getValue() returned " + cd.getValue());
        System.out.println("toString() returned " + cd.toString());
        // Recomputes the same condition that checkValidity passes, so the printout shows whether
        // an error diagnostic should now be present.
        System.out.println("Diagnostic generated: " + (cd.fStringValue != null && !cd.contains(cd.fDoubleValue)));
        System.out.println();
    }

    public static void main(String[] args) {
        // The range here is 0 to 1.34, so "1234.0000" and 1.2 print opposite diagnostic results.
        ConstrainedDouble cd = new ConstrainedDouble(null, "Test", new Double(0.1), 0, 1.34);
        internalTestOutput(cd, cd.getValue());
        internalTestOutput(cd, cd.toString());
        internalTestOutput(cd, new Double(1.2));
        internalTestOutput(cd, "1234.0000");
        internalTestOutput(cd, "1.34");
        internalTestOutput(cd, "1.578E28");
        internalTestOutput(cd, 0.01);
        internalTestOutput(cd, -11.542771);
        internalTestOutput(cd, "1.578E1");
        internalTestOutput(cd, "-1.578E1");
        internalTestOutput(cd, "");
        internalTestOutput(cd, null);
        internalTestOutput(cd, "NaN");
        internalTestOutput(cd, "123E4567890");
        internalTestOutput(cd, "0.1234567890123456789012345678901234567890");
        internalTestOutput(cd, Double.valueOf(0.1234567890123456789012345678901234567890));
        internalTestOutput(cd, new Float(143.130096f).doubleValue());
        internalTestOutput(cd, new Float(143.130102f).doubleValue());

        internalTestOutput(cd, "1.07e-999");
        internalTestOutput(cd, "-1.07e999999999999999999999999999");
        System.out.println(Double.parseDouble("0.000195"));
    }
}
