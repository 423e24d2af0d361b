/*
 * Validates a Spike proposal for the visit planner and gathers every warning and error into one
 * array, so one problem does not stop the rest. check first folds the proposal's severe link
 * diagnostics into a single warning. It then runs the directory check, the id check and seven
 * link-set checks in a fixed order and appends each result. Each link-set check takes its display
 * name from the proposal, or a fixed default when that is null, then runs a null-link check and a
 * gyro-mode consistency check on the same array. A VpDataUnavailableException from a getter is
 * replaced by the diagnostics it carries, so an unavailable property becomes a reported problem
 * rather than a failure.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SpikeProposalChecker
{
    /**
     * Holds only static methods, so it is never instantiated.
     */
    private SpikeProposalChecker() {}

    /**
     * The proposal must be non-null because it is dereferenced before any check runs. The result
     * is an empty array, never null, when nothing is found, and its order follows the order of the
     * checks below.
     */
    public static final Diagnostic[] check(SpikeProposal proposal, DiagnosticSource source) {

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();

        List<Diagnostic> severeLinkDiagnostics = proposal.getSevereLinkDiagnostics();
        // A null list and an empty list both skip the warning.
        if (severeLinkDiagnostics != null && !severeLinkDiagnostics.isEmpty()) {
            // Each child diagnostic's text goes on its own tab-indented line. Two children give
            // the header line plus two detail lines.
            StringBuffer problemDetails = new StringBuffer("The following diagnostics may cause incorrect linking of visits:");
            for (Diagnostic childDiag : severeLinkDiagnostics) {
                problemDetails.append("\n\t");
                problemDetails.append(childDiag.getText());
            }
            // The children are summarized into one WARNING rather than copied, so their own
            // severities do not carry into the result.
            diagnostics.add(new Diagnostic(source, proposal, Diagnostic.WARNING, "Proposal contains links that are improperly defined. Output from Visit Planner may be invalid.", problemDetails.toString()));
        }

        diagnostics.addAll(checkDirectory(proposal, source));

        diagnostics.addAll(checkEphemerisCorrectionLinks(proposal, source));
        // SpikeEphemerisCorrections themselves are not checked.

        // SpikeExceptions are not checked.

        diagnostics.addAll(checkGroupWithins(proposal, source));

        diagnostics.addAll(checkId(proposal));

        diagnostics.addAll(checkOrientFromLinks(proposal, source));

        diagnostics.addAll(checkSameOrientLinks(proposal, source));

        diagnostics.addAll(checkSaveOffsetLinks(proposal, source));

        diagnostics.addAll(checkSequentialLinks(proposal, source));

        diagnostics.addAll(checkSequentialWithins(proposal, source));

        // Passing a zero-length array lets toArray allocate an array of the exact size.
        return diagnostics.toArray(new Diagnostic[0]);
    }

    /**
     * Reports an ERROR only when the directory is null. When the getter throws, the exception's
     * diagnostics are returned instead.
     */
    private static final List<Diagnostic> checkDirectory(SpikeProposal proposal, DiagnosticSource source) {

        String directoryName = proposal.getSpikeDirectoryPropertyName();
        // The fallback name is used only in message text.
        if (directoryName == null) directoryName = "SpikeDirectory";

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            if (proposal.getSpikeDirectory() == null) {
                diagnostics.add(new Diagnostic(source, proposal, Diagnostic.ERROR, directoryName + " is invalid!", directoryName + " may not be null."));
            }
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }
        return diagnostics;
    }

    private static final List<Diagnostic> checkEphemerisCorrectionLinks(SpikeProposal proposal, DiagnosticSource source) {

        String linksName = proposal.getEphemerisCorrectionLinksPropertyName();
        if (linksName == null) linksName = "SpikeEphemerisCorrectionLinks";

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            // The getter is called once per check. If the first call throws, the gyro-mode check
            // for this set is skipped and only the exception's diagnostics are reported.
            diagnostics.addAll(checkForNullLinks(proposal, proposal.getEphemerisCorrectionLinks(), linksName, source));
            diagnostics.addAll(checkForInconsistentGyroModeLinks(proposal, proposal.getEphemerisCorrectionLinks(), linksName, source));
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return diagnostics;
    }

    /**
     * Adds one error per null element, so [a, null, null] gives two errors. A null array gives a
     * single error worded in the plural, and an empty array gives none.
     */
    private static final List<Diagnostic> checkForNullLinks(SpikeProposal proposal, SpikeLink[] links, String linksName, DiagnosticSource source) {

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        if (links != null) {
            for (int i = 0; i < links.length; i++) {
                if (links[i] == null) {
                    diagnostics.add(new Diagnostic(source, proposal, Diagnostic.ERROR, linksName + " link is invalid!",
                            "Links may not be null."));
                }
            }
        } else {
            diagnostics.add(new Diagnostic(source, proposal, Diagnostic.ERROR, linksName + " links are invalid!", "Links may not be null."));
        }
        return diagnostics;
    }

    /**
     * For each non-null link, compares each visit's gyro mode with the first non-empty mode seen.
     * If any differ, every visit of that link is flagged. Null links and a null array are skipped
     * here because checkForNullLinks already reports them.
     */
    private static final List<Diagnostic> checkForInconsistentGyroModeLinks(SpikeProposal proposal, SpikeLink[] links,
            String linksName, DiagnosticSource source) {

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        if (links != null) {
            for (int i = 0; i < links.length; i++) {
                if (links[i] != null) {
                    // An empty string means no reference mode has been chosen yet.
                    String firstUsedMode = "";
                    boolean foundAnother = false;
                    SpikeVisit[] visits = links[i].getVisits();
                    // The scan stops at the first mismatch, since one is enough to flag the link.
                    for (int j = 0; j < visits.length && !foundAnother; j++) {
                        String nextUsedMode = visits[j].getSpikeGyroMode();
                        // Modes "", "A", "B" set the reference to "A" at the second visit and then
                        // mismatch at the third. Modes "A", "", "A" mismatch at the second visit,
                        // because "" differs from "A".
                        if ("".equals(firstUsedMode)) {
                            firstUsedMode = nextUsedMode;
                        } else {
                            if (!nextUsedMode.equals(firstUsedMode)) {
                                foundAnother = true;
                            }
                        }
                    }
                    if (foundAnother) {
                        // Errors are attached to each visit rather than to the proposal, and every
                        // visit gets one, including those that match. Three visits with modes A,
                        // A, B give three errors.
                        for (int j = 0; j < visits.length; j++) {
                            diagnostics.add(new Diagnostic(source, visits[j], Diagnostic.ERROR, linksName + " GYRO MODE is inconsistent!",
                                    "Linked visits must all use the same GYRO MODE."));
                        }
                    }

                }
            }
        }
        return diagnostics;
    }

    /**
     * Same pattern as the ephemeris correction links, applied to the group-within links under
     * their own default name.
     */
    private static final List<Diagnostic> checkGroupWithins(SpikeProposal proposal, DiagnosticSource source) {

        String linksName = proposal.getGroupWithinsPropertyName();
        if (linksName == null) linksName = "SpikeGroupWithins";

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            diagnostics.addAll(checkForNullLinks(proposal, proposal.getGroupWithinLinks(), linksName, source));
            diagnostics.addAll(checkForInconsistentGyroModeLinks(proposal, proposal.getGroupWithinLinks(), linksName, source));
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }

        return diagnostics;
    }

    /**
     * Takes no source because it only relays the diagnostics carried by the exception. The id
     * value itself is discarded.
     */
    private static final List<Diagnostic> checkId(SpikeProposal proposal) {

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            // Only checks that the id is available.
            proposal.getSpikeId();
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }
        return diagnostics;
    }

    /**
     * Applies the null-link and gyro-mode checks to the orient-from links and turns an unavailable
     * property into its diagnostics.
     */
    private static final List<Diagnostic> checkOrientFromLinks(SpikeProposal proposal, DiagnosticSource source) {

        String linksName = proposal.getOrientFromLinksPropertyName();
        if (linksName == null) linksName = "SpikeOrientFromLinks";

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            diagnostics.addAll(checkForNullLinks(proposal, proposal.getOrientFromLinks(), linksName, source));
            diagnostics.addAll(checkForInconsistentGyroModeLinks(proposal, proposal.getOrientFromLinks(), linksName, source));
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }
        return diagnostics;
    }

    /**
     * Same two checks for the same-orient links, under the default name when the proposal gives
     * none.
     */
    private static final List<Diagnostic> checkSameOrientLinks(SpikeProposal proposal, DiagnosticSource source) {

        String linksName = proposal.getSameOrientLinksPropertyName();
        if (linksName == null) linksName = "SpikeSameOrientLinks";

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            diagnostics.addAll(checkForNullLinks(proposal, proposal.getSameOrientLinks(), linksName, source));
            diagnostics.addAll(checkForInconsistentGyroModeLinks(proposal, proposal.getSameOrientLinks(), linksName, source));
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }
        return diagnostics;
    }

    /**
     * Same two checks for the save-offset links. The getter runs again for the second check.
     */
    private static final List<Diagnostic> checkSaveOffsetLinks(SpikeProposal proposal, DiagnosticSource source) {

        String linksName = proposal.getSaveOffsetLinksPropertyName();
        if (linksName == null) linksName = "SpikeSaveOffsetLinks";

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            diagnostics.addAll(checkForNullLinks(proposal, proposal.getSaveOffsetLinks(), linksName, source));
            diagnostics.addAll(checkForInconsistentGyroModeLinks(proposal, proposal.getSaveOffsetLinks(), linksName, source));
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }
        return diagnostics;
    }

    /**
     * Same two checks for the sequential links. A thrown exception replaces the remaining check
     * for this set with its diagnostics.
     */
    private static final List<Diagnostic> checkSequentialLinks(SpikeProposal proposal, DiagnosticSource source) {

        String linksName = proposal.getSequentialLinksPropertyName();
        if (linksName == null) linksName = "SpikeSequentialLinks";

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            diagnostics.addAll(checkForNullLinks(proposal, proposal.getSequentialLinks(), linksName, source));
            diagnostics.addAll(checkForInconsistentGyroModeLinks(proposal, proposal.getSequentialLinks(), linksName, source));
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }
        return diagnostics;
    }

    /**
     * Same two checks for the sequential-within links. This is the last set that check appends.
     */
    private static final List<Diagnostic> checkSequentialWithins(SpikeProposal proposal, DiagnosticSource source) {

        String linksName = proposal.getSequentialWithinsPropertyName();
        if (linksName == null) linksName = "SpikeSequentialWithins";

        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        try {
            diagnostics.addAll(checkForNullLinks(proposal, proposal.getSequentialWithinLinks(), linksName, source));
            diagnostics.addAll(checkForInconsistentGyroModeLinks(proposal, proposal.getSequentialWithinLinks(), linksName, source));
        } catch (VpDataUnavailableException e) {
            diagnostics.addAll(Arrays.asList(e.getDiagnostics()));
        }
        return diagnostics;
    }

}
