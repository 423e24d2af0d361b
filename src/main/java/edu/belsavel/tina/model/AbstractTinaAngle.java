/*
 * Parses angle text into a signed magnitude in degrees and a sexagesimal breakdown, then stores
 * the text form through the inherited field machinery. setValue checks and strips the sign, splits
 * off an uncertainty after the plus-minus sign, and has parseDegrees turn each piece into degrees.
 * Fields change only after all parsing and the range check pass, so rejected input leaves the
 * previous angle untouched. getValue returns the signed degrees rather than the text.
 */
package edu.belsavel.tina.model;

/**
 * Angle field edited as text in a unit chosen by the subclass (fCurrentUnits). The angle is kept
 * in degrees as a magnitude (fDegrees) with a separate sign (fSign), broken down into sexagesimal
 * parts (fHours, fMinutes, fSeconds) of fSecondsPerDegree seconds per degree, and an optional
 * uncertainty in degrees (fUncertainty) written after a "\u00B1".
 * <br>
 * Text parts are marked by a letter after each number: H or I the first sexagesimal part (hours
 * or whole degrees), M minutes, S seconds, D decimal degrees, ' arcminutes, " arcseconds. A bare
 * number is read in fCurrentUnits.
 */
public abstract class AbstractTinaAngle extends AbstractTinaField<Object> implements TinaConstrainedEntry
{
    protected String fCurrentUnits = "Degrees.";
    protected String fDeltaUnits = "None";
    protected String fSign = "";
    protected boolean fSignAllowed = false;
    protected boolean fRangeCheck = true;
    /**
     * Sets the scale of the H, M and S parts. With the default 3600, one H part is one degree and
     * one S part is one arcsecond.
     */
    protected float fSecondsPerDegree = 3600F;

    protected float fDegrees = 0F;
    protected float fHours = 0F;
    protected float fMinutes = 0F;
    protected float fSeconds = 0F;
    protected float fUncertainty = 0F;

    public AbstractTinaAngle(TinaDocumentElement iContainer, String iName, boolean iRequired)
    {
        super(iContainer, iName, iRequired);
    }

    /**
     * Sets the angle from text in the current units, with an optional sign and uncertainty.
     *
     * @exception IndexOutOfBoundsException if a part is malformed, a sign is given where none is
     * allowed, or (with range checking on) the angle is a full turn or more.
     */
    public void setValue(String iValue) throws IndexOutOfBoundsException
    {
        // The text before the change is captured for the property change event.
        String lOld = toString();
        String lText = iValue.trim();
        String lSign = "";
        if (lText.startsWith("-") || lText.startsWith("+"))
        {
            if (!fSignAllowed)
                throw new IndexOutOfBoundsException("No sign allowed: " + iValue);
            // A plus sign is accepted and dropped, so "+10" and "10" store the same empty sign.
            lSign = lText.startsWith("-") ? "-" : "";
            lText = lText.substring(1).trim();
        }
        int lPlusMinus = lText.indexOf('\u00B1');
        // Without a plus-minus sign the previous uncertainty is kept rather than reset to zero.
        float lUncertainty = fUncertainty;
        if (lPlusMinus >= 0)
        {
            // The uncertainty follows the same rules as the angle, including reading a bare number
            // in the current units.
            lUncertainty = parseDegrees(lText.substring(lPlusMinus + 1));
            lText = lText.substring(0, lPlusMinus);
        }
        float lDegrees = parseDegrees(lText);
        // With range checking off, 360 degrees and more are stored as given.
        if (fRangeCheck && lDegrees >= 360F)
            throw new IndexOutOfBoundsException(iValue + " is not within 0 to 360 degrees");

        fSign = lSign;
        fDegrees = lDegrees;
        fUncertainty = lUncertainty;
        // For example, 12.5 degrees at 3600 seconds per degree is 45000 seconds, which splits into
        // hours 12, minutes 30 and seconds 0.
        float lTotalSeconds = fDegrees * fSecondsPerDegree;
        fHours = (float)Math.floor(lTotalSeconds / 3600F);
        fMinutes = (float)Math.floor((lTotalSeconds - fHours * 3600F) / 60F);
        fSeconds = lTotalSeconds - fHours * 3600F - fMinutes * 60F;
        // toString is read again after the fields change, so the event carries the new text
        // alongside the old.
        setValueAndFirePropertyChange(toString(), lOld);
    }

    /**
     * Reads an unsigned angle in degrees from its marked parts, or from a bare number in the
     * current units.
     */
    protected float parseDegrees(String iText) throws IndexOutOfBoundsException
    {
        String lText = iText.trim();
        // Blank text is zero degrees, so an empty part after the plus-minus sign sets the
        // uncertainty to zero.
        if (lText.isEmpty())
            return 0F;
        try
        {
            // Text ending in a digit or a dot is one bare number in fCurrentUnits. So "1H30" is
            // handed whole to parseFloat and rejected as malformed. Anything else must be a
            // sequence of number-and-mark parts.
            if (Character.isDigit(lText.charAt(lText.length() - 1)) || lText.endsWith("."))
            {
                float lNumber = Float.parseFloat(lText);
                // For example, 30 in ArcMin is 0.5 degrees and 90 in ArcSec is 0.025 degrees.
                if (fCurrentUnits.equals("ArcMin"))
                    return lNumber / 60F;
                if (fCurrentUnits.equals("ArcSec"))
                    return lNumber / 3600F;
                if (fCurrentUnits.equals("Seconds"))
                    return lNumber / fSecondsPerDegree;
                if (fCurrentUnits.startsWith("Degrees."))
                    return lNumber;
                // Any other unit name reads the number as first sexagesimal parts: at 3600 seconds
                // per degree, 2 is 2 degrees.
                return lNumber * 3600F / fSecondsPerDegree;
            }
            float lDegrees = 0F;
            int lStart = 0;
            for (int i = 0; i < lText.length(); i++)
            {
                char lMark = lText.charAt(i);
                // Digits, dots and spaces build up the current number; any other character ends it
                // and is taken as its mark.
                if (Character.isDigit(lMark) || lMark == '.' || Character.isWhitespace(lMark))
                    continue;
                // A mark with no number before it, as in "10HM", parses an empty string and ends
                // as a malformed angle.
                float lNumber = Float.parseFloat(lText.substring(lStart, i).trim());
                switch (lMark)
                {
                    // Parts add up, so "1H30M" at 3600 seconds per degree is 1 + 0.5 = 1.5
                    // degrees.
                    case 'H': case 'I': lDegrees += lNumber * 3600F / fSecondsPerDegree; break;
                    case 'M': lDegrees += lNumber * 60F / fSecondsPerDegree; break;
                    case 'S': lDegrees += lNumber / fSecondsPerDegree; break;
                    case 'D': lDegrees += lNumber; break;
                    case '\'': lDegrees += lNumber / 60F; break;
                    case '"': lDegrees += lNumber / 3600F; break;
                    default: throw new IndexOutOfBoundsException("Unknown angle part " + lMark + " in " + iText);
                }
                lStart = i + 1;
            }
            if (!lText.substring(lStart).trim().isEmpty())
                throw new IndexOutOfBoundsException("Angle part without unit in " + iText);
            return lDegrees;
        }
        catch (NumberFormatException e)
        {
            // Number errors are reported as the IndexOutOfBoundsException that setValue declares.
            throw new IndexOutOfBoundsException("Malformed angle " + iText);
        }
    }

    /**
     * The signed angle in degrees.
     */
    @Override
    public Object getValue()
    {
        valueAccessed();
        // The magnitude is negated only when the stored sign is a minus; the result is returned
        // boxed as a Float.
        return fSign.equals("-") ? -fDegrees : fDegrees;
    }
}
