/*
 * Holds a Boolean that is parsed from true or false text in any letter case. A field that is not
 * required starts at false, normalize turns null into false, and isSpecified counts only true as
 * set. A required field keeps null and counts any non-null value as set. Two editable words are
 * kept alongside in CosiString objects.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Optional;

public class CosiBooleanField extends TinaCosiField<Boolean> {

    private final CosiString fTrueWord = new CosiString("True");
    private final CosiString fFalseWord = new CosiString("False");

    public CosiBooleanField(TinaDocumentElement doc, String label, boolean required) {
        super(doc, label, required);
        if (!isRequired()) {
            set(false);
        }
        Cosi.completeInitialization(this, CosiBooleanField.class);
    }

    @Override
    public void setRequired(boolean isRequired) {
        super.setRequired(isRequired);
    }

    @Override
    protected Boolean stringToValue(String value) throws BrokenLinkException {
        // Empty text means no value. Anything other than true or false in any case, such as "yes",
        // is a broken-link error.
        if (isEmpty(value)) {
            return null;
        } else if (value.equalsIgnoreCase(Boolean.TRUE.toString())) {
            return Boolean.TRUE;
        } else if (value.equalsIgnoreCase(Boolean.FALSE.toString())) {
            return Boolean.FALSE;
        }
        throw makeBrokenLinkException(false, CosiFieldDiagnosticText.UNPARSABLE_BOOLEAN, value);
    }

    @Override
    protected String valueToString(Boolean value) {
        return value == null ? "" : value.toString();
    }

    public String getTrueWord() {
        return fTrueWord.get();
    }

    public String getFalseWord() {
        return fFalseWord.get();
    }

    public void setTrueWord(String word) {
        fTrueWord.set(word);
    }

    public void setFalseWord(String word) {
        fFalseWord.set(word);
    }

    @Override
    public boolean isSpecified() {
        if (get() == null) {
            return false;
        } else if (isRequired()) {
            return true;
        } else {
            return get();
        }
    }

    @Override
    protected Boolean normalize(Boolean value) {
        // For an optional field, normalize(null) gives false. A required field passes null
        // through, so it can stay unset.
        return isRequired() ? value : Optional.ofNullable(value).orElse(false);
    }

}
