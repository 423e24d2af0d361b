/*
 * Concrete TinaCosiField test that uses CosiString values and a nested field subclass whose string
 * parsing can be forced to throw a BrokenLinkException. While a switch is on, setValueFromString
 * must keep the input string, report the field as unspecified and mark it as a broken link. The
 * tests expect that switching it off resolves the kept string without another call, and that a
 * direct set or set(null) also clears the broken link. A second test checks whether
 * getValueAsString follows in-place changes to the backing CosiString, which depends on the
 * subclass's compute hook. The last test checks the message and explanation text of each
 * CosiFieldDiagnosticText constant.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.TextSourceUtilityForJUnitTest;

/**
 * The inherited generic tests run with T as CosiString and F as TinaCosiField<CosiString>.
 */
public class ConcreteTinaCosiFieldJUnitTest extends AbstractTinaCosiFieldJUnitTest<CosiString, TinaCosiField<CosiString>> {

    @Override
    public void testValueFromString() {
        final String testFieldName = "Test Broken Link";
        JUnitTinaCosiField testField = getInstance(null, testFieldName, false);
        // Both switches are cleared explicitly so the first parse is known to succeed.
        testField.setParseException(false);
        testField.setInstantationException(false);;

        // Start of test
        assertNamedDiagsPresent(testField);
        // No Value initially
        assertNull(testField.get());
        assertFalse(testField.isBrokenLink());
        // Set from a succeeded parse
        String successString = "This should succeed";
        testField.setValueFromString(successString);
        // The checks use ==, so the field and the CosiString must hand back the very string
        // instance given, not an equal copy.
        assertTrue(successString == testField.get().get());
        assertTrue(testField.getValueAsString() == successString);
        assertFalse(testField.isBrokenLink());
        // Set from a failed parse
        String failedString = "This Can't Parse";
        testField.setParseException(true);
        // stringToValue throws here, so the field keeps the raw string for display, holds no value
        // and reports a broken link.
        testField.setValueFromString(failedString);
        assertTrue(testField.getValueAsString() == failedString);
        assertFalse(testField.isSpecified());
        assertTrue(testField.isBrokenLink());

        // Remove failed parse exception and make sure that it clears up.
        testField.setParseException(false);
        assertTrue(testField.getValueAsString() == failedString);
        assertFalse(testField.isBrokenLink());
        assertTrue(testField.isSpecified());
        // The switch is turned on after the value has already resolved. The test expects the
        // parsed value to stay intact, so the switch takes effect only at the next parse.
        testField.setInstantationException(true);
        assertTrue(testField.getValueAsString() == failedString);
        assertTrue(testField.isSpecified());
        assertFalse(testField.isBrokenLink());

        // Set the field directly
        String directlySetString = "This was set directly.";
        // A direct set replaces both the value and its string form, which comes from
        // valueToString.
        testField.set(new CosiString(directlySetString));
        assertTrue(testField.getValueAsString() == directlySetString);
        assertTrue(testField.get().get() == directlySetString);
        assertFalse(testField.isBrokenLink());

        // Now cause an instantiation exception
        testField.setInstantationException(true);
        // Equal string literals are interned by Java, so this and the later literal of the same
        // text are one instance, and the == checks hold.
        failedString = "This Can't Be Resolved";
        testField.setValueFromString(failedString);
        assertTrue(testField.getValueAsString() == failedString);
        assertFalse(testField.isSpecified());
        assertTrue(testField.isBrokenLink());

        // Remove the instantiation exception and make sure that it clears up.
        testField.setInstantationException(false);
        assertTrue(testField.getValueAsString() == failedString);
        // The resolved value wraps the kept failed string itself.
        assertTrue(testField.get().get() == failedString);
        assertFalse(testField.isBrokenLink());

        // Repeat with an instantiation exception
        testField.setInstantationException(true);
        failedString = "This Can't Be Resolved";
        testField.setValueFromString(failedString);
        assertTrue(testField.getValueAsString() == failedString);
        assertFalse(testField.isSpecified());
        assertTrue(testField.isBrokenLink());

        // Set the field directly
        directlySetString = "This was set directly.";
        testField.set(new CosiString(directlySetString));
        assertTrue(testField.getValueAsString() == directlySetString);
        assertTrue(testField.get().get() == directlySetString);
        assertFalse(testField.isBrokenLink());

        // Now that setting is done, cause a parse exception
        failedString = "This Can't Parse";
        // The instantiation switch is still on from the previous step, but stringToValue tests the
        // parse switch first, so the parse branch throws.
        testField.setParseException(true);
        testField.setValueFromString(failedString);
        assertTrue(testField.getValueAsString() == failedString);
        assertFalse(testField.isSpecified());
        assertTrue(testField.isBrokenLink());

        // Setting directly should clear the broken link
        String resetString = "Should clear Errors";
        // set clears the broken link even though both switches are still on.
        testField.set(new CosiString(resetString));
        assertTrue(testField.getValueAsString() == resetString);
        assertTrue(testField.get().get() == resetString);
        assertFalse(testField.isBrokenLink());
    }

    /**
     * Checks whether getValueAsString follows changes made in place to the backing CosiString,
     * first with the compute hook off and then with it on.
     */
    public void testStringValueUpdates() {
        final String testFieldName = "Test Broken Link";
        JUnitTinaCosiField testField = getInstance(null, testFieldName, false);
        testField.setParseException(false);
        testField.setInstantationException(false);;

        // Start of test
        assertNamedDiagsPresent(testField);
        // No Value initially
        assertNull(testField.get());
        assertFalse(testField.isBrokenLink());

        // Get it into a broken link state.
        testField.setInstantationException(true);
        String brokenLinkStartString = "Starts As Broken Link";
        testField.setValueFromString(brokenLinkStartString);
        assertEquals(brokenLinkStartString, testField.getValueAsString());
        assertTrue(testField.isBrokenLink());

        // Fix the exception. The backing object is in a non-broken-link state and has broken-link startstring.
        testField.setInstantationException(false);
        assertFalse(testField.isBrokenLink());
        assertEquals(brokenLinkStartString, testField.get().get());

        // Changes to the backing object. Shouldn't change the string field value back to the original string
        String mutatedString = "The Backing object is mutated";
        // mutateValue changes the held CosiString directly instead of calling set. With the hook
        // off, the string value is expected to keep the earlier input.
        testField.mutateValue(mutatedString);
        assertEquals(testField.get().get(), mutatedString);
        assertFalse("ValueAsString should not have mutated when the backing value mutated.", mutatedString.equals(testField.getValueAsString()));

        // Now working in an dangerously subclassed field. (shouldComputeStringAfterBrokenLink() == true)
        testField.setShouldComputeStringAfterBrokenLink(true);
        String brokenLinkStartString2 = "This should mutate";
        testField.setValueFromString(brokenLinkStartString2);
        String mutatedString2 = "Mutation should propagate";
        testField.mutateValue(mutatedString2);
        assertTrue("ValueAsString should not have mutated when the backing value mutated.", mutatedString2.equals(testField.getValueAsString()));
    }

    @Override
    public JUnitTinaCosiField getInstance(TinaDocumentElement container, String testFieldName, boolean isRequired) {
        // The covariant return type lets the tests call the switch setters and mutateValue without
        // casting.
        return new JUnitTinaCosiField(container, testFieldName, isRequired);
    }

    @Override
    public CosiString specifyField(TinaCosiField<CosiString> field) {
        // A new CosiString is made on each call and returned, so testGetSet can compare it with
        // get() by reference.
        CosiString nonNullString = new CosiString("Specified");
        field.set(nonNullString);
        return nonNullString;
    }

    @Override
    public CosiString unspecifyField(TinaCosiField<CosiString> field) {
        // Returns null because that is what get() reports after set(null).
        field.set(null);
        return null;
    }

    /**
     * Clearing the value with set(null) must drop the broken-link state while the instantiation
     * switch is still on.
     */
    public void testClearBrokenLink() {
        final String testFieldName = "Tina Cosi String Field";
        JUnitTinaCosiField testField = getInstance(null, testFieldName, false);

        // Put the field into a broken link state
        testField.setInstantationException(true);
        testField.setValueFromString("Broken Link Value");
        assertTrue(testField.isBrokenLink());
        testField.set(null);
        assertFalse(testField.isBrokenLink());
    }

    /**
     * Each call pairs one constant with its expected message and explanation text, compared
     * literally, including <n> placeholders, entity text and trailing spaces. The closing call
     * receives every constant of the enum.
     */
    public void testCosiFieldDiagnosticTextSource() {
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.REQUIRED, "<1> is a required field", "This field may not be left empty. Please enter a suitable value.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.LEGALMODES, "<1> may not be specified in <2>.",
                                                      "Please clear the value or change the mode.  Legal mode(s) for this field: <3>");
        // The expected message ends with a space, unlike the MAXBAD text, so both strings must
        // keep it exactly.
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.RANGECHECK_RANGE_MINBAD, "<1>: <2> is too small. The legal range is <3> to <4>. ",
                                                      "<1>: <2> is too small. The legal range is <3> to <4>. ");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.RANGECHECK_RANGE_MAXBAD, "<1>: <2> is too large. The legal range is <3> to <4>.",
                                                      "<1>: <2> is too large. The legal range is <3> to <4>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.RANGECHECK_NORANGE_MINBAD, "<1>: <2> is too small. It must be &gt= <3>.",
                                                      "<1>: <2> is too small. It must be &gt= <3>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.RANGECHECK_NORANGE_MAXBAD, "<1>: <2> is too large. It must be &lt= <4>.",
                                                      "<1>: <2> is too large. It must be &lt= <4>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.DATERANGECHECK_RANGE_MINBAD, "<1>: <2> is too early a date. It must be after <3> and before <4>.",
                                                      "<1>: <2> is too early a date. It must be after <3> and before <4>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.DATERANGECHECK_RANGE_MAXBAD, "<1>: <2> is too late a date. It must be after <3> and before <4>.",
                                                      "<1>: <2> is too late a date. It must be after <3> and before <4>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.DATERANGECHECK_NORANGE_MINBAD, "<1>: <2> is too early a date. It must be after <3>.",
                                                      "<1>: <2> is too early a date. It must be after <3>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.DATERANGECHECK_NORANGE_MAXBAD, "<1>: <2> is too late a date. It must be before <4>.",
                                                      "<1>: <2> is too late a date. It must be before <4>.");

        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.ENOUGHSELECTED_RANGE, "<1>: Select from <2> to <3> items.",
                                                      "<1>: Select from <2> to <3> items.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.ENOUGHSELECTED_EXACT, "<1>: Select <2> item(s).", "<1>: Select <2> item(s).");
        // This is one of the constants whose explanation differs from its message, so both strings
        // are given separately.
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.OVERRIDDEN_BROKENLINK, "Couldn't understand \"<1>\" it must start with 'O[' or 'C[' and end with ']'.",
                                                      "This field is overridable which means that it's value may be calculated or input. When prefixed by an O the value is overridden, when prefixed with a C the value is calculated.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.ILLEGALOVERRIDE, "The value of <1> is illegally overridden.", "You're not allowed to override it.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.REGEXP, "<1>", "<1>");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.UNPARSABLE_DATE, "Unable to parse date. Format should be <2>. ",
                                                      "<1> can not be recognized as a date. The format should follow the pattern <2>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.UNPARSABLE_DURATION, "Couldn't convert <1> to a Duration.", "Couldn't convert <1> to a Duration.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.UNPARSABLE_INTEGER, "Couldn't convert <1> to an integer.", "Couldn't convert <1> to an integer.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.UNPARSABLE_DOUBLE, "Couldn't convert <1> to an double.", "Couldn't convert <1> to an double.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.UNPARSABLE_ANGLE, "Couldn't convert <1> to an Angle.", "Couldn't convert <1> to an Angle.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.UNPARSABLE_BOOLEAN, "Couldn't convert <1> into true or false.", "Couldn't convert <1> into true or false.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.ILLEGAL_SELECTION_BROKENLINK,
                                                      "Couldn't identify \"<1> \" as a legal selection.",
                                                      "Couldn't identify \"<1> \" as a legal selection.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.MULTI_SELECTION_BROKENLINK_SINGLE,
                                                      "<1>: <2> is not a valid selection.",
                                                      "The selected object, <2>, is not a valid selection. It may have been moved, deleted, or become an invalid"
                                                                    + " selection due to other changes. The legal values are: <3>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.MULTI_SELECTION_BROKENLINK_MULTI,
                                                      "<1>: <2> are not valid selections.",
                                                      "The selected objects, <2>, are not valid selections. They"
                                                                    + " may have been moved, deleted, or become an invalid due to other changes. The legal values are: <3>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.MULTI_SELECTION_FIRST_BRACKETS_MISSING,
                                                      "Can't parse <1> it must start with an sequence of integers contained between a '[' and a ']'",
                                                      "Can't parse <1> it must start with an sequence of integers contained between a '[' and a ']'");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.MULTI_SELECTION_SECOND_BRACKETS_MISSING,
                                                      "Can't parse <1> from <2> it must start with a '[' and end with ']'",
                                                      "Can't parse <1> from <2> it must start with a '[' and end with ']'");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.MULTI_SELECTION_OUT_OF_RANGE_INT, "<1> from <2> exceeds the length of <3>",
                                                      "<1> from <2> exceeds the length of <3>");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.MULTI_SELECTION_UNPARSABLE_INT, "<1> from <2> must be a number.",
                                                      "<1> from <2> must be a number.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.MULTI_SELECTION_LAST_NUMBER_TOO_SMALL,
                                                      "The last number in <1> must point at the last character in <2>.",
                                                      "The last number in <1> must point at the last character in <2>.");
        TextSourceUtilityForJUnitTest.assertTextAndExpForSource(CosiFieldDiagnosticText.MULTI_SELECTION_NUMBERS_MUST_INCREASE,
                                                      "Numbers in <1> from <2> must be in increasing order.",
                                                      "Numbers in <1> from <2> must be in increasing order.");
        TextSourceUtilityForJUnitTest.assertAllWereAssertedTried(CosiFieldDiagnosticText.values());
    }

    /**
     * This demonstrates how to extend TinaCosiField and add a couple of hooks for testing purposes.
     */
    public static class JUnitTinaCosiField extends TinaCosiField<CosiString> {

        /**
         * Backs computeStringValueAfterBrokenLinkResolved; it starts as false.
         */
        private CosiBoolean fCompute = new CosiBoolean(false);

        /**
         * While true, stringToValue throws. The tests expect that flipping it back to false
         * re-resolves a kept broken string without another setValueFromString call.
         */
        private CosiBoolean fParseException = new CosiBoolean(false);

        /**
         * Second switch, checked by stringToValue only when the parse switch is false.
         */
        private CosiBoolean fInstantantiationException = new CosiBoolean(false);

        public JUnitTinaCosiField(final TinaDocumentElement container, final String name, final boolean isRequired) {
            super(container, name, isRequired);
            // Field initializers run after super returns, so the three CosiBoolean switches
            // already exist when this call receives the object and its class.
            Cosi.completeInitialization(this, JUnitTinaCosiField.class);
        }

        public void setParseException(boolean exception) {
            fParseException.set(exception);
        }

        public void setInstantationException(boolean exception) {
            fInstantantiationException.set(exception);
        }

        @Override
        protected CosiString stringToValue(String string) throws BrokenLinkException {
            if (fParseException.get()) {
                throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_INTEGER, "Forced to Throw Parse Exception.");
            } else if (fInstantantiationException.get()) {
                throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_INTEGER, "Forced to throw Instantiation Exception");
            }
            return isEmpty(string) ? null : new CosiString(string);
        }

        @Override
        protected String valueToString(CosiString value) {
            // A null value or an empty wrapped string both give "", which is what testInitialState
            // and testStringMeansNull expect.
            return value != null && !isEmpty(value.get()) ? value.get() : "";
        }

        /**
         * Changes the held CosiString in place, bypassing set; a field with no value throws a
         * NullPointerException here.
         */
        public void mutateValue(String string) {
            get().set(string);
        }

        public void setShouldComputeStringAfterBrokenLink(boolean compute) {
            fCompute.set(compute);
        }

        /**
         * Overrides the base hook so the test can choose at run time whether the string form is
         * recomputed after a broken link resolves.
         */
        protected boolean computeStringValueAfterBrokenLinkResolved() {
            return fCompute.get();
        }

    }

}
