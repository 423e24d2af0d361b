/*
 * Models a NIRSpec multi-object spectroscopy template. It holds the science aperture, the primary
 * and filler candidate catalogs, the aperture position angle, the spectral-overlap settings and
 * the MPT plan selection. It keeps two containers: science exposure specs, one per grating/filter,
 * and MOS exposures, each tied to an MSA configuration and pointing to one of those specs.
 * applyPlans clears earlier plan state, sets the target from the first plan's catalog, prunes
 * specs and appends every plan as configurations and exposures; getAsMptPlan rebuilds a Plan from
 * the exposures. Methods marked @CosiConstraint derive dependent state (apertures, dithers,
 * confirmation images, APA requirements, pre-image links, MSA versions) and raise diagnostics
 * through ensureDiagnostic.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Names;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither.NirspecMosDitherType;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.ObservationApa;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMosTemplateFormBuilder;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.MptContext;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.libmpt.planner.specification.GratingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;
import edu.belsavel.libmpt.planner.specification.SlitletSpecification;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.Duration;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.CONFIGURATIONS_OUT_OF_ORDER;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.INVALID_MSA_PLAN;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MIN_NUM_ELEMENTS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MISMATCHED_NIRSPEC_MSA_SLIT_AND_APERTURE;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_ALLOPEN;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_ALLOPEN_MOVING_TARGET;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_MSA_CONFIG;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.PRE_IMAGE_REQUIRE_AFTER_BY;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.PRE_IMAGE_WARN_SHORT_AFTER_BY;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOptionalConfirmationImage.AFTER_TARGET_ACQ;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOptionalConfirmationImage.AFTER_TARGET_ACQ_AND_NEW_MSA_CONFIG;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOptionalConfirmationImage.NO;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.MPT_VALUES;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.MSATA;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.WATA;
import static edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration.ALLOPEN;
import static edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration.Q4_FIELD_POINT_1;
import static edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration.Q4_FIELD_POINT_2;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate.MosScienceAperture.FIDUCIAL_OVERRIDE;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate.MosScienceAperture.NRS_FIELD1_MSA4;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate.MosScienceAperture.NRS_FIELD2_MSA4;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate.MosScienceAperture.NRS_FULL_MSA;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplateFieldFactory.makeConfirmImageField;
import static edu.belsavel.util.diagnostics.DiagnosticManager.ensureDiagnostic;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static edu.belsavel.util.diagnostics.Severity.WARNING;
import static java.util.Optional.ofNullable;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

/**
 * The inherited exposure container holds NirSpecMosExposureSpec children, because
 * getExposureFactory is overridden below. fExposureSpecContainer holds the per-grating science
 * specs made by the parent's factory. Each MOS exposure refers to one of those specs, so code that
 * adds exposures must put each kind in its own container.
 */
public class NirSpecMosTemplate extends NirSpecTargetAcqTemplate {

    /**
     * Label given to confirmation exposures made for the AFTER_TARGET_ACQ option;
     * confNeedsConfigured compares existing labels with it to decide whether a confirmation must
     * be rebuilt.
     */
    private static final String AFTER_TARGET_ACQ_LABEL = "After Target Acq";
    /**
     * Field name under which the MPT plan selection is built; its legal values are refreshed by
     * updateAvailablePlans.
     */
    private static final String MPT_PLAN = "MPT Plan";

    // Serialized values
    public static final String PRIMARY_CANDIDATE_LIST = "Primary Candidate List";
    public static final String FILLER_CANDIDATE_LIST = "Filler Candidate List";
    public static final String SPECTRAL_OVERLAP_SHUTTER_OFFSET_MAP = "Spectral Overlap Map";
    public static final String SPECTRAL_OVERLAP_THRESHOLD = "Spectral Overlap Threshold";

    /**
     * Built with a null factory, unlike fExposureSpecContainer. In this class its children are
     * added and removed only by cosiConfigureConfirmationExposures.
     */
    private final IncludedElementContainer fConfirmationExposureContainer = new IncludedElementContainer(null);
    /**
     * Uses getExposureSpecFactory, which returns the parent's exposure factory. The overridden
     * getExposureFactory in this class makes MOS exposures, which belong in the other container.
     */
    private final IncludedElementContainer fExposureSpecContainer = new IncludedElementContainer(getExposureSpecFactory());
    /**
     * Chooses when confirmation images are taken (NO, AFTER_TARGET_ACQ or
     * AFTER_TARGET_ACQ_AND_NEW_MSA_CONFIG). It drives both cosiConfigureConfirmationExposures and
     * getAllExposures.
     */
    private final CosiConstrainedSelection<NirSpecInstrument.NirSpecOptionalConfirmationImage> confirmImage = makeConfirmImageField(this);
    /**
     * Derived flag written only by cosiTemplateHasDithering; hasDithering reads it and treats null
     * as false.
     */
    private final CosiBoolean fHasDithering;
    /**
     * Template-level dither. cosiConfigureDithers copies its type onto every exposure's nod
     * pattern, and cosiConfigureCoordinatedParallelsProperties makes it active only for a
     * coordinated parallel prime.
     */
    private final NirSpecMosDither fDither;

    /**
     * Each choice carries a SIAF aperture looked up by name from PrdManager when the enum is
     * initialised, plus the display name returned by toString. getDefaultAperture uses the
     * aperture directly.
     */
    public enum MosScienceAperture {
        NRS_FIELD1_MSA4(PrdManager.getInstance().getSiaf().getByName("NRS_FIELD1_MSA4"), "Q4 Field Point 1"),
        NRS_FIELD2_MSA4(PrdManager.getInstance().getSiaf().getByName("NRS_FIELD2_MSA4"), "Q4 Field Point 2"),
        NRS_FULL_MSA(PrdManager.getInstance().getSiaf().getByName("NRS_FULL_MSA"), "MSA Center"),
        /**
         * Has no SIAF aperture, so getDefaultAperture skips it and falls back to the parent.
         * updateApertures selects it, and locks the field, whenever a fiducial point override
         * exists.
         */
        FIDUCIAL_OVERRIDE(null, "Fiducial Point Override"),
        ;

        private final SiafEntry fAperture;
        private final String fName;

        MosScienceAperture(SiafEntry aperture, String name) {
            fAperture = aperture;
            fName = name;
        }

        /**
         * Returns null for FIDUCIAL_OVERRIDE; callers go through getDefaultAperture, which guards
         * against that case.
         */
        public SiafEntry getAperture() {
            return fAperture;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    /**
     * Its legal values, current value and editability are rewritten by updateApertures from the TA
     * method and the fiducial override. The constructor's single legal value only holds until that
     * constraint runs.
     */
    private final CosiConstrainedSelection<MosScienceAperture> fScienceAperture;
    /**
     * Cosi copy of the inherited fiducial point override. cosiFiducialPointOverride fills it so
     * that updateApertures can read the override from a Cosi field.
     */
    private final CosiObject<SiafEntry> fFiducialPointOverride;
    /**
     * Both candidate lists take their legal values from getSourceCatalogs through buildAuto.
     * appendPlan sets them from a plan, and cosiConfigureMptGenerated locks them once the template
     * is MPT generated.
     */
    private final AutoConstrainedSelection<SourceCatalog> fPrimaryCandidateList;
    private final AutoConstrainedSelection<SourceCatalog> fFillerCandidateList;
    /**
     * Holds the planned and assigned aperture PA, theta and pointing. appendPlan sets the planned
     * values, cosiAssignedApa the assigned one, and cosiApaPointing the pointing.
     */
    private final ObservationApa fAperturePA;
    /**
     * Outside developer mode both this map and the threshold below are overwritten by
     * cosiSpectralOverlap from the template's gratings, so values set by hand only persist in
     * developer mode.
     */
    private final CosiConstrainedSelection<MsaShutterOffsetMap> fSpectralOverlapShutterOffsetMap;
    private final ConstrainedDouble fSpectralOverlapThreshold;

    /**
     * Created or found once by cosiEnsurePreImageAfterLink, then kept in step by
     * cosiConfigurePreImageAfterLink and checked by ensurePreImageRequirementsConstraint.
     */
    private final CosiObject<AfterObservationLinkRequirement> preImageAfterLink;
    /**
     * 42 days: an after-by link to the pre-image that is shorter than this is an error in
     * ensurePreImageRequirementsConstraint.
     */
    private static final Duration TOO_SHORT_PREIMAGE_AFTER = Duration.days(21 * 2);
    /**
     * 60 days: a link from 42 days up to but not including 60 days is a warning. New links are
     * created with this interval, so they start warning-free.
     */
    private static final Duration SHORT_PREIMAGE_AFTER = Duration.days(30 * 2);

    /**
     * Apertures offered by updateApertures when the TA method is WATA, VERIFY_ONLY or NONE; for
     * any other method only NRS_FULL_MSA is allowed.
     */
    private static final List<MosScienceAperture> LEGAL_WATA_SCIENCE_APERTURES = ImmutableList.of(
        MosScienceAperture.NRS_FULL_MSA,
        MosScienceAperture.NRS_FIELD1_MSA4,
        MosScienceAperture.NRS_FIELD2_MSA4
    );

    // This field contains the original list of plan names from MPT updated whenever the plan is changed.
    private final CosiObject<List<String>> fPlanNames;
    // is an MPT plan user selection mechanism used for NIRSpec MOS specific data.
    private final CosiConstrainedSelection<Plan> fMptPlan;
    /**
     * Set true by appendPlan. While true, cosiConfigureMptGenerated makes the candidate lists and
     * the aperture PA read-only.
     */
    private final CosiBoolean fMptGenerated;
    /**
     * Grating filters allowed by the applied plans. configureExposureSpecs replaces its contents,
     * and addLegalGratingFilters extends it without duplicates.
     */
    private final CosiList<NirSpecGratingFilter> fLegalGratingFilters;
    /**
     * Slitlet taken from the most recent appended plan; it may be null.
     */
    private final CosiObject<MsaSlitlet> fMsaSlitlet;

    static {
        // Registers the form builder once, when the class is loaded, so forms for this template
        // type use the MOS layout.
        FormFactory.registerFormBuilder(NirSpecMosTemplate.class, new NirSpecMosTemplateFormBuilder());
    }

    /**
     * Every Cosi field is created before the diagnostic constraint is registered and before the
     * properties are added. The order of the addProperty and add calls sets the GUI order.
     * Cosi.completeInitialization comes last, after every field this constructor makes has been
     * assigned.
     */
    public NirSpecMosTemplate(String name) {
        super(name);

        // Correct help text
        confirmImage.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_CONFIRM);

        fHasDithering = new CosiBoolean();
        fDither = new NirSpecMosDither();

        // Starts with NRS_FULL_MSA as the only legal value; updateApertures widens or replaces the
        // list according to the TA method.
        fScienceAperture = CosiConstrainedSelection.builder(this, "Science Aperture", true)
                .setLegalValues(ImmutableList.of(MosScienceAperture.NRS_FULL_MSA))
                .setInitialValue(MosScienceAperture.NRS_FULL_MSA)
                .build();
        fScienceAperture.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);
        fFiducialPointOverride = new CosiObject<>();

        fPrimaryCandidateList = CosiConstrainedSelection.<SourceCatalog>builder(this, PRIMARY_CANDIDATE_LIST, false)
                .buildAuto(this::getSourceCatalogs);
        fPrimaryCandidateList.setHelpInfo(JwstHelpInfo.MSA_PRIMARY);

        fFillerCandidateList = CosiConstrainedSelection.<SourceCatalog>builder(this, FILLER_CANDIDATE_LIST, false)
                .buildAuto(this::getSourceCatalogs);
        fFillerCandidateList.setHelpInfo(JwstHelpInfo.MSA_FILLER);

        // The ObservationApa is built with AngleAvailabilityService.DISABLED.
        fAperturePA = new ObservationApa(AngleAvailabilityService.DISABLED);
        fAperturePA.getPlannedApaField().setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);

        fSpectralOverlapShutterOffsetMap = CosiConstrainedSelection
                .builder(this, SPECTRAL_OVERLAP_SHUTTER_OFFSET_MAP, false)
                .setLegalValues(MsaShutterOffsetMap.values())
                .build();
        fSpectralOverlapThreshold = new ConstrainedDouble(this, SPECTRAL_OVERLAP_THRESHOLD);

        preImageAfterLink = new CosiObject<>();
        // Starts as an empty list rather than null, because appendPlan copies the current list
        // through addAll when it adds a plan name.
        fPlanNames = new CosiObject<>(ImmutableList.of());

        // Built with no legal values; updateAvailablePlans supplies them from the document's MPT
        // context.
        fMptPlan = CosiConstrainedSelection.builder(this, MPT_PLAN, false).build();
        fMptGenerated = CosiBoolean.make(false);
        fLegalGratingFilters = CosiList.arrayList();
        fMsaSlitlet = new CosiObject<>();

        // Add structural constraints
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_AUTOCAL_WITH_PARALLEL_NIRSPEC_MOS, getExposureContainer(), ERROR) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                return isCoordinatedParallelAndPrime() && getExposures().stream().anyMatch(e -> !NirSpecInstrument.NirSpecAutocal.NONE.equals(e.getAutocal()));
            }
        });

        // Add fields from this class
        addProperty(confirmImage);
        addProperty(fScienceAperture);
        addProperty(fPrimaryCandidateList);
        addProperty(fFillerCandidateList);
        addProperty(fSpectralOverlapShutterOffsetMap);
        addProperty((TinaField) fSpectralOverlapThreshold);

        // Add fields from ancestors so that we can control the order in the GUI
        add(fAperturePA, true);
        add(fDither, true);

        // Add containers
        add(fConfirmationExposureContainer, true);
        add(fExposureSpecContainer, true);

        // Set the help info for parent fields according to the NIRSpec MOS form.
        fTaMethod.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_ACQ);
        fWataExposure.acqFilter.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_ACQ);
        fWataExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_ACQ);

        pointingExposure.filter.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);
        pointingExposure.totalExposureTimeField.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);
        pointingExposure.msaShutters.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PARAM);
        // Restricts the pointing-verification exposure's MSA shutters to the ALLOPEN predefined
        // configuration; the verify-only diagnostics below inspect that choice.
        pointingExposure.msaShutters.setLegalPredefinedConfigurations(ALLOPEN);

        Cosi.completeInitialization(this, NirSpecMosTemplate.class);
    }

    /**
     * True only for a coordinated parallel prime whose observation has at least one NIRCam imaging
     * template among its parallel templates.
     */
    public boolean isActiveDitherOptions() {
        return isCoordinatedParallelAndPrime() && getObservation().getParallelTemplateSet().stream()
                .anyMatch(NirCamImagingTemplate.class::isInstance);
    }

    @Override
    public SiafEntry getDefaultAperture() {
        // The field check covers any call made before this constructor has assigned
        // fScienceAperture. A null selection or FIDUCIAL_OVERRIDE falls through to the parent's
        // default aperture.
        if (fScienceAperture != null && fScienceAperture.get() != null && fScienceAperture.get() != FIDUCIAL_OVERRIDE) {
            return fScienceAperture.get().getAperture();
        }
        return super.getDefaultAperture();
    }

    public String getApertureAsString() {
        return fScienceAperture.getValueAsString();
    }

    public void setApertureFromString(String string) {
        fScienceAperture.setValueFromString(string);
    }

    /**
     * Empty unless the observation target is an MsaCatalogTarget. For one, the result is its
     * catalog's pre-image TDE, which may still be empty if getPreImageTde returns null.
     */
    public Optional<PreImageTde> getPreImageTde() {
        return ofNullable(getObservationTarget())
                .filter(MsaCatalogTarget.class::isInstance)
                .map(MsaCatalogTarget.class::cast)
                .map(MsaCatalogTarget::getCatalog)
                .map(MsaCatalog::getPreImageTde);
    }

    public void setPreImageFromString(String preImage) {
        // Does nothing when no pre-image TDE is available, so the string is dropped for other
        // targets.
        getPreImageTde().ifPresent(tde -> tde.setPreImage(preImage));
    }

    public String getOptionalConfirmImageAsString() {
        return confirmImage.getValueAsSerializationString();
    }

    public void setOptionalConfirmImageFromString(String string) {
        confirmImage.setValueFromSerializationString(string);
    }

    public boolean isOptionalConfirmImage() {
        // A null selection counts the same as NO.
        return confirmImage.get() != null && confirmImage.get() != NO;
    }

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        // Copies the parent's list into a new one. Confirmation exposures are added only while the
        // option is not NO, even if the confirmation container still holds children.
        List<JwstExposureSpecification> exposures = new ArrayList<>(super.getAllExposures());
        if (isOptionalConfirmImage()) {
            exposures.addAll(getConfirmationExposureContainer().getChildren(NirSpecMosConfirmationExpSpec.class));
        }
        return exposures;
    }

    @Override
    public NirSpecMosDither getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // fHasDithering can be null before cosiTemplateHasDithering first runs; that case reads as
        // no dithering.
        return Optional.ofNullable(fHasDithering.get()).orElse(false);
    }

    @Override
    public List<NirSpecMosExposureSpec> getExposures() {
        // MOS exposures, one per configuration and grating group, as opposed to getExposureSpecs,
        // which returns the per-grating science specs.
        return getExposureContainer().getChildren(NirSpecMosExposureSpec.class);
    }

    public List<NirSpecScienceExposureSpec> getExposureSpecs() {
        return getExposureSpecContainer().getChildren(NirSpecScienceExposureSpec.class);
    }

    public IncludedElementContainer getConfirmationExposureContainer() {
        return fConfirmationExposureContainer;
    }

    public IncludedElementContainer getExposureSpecContainer() {
        return fExposureSpecContainer;
    }

    @Override
    public ObservationApa getAperturePA() {
        return fAperturePA;
    }

    @Override
    public List<? extends NirSpecScienceExposureSpec> getExposuresForDuplicateAutocalCheck() {
        // The duplicate-autocal check runs over the grating/filter specs, not the MOS exposures.
        return getExposureSpecs();
    }

    public Optional<? extends SourceCatalog> getPrimaryCandidateSet() {
        return ofNullable(fPrimaryCandidateList.get());
    }

    public Optional<? extends SourceCatalog> getFillerCandidateSet() {
        return ofNullable(fFillerCandidateList.get());
    }

    public Optional<? extends SourceCatalog> getSlitSourceCandidateSet() {
        return ofNullable(fFillerCandidateList.get());
    }

    public MsaShutterOffsetMap getSpectralOffsetMap() {
        return fSpectralOverlapShutterOffsetMap.get();
    }

    public String getPrimaryCandidateSetAsSerializationString() {
        return fPrimaryCandidateList.getValueAsSerializationString();
    }

    public void setPrimaryCandidateSetFromSerializationString(String tag) {
        fPrimaryCandidateList.setValueFromSerializationString(tag);
    }

    public String getFillerCandidateSetAsSerializationString() {
        return fFillerCandidateList.getValueAsSerializationString();
    }

    public void setFillerCandidateSetFromSerializationString(String tag) {
        fFillerCandidateList.setValueFromSerializationString(tag);
    }

    public String getSpectralOffsetMapAsSerializationString() {
        return fSpectralOverlapShutterOffsetMap.getValueAsSerializationString();
    }

    public void setSpectralOffsetMapFromSerializationString(String tag) {
        fSpectralOverlapShutterOffsetMap.setValueFromSerializationString(tag);
    }

    public Double getSpectralOffsetThreshold() {
        return fSpectralOverlapThreshold.getValue();
    }

    public void setSpectralOffsetThreshold(Double d) {
        fSpectralOverlapThreshold.setValue(d);
    }

    public Plan getMptPlan() {
        return fMptPlan.get();
    }

    /**
     * Returns a Plan model object from the NirSpec scientific configuration specified in this template.
     */
    public Plan getAsMptPlan() {
        // Name, catalogs, APA and theta come straight from the template's fields; missing values
        // become null.
        Plan plan = new Plan();
        plan.setName(getObservation().toString());
        plan.setCatalog(getPrimaryCandidateSet().map(SourceCatalog::getCatalog).orElse(null));
        plan.setPrimaryCatalog(getPrimaryCandidateSet().orElse(null));
        plan.setFillerCatalog(getFillerCandidateSet().orElse(null));
        plan.setApa(getAperturePA().getAperturePA().orElse(null));
        plan.setTheta(getAperturePA().getTheta().orElse(null));

        Set<PlannedConfiguration> configs = new LinkedHashSet<>();
        List<PlannedExposure> exposures = new ArrayList<>();
        Set<String> names = new HashSet<>();
        PlannedConfiguration previousConfig = null;
        PlannedConfiguration config = null;
        // Exposures without an MSA configuration are skipped. The cast requires every other
        // configuration to be a PlannedConfiguration.
        for (NirSpecMosExposureSpec exp : getExposures()) {
            PlannedConfiguration expConfig = (PlannedConfiguration) exp.getMsaConfiguration();
            if (expConfig == null) {
                // Skip unconfigured exposures
                continue;
            }

            // We assume that the PlannedConfiguations are in grouped order, so just compare this one with the last one.
            if (expConfig != previousConfig) {
                // Start a new PlannedConfiguration
                config = new PlannedConfiguration(expConfig);
                // The names set collects every copy made so far, so two distinct configurations
                // with the same name get distinct names in the plan.
                config.setName(Names.ensureUniqueCopy(expConfig.getName(), names));
                names.add(config.getName());
                exposures.clear();
            }

            // The list keeps growing within a group and is handed to the copy each time, so the
            // copy ends up with every exposure of its group. clear() starts the next group.
            exposures.addAll(exp.getMsaExposures());
            config.setExposures(exposures, false);

            // configs is a LinkedHashSet, so adding the same copy on later steps of a group keeps
            // one entry, and the plan's configurations stay in exposure order.
            configs.add(config);
            previousConfig = expConfig;
        }

        plan.setConfigs(configs);
        plan.setPlannerSpecification(this.getPlannerSpecification());
        return plan;
    }

    private PlannerSpecification getPlannerSpecification() {
        PlannerSpecification plannerSpecification = new PlannerSpecification();
        // Uses the assigned APA when one exists, otherwise the planned one, as decided by
        // getAssignedOrPlannedApa.
        plannerSpecification.setPlanAngle(getAperturePA().getAssignedOrPlannedApa());
        plannerSpecification.setPlanName(getObservation().toString());
        // Candidate names are the name of the primary set's catalog, the primary set, and the
        // filler set; any that are missing are null, and the fourth argument is always null.
        plannerSpecification.setCandidates(new CandidateSpecification(
                getPrimaryCandidateSet().map(SourceCatalog::getCatalog).map(SourceCatalog::getName).orElse(null),
                getPrimaryCandidateSet().map(SourceCatalog::getName).orElse(null),
                getFillerCandidateSet().map(SourceCatalog::getName).orElse(null),
                null
        ));

        // One grating filter per science exposure spec, in container order; duplicates are not
        // removed here.
        List<GratingFilter> filters = getExposureSpecs().stream()
                .map(NirSpecExposureSpecification::getGratingFilter)
                .collect(Collectors.toList());
        plannerSpecification.setGratingSpecification(new GratingSpecification(false, filters, null));

        plannerSpecification.setSearchParameters(getSearchParametersSpecification());
        return plannerSpecification;
    }

    private SearchParametersSpecification getSearchParametersSpecification() {
        // Only the spectral-overlap threshold and map come from the template; both may be null.
        // The other arguments are fixed.
        return new SearchParametersSpecification(false, false, null,
                getSpectralOffsetThreshold(), getSpectralOffsetMap(), 1,
                false, false);
    }

    public List<String> getMptPlanNames() {
        return fPlanNames.get();
    }
    
    public void setMptPlanFromSerializationString(String tag) {
        fMptPlan.setValueFromSerializationString(tag);
    }

    public String getMptPlanAsSerializationString() {
        return fMptPlan.getValueAsSerializationString();
    }

    public boolean isMptGenerated() {
        // Null-safe: a missing field or value reads as false.
        return fMptGenerated != null && fMptGenerated.get();
    }

    public void setMptGenerated(Boolean val) {
        // Stores false for null, so the field never holds null after this call.
        fMptGenerated.set(val != null && val);
    }

    public void addLegalGratingFilters(NirSpecGratingFilter nirSpecGratingFilter) {
        // Keeps the list free of duplicates; appendPlan calls this once per planned exposure.
        if (!fLegalGratingFilters.contains(nirSpecGratingFilter)) {
            fLegalGratingFilters.add(nirSpecGratingFilter);
        }
    }

    public List<NirSpecGratingFilter> getLegalGratingFilters() {
        return fLegalGratingFilters;
    }

    public void setMsaSlitlet(MsaSlitlet slitlet) {
        fMsaSlitlet.set(slitlet);
    }

    public Optional<MsaSlitlet> getMsaSlitlet() {
        return ofNullable(fMsaSlitlet.get());
    }

    @Override
    public int getMechMoveOverhead(JwstPointing firstAfterSlew, JwstPointing secondAfterSlew) {
        // Update the lamp-off times when moving between tiles.
        if (firstAfterSlew.getTileNumber() != secondAfterSlew.getTileNumber()) {
            updateLampOffTimes((int) Math.ceil(SAMModel.samTimeBetweenPointings(firstAfterSlew, secondAfterSlew)));
        }

        return super.getMechMoveOverhead(firstAfterSlew, secondAfterSlew);
    }

    public void addExposure(NirSpecScienceExposureSpec<NirSpecMosTemplate> exposureSpec) {
        getExposureSpecContainer().add(exposureSpec, true);
    }

    public void addExposure(NirSpecMosExposureSpec nirSpecMosExposureSpec) {
        getExposureContainer().add(nirSpecMosExposureSpec, true);
    }

    public ManualConfiguration makeConfiguration(Configuration.ModifiableConfiguration modifiableConfiguration) {
        // The new configuration's name is made unique against every existing configuration name
        // before it is added.
        Set<String> names = getConfigurations().stream().map(NamedMsaObject::getName).collect(toSet());
        ManualConfiguration config = new ManualConfiguration(Names.ensureUnique(modifiableConfiguration.getName(), names), modifiableConfiguration);
        addConfiguration(config);
        return config;
    }

    public String getDitherAsString() {
        NirSpecMosDither dither = getDither();
        if (dither != null) {
            return dither.getDitherTypeAsString();
        }
        return null;
    }

    public void setDitherTypeFromString(String type) {
        fDither.setDitherTypeFromString(type);
    }

    public void setDitherType(NirspecMosDitherType nirspecMosDitherType) {
        fDither.setDitherType(nirspecMosDitherType);
    }

    /**
     * Apply a list of plan configurations to the current template. This kind of
     * {@link NirSpecMosTemplate} is composed of a series of NirSpecExposures.
     */
    public void applyPlans(List<Plan> plans, boolean useMsata) {
        // Both preconditions are checked only when assertions are enabled. Plans must be non-empty
        // and mutually compatible.
        assert !plans.isEmpty();
        assert Plan.arePlansCompatible(plans);

        // Clearing first lets appendPlan build the label and the plan-name list afresh and replace
        // every MOS exposure and auto configuration. Science exposure specs survive and are pruned
        // next.
        clearPlans();

        if (useMsata) {
            // A false flag leaves the current TA method unchanged rather than resetting it.
            setTaMethod(NirSpecTaMethod.MSATA);
        }

        // The target is taken from the catalog of the first plan.
        setTarget((MsaCatalog) plans.get(0).findCatalog());

        // Specs whose grating filter no plan uses are removed here. appendPlan later creates any
        // spec that is still missing.
        configureExposureSpecs(plans);

        // ImmutableSet.copyOf drops duplicate plans and keeps first-seen order, so the plans are
        // appended in list order.
        wrapPlansIfNecessary(ImmutableSet.copyOf(plans)).forEach(this::appendPlan);
    }

    private void clearPlans() {
        // Removes auto configurations, every MOS exposure, the observation label and the recorded
        // plan names; the exposure specs are left alone.
        clearAutoConfigurations();
        getExposureContainer().removeAll();
        getObservation().setLabel(null);
        fPlanNames.set(new ArrayList<>());
    }

    private void configureExposureSpecs(List<Plan> plans) {
        // The union of grating filters over all plans; the cast requires each to be a
        // NirSpecGratingFilter.
        Set<NirSpecGratingFilter> filters = plans.stream()
                .flatMap(plan -> plan.getGratingFilters().stream())
                .map(NirSpecGratingFilter.class::cast)
                .collect(toSet());

        fLegalGratingFilters.clearAndAddAll(filters);
        // If the plans use filters A and B and specs exist for A and C, the C spec is removed,
        // while a spec for B is created later by appendPlan.
        getExposureSpecs().stream()
                .filter(spec -> !filters.contains(spec.getGratingFilter()))
                .forEach(spec -> getExposureSpecContainer().remove(spec));
    }

    private List<Plan> wrapPlansIfNecessary(Collection<Plan> plans) {
        // With two or more plans each one is replaced by a copy with scoped configuration names; a
        // single plan is returned unchanged.
        if (plans.size() > 1) {
            return plans.stream()
                    .map(Plan::copyWithScopedConfigurationNames)
                    .collect(toList());
        }

        return ImmutableList.copyOf(plans);
    }

    /**
     * Finds or creates the appropriate MsaCatalogTarget and assigns it as the
     * observation target.
     *
     * @return The target that was assigned to the observation.
     */
    private MsaCatalogTarget setTarget(MsaCatalog catalog) {
        JwstTargets targets = getTinaDocument().getTargets();
        // Reuses the first existing catalog target whose catalog equals the given one. Only when
        // none matches is a new target created and added to the MSA catalog target folder.
        MsaCatalogTarget target = targets.getMsaCatalogTargets().stream()
                .filter(t -> t.getCatalog().equals(catalog))
                .findFirst()
                .orElseGet(() -> {
                    MsaCatalogTarget newTarget = new MsaCatalogTarget(catalog);
                    targets.getMsaCatalogTargetFolder().add(newTarget, true);
                    return newTarget;
                });

        getObservation().setTarget(target);
        return target;
    }

    /**
     * @deprecated Only sets the MPT plan from its serialized form.
     */
    @Deprecated
    public void applyPlan(String plan) {
        // Checked only with assertions enabled. Unlike applyPlans, this only sets the selection
        // and builds no exposures.
        assert plan != null;
        setMptPlanFromSerializationString(plan);
    }

    private void appendPlan(Plan plan) {
        // This method tries to preserve as much of the existing document as
        // possible, so it is safe to call when applying multiple plans.

        String plans = getObservation().getLabel();
        // Names accumulate, so appending plans P1 then P2 gives the label "P1, P2"; a null or
        // empty label takes the plan name alone.
        getObservation().setLabel(plans == null || plans.isEmpty()
                ? plan.getName()
                : String.format("%s, %s", plans, plan.getName()));

        // Builds a new immutable list holding the old names plus this one, so earlier names are
        // kept.
        fPlanNames.set(ImmutableList.<String>builder().addAll(fPlanNames.get()).add(plan.getName()).build());
        setMptGenerated(true);
        // APA, theta, candidate sets and slitlet are overwritten by each appended plan, so with
        // several plans the last one's values remain.
        getAperturePA().setAperturePA(plan.getPlanRuleApa());
        getAperturePA().setTheta(plan.getPlanRuleTheta());

        fPrimaryCandidateList.set(plan.findPrimaryCandidateSet());
        fFillerCandidateList.set(plan.findFillerCandidateSet());

        MsaSlitlet slitlet = plan.findMsaSlitlet();
        setMsaSlitlet(slitlet);

        for (PlannedConfiguration c : plan.getConfigs()) {
            // Each planned configuration is copied before it is configured and added, so the
            // template's configuration is a separate object from the plan's.
            PlannedConfiguration config = new PlannedConfiguration(c);

            configureFromPlannerSpecification(config, plan.getPlannerSpecification());
            addConfiguration(config);

            NirSpecScienceExposureSpec lastSpec = null;
            NirSpecMosExposureSpec nirSpecExposure = null;
            // Consecutive planned exposures sharing one grating filter share one MOS exposure.
            // Filters A, A, B give a MOS exposure for A, which the second A only updates with a
            // nod pattern, then one for B.
            for (PlannedExposure e : config.getExposures()) {
                GratingFilter filter = e.setup.getGratingFilter();
                assert filter instanceof NirSpecGratingFilter;

                NirSpecScienceExposureSpec spec = getScienceExposureSpec(filter);
                // Science specs are looked up or created per filter, so a change of spec object
                // marks a new grating group within this configuration.
                if (spec != lastSpec) {
                    nirSpecExposure = makeMosExposure(config, e, spec);
                } else {
                    // Multiple exposures per configuration
                    if (slitlet != null) {
                        // Repeat exposures for the same grating use the plan's nod pattern,
                        // falling back to the slitlet; with no slitlet nothing is set here.
                        nirSpecExposure.setNodPattern(plan.getNodPattern() != null ? plan.getNodPattern() : slitlet);
                    }
                }

                addLegalGratingFilters((NirSpecGratingFilter) filter);

                lastSpec = spec;
            }

            // nirSpecExposure is the last MOS exposure created for this configuration. If it still
            // has no nod pattern, it takes the plan's, which may itself be null.
            if (nirSpecExposure != null && nirSpecExposure.getNodPattern() == null) {
                nirSpecExposure.setNodPattern(plan.getNodPattern());
            }
        }
    }

    private NirSpecMosExposureSpec makeMosExposure(PlannedConfiguration config, PlannedExposure plannedExposure,
                                                   NirSpecScienceExposureSpec spec) {
        // Each new MOS exposure is tied to the configuration copy, the planned position's
        // coordinates and the grating's science spec, and is added to the exposure container at
        // once.
        NirSpecMosExposureSpec nirSpecExposure = new NirSpecMosExposureSpec(this, true);
        nirSpecExposure.setMsaConfiguration(config);
        nirSpecExposure.setPointing(plannedExposure.getPosition().getCoords());
        nirSpecExposure.setExposureSpec(spec);
        getExposureContainer().add(nirSpecExposure, true);
        return nirSpecExposure;
    }

    private void configureFromPlannerSpecification(PlannedConfiguration ac, PlannerSpecification spec) {
        // A null specification leaves the configuration untouched. Otherwise a shutter conflict
        // model is built from it, and the slit sweet spot, if present, becomes the shutter
        // constraint.
        ofNullable(spec)
                .map(s -> MsaInstrumentModel.getInstance().makeShutterConflictModel(s))
                .ifPresent(ac::setShutterConflictModel);

        ofNullable(spec)
                .map(PlannerSpecification::getSlitSpecification)
                .map(SlitletSpecification::getSweetSpot)
                .ifPresent(ac::setShutterConstraint);
    }

    private NirSpecScienceExposureSpec<NirSpecMosTemplate> getScienceExposureSpec(GratingFilter filter) {
        // Returns the first existing spec with an equal grating filter. Otherwise a new spec is
        // created, set to that filter and added to the spec container, so later calls for the same
        // filter reuse it.
        NirSpecScienceExposureSpec spec = getExposureSpecs().stream()
                .filter(s -> s.getGratingFilter().equals(filter))
                .findFirst()
                .orElse(null);
        if (spec == null) {
            spec = new NirSpecScienceExposureSpec<>(this);
            spec.setGratingFilter((NirSpecGratingFilter) filter);
            getExposureSpecContainer().add(spec, true);
        }
        return spec;
    }

    public Optional<Angle> getPlannedApa() {
        return getAperturePA().getAperturePA();
    }

    private CreationAction<? extends NirSpecScienceExposureSpec> getExposureSpecFactory() {
        // Reaches the parent's factory so the spec container makes the parent's science spec type,
        // while this class's override makes MOS exposures for the exposure container.
        return super.getExposureFactory();
    }

    @Override
    protected CreationAction<NirSpecMosExposureSpec> getExposureFactory() {
        // Factory for the inherited exposure container; each instance it makes is bound to this
        // template.
        return new CreationAction<NirSpecMosExposureSpec>(NirSpecMosExposureSpec.class, "New MOS Exposure", null, "NewMosExposure") {
            @Override
            public NirSpecMosExposureSpec makeInstance() {
                return new NirSpecMosExposureSpec(NirSpecMosTemplate.this);
            }
        };
    }

    @Override
    public boolean isLrpOrientRequired() {
        // Orientation is required for MSATA, or whenever the target is an MSA catalog target.
        return getTaMethod() == MSATA || isApaRequired();
    }

    private boolean isApaRequired() {
        return getObservationTarget() instanceof MsaCatalogTarget;
    }

    @Override
    protected boolean isOrientWarningRequired() {
        // Suppresses the parent's orient warning for MSA catalog targets, which already have an
        // APA requirement through isApaRequired.
        return super.isOrientWarningRequired() && !(getObservationTarget() instanceof MsaCatalogTarget);
    }

    @Override
    public boolean isWataAccuracyWarningRequired() {
        // Always false: the WATA accuracy warning never appears for MOS.
        return false;
    }

    @Override
    public boolean isMsaPlanningState() {
        // Besides the parent's condition, a catalog target is in planning state while its planned
        // APA does not match the assigned APA.
        return (super.isMsaPlanningState() || (isApaRequired() && !getAperturePA().doesPlannedApaMatchAssignedApa()));
    }

    private boolean isAfterByRequired() {
        // True only when a pre-image TDE exists and reports the same program; that turns on the
        // after-by link and its checks.
        return getPreImageTde().map(PreImageTde::isSameProgram).orElse(false);
    }

    @Override
    protected String getExposuresLabel() {
        return "Exposures";
    }

    public ShutterConflictModel getConflictModel() {
        // A missing template threshold falls back to the PRD default. With no offset map the model
        // is null, and ShutterConflictModel is built with null.
        Double threshold = Optional.ofNullable(getSpectralOffsetThreshold()).orElse(JwstPrdManager.getInstance().getSpectralOverlapThreshold());
        MsaShutterOffsetModel model = Optional.ofNullable(getSpectralOffsetMap())
                .map(map -> new MsaShutterOffsetModel(map, threshold))
                .orElse(null);
        return new ShutterConflictModel(model);
    }

    @Override
    List<NirSpecTaMethod> getTaMethods() {
        // MSA catalog targets get MPT_VALUES; every other target gets NO_MSATA_VALUES.
        return isMsaCatalogTarget() ? MPT_VALUES : NirSpecTaMethod.NO_MSATA_VALUES;
    }

    private boolean isMsaCatalogTarget() {
        return getObservationTarget() != null && getObservationTarget() instanceof MsaCatalogTarget;
    }

    @CosiConstraint
    private void cosiFiducialPointOverride() {
        // Mirrors the fiducial point override into a Cosi field so that the aperture constraints follow it.
        fFiducialPointOverride.set(getFiducialPointOverride().orElse(null));
    }

    @CosiConstraint
    private void updateApertures() {
        if (fFiducialPointOverride.get() != null) {
            // If there is a fiducial point override, force the user to reset it
            // by blocking the ability to select anything in the Field Point list.
            fScienceAperture.setLegalValues(ImmutableList.of(FIDUCIAL_OVERRIDE));
            fScienceAperture.set(FIDUCIAL_OVERRIDE);
            fScienceAperture.setEditable(false);
        } else if (getTaMethod() == WATA) {
            fScienceAperture.setEditable(true);
            fScienceAperture.setLegalValues(LEGAL_WATA_SCIENCE_APERTURES);
            fScienceAperture.set(MosScienceAperture.NRS_FIELD1_MSA4);
        } else if (getTaMethod() == VERIFY_ONLY || getTaMethod() == NirSpecTaMethod.NONE) {
            fScienceAperture.setEditable(true);
            fScienceAperture.setLegalValues(LEGAL_WATA_SCIENCE_APERTURES);
            fScienceAperture.set(MosScienceAperture.NRS_FULL_MSA);
        } else {
            fScienceAperture.setLegalValues(ImmutableList.of(MosScienceAperture.NRS_FULL_MSA));
            fScienceAperture.set(MosScienceAperture.NRS_FULL_MSA);
            fScienceAperture.setEditable(false);
        }
    }

    @CosiConstraint(priority = 10) // Requires generated visits
    private void cosiConfigureConfirmationExposures() {
        // If we don't have visits yet, wait until we do.
        List<JwstPointing> pointings = ofNullable(getObservation()).map(JwstObservation::getRawPointings).orElse(null);
        if (pointings == null || !pointings.stream().anyMatch(JwstPointing::isBreakPoint)) {
            return;
        }

        List<NirSpecMosConfirmationExpSpec> obsoleteConfirmations = getConfirmationExposureContainer().getChildren(NirSpecMosConfirmationExpSpec.class);
        List<NirSpecMosExposureSpec> seenExposures = new ArrayList<>();

        // Iterate over pointings looking for (1) a changing MSA Config, or
        // (2) a first pointing after the target acquisition following a break point.
        NirSpecScienceExposureSpec lastExposure = null;
        boolean afterBreak = false;
        for (JwstPointing pointing : pointings) {
            // A confirmation pointing carries its break-point flag to the next science pointing,
            // so a break at the confirmation still counts as after target acquisition.
            if (pointing.getExposure() instanceof NirSpecMosConfirmationExpSpec) {
                afterBreak = pointing.isBreakPoint();
                continue;
            }

            // Any other kind of pointing, including pointing verification, clears the pending
            // break. The cast below needs each remaining science pointing to be a MOS exposure.
            if (!(pointing.getExposure() instanceof NirSpecScienceExposureSpec) || pointing.getExposure() instanceof NirSpecPointingVerificationExpSpec) {
                afterBreak = false;
                continue;
            }

            NirSpecMosExposureSpec exposure = (NirSpecMosExposureSpec) pointing.getExposure();
            if (seenExposures.contains(exposure)) {
                // We have processed this exposure already, probably for a second visit.
                // Don't process its pointings
                continue;
            }

            // Is it an exposure after a target acquisition, or an exposure after
            // an MSA reconfiguration
            boolean afterTargetAcq = (pointing.isBreakPoint() || afterBreak) && hasTargetAcqEnabled();
            MsaConfigurationProvider activeConfig = exposure.getMsaConfiguration();
            // Identity comparison; the first science exposure always counts as a new MSA
            // configuration.
            boolean afterNewMsaConfig = (lastExposure == null || lastExposure.getMsaConfiguration() != activeConfig);

            if (confirmImage.get() == AFTER_TARGET_ACQ && afterTargetAcq) {
                // Create a confirmation exposure (if needed).
                if (confNeedsConfigured(exposure, AFTER_TARGET_ACQ_LABEL)) {
                    exposure.requireConfirmationExposure(true).get().setLabel(AFTER_TARGET_ACQ_LABEL);
                }

                // remove returns false when the confirmation was not already in the container, and
                // only then is it added.
                if (!obsoleteConfirmations.remove(exposure.getConfirmationExposure().get())) {
                    getConfirmationExposureContainer().add(exposure.getConfirmationExposure().get(), true);
                }
            } else if (confirmImage.get() == AFTER_TARGET_ACQ_AND_NEW_MSA_CONFIG && (afterTargetAcq || afterNewMsaConfig)) {
                // The label is the active configuration's text. With no configuration the label is
                // null, confNeedsConfigured returns true, and the confirmation is left unlabelled.
                if (confNeedsConfigured(exposure, ofNullable(activeConfig).map(Object::toString).orElse(null))) {
                    Optional<NirSpecMosConfirmationExpSpec> conf = exposure.requireConfirmationExposure(true);
                    if (activeConfig != null) {
                        conf.get().setLabel(activeConfig.toString());
                    }
                }

                if (!obsoleteConfirmations.remove(exposure.getConfirmationExposure().get())) {
                    getConfirmationExposureContainer().add(exposure.getConfirmationExposure().get(), true);
                }
            } else {
                // Exposures that need no confirmation are told so, and their previous confirmation
                // stays on the obsolete list for removal.
                exposure.requireConfirmationExposure(false);
            }

            lastExposure = exposure;
            afterBreak = false;
            seenExposures.add(exposure);
        }

        getConfirmationExposureContainer().remove(obsoleteConfirmations);
    }

    @CosiConstraint
    private void cosiTemplateHasDithering() {
        // Return true if any exposure has multiple primary dithers.
        boolean basicDithering = getExposures().stream().anyMatch(exp -> ofNullable(exp.getNodPattern())
                .map(NirSpecMosDither::getNumPrimaryDithers)
                .map(i -> i > 1)
                .orElse(false));

        // MOS cross-correlation means we consider the template dithered if it's coordinated,
        // even with a single exposure
        boolean mosCrossCorrelation = isCoordinatedParallelAndPrime() && fDither.getDitherType() != NirspecMosDitherType.NONE;
        fHasDithering.set(basicDithering || mosCrossCorrelation);
    }

    @CosiConstraint
    protected void updateAvailablePlans() {
        // With no document, MPT context or plan set, the legal values become an empty list.
        Set<Plan> plans = ofNullable(getTinaDocument())
                .map(JwstProposalSpecification::getMptContext)
                .map(MptUIContext::mpt)
                .map(MptContext::getPlans)
                .orElse(ImmutableSet.of());

        fMptPlan.setLegalValues(ImmutableList.<Plan> builder()
                .addAll(plans)
                .build());
    }
    
    @CosiConstraint
    private void cosiConfigureDithers() {
        // IDs run from 1 over MOS exposures with a nod pattern, in container order. Exposures
        // without one are skipped, so patterns on E1 and E3 get IDs 1 and 2.
        int dithID = 1;
        for (NirSpecMosExposureSpec exposure : getExposureContainer().getChildren(NirSpecMosExposureSpec.class)) {
            NirSpecMosDither npat = exposure.getNodPattern();
            if (npat != null) {
                npat.setDitherID(dithID++);

                // The template's dither type is copied only when it is set; a null type leaves
                // each pattern's own type.
                if (getDither().getDitherType() != null) {
                    npat.setDitherType(getDither().getDitherType());
                }
            }
        }
    }

    private static boolean confNeedsConfigured(NirSpecMosExposureSpec exposure, String label) {
        // False only when an existing confirmation's label equals the given non-null label. No
        // confirmation, a null label or a different label all give true, so a null label always
        // forces reconfiguration.
        return !exposure.getConfirmationExposure().map(NirSpecMosConfirmationExpSpec::getConfirmationLabel).flatMap(
                s -> ofNullable(label).map(l -> l.equals(s))).orElse(false);
    }

    @CosiConstraint
    private void cosiConfigureCoordinatedParallelsProperties() {
        boolean coords = isCoordinatedParallelAndPrime();
        // The template dither is active only for a coordinated parallel prime;
        // cosiTemplateHasDithering also counts its type only in that case.
        fDither.setActive(coords);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckFieldPointApertureUsage() {
        // Warns on the aperture field when mismatchedConfigAndFieldPoint finds the MSA
        // configurations and the chosen field point disagree.
        ensureDiagnostic(fScienceAperture, MISMATCHED_NIRSPEC_MSA_SLIT_AND_APERTURE, this, WARNING, mismatchedConfigAndFieldPoint());
    }

    private boolean mismatchedConfigAndFieldPoint() {
        MosScienceAperture sciAperture = fScienceAperture.get();
        MsaConfigurationProvider conf = getPointingVerificationMsaConfiguration();
        // True if the verification configuration is Q4 field point 1 or 2 while the aperture is
        // NRS_FULL_MSA, or if any exposure uses Q4 field point 1 without NRS_FIELD1_MSA4 or field
        // point 2 without NRS_FIELD2_MSA4. For example, an exposure on Q4_FIELD_POINT_2 with
        // NRS_FIELD1_MSA4 selected is a mismatch.
        return ((conf == Q4_FIELD_POINT_1 || conf == Q4_FIELD_POINT_2) && sciAperture == NRS_FULL_MSA) ||
                getExposures().stream()
                        .map(NirSpecExposureSpecification::getMsaConfiguration)
                        .filter(Objects::nonNull)
                        .anyMatch(config -> (config == Q4_FIELD_POINT_1 && sciAperture != NRS_FIELD1_MSA4) ||
                                (config == Q4_FIELD_POINT_2 && sciAperture != NRS_FIELD2_MSA4));
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyMsaConfig() {
        // The flag passed is true when the verification exposure's configuration is anything other
        // than ALLOPEN.
        boolean configOkay = getPointingVerificationMsaConfiguration() != ALLOPEN;
        ensureDiagnostic(getPointingVerificationExposure().msaShutters, NIRSPEC_VERIFY_ONLY_MSA_CONFIG, this, WARNING, configOkay);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyAllOpen() {
        // True for a target that is not a solar-system target whose verification configuration is
        // ALLOPEN; the moving-target case is handled by the next check with its own message.
        boolean allOpenFound = !(getObservationTarget() instanceof JwstSolarSystemTarget) && getPointingVerificationMsaConfiguration() == PredefinedConfiguration.ALLOPEN;
        ensureDiagnostic(getPointingVerificationExposure().msaShutters, NIRSPEC_VERIFY_ONLY_ALLOPEN, this, WARNING, allOpenFound);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckMovingTargetVerifyOnlyAllOpen() {
        // The solar-system counterpart of the check above; for any target at most one of the two
        // flags is true.
        boolean allOpenFound = (getObservationTarget() instanceof JwstSolarSystemTarget) && getPointingVerificationMsaConfiguration() == ALLOPEN;
        ensureDiagnostic(getPointingVerificationExposure().msaShutters, NIRSPEC_VERIFY_ONLY_ALLOPEN_MOVING_TARGET, this, WARNING, allOpenFound);
    }

    @CosiConstraint
    protected void cosiPrimaryCandidateListRequired() {
        // The primary list is required only for MSA catalog targets.
        fPrimaryCandidateList.setRequired(getObservationTarget() instanceof MsaCatalogTarget);
    }

    @CosiConstraint(priority = 10)
    public void cosiAssignedApa() {
        // The assigned APA is the minimum aperture orient of the MSA scheduled APA requirement;
        // without that requirement, or an observation, it is cleared to null.
        ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getMsaScheduledApaRequirement)
                .map(JwstPaRangeRequirement::getMinApertureOrient)
                .ifPresentOrElse(getAperturePA()::setAssignedApa, () -> getAperturePA().setAssignedApa(null));
    }

    @CosiConstraint(priority = 10)
    public void cosiApaPointing() {
        // Only fixed targets supply a pointing; for other targets the aperture PA's pointing is
        // left as it was.
        ofNullable(getObservationTarget())
                .filter(JwstFixedTarget.class::isInstance)
                .map(JwstFixedTarget.class::cast)
                .map(JwstFixedTarget::getCoordinates)
                .ifPresent(getAperturePA()::setPointing);
    }

    @CosiConstraint(priority = 10)
    private void cosiMsaPlannedApaSR() {
        // Runs only with a document and a first visit. The implicit planned-APA requirement is
        // active when orientation is required, no APA is selected or assigned, and a planned APA
        // exists.
        if (getTinaDocument() != null && getObservation().getFirstVisit() != null) {
            Optional<Angle> apa = getPlannedApa();
            Angle assignedApa = getObservation().getMsaSelectedOrAssignedV3Pa();
            boolean active = isLrpOrientRequired() && assignedApa == null && apa.isPresent();
            getObservation().getRequirements().activateImplicitRequirement(MsaPlannedApaRequirement.class, active);

            MsaPlannedApaRequirement apaReq = getObservation().getRequirements().getMsaPlannedApaRequirement();
            if (apaReq != null) {
                // Minimum and maximum are set to the same planned angle after
                // normalizedNonnegative, so the requirement pins a single orient.
                Angle a = Angle.degrees(apa.get().inDegrees()).normalizedNonnegative();
                apaReq.setMinApertureOrient(a);
                apaReq.setMaxApertureOrient(a);
            }
        }
    }

    @CosiConstraint
    private void cosiAperturePaRequired() {
        // The aperture PA is required exactly when the target is an MSA catalog target, matching
        // isApaRequired.
        getAperturePA().setRequired(isApaRequired());
    }

    @CosiConstraint
    private void cosiSpectralOverlap() {
        if (!SystemProperties.isDeveloperMode()) {
            // The gratings of every science spec, as strings, select the offset map. If no map
            // matches, both the map and the threshold are cleared to null.
            List<String> gratings = getExposureSpecContainer().getChildren(NirSpecScienceExposureSpec.class)
                    .stream()
                    .map(NirSpecScienceExposureSpec::getGrating)
                    .filter(Objects::nonNull)
                    .map(Object::toString)
                    .collect(Collectors.toList());
            Optional<MsaShutterOffsetMap> map = MsaShutterOffsetMap.getMsaShutterOffsetMap(gratings, false);

            fSpectralOverlapShutterOffsetMap.set(map.orElse(null));
            fSpectralOverlapThreshold.setValue(map.map(MsaShutterOffsetMap::getThreshold).orElse(null));
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckNumberOfMosExposures() {
        List<?> exposures = getExposureSpecContainer().getChildren();
        // Error when the spec container is empty; the extra arguments give the minimum of 1 and
        // the element kind for the message.
        ensureDiagnostic(getExposureSpecContainer(), MIN_NUM_ELEMENTS, this, ERROR, exposures.isEmpty(), 1, "Gratings/Filters");
    }

    @CosiConstraint
    private void cosiCheckConfigurations() {
        // The flag is true when at least one configuration is invalid; with no configurations
        // allMatch is true and no error is raised.
        boolean noneValid = !getConfigurations().stream().allMatch(PlannedConfiguration::isValid);
        ensureDiagnostic(this, INVALID_MSA_PLAN, "", ERROR, noneValid);
    }

    @CosiConstraint(priority = 20)
    protected void cosiCheckUnusedExposureSpecs() {
        List<NirSpecScienceExposureSpec> usedSpecs = getExposures().stream()
                .map(NirSpecMosExposureSpec::getExposureSpec)
                .collect(Collectors.toList());

        // Each spec that no MOS exposure refers to gets an unused-object warning, so a spec left
        // behind after its exposures are removed is flagged.
        getExposureSpecs().forEach(spec -> ensureDiagnostic(spec, DocumentModelDiagnosticText.UNUSED_OBJECT, this, WARNING, !usedSpecs.contains(spec), "Line ", spec, "Configuration/Pointing"));
    }

    @CosiConstraint(priority = 10)
    private void cosiEnsurePreImageAfterLink() {
        // Skipped while the document is loading, and once a link is held, so it runs at most once
        // per template instance unless the field is cleared. An existing after link between the
        // two observations is reused before a 60-day one is created.
        if (getTinaDocument() != null && !getTinaDocument().isLoading() && isAfterByRequired() && preImageAfterLink.get() == null) {
            final JwstObservation preImageObservation = getPreImageTde().map(PreImageTde::getPreImageObservation)
                    .orElse(null);
            final JwstLinkContainer linkContainer = getTinaDocument().getLinkContainer();
            AfterObservationLinkRequirement after = AfterObservationLinkRequirement.getAfterLinkFor(linkContainer, getObservation(), preImageObservation);
            if (after == null) {
                after = new AfterObservationLinkRequirement(SHORT_PREIMAGE_AFTER, true);
                linkContainer.addLink(after);
            }
            preImageAfterLink.set(after);
        }
    }

    @CosiConstraint(priority = 10)
    private void cosiConfigurePreImageAfterLink() {
        // Runs on each pass: the link follows isAfterByRequired, points from the pre-image
        // observation to this observation, and stays implicit.
        final JwstObservation preImageObservation = getPreImageTde().map(PreImageTde::getPreImageObservation)
                .orElse(null);
        if (preImageAfterLink.get() != null) {
            preImageAfterLink.get().setActive(isAfterByRequired());
            preImageAfterLink.get().setFirstObs(preImageObservation);
            preImageAfterLink.get().setSecondObs(getObservation());
            // this link must not be user editable, as it is required by the pre-image
            preImageAfterLink.get().setImplicit(true);
        }
    }

    @CosiConstraint(priority = 20)
    private void ensurePreImageRequirementsConstraint() {
        final JwstObservation observation = getObservation();
        if (observation != null && getTinaDocument() != null) {
            boolean afterByError = false;
            boolean afterByWarning = false;
            if (isAfterByRequired()) {
                AfterObservationLinkRequirement afterLink = preImageAfterLink.get();
                // A missing link or interval counts as an error. With strict comparisons, 30 days
                // is an error, 50 days a warning, and 60 days or more neither.
                if (afterLink == null || afterLink.getMinInterval() == null || afterLink.getMinInterval().isLessThan(TOO_SHORT_PREIMAGE_AFTER)) {
                    afterByError = true;
                } else if (afterLink.getMinInterval().isLessThan(SHORT_PREIMAGE_AFTER)) {
                    afterByWarning = true;
                }
            }

            final JwstObservation preImageObservation = getPreImageTde().map(PreImageTde::getPreImageObservation)
                    .orElse(null);

            // Both diagnostics go on the requirements container, with the observation and its
            // pre-image observation as message arguments.
            ensureDiagnostic(observation.getRequirementsContainer(), PRE_IMAGE_REQUIRE_AFTER_BY, this, ERROR, afterByError, observation, preImageObservation);
            ensureDiagnostic(observation.getRequirementsContainer(), PRE_IMAGE_WARN_SHORT_AFTER_BY, this, WARNING, afterByWarning, observation, preImageObservation);
        }
    }

    @CosiConstraint
    private void cosiResolveDrivers() {
        Optional<? extends SourceCatalog> opt = getPrimaryCandidateSet();
        // Every configuration resolves its drivers against the primary set's sources; with no
        // primary set nothing is resolved.
        if (opt.isPresent()) {
            List catalogTargets = opt.get().getSources();
            getConfigurations().forEach(c -> c.resolveDrivers(catalogTargets));
        }
    }

    @CosiConstraint
    private void cosiResolveFillers() {
        Optional<? extends SourceCatalog> opt = getFillerCandidateSet();
        // Same as the driver pass, against the filler set's sources.
        if (opt.isPresent()) {
            List catalogTargets = opt.get().getSources();
            getConfigurations().forEach(c -> c.resolveFillers(catalogTargets));
        }
    }

    @CosiConstraint
    private void cosiConfigureMptGenerated() {
        // Plan-derived inputs become read-only once the template is MPT generated and editable
        // again if the flag is cleared.
        fPrimaryCandidateList.setEditable(!isMptGenerated());
        fFillerCandidateList.setEditable(!isMptGenerated());
        getAperturePA().setEditable(!isMptGenerated());
    }

    public void setMptPlanNamesFromSerializationString(String names) {
        // A null string or invalid JSON gives an empty list instead of an exception. A JSON array
        // such as ["P1","P2"] gives a two-element list.
        if (names == null) {
            fPlanNames.set(ImmutableList.of());
            return;
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            fPlanNames.set(mapper.readValue(names, new TypeReference<List<String>>(){}));
        } catch (Exception e) {
            fPlanNames.set(ImmutableList.of());
        }
    }

    public String getMptPlanNamesAsSerializationString() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Writes the names as a JSON array, the form read back by
            // setMptPlanNamesFromSerializationString; on a write failure the trace is printed and
            // null is returned.
            return mapper.writeValueAsString(fPlanNames.get());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiExposureOrderDiagnostic() {
        // Error on the exposure container when configurationsOutOfOrder reports a custom
        // configuration returning after another.
        ensureDiagnostic(getExposureContainer(), CONFIGURATIONS_OUT_OF_ORDER, this, ERROR, configurationsOutOfOrder());
    }

    private boolean configurationsOutOfOrder() {
        // Only custom configurations are recorded in seen. For the sequence A, A, B, A with A
        // custom, the last A differs from B and is already in seen, so the result is true.
        // Predefined and null configurations can recur freely.
        Set<MsaConfigurationProvider> seen = new HashSet<>();
        MsaConfigurationProvider last = null;

        for (NirSpecMosExposureSpec exp : getExposureContainer().getChildren(NirSpecMosExposureSpec.class)) {
            MsaConfigurationProvider next = exp.getMsaConfiguration();

            // Only non-PLANNED configurations are allowed to cause warnings
            // If we change from one to another, and this is not allowed
            if (next != last && seen.contains(next)) {
                return true;
            }

            // Make a note of the configuration if it is a custom one
            if (next != null && next.getShutterConfig().isCustomConfiguration()) {
                seen.add(next);
            }

            last = next;
        }

        return false;
    }

    @CosiConstraint
    private void cosiRefreshMsaState() {
        // A PlannedConfiguration has a set of exposures associated with it
        // but each exposure can have multiple visits
        boolean allStatusSet = getExposures().stream()
                .flatMap(exp -> exp.getVisits().stream())
                .noneMatch(v -> v.getStatus() == null);
        boolean allStatusNull = getExposures().stream()
                .flatMap(exp -> exp.getVisits().stream())
                .allMatch(v -> v.getStatus() == null);

        // Find existing configurations for uneditable exposures
        Map<PlannedConfiguration, Set<NirSpecMosExposureSpec>> uneditableStatuses = new HashMap<>();
        // Uneditable groups are built only when every visit has a status. Both maps include only
        // scheduled exposures whose configuration has a stored version, grouped by configuration.
        if (allStatusSet) {
            uneditableStatuses = getExposures().stream()
                    .filter(Objects::nonNull)
                    .filter(NirSpecMosExposureSpec::hasUneditableStatus)
                    .filter(exp -> exp.getMsaConfiguration() != null && exp.getMsaConfiguration().getShutterConfig().getStoredVersion() != null)
                    .filter(exp -> !exp.getVisits().isEmpty())  // Ignore un-scheduled exposures
                    .collect(Collectors.groupingBy(exp -> (PlannedConfiguration) exp.getMsaConfiguration(), Collectors.toSet()));
        }

        // find existing configurations that can be edited in Phase2
        Map<PlannedConfiguration, Set<NirSpecMosExposureSpec>> editableStatuses = new HashMap<>();
        if (allStatusSet || allStatusNull) {
            editableStatuses = getExposures().stream()
                    .filter(Objects::nonNull)
                    .filter(exp -> exp.getMsaConfiguration() != null && exp.getMsaConfiguration().getShutterConfig().getStoredVersion() != null)
                    .filter(exp -> !exp.getVisits().isEmpty())  // Ignore un-scheduled exposures
                    .filter(exp -> !exp.hasUneditableStatus())
                    .collect(Collectors.groupingBy(exp -> (PlannedConfiguration) exp.getMsaConfiguration(), Collectors.toSet()));
        }

        // Iterate over existing configurations and handle as appropriate
        for (Map.Entry<PlannedConfiguration, Set<NirSpecMosExposureSpec>> entry : uneditableStatuses.entrySet()) {
            PlannedConfiguration currentConfig = entry.getKey();
            String newVersion = currentConfig.getShutterConfig().getVersionOfInitialState();
            String storedVersion = currentConfig.getShutterConfig().getStoredVersion();
            // An uneditable group keeps its stored MSA state version. When the configuration's
            // initial-state version differs, it is rebuilt on the stored version. If editable
            // exposures share it, a renamed copy is made so they keep the original; otherwise the
            // configuration is updated in place.
            if (!Objects.equals(storedVersion, newVersion)) {
                // if the status is also editable then the original PlannedConfiguration has already been used for a different exposure group
                boolean isEditableConfig = editableStatuses.containsKey(currentConfig);
                PlannedConfiguration newConfig = isEditableConfig ? copyConfigToNewVersion(currentConfig, storedVersion) : updateShutterConfigVersion(currentConfig, storedVersion);
                addConfiguration(newConfig);

                // set association between MSA exposure and planned configuration
                for (NirSpecMosExposureSpec expSpec : entry.getValue()) {
                    expSpec.setMsaConfiguration(newConfig);
                }

                // A copy splits one configuration across two exposure groups, so every
                // configuration's grating-filter set is recomputed from its exposures.
                if (isEditableConfig) {
                    // the configuration was copied, so recompute the grating filters of all configurations
                    updateConfigGratingFilters();
                }
            }
        }

        for (Map.Entry<PlannedConfiguration, Set<NirSpecMosExposureSpec>> entry : editableStatuses.entrySet()) {
            // get the current MSA state from the PRD
            Configuration currentConfig = PrdManager.getInstance().getCurrentMsaShutterConfiguration();
            String newVersion = currentConfig.getVersionOfInitialState();
            PlannedConfiguration config = entry.getKey();
            if (!Objects.equals(config.getShutterConfig().getVersionOfInitialState(),newVersion)) {
                PlannedConfiguration newConfig = updateShutterConfigVersion(config, newVersion);
                addConfiguration(newConfig);

                // set association between MSA exposure and planned configuration
                for (NirSpecMosExposureSpec expSpec : entry.getValue()) {
                    expSpec.setMsaConfiguration(newConfig);
                }
            }
        }
    }

    /**
     * Copies the specified config onto the MSA state of the given version, with all open shutters reset
     * and a new unique name.
     * @param config the config to be copied
     * @param newVersion the MSA state version used for the copied configuration
     * @return a new PlannedConfiguration
     */
    private PlannedConfiguration copyConfigToNewVersion(PlannedConfiguration config, String newVersion) {
        // The single-shutter flag is read from the original and applied to the new shutter
        // configuration.
        boolean isSingleShutterSlitlet = config.isSingleShutterSlitletConfiguration();
        PlannedConfiguration newConfig = new PlannedConfiguration(config);
        // The new shutter configuration uses the MSA state of the given version, carries the
        // original's stored version and stored open shutters, and then has its open shutters
        // reset.
        Configuration.ModifiableConfiguration shutterConfig = new ArrayConfiguration(PrdManager.getInstance().getMsaStateByVersion(newVersion), config.getShutterConfig().getStoredVersion(), config.getShutterConfig().getStoredOpenShutters());
        newConfig.setName(getNewConfigName(config.getName()));
        shutterConfig.resetOpenShutters();
        newConfig.setShutterConfig(shutterConfig, isSingleShutterSlitlet);
        // A ManualConfiguration original is wrapped again, so the copy keeps the manual type.
        return config instanceof ManualConfiguration ? new ManualConfiguration(newConfig) : newConfig;
    }

    private String getNewConfigName(String configName) {
        // Unique against all current configuration names, so a copy never shares its source's
        // name.
        return Names.ensureUnique(configName, getConfigurations().stream().map(NamedMsaObject::getName).collect(toSet()));
    }

    /**
     * Mutates the given configuration in place and returns the same object: the MSA state of the
     * given version, the old stored data, open shutters reset.
     */
    private PlannedConfiguration updateShutterConfigVersion(PlannedConfiguration config, String newVersion) {
        boolean isSingleShutterSlitlet = config.isSingleShutterSlitletConfiguration();
        Configuration.ModifiableConfiguration shutterConfig = new ArrayConfiguration(PrdManager.getInstance().getMsaStateByVersion(newVersion), config.getShutterConfig().getStoredVersion(), config.getShutterConfig().getStoredOpenShutters());
        shutterConfig.resetOpenShutters();
        config.setShutterConfig(shutterConfig, isSingleShutterSlitlet);
        return config;
    }

    private void updateConfigGratingFilters() {
        getConfigurations().forEach(config -> {
            // Each configuration's filter set becomes the grating filters of the MOS exposures
            // that use an equal configuration; a configuration with no exposures gets an empty
            // set.
            Set<GratingFilter> filters = getExposures().stream()
                    .filter(spec -> spec.getMsaConfiguration() != null && spec.getMsaConfiguration().equals(config))
                    .map(NirSpecExposureSpecification::getGratingFilter)
                    .collect(toSet());
            config.setGratingFilters(filters);
        });
    }

}
