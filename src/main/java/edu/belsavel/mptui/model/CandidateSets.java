/*
 * Models the MSA catalog, primary, filler and slit-source selections for a planning session.
 * updateFromContext fills the legal values from an MptUIContext and preselects entries named by
 * the planner's CandidateSpecification, and getSpecification turns the current selections back
 * into names. CoSI constraints limit candidate choices to sets from the selected MSA catalog,
 * report an error when the filler or slit-source set comes from a different catalog than the
 * primary, and show and require the slit-source field only when the shared PointingSetup is in
 * MOS_FS mode.
 */
package edu.belsavel.mptui.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.CandidateSetsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class CandidateSets extends MptUIModelImpl {

    public static final String MSA_CATALOGS = "MSA Catalogs";

    public static final String PRIMARY_CANDIDATE_SET = "Primary Candidate List";

    public static final String FILLER_CANDIDATE_SET = "Filler Candidate List";

    public static final String SLIT_SOURCE_CANDIDATE_SET = "Slit Source Candidate List";

    final CosiConstrainedSelection<SourceCatalog> fCatalogs =
            CosiConstrainedSelection.<SourceCatalog>builder(this, MSA_CATALOGS, true).build();

    final CosiConstrainedSelection<SourceCatalog> fPrimaries =
            CosiConstrainedSelection.<SourceCatalog>builder(this, PRIMARY_CANDIDATE_SET, true).build();

    final CosiConstrainedSelection<SourceCatalog> fFillers =
            CosiConstrainedSelection.<SourceCatalog>builder(this, FILLER_CANDIDATE_SET, false).build();

    final CosiConstrainedSelection<SourceCatalog> fSlitSourceCandidates =
            CosiConstrainedSelection.<SourceCatalog>builder(this, SLIT_SOURCE_CANDIDATE_SET, true).build();

    /* TODO: Some details of pointing mode should move to an instance of a general-purpose
     * interface that can be applied in any context (at least MOS vs FS). */
    private final PointingSetup fPointingSetup;

    static {
        FormFactory.registerFormBuilder(CandidateSets.class, new CandidateSetsFormBuilder());
    }

    public CandidateSets(PointingSetup pointingSetup) {
        fPointingSetup = pointingSetup;
        // All four selections start as properties; cosiManageProperties then removes the
        // slit-source one outside MOS_FS mode.
        setProperties(fCatalogs, fPrimaries, fFillers, fSlitSourceCandidates);
        Cosi.completeInitialization(this, CandidateSets.class);
    }

    /**
     * Set the candidate sets offered for the primary, filler and slit source selections.
     */
    public void setAvailableCatalogs(List<SourceCatalog> candidateSetNames) {
        // One immutable copy serves all three selections, so later changes to the caller's list do
        // not reach them.
        ImmutableList<SourceCatalog> copy = ImmutableList.copyOf(candidateSetNames);
        fPrimaries.setLegalValues(copy);
        fFillers.setLegalValues(copy);
        fSlitSourceCandidates.setLegalValues(copy);
    }

    public void setAvailableMSACatalogs(List<SourceCatalog> catalogNames) {
        ImmutableList<SourceCatalog> copy = ImmutableList.copyOf(catalogNames);
        fCatalogs.setLegalValues(copy);
    }

    private String findSourceCatalogName(MptUIContext mptContext) {
        // Picks the catalog name in this order: the specification's own catalog, then the catalog
        // of the first candidate set whose name equals the primaries name, then null. Example:
        // with no catalog given and primaries "P1" in catalog "C", this returns "C".
        CandidateSpecification candidateSpecification = mptContext.getPlannerState().getCandidates();

        /* Try to find the primary candidate set, and get its catalog to use as
         * our default catalog or find the proper name of the catalog. */
        Optional<SourceCatalog> candidateCatalog = mptContext.getCandidateSets().stream()
                .filter(set -> Objects.equals(set.getName(), candidateSpecification.getPrimaries()))
                .map(tl -> tl.getCatalog())
                .findFirst();

        return Optional
                .ofNullable(candidateSpecification.getCatalog())
                .orElse(candidateCatalog.map(SourceCatalog::getName).orElse(null));

    }

    /**
     * Update the state of this model from the given MptUIContext.
     */
    @Override
    public void updateFromContext(MptUIContext mptContext) {

        // Legal values are refreshed before any selection is set below.
        setAvailableMSACatalogs(mptContext.getCatalogs());
        setAvailableCatalogs(mptContext.getCandidateSets());

        CandidateSpecification candidateSpecification = mptContext.getPlannerState().getCandidates();

        // With no candidate specification, only the legal values change and every selection stays
        // as it was.
        if (candidateSpecification != null) {

            // A null result lets getCandidateSet match sets from any catalog, but makes getCatalog
            // find nothing, so fCatalogs becomes null.
            final String catalogName = findSourceCatalogName(mptContext);

            fPrimaries.set(
                    mptContext.getCandidateSet(catalogName, candidateSpecification.getPrimaries()).orElse(null));

            fFillers.set(
                    mptContext.getCandidateSet(catalogName, candidateSpecification.getFillers()).orElse(null));

            // Passes the catalog name as both arguments, so the matching entry must carry the same
            // name as its catalog.
            fCatalogs.set(
                    mptContext.getCatalog(catalogName, catalogName).orElse(null));

            // Outside MOS_FS mode the slit-source selection is left untouched.
            if (isMosFsMode()) {
                fSlitSourceCandidates.set(
                        mptContext.getCandidateSet(catalogName, candidateSpecification.getSlitSources()).orElse(null));
            }

        }

    }

    @Override
    public void updateOnNullContext() {
        // Clears only the candidate-set legal values and three selections; the MSA catalog legal
        // values and the slit-source selection keep their values.
        setAvailableCatalogs(ImmutableList.of());
        fCatalogs.set(null);
        fPrimaries.set(null);
        fFillers.set(null);
    }

    public CandidateSpecification getSpecification() {

        SourceCatalog msaCatalog = fCatalogs.get();
        SourceCatalog primary = fPrimaries.get();
        SourceCatalog filler = fFillers.get();

        // Outside MOS_FS mode the slit source comes out as null even if a selection remains.
        SourceCatalog slitSource = isMosFsMode() ? fSlitSourceCandidates.get() : null;

        // Arguments are in order: MSA catalog, primary, filler, slit source; each is null when
        // nothing is selected.
        return new CandidateSpecification(
                Optional.ofNullable(msaCatalog).map(SourceCatalog::getName).orElse(null),
                Optional.ofNullable(primary).map(SourceCatalog::getName).orElse(null),
                Optional.ofNullable(filler).map(SourceCatalog::getName).orElse(null),
                Optional.ofNullable(slitSource).map(SourceCatalog::getName).orElse(null)
        );

    }

    public SourceCatalog getPrimaryCandidateSet() {
        return fPrimaries.get();
    }

    public SourceCatalog getFillerCandidateSet() {
        return fFillers.get();
    }

    /**
     * Reads the mode on every call, so a change in the shared PointingSetup shows up at once.
     */
    public Boolean isMosFsMode() {
        return (fPointingSetup.getPointingMode() == PointingSetup.PointingMode.MOS_FS);
    }

    public SourceCatalog getSlitSourceCandidateSet() {
        return fSlitSourceCandidates.get();
    }

    @CosiConstraint
    private void updateCandidateSets() {
        // Catalogs are compared by reference below, so a set matches only if it holds this same
        // catalog object.
        SourceCatalog selectedCatalog = fCatalogs.get();

        // find the candidate sets which correspond to selectedCatalog
        List<SourceCatalog> candidateSetsWithSelectedCatalog = Optional.ofNullable(getContext()).stream()
                .map(MptUIContext::getCandidateSets)
                .flatMap(List::stream)
                .filter(m -> m.getCatalog() == selectedCatalog)
                .toList();

        // Set the available sets for the UI.
        setAvailableMSACatalogs(fCatalogs.getLegalValues());
        // This replaces the full list given by updateFromContext with only the sets from the
        // selected catalog; with no context or no selected catalog match, the list is empty.
        setAvailableCatalogs(candidateSetsWithSelectedCatalog);
    }

    @CosiConstraint(priority = 20)
    private void checkCandidateSets() {

        // get the current selections
        SourceCatalog primary = getPrimaryCandidateSet();
        SourceCatalog filler = getFillerCandidateSet();

        // flag primary and filler sets that come from different catalogs
        boolean catalogsAreDifferent = primary != null
                && filler != null
                && primary.getCatalog() != filler.getCatalog();

        // Errors on the filler field only when both sets are chosen and their catalogs are
        // different objects; a missing primary or filler never raises it.
        DiagnosticManager.ensureDiagnostic(
                fFillers,
                MptDiagnosticText.CATALOGS_NOT_SAME,
                fFillers,
                Diagnostic.ERROR,
                catalogsAreDifferent);
    }

    @CosiConstraint(priority = 20)
    private void slitSourceSetFromSameCatalogAsPrimary() {
        // Applies only in MOS_FS mode and only when both the primary and slit-source sets are
        // chosen; catalogs are compared by reference.
        boolean primaryAndSlitCatalogsDiffer =
                isMosFsMode()
                        && getPrimaryCandidateSet() != null
                        && getSlitSourceCandidateSet() != null
                        && getPrimaryCandidateSet().getCatalog() != getSlitSourceCandidateSet().getCatalog();

        DiagnosticManager.ensureDiagnostic(
                fSlitSourceCandidates,
                MptDiagnosticText.PRIMARY_SLIT_CATALOGS_DIFFER,
                fSlitSourceCandidates,
                Diagnostic.ERROR,
                primaryAndSlitCatalogsDiffer);
    }

    @CosiConstraint
    private void updateSlitSourceRequired() {
        // In any other mode the field stops being required, so an empty slit-source selection is
        // accepted.
        fSlitSourceCandidates.setRequired(isMosFsMode());
    }

    @CosiConstraint
    private void cosiManageProperties() {
        // Adds or removes the field on each run, keeping the form in step with the current
        // pointing mode.
        if (isMosFsMode()) {
            addProperty(fSlitSourceCandidates);
        } else {
            removeProperties(fSlitSourceCandidates);
        }
    }
}
