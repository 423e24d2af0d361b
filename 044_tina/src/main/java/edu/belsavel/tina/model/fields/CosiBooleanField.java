/*
 * A Boolean field that reads "true" or "false" in any letter case, turns empty text into no value,
 * and raises a broken-link exception for any other text. A field that is not required starts out
 * holding false. It also keeps a settable word for each state and creates its table cell editor
 * lazily.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.CosiBooleanEditor;
import edu.belsavel.tina.table.TinaFieldEditor;

public class CosiBooleanField extends TinaCosiField<Boolean> {

    private final CosiString fTrueWord = new CosiString("True");
    private final CosiString fFalseWord = new CosiString("False");

    public CosiBooleanField(TinaDocumentElement container, String name, boolean isRequired) {
        super(container, name, isRequired);
        // Only a field that may be left blank gets false as its starting value.
        if (!isRequired())
            set(false);
        Cosi.completeInitialization(this, CosiBooleanField.class);
    }

    @Override
    protected Boolean stringToValue(String stringValue) throws BrokenLinkException {
        // Text that isEmpty accepts gives null rather than an error.
        if (isEmpty(stringValue))
            return null;
        else if (stringValue.equalsIgnoreCase("true"))
            return Boolean.TRUE;
        else if (stringValue.equalsIgnoreCase("false"))
            return Boolean.FALSE;
        // Any other text, such as "yes" or "1", ends up here.
        throw makeBrokenLinkException(false, CosiFieldDiagnosticText.UNPARSIBLE_BOOLEAN, stringValue);
    }

    @Override
    public void setRequired(boolean required) {
        super.setRequired(required);
    }

    @Override
    protected String valueToString(Boolean value) {
        // null is written as empty text; Boolean.toString gives "true" or "false", which
        // stringToValue reads back.
        return (value == null) ? "" : value.toString();
    }

    public String getTrueWord() {
        return fTrueWord.get();
    }

    public String getFalseWord() {
        return fFalseWord.get();
    }

    public void setTrueWord(String trueWord) {
        fTrueWord.set(trueWord);
    }

    public void setFalseWord(String falseWord) {
        fFalseWord.set(falseWord);
    }

	@Override
	public TinaFieldEditor getTableCellEditor() {
		// The editor is made on the first request and reused afterwards.
		if (fTableEditor == null)
			fTableEditor = new CosiBooleanEditor();

		return fTableEditor;
	}
}
