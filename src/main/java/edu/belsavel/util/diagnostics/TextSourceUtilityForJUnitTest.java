/*
 * Records each text source whose texts were checked in a static identity set shared by every test
 * in the JVM. It later checks an enum's sources against that set. So assertAllWereAssertedTried
 * passes only after assertTextAndExpForSource has run for every source in the same JVM.
 */
package edu.belsavel.util.diagnostics;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import junit.framework.Assert;

/**
 * Checks for the JUnit tests of diagnostic texts: each text, with its arguments shown as
 * placeholders "&lt;1&gt;", "&lt;2&gt;" ..., must read as expected, and every text of an enum must
 * have been checked.
 */
public final class TextSourceUtilityForJUnitTest {

    private static final int PLACEHOLDERS = 10;

    private static final Set<DiagnosticConstraintTextSource> sAsserted =
            Collections.newSetFromMap(new IdentityHashMap<DiagnosticConstraintTextSource, Boolean>());

    private TextSourceUtilityForJUnitTest() {
    }

    private static Object[] placeholders() {
        Object[] args = new Object[PLACEHOLDERS];
        for (int i = 0; i < args.length; i++) {
            // Numbering starts at 1, so index 0 holds "<1>".
            args[i] = "<" + (i + 1) + ">";
        }
        return args;
    }

    /** Asserts the text and explanation of the source, its arguments shown as placeholders. */
    public static void assertTextAndExpForSource(DiagnosticConstraintTextSource source, String text, String explanation) {
        // The source counts as asserted before either check runs, so a text that fails its check
        // still counts as tried.
        sAsserted.add(source);
        Assert.assertEquals("Text of " + source.name(), text, source.getText(placeholders()));
        Assert.assertEquals("Explanation of " + source.name(), explanation, source.getExplanation(placeholders()));
    }

    /** Fails unless every one of the sources has been asserted. */
    public static void assertAllWereAssertedTried(DiagnosticConstraintTextSource[] sources) {
        for (DiagnosticConstraintTextSource source : sources) {
            Assert.assertTrue("No assertion for " + source.name(), sAsserted.contains(source));
        }
    }
}
