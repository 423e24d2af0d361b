package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.regex.Pattern;

public class TinaCosiStringField extends TinaCosiField<String> {

    protected ImmutableCosiObject<Pattern> fRE = new ImmutableCosiObject<>();
    protected CosiObject<Severity> fRESeverity = new CosiObject<>(Diagnostic.ERROR);
    protected CosiString fREToolTip = new CosiString("");

    protected final CosiBoolean fUpperCase = new CosiBoolean(Boolean.FALSE);

    public TinaCosiStringField(TinaDocumentElement iContainer, String iName, String iValue) {
        super(iContainer, iName, false);
        set(iValue);
        Cosi.completeInitialization(this, TinaCosiStringField.class);
    }

    public TinaCosiStringField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        Cosi.completeInitialization(this, TinaCosiStringField.class);
    }

    public TinaCosiStringField(TinaDocumentElement iContainer, String iName, boolean iIsRequired, Calculator<String> iDefault) {
        super(iContainer, iName, iIsRequired);
        setDefaultCalculator(iDefault);
        setUseDefault(true);
        Cosi.completeInitialization(this, TinaCosiStringField.class);
    }

    public TinaCosiStringField(TinaDocumentElement iContainer, String iName, String iValue, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        set(iValue);
        Cosi.completeInitialization(this, TinaCosiStringField.class);
    }


    /**
     * Tell this TinaCosiStringField to transform all string values to upper case.
     * 
     * @param iUpperCase		true if string values are to be made upper case, false otherwise.
     */
    public void setUpperCase(boolean iUpperCase) {
        // Only the current value is converted here; values set later are upper-cased in normalize.
        // Turning the flag off does not restore the original case.
        fUpperCase.set(iUpperCase);
        if (iUpperCase && get() != null) {
            set(get().toUpperCase());
        }
    }

    public void setRE(Pattern iRE, String iREToolTip) {
        fRE.set(iRE);
        fREToolTip.set(iREToolTip);
    }

    public void setRE(Pattern iRE, String iREToolTip, Severity iSeverity) {
        fRESeverity.set(iSeverity);
        setRE(iRE, iREToolTip);
    }

    @Override
    protected void addDiagnosticConstraints() {
        super.addDiagnosticConstraints();
        // Delayed so the constraint is built only once Cosi initialization of this field
        // completes.
        Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.REGEXP, this) {


            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{fREToolTip.get()};
            }

            @Override
            public Severity getSeverity() {
                return fRESeverity.get();
            }

            @Override
            public boolean isDiagNeeded() {
                // Unspecified or empty values are never checked against the pattern, so an
                // optional blank field raises no pattern diagnostic.
                return fRE.get() != null && TinaCosiStringField.this.isSpecified()
                        && !fRE.get().matcher(TinaCosiStringField.this.get()).matches();
            }
        });
    }

    @CosiConstraint
    private void checkUnicode() {
        // The marker appears only where normalize replaced non-ASCII text, so this warns that the
        // stored value lost characters.
        boolean lDiagNeeded = get() != null && get().contains(INVALID_CHARS_STR);
        DiagnosticManager.ensureDiagnostic(TinaCosiStringField.this,
                INVALID_CHARS_STR,
                TinaCosiStringField.this,
                Diagnostic.WARNING,
                CosiFieldDiagnosticText.UNICODE_REPLACED.getText(getName()),
                CosiFieldDiagnosticText.UNICODE_REPLACED.getExplanation(),
                lDiagNeeded);
    }

    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return true;
    }

    public boolean isSpecified() {
        // An empty string counts as unspecified even if the base class treats the field as set.
        return super.isSpecified() && get() != null && !"".equals(get());
    }

    static private final String INVALID_CHARS_STR = "|*|";

    /**
     * This method will ensure that returned strings are of a consistent and predictable content.  It trims the
     * string, removes characters that are invalid in XML and, if the document does not support Unicode, replaces
     * each run of non-ASCII characters with a marker.  If uppercase conversion is enabled, we perform it in this
     * method as well.
     *
     * @param iString the string to be normalized
     * @return the normalized string, or null if it is empty
     */
    @Override
    protected String normalize(String iString) {

        // If we're getting a null string, just return it here.
        if (iString == null) {
            return null;
        }

        // Trimming happens first, so a string of only spaces ends up empty and is returned as null
        // below.
        iString = iString.trim();

        // We remove characters that are considered invalid in XML documents
        iString = JdomUtilities.stripNonXMLCharacters(iString);

        // Documents without a container are treated as supporting Unicode
        TinaDocument lDoc = getContainer() == null ? null : getContainer().getTinaDocument();
        boolean lSupportsUnicode = lDoc == null || lDoc.supportsUnicode();

        String str = iString;
        if (!lSupportsUnicode) {
            str = str.replaceAll("[^\\p{ASCII}]+", INVALID_CHARS_STR);
        }

        // Empty results map to null so that empty and absent values compare equal.
        if (str.equals("")) {
            return null;
        }

        // Make our results upper case if so configured.
        return fUpperCase.get() ? str.toUpperCase() : str;
    }

    protected String stringToValue(String iParseThis) {
        return iParseThis;
    }

    protected String valueToString(String iConvertThis) {
        return iConvertThis == null ? "" : iConvertThis;
    }

}
