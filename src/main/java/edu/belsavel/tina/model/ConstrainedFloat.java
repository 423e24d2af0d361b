/*
 * Holds a nullable Float that can be set from text or from a Float, and keeps an error diagnostic
 * in step with whether the value is in range. Every real change updates the diagnostic through
 * DiagnosticManager before the property change fires.
 */
package edu.belsavel.tina.model;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

/**
 * Float field entered as text or given as a Float, with an error diagnostic while the value lies
 * outside the inclusive range fMin to fMax (ConstrainedDouble's rules, in float).
 */
public class ConstrainedFloat extends AbstractTinaField<Object> implements TinaConstrainedEntry
{
    /**
     * The bounds are doubles but default to the float extremes, so with the short constructor
     * every finite value is in range.
     */
    private double fMin = -Float.MAX_VALUE;
    private double fMax = Float.MAX_VALUE;
    protected Float fFloatValue = null;

    public ConstrainedFloat(TinaDocumentElement iContainer, String iName)
    {
        super(iContainer, iName);
    }

    public ConstrainedFloat(TinaDocumentElement iContainer, String iName, float iDefault, double iMin, double iMax)
    {
        super(iContainer, iName);
        fMin = iMin;
        fMax = iMax;
        // The default goes through setValue, so an out-of-range default raises the diagnostic at
        // once.
        setValue(Float.valueOf(iDefault));
    }

    @Override
    public void setValue(String iValue)
    {
        setValue((Object)iValue);
    }

    /**
     * Accepts a String (parsed; "" is null), a Float or null.
     */
    @Override
    public void setValue(Object iValue) throws NumberFormatException
    {
        Float lNew;
        // Both null and "" clear the value. Other strings go to Float.valueOf, whose
        // NumberFormatException reaches the caller.
        if (iValue == null || "".equals(iValue))
            lNew = null;
        else if (iValue instanceof String)
            lNew = Float.valueOf((String)iValue);
        else if (iValue instanceof Float)
            lNew = (Float)iValue;
        else
            throw new UnsupportedOperationException("An unexpected data type was sent to this field: " + iValue.getClass());

        // Equal values, including null over null, change nothing and fire no event.
        if (lNew == null ? fFloatValue != null : !lNew.equals(fFloatValue))
        {
            Float lOld = fFloatValue;
            fFloatValue = lNew;
            // The last argument decides whether the error is present. A null value never carries
            // one, and NaN fails both comparisons, so it is flagged.
            DiagnosticManager.ensureDiagnostic(this, this, this, Diagnostic.ERROR,
                    fFloatValue + " is not within the legal range of " + fMin + " to " + fMax, null,
                    fFloatValue != null && !(fMin <= fFloatValue && fFloatValue <= fMax));
            setValueAndFirePropertyChange(lNew, lOld);
        }
    }

    @Override
    public Float getValue()
    {
        valueAccessed();
        return fFloatValue;
    }

    @Override
    public String toString()
    {
        return fFloatValue == null ? null : fFloatValue.toString();
    }
}
