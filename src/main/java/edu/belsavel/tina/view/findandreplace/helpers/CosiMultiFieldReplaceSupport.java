/*
 * Finds and replaces text inside the tokens of a multi-selection field. The value string is split
 * with tokenizeString, each token is searched or edited on its own, and the tokens are joined back
 * with untokenize before being written with setValueFromString. One shared INSTANCE serves every
 * field: FACTORY points it at the given field before returning it, so the returned helper stays
 * bound to that field only until the next makeInstance call.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.ArrayList;
import java.util.Collection;

public class CosiMultiFieldReplaceSupport implements ReplaceSupport {

	public static HelperFactory<ReplaceSupport, CosiConstrainedMultiSelection> FACTORY = new HelperFactory<ReplaceSupport, CosiConstrainedMultiSelection>() {

		@Override
		public ReplaceSupport makeInstance(CosiConstrainedMultiSelection helpMe) {
			INSTANCE.setCurrentField(helpMe);
			return INSTANCE;
		}

	};
	public static CosiMultiFieldReplaceSupport INSTANCE = new CosiMultiFieldReplaceSupport();

	private CosiMultiFieldReplaceSupport() {

	}

	private CosiConstrainedMultiSelection<?> fField = null;

	public void setCurrentField(CosiConstrainedMultiSelection<?> iField) {
		fField = iField;
	}

	@Override
	public void doReplace(String iToReplace, String iReplaceWith) {
		Collection<String> lTokens;
		try {
			lTokens = CosiConstrainedMultiSelection.tokenizeString(fField.getValueAsString());
		} catch (TinaCosiField.BrokenLinkException e) {
			e.printStackTrace();
			return;
		}

		Collection<String> lNewTokens = new ArrayList<String>();

		for (String lOldToken : lTokens) {
			// The find text sits between \Q and \E so that regex characters match literally, and
			// the replacement is quoted so that $ and \ stay literal; for token "a.b", find "."
			// and replacement "$1" give "a$1b".
			lNewTokens.add(lOldToken.replaceAll("\\Q" + iToReplace + "\\E", ReplaceSupportUtils.quoteReplacement(iReplaceWith)));
		}

		fField.setValueFromString(CosiConstrainedMultiSelection.untokenize(lNewTokens));
	}

	@Override
	public boolean isFindSuccessful(String iSearchArg, boolean iCaseSensitive) {
		Collection<String> lTokens;
		try {
			lTokens = CosiConstrainedMultiSelection.tokenizeString(fField.getValueAsString());
		} catch (TinaCosiField.BrokenLinkException e) {
			// A broken link counts as no match.
			return false;
		}

		for (String lToken : lTokens) {
			if (ReplaceSupportUtils.stringContains(lToken, iSearchArg, iCaseSensitive)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public Boolean willReplaceSucceed(String toReplace, String replaceWith) {
		// Reports every replace as possible without looking at its arguments.
		return true;
	}

}
