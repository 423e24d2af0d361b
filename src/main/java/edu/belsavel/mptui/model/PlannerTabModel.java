/*
 * Builds the planner tab from twelve sub-models that are wired through their constructors, so each
 * one shares the exact instances it depends on, and adds them all as children. Context changes are
 * forwarded to every sub-model in one fixed order. getSpecification gathers the sub-models'
 * settings into one planner specification. createPlanRule combines that specification with masks,
 * wavelength checks, a guide star service and a candidate set lookup into a ConcretePlanRule.
 * Readiness depends on the error diagnostics of this model and its children, and the list of
 * existing plans comes from a plans tab model linked through setPlan.
 */
package edu.belsavel.mptui.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.planner.rules.ConcretePlanRule;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.rules.WavelengthAvailabilityChecker;
import edu.belsavel.libmpt.planner.rules.WavelengthChecker;
import edu.belsavel.libmpt.planner.specification.DebuggingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.PlannerTabFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class PlannerTabModel extends MptUIModelImpl {

    /**
     * Fields are initialized in declaration order, and an initializer may only name fields
     * declared above it, so each sub-model must stay below every field it is given.
     */
    private final SlitSetup fSlitSetup = new SlitSetup();
    private final PointingSetup fPointingSetup = new PointingSetup(fSlitSetup);
    private final CandidateSets fCandidateSets = new CandidateSets(fPointingSetup);
    private final PlanApa fApa = new PlanApa(fCandidateSets);
    private final GratingFilterModel fGratingFilter = new GratingFilterModel();
    private final MaskingModel fMaskingModel = new MaskingModel(fGratingFilter);
    private final WavelengthRangeModel fWavelengthRangeModel = new WavelengthRangeModel(fCandidateSets, fGratingFilter);
    private final SearchGridModel fSearchGrid = new SearchGridModel(fCandidateSets, fApa);
    private final SlitSearchModel fSlitSearch = new SlitSearchModel(fCandidateSets);
    private final SearchParametersModel fSearchParameters = new SearchParametersModel(fSlitSearch, fPointingSetup, fGratingFilter);
    private final DebuggingParametersModel fDebuggingParameters = new DebuggingParametersModel();
    /**
     * PlanModel receives this tab model before the constructor body runs and uses it for readiness
     * and for the list of existing plan names.
     */
    private final PlanModel fPlanModel = new PlanModel(fPointingSetup, this);
    /**
     * This order is the order in which children are added and the order in which contextSelected
     * reaches each sub-model.
     */
    private final List<MptUIModel> fSubForms = ImmutableList.of(
            fApa,
            fPointingSetup,
            fCandidateSets,
            fSlitSetup,
            fGratingFilter,
            fMaskingModel,
            fWavelengthRangeModel,
            fSearchGrid,
            fSlitSearch,
            fSearchParameters,
            fDebuggingParameters,
            fPlanModel
    );

    /**
     * Null until setPlan is called.
     */
    private PlansTabModel fPlansTabModel;

    static {
        FormFactory.registerFormBuilder(PlannerTabModel.class, new PlannerTabFormBuilder(null));
    }

    public PlannerTabModel() {
        // Each sub-model is cast to TinaDocumentElement, so one that is not would throw
        // ClassCastException here.
        fSubForms.forEach(f -> add((TinaDocumentElement) f, true));
        Cosi.completeInitialization(this, PlannerTabModel.class);
    }

    public PlanApa getApaModel() {
        return fApa;
    }

    public CandidateSets getCandidateSetModel() {
        return fCandidateSets;
    }

    public MaskingModel getMaskingModel() {
        return fMaskingModel;
    }

    public WavelengthRangeModel getWavelengthRangeModel() {
        return fWavelengthRangeModel;
    }

    public SlitSetup getSlitSetup() {
        return fSlitSetup;
    }

    public PointingSetup getPointingSetup() {
        return fPointingSetup;
    }

    public GratingFilterModel getGratingFilterModel() {
        return fGratingFilter;
    }

    public SearchGridModel getSearchGrid() {
        return fSearchGrid;
    }

    public SlitSearchModel getSlitSearchModel() {
        return fSlitSearch;
    }

    public SearchParametersModel getSearchParameters() {
        return fSearchParameters;
    }

    public DebuggingParametersModel getDebuggingParameters() {
        return fDebuggingParameters;
    }

    public PlanModel getPlanModel() {
        return fPlanModel;
    }

    /**
     * Links the plans tab whose rows supply getPlans.
     */
    public void setPlan(PlansTabModel plansTabModel) {
        fPlansTabModel = plansTabModel;
    }

    @Override
    public void updateFromContext(MptUIContext context) {
        fSubForms.forEach(f -> f.contextSelected(context));
    }

    @Override
    public void updateOnNullContext() {
        fSubForms.forEach(f -> f.contextSelected(null));
    }

    public PlannerSpecification<MSA_SLITLET, SWEETSPOT_THROUGHPUT> getSpecification() {
        // A new specification is built on each call, with sections taken from the sub-models;
        // debugging settings are kept out and passed to the rule separately.
        PlannerSpecification<MSA_SLITLET, SWEETSPOT_THROUGHPUT> spec = new PlannerSpecification<>();
        spec.setPlanAngle(fApa.getPlannedApa());
        spec.setCandidates(fCandidateSets.getSpecification());
        spec.setMaskingSpecification(fMaskingModel.getSpecification());
        spec.setWavelengthRangeSpecification(fWavelengthRangeModel.getSpecification());
        spec.setSlitSpecification(fSlitSetup.getSpecification());
        spec.setPointingSpecification(fPointingSetup.getSpecification());
        spec.setGratingSpecification(fGratingFilter.getSpecification());
        spec.setSearchGridSpecification(fSearchGrid.getSpecification());
        spec.setSlitSearchSpecification(fSlitSearch.getSpecification());
        spec.setSearchParameters(fSearchParameters.getSpecification());
        spec.setPlanName(fPlanModel.getPlanName());
        return spec;
    }

    public DebuggingSpecification getDebuggingSpecification() {
        // Only the heatmap directory is carried over.
        return new DebuggingSpecification(getDebuggingParameters().getSaveHeatmapDirectory());
    }

    public boolean readyToPlan() {
        // Diagnostics of this model and its children are narrowed to those with ERROR severity,
        // and planning is ready when none are left.
        return DiagnosticViews.toCollectionRetainingSeverities(getDiagnosticsIncludingChildren(), Diagnostic.ERROR).isEmpty();
    }

    public PlanRule createPlanRule() {
        // getContext()::getCandidateSet evaluates getContext() at this call, so the lookup stays
        // bound to the context current now; the specification and the masks are also read now. The
        // two wavelength checks are bound to this tab's wavelength model.
        return createPlanRule(
                getSpecification(),
                getDebuggingSpecification(),
                getContext()::getCandidateSet,
                getGuideStarService(),
                fMaskingModel.getPrimaryMask(),
                fMaskingModel.getFillerMask(),
                fWavelengthRangeModel::areWavelengthsCompatibleWithGratingFilters,
                fWavelengthRangeModel::isShutterAvailableForWavelengthRanges
        );
    }

    private GuideStarService getGuideStarService() {
        // && binds tighter than ||, so guide stars are skipped when the feature flag is on, or
        // when developer mode is on and the debugging option asks for none. Example: with the flag
        // off, developer mode on and the option off, the context's service is used.
        return Feature.MPT__NO_GUIDE_STARS.isEnabled() || SystemProperties.isDeveloperMode() && fDebuggingParameters.getNoGuideStars()
                ? GuideStarService.noGuideStars()
                : getContext().getActionProvider().getGuideStarService();
    }

    /**
     * Static so that the rule depends only on its arguments; the candidate set lookup is moved
     * last to follow ConcretePlanRule's parameter order.
     */
    private static PlanRule createPlanRule(
            PlannerSpecification<MSA_SLITLET, SWEETSPOT_THROUGHPUT> plannerSpecification,
            DebuggingSpecification debuggingParameters,
            BiFunction<String, String, Optional<SourceCatalog>> candidateSetRetriever,
            GuideStarService guideStarService,
            Mask primaryMask,
            Mask fillerMask,
            WavelengthChecker wavelengthChecker,
            WavelengthAvailabilityChecker wavelengthAvailabilityChecker) {
        return new ConcretePlanRule(
                MsaInstrumentModel.getInstance(),
                plannerSpecification,
                debuggingParameters,
                guideStarService,
                primaryMask,
                fillerMask,
                wavelengthChecker,
                wavelengthAvailabilityChecker,
                candidateSetRetriever);
    }

    public List<Plan> getPlans() {
        // Null until a plans tab is linked, and PlanModel treats a null list as having no name
        // clash.
        return fPlansTabModel == null ? null : fPlansTabModel.getPlans();
    }

    @CosiConstraint
    private void cosiSpectralOverlap() {
        // In developer mode the shutter offset map is left alone here.
        if (!SystemProperties.isDeveloperMode()) {
            // The map is looked up from the names of the selected gratings and the contamination
            // setting; when none is found the search parameters keep their previous map.
            MsaShutterOffsetMap.getMsaShutterOffsetMap(
                    fGratingFilter.getSelectedGratings().stream().map(Grating::name).collect(Collectors.toList()),
                    fGratingFilter.allowContamination())
                    .ifPresent(fSearchParameters::setShutterOffsetMap);
        }
    }
}
