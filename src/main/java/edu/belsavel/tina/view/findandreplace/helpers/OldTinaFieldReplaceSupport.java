/*
 * Finds and replaces text in an AbstractTinaField by taking its toString() as the value and
 * writing the edited string back with setValue. A single INSTANCE is rebound to each field by
 * FACTORY before use.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.util.datastructures.HelperFactory;

public class OldTinaFieldReplaceSupport implements ReplaceSupport{
	
	public static HelperFactory<ReplaceSupport, AbstractTinaField> FACTORY = new HelperFactory<ReplaceSupport, AbstractTinaField>() {

		@Override
		public ReplaceSupport makeInstance(AbstractTinaField helpMe) {
			INSTANCE.setCurrentField(helpMe);
			return INSTANCE;
		}
		
	};
	
	public static OldTinaFieldReplaceSupport INSTANCE = new OldTinaFieldReplaceSupport();
	
	private OldTinaFieldReplaceSupport() {
		
	}
	
	private AbstractTinaField fField = null;
	
	public void setCurrentField(AbstractTinaField iField) {
		fField = iField;
	}

	@Override
	public void doReplace(String iToReplace, String iReplaceWith) {
		String lCurrent = fField.toString();
		// Replaces every literal occurrence, with the find text quoted by \Q...\E and the
		// replacement quoted so that $ and \ are kept as typed.
		fField.setValue(lCurrent.replaceAll("\\Q" + iToReplace + "\\E", ReplaceSupportUtils.quoteReplacement(iReplaceWith)));
	}

	@Override
	public boolean isFindSuccessful(String iSearchArg, boolean iCaseSensitive) {
		return ReplaceSupportUtils.stringContains(fField.toString(), iSearchArg, iCaseSensitive);
	}

	@Override
	public Boolean willReplaceSucceed(String toReplace, String replaceWith) {
		// Returns false for any arguments; doReplace does not consult this answer.
		return false;
	}

}
