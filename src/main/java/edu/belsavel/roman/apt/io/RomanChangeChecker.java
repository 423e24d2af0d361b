/*
 * Compares a new and an old Roman proposal held by a DifferenceManager and reports what changed.
 * The constructor takes the manager's first diffable as the new proposal and the second as the old
 * one, then runs initialize, which sorts execution plans into removed, changed and added lists.
 * reportChangeMessages writes the change analysis file and then logs removed or changed plans.
 * writeChangeAnalyses fills that file with proposal-level differences, per-plan notes and, when
 * drafts are enabled, Draft EP comparisons.
 */
package edu.belsavel.roman.apt.io;

import edu.belsavel.apt.io.AbstractChangeChecker;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.logging.Level;

/**
 * Compares a new and an old Roman proposal and reports proposal-level and execution plan changes.
 */
public final class RomanChangeChecker extends AbstractChangeChecker<RomanChangeChecker> {

    private final DifferenceManager fDifferenceManager;

    private final RomanProposalSpecification fOldProp;
    private final RomanProposalSpecification fNewProp;

    /**
     * Set by initialize.
     */
    private boolean fProposalLevelChanged;

    private List<RomanExecutionPlan> fRemovedExecutionPlans;
    private List<RomanExecutionPlan> fChangedExecutionPlans;
    private List<RomanExecutionPlan> fNewExecutionPlans;

    public RomanChangeChecker(DifferenceManager differenceManager) {
        fDifferenceManager = differenceManager;
        fNewProp = (RomanProposalSpecification)fDifferenceManager.getFirstDiffable();
        fOldProp = (RomanProposalSpecification)fDifferenceManager.getSecondDiffable();

        initialize();
    }

    public boolean isProposalLevelChanged() {
        return fProposalLevelChanged;
    }

    public List<RomanExecutionPlan> getRemovedExecutionPlans() {
        return fRemovedExecutionPlans;
    }

    public List<RomanExecutionPlan> getChangedExecutionPlans() {
        return fChangedExecutionPlans;
    }

    public List<RomanExecutionPlan> getNewExecutionPlans() {
        return fNewExecutionPlans;
    }

    public void initialize() {
        RomanProposalInformation newProposalInformation = fNewProp.getProposalInformation();
        // The proposal counts as changed if either the new proposal information or the object it
        // is matched to reports differences.
        fProposalLevelChanged = newProposalInformation.hasDifferences(true)
                || ((RomanProposalInformation) fDifferenceManager.getMatchedObject(newProposalInformation))
                .hasDifferences(true);

        // Removed plans are looked up in the old proposal, because a removed plan exists only
        // there.
        fRemovedExecutionPlans = fOldProp.getExecutionPlans().stream().filter(fDifferenceManager::wasRemoved).toList();
        // This depends on fRemovedExecutionPlans already being set, so the changed list never
        // repeats a removed plan. Both lists come from Stream.toList and cannot be modified.
        fChangedExecutionPlans = fOldProp.getExecutionPlans().stream()
                .filter(removedEp -> !fRemovedExecutionPlans.contains(removedEp))
                .filter(fDifferenceManager::wasChanged).toList();
        // Added plans are looked up in the new proposal, since they exist only there.
        fNewExecutionPlans = fNewProp.getExecutionPlans().stream().filter(fDifferenceManager::wasAdded).toList();
    }

    public void reportChangeMessages(File propWithDates) {
        writeChangeMessageFile(fNewProp.getProposalID(), propWithDates);
        reportIllegalChanges();
    }

    private void reportIllegalChanges() {
        // Force mode turns removed or changed plans from SEVERE into WARNING messages.
        Level severity = (AbstractTinaController.getPlibForceMode().isForce()) ? Level.WARNING : Level.SEVERE;
        if (!fRemovedExecutionPlans.isEmpty()) {
            MessageLogger.getInstance().write(severity, this, "Execution Plans Removed: " + fRemovedExecutionPlans);
        }
        if (!fChangedExecutionPlans.isEmpty()) {
            MessageLogger.getInstance().write(severity, this, "Execution Plans Changed: " + fChangedExecutionPlans);
        }
    }

    protected boolean writeChangeAnalyses(Writer aWriter) throws IOException {
        boolean priorChangesOccurred = false;
        // The |= operator is not short-circuiting, so the execution plan analysis is still written
        // after a proposal-level change.
        priorChangesOccurred |= writeProposalChangeAnalysis(aWriter);
        priorChangesOccurred |= writeExecutionPlanChangeAnalysis(aWriter);

        return priorChangesOccurred;
    }

    private boolean writeProposalChangeAnalysis(Writer aWriter) throws IOException {
        if (isProposalLevelChanged()) {
            aWriter.write("\n\nChanged Proposal-level");
            writeDifferences(aWriter, fOldProp.getProposalInformation(), fNewProp.getProposalInformation());
            return true;
        }
        return false;
    }

    private boolean writeExecutionPlanChangeAnalysis(Writer aWriter) throws IOException {
        boolean planChangesOccurred = false;
        for (RomanExecutionPlan removedEp : getRemovedExecutionPlans()) {
            aWriter.write("\n\n** Illegally Removed Execution Plan: " + removedEp);
            planChangesOccurred = true;
        }

        for (RomanExecutionPlan changedEp : getChangedExecutionPlans()) {
            aWriter.write("\n\n** Illegally Changed Execution Plan: " + changedEp);
            planChangesOccurred = true;
        }

        // This holds the plan just before the current one in the new proposal's order, and it
        // stays null for the first plan.
        RomanExecutionPlan srcOfPostChangeData = null;
        for (RomanExecutionPlan potentiallyChangedEp : fNewProp.getExecutionPlans()) {
            if ((getNewExecutionPlans().contains(potentiallyChangedEp))) {
                aWriter.write("\n\nNew Execution Plan: " + potentiallyChangedEp);
                if (srcOfPostChangeData != null) {
                    // For example, with new-proposal plans 1, 2 and 3 where only 3 was added, this
                    // writes "Changes from EP 2 to new EP 3". If 4 were also added, it would write
                    // "Changes from new EP 3 to new EP 4". An added first plan gets a header but
                    // no diff.
                    aWriter.write("\n Changes from %sEP %d to new EP %d:"
                            .formatted(getNewExecutionPlans().contains(srcOfPostChangeData) ? "new " : "",
                                    srcOfPostChangeData.getExecutionPlanNumber(),
                                    potentiallyChangedEp.getExecutionPlanNumber()));
                    writeDifferences(aWriter, srcOfPostChangeData, potentiallyChangedEp);
                }
                planChangesOccurred = true;
            }
            //track the previous EP, which new EPs are compared against
            srcOfPostChangeData = potentiallyChangedEp;
        }

        //compare the last EP against the Draft EP
        if (RomanSqlExporter.isDraftEnabled() && srcOfPostChangeData != null) {
            aWriter.write("\n\n Changes from %sEP %d to Draft EP %d:".formatted(
                    getNewExecutionPlans().contains(srcOfPostChangeData) ? "new " : "",
                    srcOfPostChangeData.getExecutionPlanNumber(), fNewProp.getNextExecutionPlanNumber()));
            writeDifferences(aWriter, srcOfPostChangeData, fNewProp);
        }

        //compare the prior submission's Draft EP against the new one
        if (RomanSqlExporter.isDraftEnabled()) {
            aWriter.write(
                    "\n\n Draft EP changes from prior submission (Draft EP %d) to new submission (Draft EP %d):"
                            .formatted(fOldProp.getNextExecutionPlanNumber(),
                                    fNewProp.getNextExecutionPlanNumber()));
            writeDifferences(aWriter, fOldProp, fNewProp);
        }

        // Only removed, changed or added plans make this true. The Draft EP sections never do.
        return planChangesOccurred;
    }

}
