/*
 * Checks, in one JUnit 3 test, that listed NirCamDiagnosticText constants match their expected
 * message and explanation strings, then passes every constant of the enum to a final coverage
 * check.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.util.diagnostics.TextSourceUtilityForJUnitTest;

import junit.framework.TestCase;

public class NirCamDiagnosticTextJUnitTest extends TestCase {

    public void testEnum() {
        // Each call gives one constant and two expected strings, the short message first and the
        // longer explanation second; some constants, such as NUMBEROFROWS, expect the same string
        // for both.
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(NirCamDiagnosticText.GROUPSCHECK,
                "Only <1> are allowed.",
                "The only legal values for Number of Groups are <1> for an Acquisition."
        );
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(NirCamDiagnosticText.NUMBEROFROWS,
                "No more than <1> filters may be used.",
                "No more than <1> filters may be used."
        );
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(NirCamDiagnosticText.LAMAXPOSITIONS,
                "No more than <1> positions may be used.",
                "No more than <1> positions may be used."
        );
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(NirCamDiagnosticText.WHEELCHECK,
                "At least one wheel must be selected.",
                "Selecting more than one Wheel does them each serially, but selecting ALL does them in parallel."
        );
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(NirCamDiagnosticText.LONG_XOR_SHORT,
                "You can select a long filter or a short filter, but not both.",
                "Set one back to None Selected."
        );

        // Runs after the per-constant checks and receives every constant from values(), so any
        // constant added to the enum needs its own check above.
        TextSourceUtilityForJUnitTest.assertAllWereAssertedTried(NirCamDiagnosticText.values());
    }

}
