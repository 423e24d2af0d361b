/*
 * No-op helper returned for unfindable field types: it never matches a search, answers false to
 * every replace check and changes nothing. It holds no field, so one INSTANCE serves all such
 * fields.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

public class UnfindableFieldReplaceSupport implements ReplaceSupport {

	public static ReplaceSupport INSTANCE = new UnfindableFieldReplaceSupport();
	
	private UnfindableFieldReplaceSupport() {
		
	}
	
	@Override
	public void doReplace(String toReplace, String replaceWith) {

	}

	@Override
	public boolean isFindSuccessful(String searchArg, boolean caseSensitive) {
		return false;
	}

	@Override
	public Boolean willReplaceSucceed(String toReplace, String replaceWith) {
		return false;
	}

}
