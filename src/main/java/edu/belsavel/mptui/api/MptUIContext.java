/*
 * Holds the state one MPT UI session shares across its tabs: a libmpt MptContext built from the
 * instrument model, the MSA catalog and candidate-set lists, the targets viewers should also show,
 * and the planner and Plans tab states kept between tab switches. Work that depends on the host,
 * such as grating filters and cache statistics, goes to the MptUiActions. The list setters replace
 * contents wholesale, lookups match by catalog and set name, and plan generation runs through the
 * MptContext.
 */
package edu.belsavel.mptui.api;

import com.google.common.cache.CacheStats;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.MptContext;
import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.mptui.progress.DialogProgressController;
import edu.belsavel.mptui.progress.LogProgressController;

import java.awt.Component;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class MptUIContext {

    /* Candidate Sets associated with the selected MSA catalog. TODO: change
     * name; there's the catalog, and we select sets from it. */
    private final CosiList<SourceCatalog> fCatalogs = CosiList.arrayList();

    /* Candidate sets available across MSA catalogs. TODO: add support for
     * catalog membership (just store catalog + set name). */
    private final CosiList<SourceCatalog> fCandidates = CosiList.arrayList();

    /* Selected targets, used to signal to viewers they should also show these sources. */
    private final CosiSet<Source> fSelectedTargets = CosiSet.hashSet();

    /**
     * Created in the constructor from the instrument model; addPlan and generatePlan both reach it
     * through mpt().
     */
    private final MptContext fMptContext;

    // Action provider.
    private final MptUiActions fActionProvider;

    /* Our planner state, saved here during navigation between tabs. */
    private PlannerSpecification<MSA_SLITLET, SWEETSPOT_THROUGHPUT> fPlannerTab;

    /* Our Plans tab state, similarly, saved when we navigate away. */
    private final PlansTabState fPlansTab;

    /**
     * Read only by toString, so that separate contexts can be told apart in output.
     */
    private final Object fTag;

    public MptUIContext(Object tag, InstrumentModel instrumentModel, MptUiActions actionProvider) {
        fMptContext = MptContext.newContext(instrumentModel);
        fActionProvider = actionProvider;
        fPlannerTab = new PlannerSpecification<MSA_SLITLET, SWEETSPOT_THROUGHPUT>();
        fPlansTab = new PlansTabState();
        fTag = tag;
        // Called after every field is assigned, so it sees a fully built context.
        Cosi.completeInitialization(this, MptUIContext.class);
    }

    public CacheStats getCacheStats() {
        return fActionProvider.getPcgCacheStats();
    }

    public MptContext mpt() {
        return fMptContext;
    }

    public MptUiActions getActionProvider() {
        return fActionProvider;
    }

    public void setPlannerState(PlannerSpecification<MSA_SLITLET, SWEETSPOT_THROUGHPUT> plannerState) {
        fPlannerTab = plannerState;
    }

    public PlannerSpecification<MSA_SLITLET, SWEETSPOT_THROUGHPUT> getPlannerState() {
        return fPlannerTab;
    }

    public PlansTabState getPlanState() {
        return fPlansTab;
    }

    public List<GratingFilter> availableGratingFilters() {
        return fActionProvider.getGratingFilter();
    }

    public void setCandidates(List<? extends SourceCatalog> candidateSets) {
        // Clears first and then copies, so an empty argument leaves no candidate sets at all.
        fCandidates.clear();
        fCandidates.addAll(candidateSets);
    }

    public void setCatalogs(List<? extends SourceCatalog> catalogs) {
        fCatalogs.clear();
        fCatalogs.addAll(catalogs);
    }

    public Optional<SourceCatalog> getCandidateSet(String catalogName, String candidateSetName) {
        // A null catalogName matches sets from any catalog; otherwise both the catalog name and
        // the set name must match, and the first hit in list order wins. Example: (null, "P1")
        // returns the first set named P1, whatever its catalog.
        return fCandidates.stream().filter(
                (c) -> catalogName == null || c.getCatalog().getName().equals(catalogName))
                .filter(c -> c.getName().equals(candidateSetName)).findFirst();
    }

    public Optional<SourceCatalog> getCatalog(String catalogName, String candidateSetName) {
        // Matches the same way as getCandidateSet, but over fCatalogs; a null candidateSetName
        // never matches, since equals(null) is false.
        return fCatalogs.stream().filter(
                (c) -> catalogName == null || c.getCatalog().getName().equals(catalogName))
                .filter(c -> c.getName().equals(candidateSetName)).findFirst();
    }

    public List<SourceCatalog> getCandidateSets() {
        // Returns the backing list itself, so a caller's edits change this context.
        return fCandidates;
    }

    public List<SourceCatalog> getCatalogs() {
        return fCatalogs;
    }

    public void addCandidateSet(SourceCatalog candidates) {
        fCandidates.add(candidates);
    }

    public void addPlan(Plan plan) {
        // Records the plan both in the Plans tab state, which skips a plan it already holds, and
        // in the MptContext's own plan list.
        getPlanState().addPlan(plan);
        mpt().getPlans().add(plan);
    }

    public void setObservationPlan(Plan observationPlan) {
        getPlanState().setObservationPlan(observationPlan);
    }

    /**
     * @return The targets that should be shown in displays.
     */
    public Set<Source> getSelectedTargets() {
        // The live set is returned, so later updates are visible through the same reference.
        return fSelectedTargets;
    }

    /**
     * Update the set of displayed targets.
     *
     * @param selectedTargets the targets to display
     */
    public void setSelectedTargets(Set<Source> selectedTargets) {
        // Replaces the contents rather than the set object, so references already taken from
        // getSelectedTargets stay current.
        fSelectedTargets.clear();
        fSelectedTargets.addAll(selectedTargets);
    }

    public void addSelectedTargets(Set<Source> targetsToAdd) {
        fSelectedTargets.addAll(targetsToAdd);
    }

    public void removeSelectedTargets(Set<Source> targetsToRemove) {
        fSelectedTargets.removeAll(targetsToRemove);
    }

    @Override
    public String toString() {
        return String.format("MptUIContext [%s]", fTag);
    }

    public CompletableFuture<Optional<Plan>> generatePlan(Component parent, PlanRule testRule) {
        // With a parent component, progress is shown in a dialog; with a null parent, it goes to
        // the log.
        final ProgressReporter progressReporter =
                ((parent != null) ? new DialogProgressController(parent) : new LogProgressController())
                        .newReporter("Processing plan rules", 1, 1.0);
        // Returns a future at once; it completes when the MptContext finishes running the rule.
        return mpt().generatePlan(testRule, progressReporter);
    }
}
