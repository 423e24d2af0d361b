/*
 * Helper for one field type that tests a find match, predicts whether a replace would work, and
 * performs it.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

public interface ReplaceSupport {

	Boolean willReplaceSucceed(String toReplace, String replaceWith);

	void doReplace(String toReplace, String replaceWith);

	boolean isFindSuccessful(String searchArg, boolean caseSensitive);
}
