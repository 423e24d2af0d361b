/*
 * Checks the text of JwstDiagnosticText constants through a shared helper, giving each constant an
 * expected message and a second expected string, then hands every enum value to a final check.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.util.diagnostics.TextSourceUtilityForJUnitTest;

import junit.framework.TestCase;

/**
 * JUnit test for JwstDiagnosticText
 *
 */
public class JwstDiagnosticTextJUnitTest extends TestCase {

    public void testEnum() {
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(
                JwstDiagnosticText.ELEMENT_COUNT,
                "There must be between <1> and <2> <3> for this template.",
                "There must be between <1> and <2> <3> for this template.");
        // Placeholders such as <1> stay literal in the expected message.
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(
                JwstDiagnosticText.FOCUS_OVERLAP,
                "The value <1> appears more than once in the list of Positions.",
                "No Position may be repeated in the list of Positions for a Focus scan.");
        // Runs after the per-constant assertions so that it sees each of them.
        TextSourceUtilityForJUnitTest.assertAllWereAssertedTried(JwstDiagnosticText.values());
    }
}
