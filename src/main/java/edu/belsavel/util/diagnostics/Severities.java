package edu.belsavel.util.diagnostics;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Severities {

    /**
     * Severity order is fixed here, not taken from ordinal(), so reordering enum constants does
     * not change sorting.
     */
    private static final Comparator<Severity> SEVERITY_NUMERICAL_ORDERING = new Comparator<Severity>() {
        /**
         * Map associating severities with their positions in the total order
         */
        private final Map<Severity, Integer> fOrdering = new EnumMap<Severity, Integer>(Severity.class);
        {
            /**
             * The total ordering is specified here
             */
            fOrdering.put(Severity.NONE,        0);
            fOrdering.put(Severity.INFORMATION, 1);
            fOrdering.put(Severity.WARNING,     2);
            fOrdering.put(Severity.ERROR,       3);
            fOrdering.put(Severity.HEALTHSAFETY,4);
            fOrdering.put(Severity.ADDED,5);
            fOrdering.put(Severity.REMOVED,6);
            fOrdering.put(Severity.DIFFERENCE,7);


            // the previous lines are used to establish a total ordering among the different
            // options, but if new options are added to the Severity enum,
            // a runtime exception will be thrown here in order to alert the developer to correct
            // the code to include the new severity
            for (Severity aSeverityValue : Severity.values()) {
                // Checked when the class loads, so a missing entry fails at startup, not in the
                // middle of a sort.
                if (fOrdering.get(aSeverityValue) == null) {
                    throw new IllegalStateException("The severity "+aSeverityValue.name()+
                            " is not included in the total ordering specified in SORT_ACCORDING_SEVERENESS");
                }
            }
        }

        @Override
        public int compare(Severity s1, Severity s2) {
            // Subtraction is safe because the values are small (0 to 7).
            return fOrdering.get(s1) - fOrdering.get(s2);
        }
    };

    /**
     * Comparator to use in order to sort diagnostics by severity
     */
    public static final Comparator<Diagnostic> SORT_BY_SEVERITY = new Comparator<Diagnostic>() {

        @Override
        public int compare(Diagnostic iD1, Diagnostic iD2) {
            return SEVERITY_NUMERICAL_ORDERING.compare(iD1.getSeverity(),iD2.getSeverity());
        }
    };

    /**
     * Set of severities that apply only to our Difference View code
     */
    public static final Set<Severity> DIFFERENCE_SEVERITIES = Collections.unmodifiableSet(EnumSet.of(Severity.ADDED, Severity.REMOVED, Severity.DIFFERENCE));
    /**
     * Set of the most severe severities.
     */
    public static final Set<Severity> SEVERE_SEVERITIES = Collections.unmodifiableSet(EnumSet.of(Severity.ERROR, Severity.HEALTHSAFETY));
    /**
     * Set of warning severities.
     */
    public static final Set<Severity> WARNING_SEVERITIES = Collections.unmodifiableSet(EnumSet.of(Severity.WARNING));

    /**
     * Whether the severity marks a difference (ADDED, REMOVED or DIFFERENCE) rather than a
     * validation result.
     */
    public static boolean isDifferenceSeverity(Severity iSeverity) {
        return DIFFERENCE_SEVERITIES.contains(iSeverity);
    }

    public static boolean containsSeverities(Iterable<Diagnostic> iDiagnostics, Set<Severity> iSeverities) {
        // Only showable diagnostics count; an empty input gives {NONE}, so passing a set
        // containing NONE is always true then.
        return !Sets.intersection(getDisplayedSeverities(iDiagnostics), iSeverities).isEmpty();
    }

    public static boolean containsSeverities(Diagnosable aDiagnosable, Set<Severity> iSeverities) {
        return containsSeverities(aDiagnosable.getDiagnostics(), iSeverities);
    }

    public static Severity getMaximumDisplayedSeverity(Collection<Diagnostic> aDiagnostics) {
        if (aDiagnostics == null || aDiagnostics.isEmpty()) {
            return Severity.NONE;
        }

        // The check above is a shortcut; the displayed set is never empty because getSeverities
        // adds NONE.
        return getMaximumSeverity(getDisplayedSeverities(aDiagnostics));
    }

    public static Severity getMaximumSeverity(Iterable<Severity> aSeverities) {
        if (aSeverities == null) {
            return Severity.NONE;
        }
        // The TreeSet orders by the comparator, so last() is the most severe.
        final TreeSet<Severity> severitySorter = Sets.newTreeSet(SEVERITY_NUMERICAL_ORDERING);
        for (Severity severity : aSeverities) {
            severitySorter.add(severity);
        }
        return severitySorter.isEmpty() ? Severity.NONE : severitySorter.last();
    }

    public static Set<Severity> getSeverities(Iterable<Diagnostic> iExtractSeveritiesFromMe) {
        Set<Severity> severities = EnumSet.noneOf(Severity.class);
        if (iExtractSeveritiesFromMe != null) {
            for (Diagnostic diagnostic : iExtractSeveritiesFromMe) {
                severities.add(diagnostic.getSeverity());
            }
        }
        // An empty result becomes {NONE}, so callers always get at least one element.
        if (severities.isEmpty()) {
            severities.add(Severity.NONE);
        }
        return severities;
    }

    public static Set<Severity> getDisplayedSeverities(Iterable<Diagnostic> iExtractSeveritiesFromMe) {
        try {
            // Any failure is logged and treated as no severity, so the display goes on instead of
            // failing.
            return getSeverities(DiagnosticViews.retainOnlyShowableDiagnostics(iExtractSeveritiesFromMe));
        } catch (Exception e) {
            System.err.println("Caught exception in DiagnosticViews.getSeverities(): " + e);
            System.err.println("iExtractSeveritiesFromMe = " + iExtractSeveritiesFromMe);
            e.printStackTrace();
            return EnumSet.of(Severity.NONE);
        }
    }

    private Severities() {
    } // dull constructor
}
