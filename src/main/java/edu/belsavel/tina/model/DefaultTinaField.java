package edu.belsavel.tina.model;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.regex.Pattern;

/**
 * Holds a single value. String values are normalised in setValue and checked against an optional
 * pattern.
 */
public class DefaultTinaField extends AbstractTinaField {

    /**
     * Default string value
     */
    protected Object fValue;
    /**
     * Regular expression applied to string value
     */
    protected Pattern fRE = null;
    /**
     * Default diagnostic severity when regular expression check fails
     */
    protected Severity fRESeverity = Diagnostic.ERROR;
    /**
     * Keeps most recent value of string val regular expression check
     */
    protected boolean fREIsValid = true;
    /**
     * Keeps current tooltip value used for regular expression
     * diagnostic. This value can change depending upon particular filter
     * being enforced
     */
    protected String fREToolTip = "";
    /**
     * Indicates if upper case filter should be applied to string value
     */
    protected boolean fUpperCase = false;

    /**
     * Constructor for a non-required field
     */
    public DefaultTinaField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    /**
     * Constructor for a non-required field, includes a default value
     */
    public DefaultTinaField(TinaDocumentElement iContainer, String iName, Object iValue) {
        super(iContainer, iName);
        fValue = iValue;
    }

    /**
     * Constructor for a required field
     */
    public DefaultTinaField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
    }

    /**
     * Constructor for a required field, includes a default value
     */
    public DefaultTinaField(TinaDocumentElement iContainer, String iName, Object iValue, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        fValue = iValue;
        // Only this constructor checks the required value. The value given here also skips the
        // trimming and filtering done in setValue.
        if (iIsRequired)
            checkRequiredValue(fValue);
    }

    /**
     * Set up upper case filter
     */
    public void setUpperCase(boolean iUpperCase) {
        fUpperCase = iUpperCase;
    }

    /**
     * Sets the regular expression string to apply to the string
     * value of this object.
     *
     * @param aRE     Regular expression to apply to string value
     * @param aToolTip Tool tip if regular expression check fails
     */
    public void setRE(Pattern aRE, String aToolTip) {
        fRE = aRE;
        fREToolTip = aToolTip;
        checkRE();
    }

    public void setRE(Pattern aRE, String aToolTip, Severity aSeverity) {
        // The severity is stored first, so the check that setRE runs posts with it.
        fRESeverity = aSeverity;
        setRE(aRE, aToolTip);
    }

    /**
     * A null value always passes. A non-String value, or a String with no pattern set, keeps the
     * previous result.
     */
    public void checkRE() {
        // Check to see if string matches RE, if specified
        if (fValue == null) {
            checkUnicode(null);
            fREIsValid = true;
        } else if (fValue instanceof String) {
            checkUnicode((String) fValue);

            if (fRE != null)
                fREIsValid = fRE.matcher((String) fValue).matches();
        }
        DiagnosticManager.ensureDiagnostic(this, "RE", this,
                                           fRESeverity, fREToolTip,
        // The RE error message is only a tooltip, no explanation
                                           null,
                                           !fREIsValid);
    }

    /**
     * Both the required check and the most recent pattern check must pass.
     */
    public boolean isValid() {
        return valueIsValidRequiredValue(fValue) && fREIsValid;
    }

    @Override
    public Object getValue() {
        return fValue;
    }

    @Override
    public void setValue(Object iNewValue) {
        // Without a document, the field accepts Unicode.
        TinaDocument lDoc = (getContainer() == null) ? null : getContainer().getTinaDocument();
        boolean lSupportsUnicode = (lDoc == null) || lDoc.supportsUnicode();

        if (iNewValue instanceof String) {
            // Trimming comes first, so a blank string such as "   " becomes null below.
            iNewValue = ((String) iNewValue).trim();

            if (!lSupportsUnicode) {
                // Each run of non-ASCII characters becomes one marker. For example, "naïve café"
                // becomes "na|*|ve caf|*|".
                iNewValue = ((String) iNewValue).replaceAll("[^\\p{ASCII}]+", "|*|");
            }
        }


        // Null-out zero-length strings
        if ("".equals(iNewValue))
            iNewValue = null;

        // Strip out the illegal xml characters
        if (iNewValue != null && iNewValue instanceof String) {
            iNewValue =
                    (String) JdomUtilities.stripNonXMLCharacters((String) iNewValue);

            // Upper-casing is the last step, after XML stripping.
            if (fUpperCase)
                iNewValue = iNewValue.toString().toUpperCase();
        }

        // Never replace with something that is equal
        Object lOldValue = getValue();

        if (
                (lOldValue == null && iNewValue != null) ||
                        (lOldValue != null && !lOldValue.equals(iNewValue))
           ) {
            // The field is stored before listeners are notified, so they read the new value. The
            // pattern check then runs on that value.
            fValue = iNewValue;
            super.setValueAndFirePropertyChange(iNewValue, lOldValue);
            checkRE();
        }
    }

    public String toString() {
        if (fValue == null)
            return null;
        else
            return fValue.toString();
    }
}
