/*
 * A single test pins three DiagnosticViews helpers: HTML escaping with a trailing <br>, stripping
 * of an <html> wrapper, and an empty diagnostic list staying empty.
 */
package edu.belsavel.util.diagnostics;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Tests of DiagnosticViews: converting diagnostic text for HTML tool tips.
 */
public class DiagnosticViewsJUnitTest extends TestCase {

    public void testHtmlConversionKeepsTextAndBreaksLines() {
        assertEquals("a &lt; b<br>", DiagnosticViews.formatForHTMLInclusion("a < b"));
        assertEquals("plain", DiagnosticViews.stripHTML("<html>plain</html>"));
        assertTrue(DiagnosticViews.retainOnlyShowableDiagnostics(Arrays.<Diagnostic>asList()).isEmpty());
    }
}
