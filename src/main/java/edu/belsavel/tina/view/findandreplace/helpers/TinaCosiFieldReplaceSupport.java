/*
 * Finds and replaces literal text in the whole string value of a CoSI field, reading it with
 * getValueAsString and writing it back with setValueFromString. The shared INSTANCE is rebound by
 * FACTORY to each field before use.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.datastructures.HelperFactory;

public class TinaCosiFieldReplaceSupport implements ReplaceSupport{

	public static HelperFactory<ReplaceSupport, CosiTinaField> FACTORY = new HelperFactory<ReplaceSupport, CosiTinaField>() {

		@Override
		public ReplaceSupport makeInstance(CosiTinaField helpMe) {
			INSTANCE.setCurrentField(helpMe);
			return INSTANCE;
		}

	};

	public static TinaCosiFieldReplaceSupport INSTANCE = new TinaCosiFieldReplaceSupport();

	private TinaCosiFieldReplaceSupport() {

	}

	private CosiTinaField<?> fField = null;

	public void setCurrentField(CosiTinaField<?> iField) {
		fField = iField;
	}

	@Override
	public void doReplace(String iToReplace, String iReplaceWith) {
		// Every occurrence is replaced; \Q...\E makes the find text literal, and quoteReplacement
		// keeps $ and \ in the replacement as typed.
		fField.setValueFromString(fField.getValueAsString().replaceAll("\\Q" + iToReplace + "\\E", ReplaceSupportUtils.quoteReplacement(iReplaceWith)));
	}

	@Override
	public boolean isFindSuccessful(String iContainee, boolean iCaseSensitive) {
		return ReplaceSupportUtils.stringContains(fField.getValueAsString(), iContainee, iCaseSensitive);
	}

	@Override
	public Boolean willReplaceSucceed(String toReplace, String replaceWith) {
		// Reports every replace as possible for any arguments.
		return true;
	}

}
