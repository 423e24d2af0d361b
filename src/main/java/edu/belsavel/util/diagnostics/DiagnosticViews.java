package edu.belsavel.util.diagnostics;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that turn diagnostics into display text (plain, HTML and tooltip) and filter them
 * by showability or severity.
 */
public class DiagnosticViews {

    public static final int MAX_TOOLTIP_CHAR_WIDTH = 100;

    /**
     * Strips HTML from the text so the one-line form can be escaped again by the printer without
     * double markup.
     */
    private static String asString(Diagnostic aDiagnostic) {
        return aDiagnostic.getSeverityString() + " (" + getDiagnosticSourceName(aDiagnostic) + "): " + stripHTML(aDiagnostic.getText());
    }

    public static String getDiagnosticSourceName(Diagnostic aDiagnostic) {
        String lDiagnosticSourceName = aDiagnostic.getSource().getDiagnosticSourceName();
        // An empty source name is shown as "Form", the same fallback GeneralDiagnosticConstraint
        // uses.
        if (lDiagnosticSourceName.isEmpty()) {
            lDiagnosticSourceName = "Form";
        }
        return lDiagnosticSourceName;
    }

    public static String asToolTip(Collection<Diagnostic> iDiags, boolean iEmbedInHTML) {
        return asToolTip(iDiags, iEmbedInHTML, DiagnosticPrinter.AS_STRING);
    }

    public static List<Diagnostic> getListOfShowableDiagnostics(Diagnosable aDiagnosable) {
        // A null diagnosable yields an empty mutable list rather than null, so callers can iterate
        // or add without checks.
        if (aDiagnosable == null) return new ArrayList<>(1);

        return retainOnlyShowableDiagnostics(aDiagnosable.getDiagnostics());
    }

    public static Collection<Diagnostic> getDiagsToDisplay(Iterable<Diagnosable> diagnosables) {
        return retainOnlyShowableDiagnostics(getAllDiagnostics(diagnosables));
    }

    public static Set<Diagnostic> getAllDiagnostics(Iterable<Diagnosable> diagnosables) {
        // LinkedHashSet drops a diagnostic reported by two diagnosables while keeping first-seen
        // order.
        Set<Diagnostic> diagnostics = new LinkedHashSet<>();
        for (Diagnosable diagnosable : diagnosables) {
            diagnostics.addAll(diagnosable.getDiagnostics());
        }
        return diagnostics;
    }

    public static List<Diagnostic> retainOnlyShowableDiagnostics(Iterable<Diagnostic> aDiags) {
        if (aDiags == null) return new ArrayList<>(1);

        // Copies into a new list, so the result never aliases the caller's collection.
        return Lists.newArrayList(Iterables.filter(aDiags, Diagnostic.IS_SHOWABLE));
    }
    public static String asToolTip(Collection<Diagnostic> iDiags, boolean iEmbedInHTML, DiagnosticPrinter aPrinter) {
        // A null printer falls back to AS_STRING rather than failing.
        if (aPrinter == null) aPrinter = DiagnosticPrinter.AS_STRING;
        if (iDiags != null && !iDiags.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            if (iEmbedInHTML) {
                sb.append("<html>");
            }
            sb.append("<ul>");

            for (Diagnostic diag : iDiags) {
                // Null and non-displayable entries are skipped, so a non-empty input can still
                // produce an empty "<ul></ul>".
                if (diag != null && diag.shouldDisplay()) {
                    sb.append("<li>" + withHtmlLineBreaks(aPrinter.print(diag), MAX_TOOLTIP_CHAR_WIDTH));
                }
            }
            sb.append("</ul>");
            if (iEmbedInHTML) {
                sb.append("</html>");
            }
            return sb.toString();
        }
        // Null, not an empty string, for no diagnostics; Swing treats a null tooltip as none.
        return null;
    }

    /* -------------------------------------------------------------------------------------------
     * EMBEDDED HTML TIP:
     *
     * This is the crux method of getting long tooltips to wrap. This method inserts <br> tags in
     * the string, so that very long lines wrap inside the little yellow tooltip. What's subtle is
     * the fact that even the little yellowish tooltips are wrapped in HTML, and therefore the
     * string really has to consider HTML tags as spacing token.
     *
     * This code computes a list of matchers for <..> tags and whitespace. And then it walks the
     * original string, inserting <br> tags whenever it passes the maximum width.
     * Tag matchers therefore do not count towards the total character count.
     * --------------------------------------------------------------------------------------------*/
    public static String withHtmlLineBreaks(String aDetail, int aMaxWidth) {
        StringBuilder sb = new StringBuilder();
        int current = 0;
        // Characters left on the current line; reset to aMaxWidth after each inserted break.
        int numTotalChars = aMaxWidth;    // counter for character per line

        Matcher wspMatcher = Pattern.compile("\\s").matcher(aDetail);
        Matcher etMatcher = Pattern.compile("<[^>]+>").matcher(aDetail);

        boolean wspHasMatch = wspMatcher.find();
        boolean isMatch = etMatcher.find();

        while (isMatch || wspHasMatch) {
            if (wspHasMatch) {
                // only try to break lines if the white space length is greater than the chars left on the line.
                if ((!isMatch || etMatcher.start() >= wspMatcher.start() || etMatcher.end() <= wspMatcher.end()) && wspMatcher.end() - current > numTotalChars + 1) {
                    sb.append("<br>");
                    numTotalChars = aMaxWidth;
                }
            }
            if (isMatch && wspHasMatch) {
                if (etMatcher.start() < wspMatcher.start()) {   // next tag before next white space
                    String subst = aDetail.substring(current, etMatcher.end());
                    sb.append(subst);
                    int mark = etMatcher.end();
                    // Whitespace inside the tag, such as between attributes, is skipped so no
                    // break is ever inserted within a tag.
                    while (wspHasMatch && etMatcher.end() > wspMatcher.start()) {        // <tag>xx xx</tag>
                        wspHasMatch = wspMatcher.find();        // zip until <tag> end occurs
                    }
                    // Tag text is appended but not subtracted from numTotalChars, so markup does
                    // not count toward width.
                    current = etMatcher.end();
                    isMatch = etMatcher.find();
                } else {    // next whitespace before or overlapping with next for tag
                    String subst = aDetail.substring(current, wspMatcher.end());
                    sb.append(subst);
                    current = wspMatcher.end();
                    numTotalChars -= subst.length();
                    wspHasMatch = wspMatcher.find();
                }
            } else if (isMatch) {
                // Once no whitespace remains, the rest is copied whole; later tags need no breaks.
                sb.append(aDetail.substring(current));
                current = aDetail.length();
                isMatch = false;
            } else {
                String subst = aDetail.substring(current, wspMatcher.end());
                sb.append(subst);
                current = wspMatcher.end();
                numTotalChars -= subst.length();
                wspHasMatch = wspMatcher.find();
            }
        }
        // Appends the tail after the last whitespace or tag; with no matches at all this is the
        // whole input unchanged.
        sb.append(aDetail.substring(current));
        return sb.toString();
    }

    public static String asHTML(Diagnostic aDiag, boolean aIncludeDiagName) {
        // Severity in bold, source and text in italics, then the explanation; each part goes
        // through formatForHTMLInclusion, which ends it with a break.
        StringBuffer sb = new StringBuffer();
        sb.append("<B>");
        sb.append(aDiag.getSeverityString());
        sb.append("</B> <I>");
        sb.append("(" + aDiag.getDiagnosticSourceName() + ") ");
        sb.append(formatForHTMLInclusion(aDiag.getText()));
        sb.append("</I>");
        sb.append(formatForHTMLInclusion(aDiag.getExplanation()));
        if (aIncludeDiagName) {
            sb.append("<br>");
            sb.append(getDiagName(aDiag));
        }
        return sb.toString();
    }

    public static DiagnosticConstraintTextSource getIdentifier(Diagnostic aDiag) {
        return aDiag.getSource().getIdentifier();
    }

    public static String getDiagName(Diagnostic aDiag) {
        return getDiagName(getIdentifier(aDiag));
    }

    public static String getDiagName(DiagnosticConstraintTextSource aTextSource) {
        String lDiagName;

        // Diagnostics without a text source still get a printable name.
        if (aTextSource == null) {
            lDiagName = "Unnamed Diagnostic";
        } else {
            // Qualified by the class name so that same-named sources of different classes stay distinct
            lDiagName = aTextSource.getClass().getSimpleName() + "." + aTextSource.name();
        }
        return lDiagName;
    }

    public static List<String> getDiagNames(List<Diagnostic> aDiagList) {
        List<String> nameList = new ArrayList<>();
        for (Diagnostic diag : aDiagList) {
            nameList.add(getDiagName(diag));
        }
        return nameList;
    }

    public static List<Object> getDiagKeys(List<Diagnostic> aDiagList) {
        List<Object> keyList = new ArrayList<>();
        for (Diagnostic diag : aDiagList) {
            // The key comes from the diagnostic's own diagnosable, so each diagnostic must have
            // one.
            keyList.add(diag.getDiagnosable().getDiagnosticKey(diag));
        }
        return keyList;
    }

    public static Set<DiagnosticConstraintTextSource> getDiagnosticTextSources(List<Diagnostic> diagnostics) {
        Set<DiagnosticConstraintTextSource> diagnosticTextSources = new HashSet<DiagnosticConstraintTextSource>();
        for(Diagnostic diag: diagnostics) {
            DiagnosticConstraintTextSource textSource = getIdentifier(diag);
            // Null identifiers are left out, so the set may hold fewer entries than the list.
            if(textSource != null) diagnosticTextSources.add(textSource);
        }
        return diagnosticTextSources;
    }

    public static String formatForHTMLInclusion(String aStr) {
        if (aStr == null) return "";
        StringBuffer sb = new StringBuffer();
        // Text holding newlines is wrapped in pre so its line layout survives in HTML.
        boolean isMultiLine = (aStr.indexOf('\n') >= 0);
        if (isMultiLine) sb.append("<pre style=\"font-size: 12pt\">");

        if (!"".equals(aStr)) {
            // Text already marked as HTML is reduced to plain form under a paragraph tag rather
            // than escaped.
            if (aStr.startsWith("<html>")) {
                sb.append("<P>");
                sb.append(stripHTML(aStr));
            } else {
                sb.append(convertToHTML(aStr));
            }
        }

        // A break is always appended, even for empty input, so the following section starts on its
        // own line.
        sb.append("<br>");

        if (isMultiLine) sb.append("</pre>");
        return sb.toString();
    }

    public static String stripHTML(String aStr) {
        String filtered = aStr.replace("<html>", "");
        filtered = filtered.replace("</html>", "");
        filtered = filtered.replace("<pre>", "");
        filtered = filtered.replace("</pre>", "");

        // as a subset of HTML encoding, replace paragraph markers with a newline character sequence for the current OS.
        String ls = System.getProperty("line.separator");
        filtered = filtered.replace("<p>", ls);
        filtered = filtered.replace("<P>", ls);

        // The patterns lack the trailing semicolon, so for "&lt;" only "&lt" is replaced and the
        // ";" stays in the output.
        filtered = filtered.replace("&lt", "<");
        filtered = filtered.replace("&gt", ">");

        return filtered;
    }

    public static String convertToHTML(String aStr) {
        // Strings starting with "<html>" are treated as markup already and returned unescaped.
        if (aStr == null || "".equals(aStr) || aStr.startsWith("<html>")) {
            return aStr;
        }
        // escape angle brackets so plain text is not interpreted as markup
        return aStr.replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * This nested class contains methods for producing strings representing diagnostics.
     * By passing one of its constants into some methods, the user can produce views in different forms.
     */
    public enum DiagnosticPrinter {

        /**
         * To be a string.
         */
        AS_STRING {
            @Override
            String print(Diagnostic aDiagnostic) {
                // Escapes the text and then colours it, so the FONT tag itself is never escaped.
                return red(convertToHTML(DiagnosticViews.asString(aDiagnostic)));
            }
        },
        /**
         * To be a string that also contains the diagnostic's source name.
         */
        AS_STRING_WITH_SOURCE {
            @Override
            String print(Diagnostic aDiagnostic) {
                return getDiagnosticSourceName(aDiagnostic) + " - " + AS_STRING.print(aDiagnostic);
            }
        };

        /**
         * Implement as appropriate for concrete instantiation. This will probably be different for different
         * concrete implementations, as each is probably suited for a different task.
         *
         * @param aDiagnostic
         * @return Each concrete instantiation may have its own format for its string representation
         */
        abstract String print(Diagnostic aDiagnostic);

        /**
         * Sets the color of the label to red for the text of the Diagnostic.
         *
         * @return The red string
         */
        private static String red(String s) {
            return "<FONT color=Red>" + s + "</FONT>";
        }
    }

    private DiagnosticViews() {
    }

    public static Collection<Diagnostic> toCollectionRetainingSeverities(Collection<Diagnostic> iDiagnostics, Severity aSeverity1, Severity... iOtherSeverities) {
        // if aSeverity1 == null, use iOtherSeverities[0] as aSeverity1
        if (aSeverity1 == null) {
            // Both severity arguments empty means nothing can match, so an empty list is returned.
            if (iOtherSeverities.length == 0) {
                return new ArrayList<Diagnostic>();
            }
            aSeverity1 = iOtherSeverities[0];
        }
        // EnumSet.of removes duplicates, so repeating aSeverity1 in the varargs is harmless.
        return toCollectionRetainingSeverities(iDiagnostics, EnumSet.of(aSeverity1, iOtherSeverities));
    }
    
    public static Collection<Diagnostic> toCollectionRetainingSeverities(Collection<Diagnostic> iDiagnostics, Collection<Severity> iSeverities) {
        List<Diagnostic> result = new ArrayList<Diagnostic>();
        // A null severity set keeps nothing, while a null diagnostic collection throws.
        if (iSeverities == null) {
            return result;
        }
        for (Diagnostic iDiagnostic : iDiagnostics) {
            if (iSeverities.contains(iDiagnostic.getSeverity())) {
                result.add(iDiagnostic);
            }
        }
        return result;
    }
}
