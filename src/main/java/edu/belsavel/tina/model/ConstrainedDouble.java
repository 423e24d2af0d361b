/*
 * Holds a floating-point field value twice, as the text it was given and as its parsed Double, and
 * keeps an error diagnostic in step with a min–max range. Every setter funnels into
 * setValue(Object), which parses strings, turns Doubles into text, and acts only when the text
 * form changes: it stores both forms, reruns checkValidity, then fires the property change with
 * old and new text. The range setters also rerun checkValidity, so the diagnostic follows both the
 * value and the bounds. getValue hands back the Double after calling valueAccessed, while toString
 * and diffing use the stored text.
 */
package edu.belsavel.tina.model;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.differences.DifferenceManager;

import java.text.NumberFormat;

public class ConstrainedDouble extends AbstractTinaField<Object> implements TinaConstrainedEntry
{

    // Number formatter with up to 14 fraction digits and no grouping separators.
    protected static final NumberFormat sFormatter;
    static {
        sFormatter = NumberFormat.getNumberInstance();
        sFormatter.setMaximumFractionDigits(14);
        sFormatter.setGroupingUsed(false);
    }

    // Do not compare these Double values with == or != .
    // Use compareTo() or equals().
    private Double fMin = -Double.MAX_VALUE;
    /**
     * The default bounds span every finite double, so until a range is set only infinities and NaN
     * fall outside; for example "123E4567890" parses to Infinity and is flagged.
     */
    private Double fMax = Double.MAX_VALUE;
    private String fRangeExplanation = null;
    private boolean fShowRange = false;//used to indicate whether to show the range or not
    /**
     * Kept exactly as typed when set from a string, so "1234.0000" stays that way in toString
     * rather than being reformatted; null means no value.
     */
    protected String fStringValue = null;

    // fDoubleValue is null when fStringValue is null.
    protected Double fDoubleValue = null;

    public ConstrainedDouble(TinaDocumentElement parentElement, String attName)
    {
        // The cast picks the String constructor; a bare null would match both the Double and the
        // String three-argument constructors.
        this(parentElement, attName, (String)null);
    }

    public ConstrainedDouble(TinaDocumentElement parentElement, String attName, Double attDefault)
    {
        super(parentElement, attName);
        setValue(attDefault);
    }

    public ConstrainedDouble(TinaDocumentElement parentElement, String attName, Double attDefault,
            double min, double max)
    {
        super(parentElement, attName);
        // Bounds are stored before setValue so that the validity check it runs uses them.
        this.fMin = min;
        this.fMax = max;
        setValue(attDefault);
        // The explicit check also covers a null default, where setValue sees no change and skips
        // its own check.
        checkValidity();
    }

    public ConstrainedDouble(TinaDocumentElement parentElement, String attName, String attDefault) throws NumberFormatException
    {
        super(parentElement, attName);
        setValue(attDefault);
    }

    public ConstrainedDouble(TinaDocumentElement parentElement, String attName, boolean isRequired)
    {
        this(parentElement, attName);
        setRequired(isRequired);
    }

    public ConstrainedDouble(TinaDocumentElement parentElement, String attName, Double attDefault, boolean isRequired)
    {
        this(parentElement, attName, attDefault);
        setRequired(isRequired);
    }

    public ConstrainedDouble(TinaDocumentElement parentElement, String attName, Double attDefault, double min, double max, boolean isRequired)
    {
        this(parentElement, attName, attDefault, min, max);
        setRequired(isRequired);
    }

    @Override
    public void setValue(String newValue)
    {
        setValue((Object)newValue);
    }

    @Override
    public void setValue(Object object) throws NumberFormatException, IndexOutOfBoundsException, UnsupportedOperationException
    {
        Double newDoubleValue = null;
        String newStringValue = null;

        // Null input leaves both new forms null, which clears the field.
        if (object != null) {
            if (object instanceof String) {
                newStringValue = (String)object;
                // An empty string is treated like null, so "" clears the value instead of failing
                // to parse.
                if (newStringValue.equals("")) {
                    newStringValue = null;
                } else {
                    try {
                        newDoubleValue = Double.parseDouble(newStringValue);
                    } catch (NumberFormatException nfe) {
                    	// The parse failure is rethrown before any field is touched, so the
                    	// previous value and its diagnostic stay as they were.
                    	newStringValue = null;
                        newDoubleValue = null;
                        throw nfe;
                    }
                }
            } else if (object instanceof Double) {
                // Double input is turned into text with Double.toString, so 1.2d is stored as
                // "1.2".
                newDoubleValue = (Double)object;
                newStringValue = newDoubleValue.toString();
            } else {
                throw new UnsupportedOperationException("An unexpected data type was sent to this field: " + object.getClass());
            }
        }

        // Change is detected on the text, not the number: "1.0" after "1" counts as a change,
        // while the same Double twice, or null after null, does nothing and fires no event.
        if ((fStringValue == null && newStringValue != null) ||
            (fStringValue != null && !fStringValue.equals(newStringValue))) {

            String oldStringValue = fStringValue;

            // Both forms are stored before checkValidity, which reads them, and before the event,
            // so listeners find the new value already in place.
            fStringValue = newStringValue;
            fDoubleValue = newDoubleValue;
            checkValidity();

            super.setValueAndFirePropertyChange(newStringValue, oldStringValue);
        }
    }

    public void checkValidity()
    {
        // The last argument is true only when a value is present and lies outside fMin to fMax;
        // the message carries the raw text and both bounds.
        DiagnosticManager.ensureDiagnostic(this,
                                           this,
                                           this,
                                           Diagnostic.ERROR,
                                           fStringValue + " is not within the legal range of " + fMin + " to " + fMax,
                                           fRangeExplanation,
                                           (fStringValue != null) && !contains(fDoubleValue));
    }

    @Override
    protected boolean diffTinaField(DifferenceManager diffManager, TinaField left)
    {
        if (left instanceof ConstrainedDouble) {
            // Compared by text, so a value entered as "1" and one entered as "1.0" differ; a field
            // of any other type returns true without comparing.
            return this.diffObjects(this.toString(), left.toString());
        } else {
            return true;
        }
    }

    public void setMin(double min)
    {
        setMin(Double.valueOf(min));
    }

    public void setMin(Double min)
    {
        this.fMin = min;
        this.checkValidity();
    }

    public void setMax(double max)
    {
        setMax(Double.valueOf(max));
    }

    public void setMax(Double max)
    {
        this.fMax = max;
        this.checkValidity();
    }

    public void setRange(double min, double max)
    {
        setRange(Double.valueOf(min), Double.valueOf(max));
    }

    public void setRange(Double min, Double max)
    {
        this.fMin = min;
        this.fMax = max;
        this.checkValidity();
        // setRange fires a "Range" status change after rechecking, whereas setMin and setMax only
        // recheck.
        this.fireStatusChange("Range", null, null);
    }

    public void setRangeExplanation(String explanation)
    {
        this.fRangeExplanation = explanation;
    }

    public void setShowRange(boolean showRange)
    {
        // Fires only when the flag actually flips.
        if (this.fShowRange != showRange) {
            this.fShowRange = showRange;
            this.fireStatusChange("Range", null, null);
        }
    }

    public Double getMin()
    {
        return this.fMin;
    }

    public Double getMax()
    {
        return this.fMax;
    }

    public boolean getShowRange()
    {
        return this.fShowRange;
    }

    @Override
    public Double getValue()
    {
        this.valueAccessed();
        // Null when no value is set.
        return this.fDoubleValue;
    }

    private boolean contains(Double newValue)
    {
        // Bounds are inclusive: with a max of 1.34, "1.34" passes because compareTo returns 0.
        // Double.compareTo orders NaN above every other value, so "NaN" fails against any max
        // except NaN itself. The argument must not be null; checkValidity tests for that first.
        return (this.fMin.compareTo(newValue) <= 0) && (newValue.compareTo(this.fMax) <= 0);
    }

    @Override
    public String toString()
    {
        return this.fStringValue;
    }

    private static void internalTestOutput(ConstrainedDouble CD, Object newValue)
    {
        CD.setValue(newValue);
        System.out.println("getValue() returned " + CD.getValue());
        System.out.println("toString() returned " + CD);
        // Recomputes the condition checkValidity passes on, to show whether an error would be
        // raised.
        System.out.println("Diagnostic generated: " + ((CD.fStringValue != null) && !CD.contains(CD.fDoubleValue)));
        System.out.println();
    }

    public static void main(String[] args)
    {
        // Starts from 0.1 within 0.0 to 1.34; the first two calls feed back the current value and
        // text and change nothing. Later inputs cover out-of-range values, empty text, null, NaN,
        // overflow to infinity and underflow to 0.0 as with "1.07e-999", and the second of the two
        // identical Doubles is a no-op.
        ConstrainedDouble cd = new ConstrainedDouble(null, "Test", Double.valueOf(0.1), 0.0d, 1.34d);
        internalTestOutput(cd, cd.getValue());
        internalTestOutput(cd, cd.toString());
        internalTestOutput(cd, 1.2d);
        internalTestOutput(cd, "1234.0000"); // a string
        internalTestOutput(cd, "1.34"); // a string
        internalTestOutput(cd, "1.578E28");
        internalTestOutput(cd, 0.01d);
        internalTestOutput(cd, -11.542771d);
        internalTestOutput(cd, "1.578E1"); // a string
        internalTestOutput(cd, "-1.578E1"); // a string
        internalTestOutput(cd, ""); // a string
        internalTestOutput(cd, null); // null
        internalTestOutput(cd, "NaN"); // a string
        internalTestOutput(cd, "123E4567890"); // a string
        internalTestOutput(cd, "0.1234567890123456789012345678901234567890");
        internalTestOutput(cd, 0.123456789012345678901234567890);

	internalTestOutput(cd, (Double)143.13009643554688);
	internalTestOutput(cd, (Double)143.13009643554688);

	internalTestOutput(cd, "1.07e-999");
	internalTestOutput(cd, "-1.07e999999999999999999999999999");

	System.out.println(Double.parseDouble("0.000195"));

    }

}//class ConstrainedDouble
