/*
 * Bridges the MSA planning UI to the surrounding tool environment. It launches visualization
 * actions, checks grating choices, serves angle and guide-star lookups tied to the proposal, and
 * creates or updates NIRSpec MOS observations from plans. It keeps the proposal and a copy of the
 * current lead element, which the constructor's listener keeps up to date.
 * isMOSObservationSelected, getObservationID and getSiafEntry all read that copy. Creating or
 * applying plans also moves the selection to the observation and switches to the form editor.
 */
package edu.belsavel.jwst.apt.model.view.msa;

import com.google.common.cache.CacheStats;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.PcgCachingClient;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.view.msa.VisualizeShuttersAction;
import edu.belsavel.jwst.apt.view.msa.VisualizeSourcesAction;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.mptui.api.MptUiActions;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Allows the MPT to make requests of the tool environment in which it is embedded. e.g. launching another tool.
 */
public class MptToolActions implements MptUiActions, TinaActionPerformer {

    private final AngleAvailabilityService fAngleService;
    private final JwstProposalSpecification fProposal;
    /**
     * Updated by the context listener whenever the lead element changes; if no controller exists
     * at construction, nothing ever updates it.
     */
    private final CosiObject<TinaDocumentElement> fLeadElement = new CosiObject<>();

    /**
     * Creates a service facade that provides access to Ui in the broader APT environment.
     */
    public MptToolActions(final JwstProposalSpecification specification) {
        this.fAngleService = PcgCachingClient.newService(specification);
        this.fProposal = specification;

        // The listener is registered only when a controller is present at construction time.
        Optional.ofNullable(AbstractTinaController.getController())
                .map(TinaController::getContext)
                .ifPresent(context -> context.addLeadElementListener((prior, current) -> fLeadElement.set(current)));
    }

    @Override
    public void performAction(TinaAction action) {
        // Each action runs against whatever controller is current at call time, not one captured
        // earlier.
        action.performAction(AbstractTinaController.getController());
    }

    public void viewSources(final String name, final Iterable<? extends Source> sources) {
        performAction(new VisualizeSourcesAction(name, sources));
    }

    public void viewShutters(final Configuration configuration,
                             final PointingAndOrient pointing,
                             final Optional<SiafEntry> apertureFromTina) {
        performAction(new VisualizeShuttersAction(configuration, apertureFromTina, pointing));
    }

    public List<GratingFilter> getGratingFilter() {
        return Arrays.asList(NirSpecInstrument.NirSpecGratingFilter.values());
    }

    public Optional<Tuple2<String, String>> gratingSelectionDiagnostic(final List<Grating> gratingSelection,
                                                                       final boolean isMultiplexingEnabled) {
        // The three flags are computed separately so the message can be chosen from their
        // combination.
        final boolean prismSelected = gratingSelection.contains(NirSpecInstrument.NirSpecGrating.PRISM);
        final boolean hiResSelected = gratingSelection.stream().anyMatch(grating -> grating.name().endsWith("H"));
        // PRISM is excluded here explicitly, since its name also ends in "M".
        final boolean mediumResSelected = gratingSelection.stream().anyMatch(grating -> grating.name().endsWith("M") && (grating != NirSpecInstrument.NirSpecGrating.PRISM));

        String alternativeMessage = null;
        String message = null;

        // For example, PRISM plus a grating ending in "H" with multiplexing off gives the
        // contamination message plus a longer alternative that suggests enabling 'Multiple Sources
        // Per Row'.
        if (prismSelected && (hiResSelected || mediumResSelected)) {
            if (isMultiplexingEnabled) {
                message = "Prism multiplexing is enabled. High and medium resolution spectra will overlap.";
            } else {
                message = "Contamination may occur: Plan PRISM use separately to avoid spectral contamination altogether.";
                alternativeMessage = "Contamination may occur: Plan PRISM use separately to avoid spectral contamination altogether. " +
                "Alternatively, Prism multiplexing can be enabled by checking 'Multiple Sources Per Row', in which " +
                "case, high and medium resolution spectra will overlap.";
            }
        } else if (!prismSelected && (hiResSelected || mediumResSelected) && isMultiplexingEnabled) {
            // This case gives no alternative, so the second tuple element stays null.
            message = "Spectral contamination will occur.";
        }

        // The result is empty when no combination above matched; otherwise the second element may
        // be null.
        if (message != null)
            return Optional.of(new Tuple2<>(message, alternativeMessage));

        return Optional.empty();
    }

    public AngleAvailabilityService getAngleService() {
        return fAngleService;
    }

    public GuideStarService getGuideStarService() {
        // A new service is built on each call; both lookups delegate to the caching client with
        // the proposal ID and its scheduling window.
        return new GuideStarService() {
            @Override
            protected boolean checkGuideStars(PointingAndOrient pao) {
                return PcgCachingClient.hasGuideStars(
                        fProposal.getProposalIDAsInteger(),
                        fProposal.getSchedulingStart(),
                        fProposal.getSchedulingEnd(),
                        pao);
            }

            @Override
            protected List<PointingAndOrient> checkGuideStars(List<PointingAndOrient> paos) {
                return PcgCachingClient.hasGuideStars(
                        fProposal.getProposalIDAsInteger(),
                        fProposal.getSchedulingStart(),
                        fProposal.getSchedulingEnd(),
                        paos);
            }
        };
    }

    public void createObservation(final List<Plan> plans) {
        TinaContext context = AbstractTinaController.getController().getContext();

        // Works from the context's lead element at call time, not the tracked copy.
        final JwstObservation observation = createObservationFromSelection(context.getLeadDocumentElement());
        observation.setInstrument(NirSpecInstrument.getInstance());
        observation.setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC);
        // The cast relies on the multi-object spectroscopy chooser set just above having produced
        // a NirSpecMosTemplate.
        NirSpecMosTemplate template = (NirSpecMosTemplate) observation.getTemplate();
        // Plans are applied inside Propagator.runAsConstraint, with true as the flag; applyPlans
        // below passes false and calls the template directly.
        Propagator.runAsConstraint(() -> template.applyPlans(plans, true));

        context.setSelections(new TinaDocumentElement[]{observation});

        // Uses the first FormEditor tool; an empty tool list would make get(0) throw.
        final TinaToolController editor = AbstractTinaController.getController().getToolsOfType(FormEditor.class).get(0);
        AbstractTinaController.getController().setActiveTool(editor);
    }

    public void applyPlans(final List<Plan> plans) {
        // The check uses the tracked lead element, and a failure here throws before the model is
        // touched.
        if (!isMOSObservationSelected()) {
            throw new IllegalStateException("Attempting to apply a plan but no MSA Observation is selected");
        }

        TinaContext context = AbstractTinaController.getController().getContext();
        final TinaDocumentElement selection = context.getLeadDocumentElement();
        assert selection instanceof JwstObservation;
        final JwstTemplate template = ((JwstObservation) selection).getTemplate();
        assert template instanceof NirSpecMosTemplate;
        final JwstObservation observation = (JwstObservation) selection;
        ((NirSpecMosTemplate) template).applyPlans(plans, false);

        // Reselecting the observation and activating the form editor matches the last steps of
        // createObservation.
        context.setSelections(new TinaDocumentElement[]{observation});

        final TinaToolController editor = AbstractTinaController.getController().getToolsOfType(FormEditor.class).get(0);
        AbstractTinaController.getController().setActiveTool(editor);
    }

    public CacheStats getPcgCacheStats() {
        return PcgCachingClient.cacheStats();
    }

    private JwstObservation createObservationFromSelection(final TinaDocumentElement selected) {
        final JwstDataRequestFolder folder = fProposal.getDataRequestFolder();
        final JwstObservationGroup targetGroup;
        // Picks the group for the new observation. A folder with no children gets a new group; a
        // selection outside the folder uses the first group; a group selection is used directly;
        // otherwise the code walks up the parents.
        if (folder.getChildren().isEmpty()) {
            targetGroup = folder.createObservationGroup();
        } else if (!folder.getAllChildren().contains(selected)) {
            targetGroup = folder.getObservationGroups().get(0);
        } else if (selected instanceof JwstObservationGroup) {
            targetGroup = (JwstObservationGroup) selected;
        } else {
            TinaDocumentElement temp = selected;
            // Relies on the selection being nested under an observation group when it lies inside
            // the folder.
            while (!(temp instanceof JwstObservationGroup)) {
                temp = temp.getParent();
            }
            targetGroup = ((JwstObservationGroup) temp);
        }
        return targetGroup.createObservation();
    }

    public boolean isMOSObservationSelected() {
        TinaDocumentElement selection = fLeadElement.get();
        // True only for an observation whose template is a NIRSpec MOS template; any other
        // element, including none, gives false.
        return selection instanceof JwstObservation && ((JwstObservation)selection).getTemplate() instanceof NirSpecMosTemplate;
    }

    public List<Plan> plansUsed(final List<Plan> plans) {
        // Only plan names from the given list are kept when scanning the proposal's MOS templates.
        final List<String> names = plans.stream().map(NamedMsaObject::getName).collect(Collectors.toList());
        final List<String> namesUsed =
            fProposal.getObservations().stream()
                .map(JwstObservation::getTemplate)
                .filter(NirSpecMosTemplate.class::isInstance)
                .map(NirSpecMosTemplate.class::cast)
                .flatMap(t -> t.getMptPlanNames().stream())
                .filter(names::contains)
                .distinct()
                .collect(Collectors.toList());
        // Keeps the input order and any duplicate plans; a plan is returned if any MOS observation
        // in the proposal names it.
        return plans.stream().filter(plan->namesUsed.contains(plan.getName())).collect(Collectors.toList());
    }

    public String getProposalID() {
        return fProposal.getProposalID();
    }

    public Integer getObservationID() {
        // Gives null rather than a number when no MOS observation is selected.
        return isMOSObservationSelected() ? ((JwstObservation) fLeadElement.get()).getNumber() : null;
    }

    public Optional<SiafEntry> getSiafEntry() {
        // Gives an empty result when no MOS observation is selected.
        if (isMOSObservationSelected()) {
            JwstObservation observation = (JwstObservation) fLeadElement.get();
            // Empty if the observation has no first aperture.
            return Optional.ofNullable(observation.getFirstAperture());
        }
        return Optional.empty();
    }
}
