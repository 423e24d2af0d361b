/*
 * Handles boolean fields by treating only the words true and false, in any letter case, as
 * meaningful text. A search matches when it names the field's current value, and a replace sets
 * the field to the value the replacement names. A single private INSTANCE is rebound to each field
 * by FACTORY.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.util.datastructures.HelperFactory;

public class TinaBooleanFieldReplaceSupport implements ReplaceSupport {

	public static HelperFactory<ReplaceSupport, TinaBooleanField> FACTORY = new HelperFactory<ReplaceSupport, TinaBooleanField>() {

		@Override
		public ReplaceSupport makeInstance(TinaBooleanField helpMe) {
			INSTANCE.setCurrentField(helpMe);
			return INSTANCE;
		}

	};

	private static TinaBooleanFieldReplaceSupport INSTANCE = new TinaBooleanFieldReplaceSupport();

	private TinaBooleanFieldReplaceSupport() {

	}

	private TinaBooleanField fField = null;

	public void setCurrentField(TinaBooleanField iField) {
		fField = iField;
	}

	@Override
	public void doReplace(String toReplace, String replaceWith) {
		// The find text is not used: "TRUE" sets the field to true, and "yes" leaves it unchanged.
		Boolean val = toBoolean(replaceWith);
		if(val != null) {
			fField.setValue(val);
		}
	}

	@Override
	public boolean isFindSuccessful(String searchArg, boolean caseSensitive) {
		// caseSensitive is not used, and the whole search text must read true or false, so "tru"
		// finds nothing.
		Boolean lFieldVal = fField.getValue() == null ? null:fField.getValue()? Boolean.TRUE : Boolean.FALSE;
		// A reference compare works here because both sides are the canonical Boolean constants or
		// null. A field with no value matches no search text.
		if( lFieldVal != null && lFieldVal == toBoolean(searchArg)) {
			return true;
		}

		return false;
	}

	@Override
	public Boolean willReplaceSucceed(String toReplace, String replaceWith) {
		// True only when the replacement reads true or false in any case.
		return toBoolean(replaceWith) != null;
	}

	private Boolean toBoolean(String iString) {
		// Null becomes an empty string, which names no value.
		String lString = iString == null? "": iString.toLowerCase();
		return lString.equals("true")? Boolean.TRUE: lString.equals("false")? Boolean.FALSE: null;
	}

}
