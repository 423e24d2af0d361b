/*
 * Models one observation of a proposal document as a tree element whose reactive fields derive
 * from each other. The choosers for instrument, prime template, coordinated parallel set, target
 * and pure parallel slot group drive the embedded template, apertures, raw pointings and a map
 * from visit numbers to pointings. Methods marked @CosiConstraint react to those values: they add
 * or prune child visits and hand them pointings, and they switch implicit special requirements,
 * links and diagnostics on or off. Template instances are cached per factory. Nested classes
 * supply legal targets, MOSS moving-target input, an orient range search across orient links, and
 * a visit expansion that can reuse a live visit structure.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableMap;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targeted;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.template.JwstCoordinatedTemplateSet;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.view.JwstObservationFormBuilder;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javax.swing.ImageIcon;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.SystemProperties;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalog;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarMagnitudeRange;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement.Priority;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTargetChooser;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.apt.model.timing.ActivityModel;
import edu.belsavel.jwst.apt.model.timing.TemplateScienceTimeVisitor;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.SusceptibilityRegions;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import java.awt.geom.Point2D;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;
import javax.swing.Icon;
import org.jdom2.Element;
import static com.google.common.collect.Sets.intersection;
import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.WITHDRAWN;
import static edu.belsavel.jwst.apt.io.JwstChangeChecker.getChangeAllowance;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.*;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator.PointingExpansion.FILTER_FIRST;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType.SENSING_CONTROL;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType.SENSING_ONLY;
import static java.lang.Boolean.FALSE;
import static java.util.Optional.ofNullable;

/**
 * Represents a JWST observation.
 */
public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider,
                                                                            MptObservation, JwstLinkProvider, Targeted {

   /**
    * Holds the distinct statuses of the visits, sorted by enum order, as the value of the Status
    * field, so the field shows every state the visits are in rather than one.
    */
   @SuppressWarnings("serial")
    private static class JwstVisitStatusList extends ArrayList<StatusServer.JwstVisitStatus> {

        /**
         * Copies the given statuses once at construction, so later changes to the source list are
         * not seen here.
         */
        private JwstVisitStatusList(List<StatusServer.JwstVisitStatus> pJwstVisitStatuses) {
            addAll(pJwstVisitStatuses);
        }

        // Format the string value for the case when there is more than one visit
        @Override
        public String toString() {
            // Joins the enum names with a comma and space; for example, statuses COMPLETED and
            // FAILED display as "COMPLETED, FAILED".
            return stream().map(s -> s.name()).collect(Collectors.joining(", "));
        }
    }

    /**
     * Shared PrdManager singleton. The static limits below are read from it once, at class
     * initialization, and keep those values for the life of the class.
     */
    private static final PrdManager PRD = PrdManager.getInstance();

    /**
     * Same text as the system property that cosiCommonEpoch reads to override the computed common
     * epoch.
     */
    public static final String COMMON_EPOCH = "common.epoch";

    /**
     * Property names passed to the field constructors; several also appear in
     * CHANGE_CHECKED_FIELDS and TIMING_FIELDS, so a rename here changes those sets too.
     */
    public static final String NUMBER = "Number";
    public static final String STATUS = "Status";
    public static final String COMMENTS = "Comments";
    public static final String TARGET = "Target";
    public static final String INSTRUMENT = "Instrument";
    public static final String PRIME_TEMPLATE = "Template";
    public static final String DUPLICATION = "Duplication";
    public static final String COORDINATED_PARALLEL = "Coordinated Parallel";
    public static final String COORDINATED_PARALLEL_TEMPLATE_SET = "Coordinated Template Set";
    public static final String MOSAIC_PROPERTIES = "Mosaic Properties";
    public static final String POINTINGS = "Pointings";
    public static final String APERTURE = "Aperture";
    public static final String APERTURES_TO_DRAW = "Apertures to Draw";
    public static final String TYPE_NAME = "Observation";
    public static final String SPLITTING_DISTANCE = "Splitting Distance";
    public static final String NUMBER_OF_VISITS = "Number of Visits";
    public static final String SCIENCE_DUR = "Science";
    public static final String CHARGED_DUR = "Total Charged";
    public static final String SLOT_DUR = "Slot Duration";
    public static final String PARALLEL_DUR = "Parallel Duration";

    /**
     * Loaded once from the classpath when the class initializes, and returned by getIcon for every
     * observation.
     */
    public static final ImageIcon ICON = new ImageIcon(JwstObservation.class.getResource("/resources/images/JwstObservationIcon.gif"));

    static {
        // Runs once at class load so that FormFactory can build the editor form for any
        // JwstObservation.
        FormFactory.registerFormBuilder(JwstObservation.class, new JwstObservationFormBuilder<>());
    }

    /**
     * Name of the slot group chooser field, also listed in CHANGE_CHECKED_FIELDS.
     */
    public static final String PURE_PARALLEL_SLOT_GROUP = "Parallel Slot Group";

    /**
     * Read from PRD once; both the MAX_NUMBER_OF_SCA diagnostic and cosiCombinedScaLimitDiagnostic
     * compare against it.
     */
    public static final int MAX_NUMBER_OF_SCAS = PRD.getMaxNumberOfScas();

/** Maximum combined data rate for parallel prime exposures (needed for pure parallels) */
    public static final Double MAX_COMBINED_DATA_RATE_MBPERSEC = PRD.getMaxCombinedDataRateInMbPerSec();
    /**
     * Name of the data volume field, which getFieldsForDiff drops from the diff list.
     */
    public static final String DATA_VOLUME = "Data Volume";
    public static final String SURVEY_TARGETS_REQUESTED = "Targets Requested";

    /**
     * Arcseconds used when there is no target, when a fixed target has no galactic latitude yet,
     * or when a target group yields no member distance.
     */
    private static final double DEFAULT_SPLITTING_DISTANCE = 5.0;
    /**
     * Arcseconds used by computeSplittingDistance when the PCS mode is COARSE, but only after a
     * requested distance and a moving target have been ruled out.
     */
    private static final double COARSE_TRACK_SPLITTING_DISTANCE = 180.0;
/** For the automatic splitting requirement, we assume all moving or
    * non-sidereal targets require splitting at some default distance.
    */
    private static final double MOVING_TARGET_SPLITTING_DISTANCE = PRD.getMovingTargetSplittingDistance();
    /**
     * Lower bound in arcseconds, applied with Angle.max in computeSplittingDistance for NIRSpec
     * target acquisition templates whose TA method is WATA.
     */
    private static final double WATA_MIN_SPLITTING_DISTANCE = 38.0;
    /**
     * Padding in days from PRD, added to the MT shadow minimum interval in
     * MovingTargetProcedure.getTimeOffset.
     */
    private static final Duration MT_SHADOW_TIME_OFFSET_PAD = Duration.days(PRD.getMtShadowIntervalOffsetInDays());

    /**
     * Embedded child, added in the constructor and returned by getEphemerisContainer.
     */
    private final JwstEphemerisContainer fEphemerisContainer = new JwstEphemerisContainer();

    /**
     * Builds "Observation N" from the number; this is the fallback when an observation has no
     * label.
     */
    static final UIdGenerator<JwstObservation> NUMBER_UID_GENERATOR = pObservation -> numberedObservationName(pObservation);

    /**
     * Builds "label (Obs N)" when a label exists, or "Observation N" otherwise; used by
     * getObservationLabel, toString and diagnostic names.
     */
    static final UIdGenerator<JwstObservation> LABEL_OR_NUMBER_UID_GENERATOR = pObservation -> labelOrNumberedUid(pObservation);

    /**
     * Orders observations by number, with null observations and then null numbers first. Equal
     * numbers fall back to the element's hierarchy order, so two distinct observations with the
     * same number still get a stable order.
     */
    public static final Comparator<JwstObservation> COMPARE_BY_NUMBER = new Comparator<JwstObservation>() {
        @Override
        public int compare(JwstObservation o1, JwstObservation o2) {
            // Identity check first, so comparing an observation with itself returns 0 without
            // reading any fields.
            if (o1 == o2) {
                return 0;
            }
            else if (o1 == null) {
                return -1;
            }
            else if (o2 == null) {
                return 1;
            }
            final Integer i1 = o1.getNumber();
            final Integer i2 = o2.getNumber();
            // This reference comparison catches the case where both numbers are null. Equal
            // numbers held in distinct Integer objects fall through to compareTo, which returns 0
            // and reaches the same tie-break.
            if (i1 == i2) {
                return compareAsSuper(o1, o2);
            }
            else if (i1 == null) {
                return -1;
            }
            else if (i2 == null) {
                return 1;
            }
            // For example, observation 3 against observation 12 gives a negative result, so 3
            // sorts first.
            final int compare = i1.compareTo(i2);
            if (compare == 0) {
                return compareAsSuper(o1, o2);
            }
            else {
                return compare;
            }
        }

        // Tie-break delegates to the document hierarchy order defined by
        // AbstractTinaDocumentElement.
        private int compareAsSuper(JwstObservation o1, JwstObservation o2) {
            return AbstractTinaDocumentElement.COMPARE_BY_HIERARCHY_ORDER.compare(o1, o2);
        }
    };

    /**
     * Names of the fields compared when checking for changes; "Label" is the name of the inherited
     * label field.
     */
    public static final Set<String> CHANGE_CHECKED_FIELDS = Set.of(NUMBER, STATUS, COMMENTS, INSTRUMENT, DUPLICATION,
            "Label", PURE_PARALLEL_SLOT_GROUP, PRIME_TEMPLATE, COORDINATED_PARALLEL, COORDINATED_PARALLEL_TEMPLATE_SET,
            TARGET, NUMBER_OF_VISITS, SPLITTING_DISTANCE);

    /**
     * Names of the derived timing and execution fields. "Execution Time" and "Execution V3PA" must
     * match the names given to those fields in the constructor.
     */
    public static final Set<String> TIMING_FIELDS = Set.of(DATA_VOLUME,
            SCIENCE_DUR,
            CHARGED_DUR,
            PARALLEL_DUR,
            "Execution Time",
            "Execution V3PA",
            SLOT_DUR);

    // Special requirement types not allowed for survey observations
    private static final List<Class<? extends JwstSpecialRequirement>> sDISALLOWED_SURVEY_SRs = List.of(AfterDateRequirement.class,
            AfterObservationLinkRequirement.class,
            BeforeDateRequirement.class,
            BetweenRequirement.class,
            GroupWithinLinkRequirement.class,
            JwstPaRangeRequirement.class,
            OrientFromLinkRequirement.class,
            PhaseRequirement.class,
            SameOrientLinkRequirement.class,
            TargetOfOpportunityRequirement.class);

    // The template name for some instrument template types.
    private static final Map<Class<? extends JwstTemplate<?>>, String> sTargetGroupTemplates =
            ImmutableMap.of(MiriMrsTemplate.class, MiriTemplateFactory.MIRI_MRS.getTemplateName(),
                            MiriLrsTemplate.class, MiriTemplateFactory.MIRI_LRS.getTemplateName(),
                            NirSpecIfuTemplate.class, NirSpecTemplateFactory.NIRSPEC_IFU_SPEC.getTemplateName(),
                            NirSpecFixedSlitTemplate.class, NirSpecTemplateFactory.NIRSPEC_FIXED_SLIT_SPEC.getTemplateName());

    /**
     * Built once from the map values as a comma-separated list; it fills the message of the
     * TARGET_GROUP_ALLOWED_TEMPLATES diagnostic.
     */
    private static final String sTargetGroupTemplateNames = sTargetGroupTemplates.values().stream().collect(Collectors.joining(", "));

    // Templates already created, keyed by their template factory.
    private final Map<JwstTemplateFactory, JwstTemplate<? extends JwstInstrument>> fTemplateCache = new Hashtable<>();

    /**
     * Optional free-text comments, created as not required.
     */
    protected final TinaCosiStringField comments;
    /**
     * Sum of the visits' science durations, computed by ScienceDurationCalculator; it is 0 when
     * there are no visits.
     */
    protected final TinaCosiDerivedField<Integer> science_dur;
    /**
     * Maps each parallel-only template to its science seconds across all visits; the map is empty
     * unless the observation is a coordinated parallel.
     */
    protected final CosiDerivedProperty<Map<JwstTemplate, Integer>> fParallelDurations;
    /**
     * Sum of the visits' charged durations, from calculateChargedDuration.
     */
    protected final TinaCosiDerivedField<Integer> charged_dur;
    /**
     * Sum of scheduling plus slew duration over the visits, from calculateFlightDuration.
     */
    private final TinaCosiDerivedField<Integer> flight_dur;
    /**
     * Total data volume in MB across visits, summed with BigDecimal in calculateDataVolumeMB.
     */
    private final TinaCosiDerivedField<Double> fDataVolume;

    /**
     * Integer with a minimum of 1 and no maximum. updateProperties shows it only for survey
     * proposals that are not yet approved.
     */
    private final CosiConstrainedInt fSurveyTargetsRequested;

    /**
     * Legal values come from cosiSetLegalInstruments, which depends on the limited-access manager.
     */
    protected final CosiConstrainedSelection<JwstInstrument> instrumentChooser;

/**
     * Chooser for the prime template of this observation.
     */
    protected final CosiConstrainedSelection<JwstTemplateFactory> fPrimeTemplateChooser;
    /**
     * Derived by CosiTemplateCalculator from fPrimeTemplateChooser; computing it also swaps which
     * template is embedded as a child.
     */
    protected final CosiDerivedProperty<JwstTemplate<? extends JwstInstrument>> fPrimeTemplate;

    /**
     * Defaults to false; read by isDuplication.
     */
    protected CosiBooleanField fDuplication;
    /**
     * manageCoordinatedParallelFields makes this editable only when the prime template has a
     * coordinated parallel set for the proposal's category and cycle.
     */
    protected CosiBooleanField fCoordinatedParallel;
    /**
     * setCoordinatedParallelLegalValues fills the legal sets; manageCoordinatedParallelFields
     * switches whether a choice is required.
     */
    protected final CosiConstrainedSelection<JwstCoordinatedTemplateSet> fParallelTemplateSetChooser;
    /**
     * Template instances for the factories of the chosen set. Computing it adds missing templates
     * as children and can remove ones from an earlier set.
     */
    protected final CosiDerivedProperty<List<JwstTemplate<? extends JwstInstrument>>> fParallelTemplateSet;

/**
     * Chooser for the target of this observation.
     */
    protected AutoConstrainedSelection<Target> targetChooser;
/** Number of visits. */
    protected final TinaCosiDerivedField<Integer> num_visits;
    /**
     * Starts at 5 arcsec and is then computed by computeSplittingDistance.
     */
    protected final TinaCosiDerivedField<Angle> split_dist;
    /**
     * Starts at the PRD maximum visit time in seconds; computeSplittingDuration resets it from the
     * splitting duration requirement.
     */
    private final CosiObject<Duration> split_dur;
    /**
     * The slot group's minimum slot duration, or null when there is no slot group.
     */
    protected final TinaCosiDerivedField<Integer> fMinSlotDuration;
    /**
     * The largest parallel duration among the science exposures, or null when there are none.
     */
    protected final TinaCosiDerivedField<Integer> fParallelExposureDuration;
    /**
     * Status list built from the visits. getStatus, anyStatusMatches and allStatusesMatch all read
     * it.
     */
    private final TinaCosiDerivedField<JwstVisitStatusList> fStatus;
    /**
     * A non-null execution time taken from the visits, or null when no visit has one.
     */
    private final TinaCosiDerivedField<java.util.Date> fExecutionTime;
    /**
     * A non-null execution angle from the visits, or null.
     */
    private final TinaCosiDerivedField<Double> fExecutionAngle;
    /**
     * Visit number to pointings, computed by VisitCalculator. ensureCorrectNumberOfVisits matches
     * the number of visit children to the number of its keys.
     */
    private final CosiDerivedProperty<Map<Integer, List<JwstPointing>>> fVisitPointingsMap;
//Nested inner folders
    protected final JwstMosaic fMosaic;
/**
     * This is the container of special requirements attached to this Observation. It is used for
     * generating diagnostics about special requirements.
     */
    protected final JwstSpecialRequirementContainer specialRequirements;
    /**
     * Observing windows container whose calculator supplies the target when that target is a solar
     * system target.
     */
    protected final JwstObservingWindowsContainer fWindows;
    /**
     * SiafCalculator result: the prime template's apertures, plus those of the parallel-only
     * templates when the observation is a coordinated parallel.
     */
    protected final CosiDerivedProperty<List<SiafEntry>> apertures;
    /**
     * Pointing list from makePointingListCalculator, before it is split into visits.
     */
    protected final CosiDerivedProperty<List<JwstPointing>> pointings;
    /**
     * Computed by calculateAperturesToDraw from the exposures and the off-axis regions.
     */
    protected final CosiDerivedProperty<List<SiafEntry>> aperturesToDraw;
    /**
     * Typed access to the requirements in specialRequirements; many checks below go through it.
     */
    protected final JwstSpecialRequirements fRequirements;
    /**
     * Created after the diagnostic constraints are registered in the constructor.
     */
    protected JwstSpecialRequirementsDiagnostics fDiagnostics;

    /**
     * Background noise data keyed by range index. It is filled only through putBackgroundData and
     * is not derived.
     */
    private final Map<Integer, List<PCGBackgroundNoiseData>> fBackgroundNoise;
    /**
     * Reference star bin text keyed by range index, set through putReferenceStarBin.
     */
    private final Map<Integer, String> fVisitReferenceStarBins;
    /**
     * Acquisition MSA configuration text keyed by range index.
     */
    private final Map<Integer, String> fAcqMsaConfigurations;
    /**
     * Whether each range's acquisition MSA configuration is automatic; isAutoAcqMsaConfig treats a
     * missing entry as false.
     */
    private final Map<Integer, Boolean> fAutoAcqMsaConfigs;
    /**
     * MAZ usage keyed by range index, set through putMazUsage.
     */
    private final Map<Integer, Double> fMazUsage;

    /**
     * Rebuilt by cosiSameOrientLink whenever the same-PA visits requirement changes; null when
     * that requirement is absent.
     */
    private final CosiObject<SameOrientLink> fSameOrientLink;
    /**
     * Rebuilt by cosiGroupVisitsWithinLink from the group visits within requirement; null when
     * that requirement is absent.
     */
    private final CosiObject<GroupOrSeqLink> fGroupOrSeqLink;
/** Whether the observation is currently schedulable. */
    private final CosiBoolean fIsSchedulable;
// The V3PA assigned to this observation by an MSA configuration.
    private final CosiObject<Float> fMsaAssignedV3Pa;
    /**
     * Keys of the slot group diagnostics copied onto the chooser, so the next run of
     * ensureSlotGroupDiagnostics can remove exactly those before adding fresh ones.
     */
    private List<Object> fSlotGroupDiagKeys;

    /**
     * False when there is no template; otherwise the template decides.
     */
    public boolean isZeroExclusiveAccessPeriod() {
        final JwstTemplate<?> t = getTemplate();
        return t != null && t.isZeroExclusiveAccessPeriod();
    }

    /**
     * Since the status list is sorted, this returns the status that comes first in enum order
     * among the visits, or UNKNOWN when there are no visits.
     */
    public StatusServer.JwstVisitStatus getStatus() {

        return fStatus.get().stream().findFirst().orElse(StatusServer.JwstVisitStatus.UNKNOWN);
    }

  /**
   * The order matters. Fields are built first, then the embedded children are added, then the
   * pointings property, the number, and the diagnostics. The field number is declared further
   * down, but its initializer runs before this body, so it can be used on the next line.
   */
  public JwstObservation() {
    number.setHelpInfo(JwstHelpInfo.OBS_NUM);

    //The observation comments are not necessary.
    comments = new TinaCosiStringField(this, COMMENTS, false);
    comments.setHelpInfo(JwstHelpInfo.OBS_COMMENT);

    // Starts at 0 until the calculator runs.
    science_dur = new TinaCosiDerivedField<>(this, SCIENCE_DUR, 0, new ScienceDurationCalculator());
    science_dur.setHelpInfo(JwstHelpInfo.OBS_DURATION);

    // Created with a null initial value and calculateParallelDurations as its calculator.
    fParallelDurations = CosiDerivedProperty.createUninitializedProperty(
        "Parallel Duration Calculator", this, null, this::calculateParallelDurations);

    // Charged and flight durations are computed from the visit timings by method references.
    charged_dur = new TinaCosiDerivedField<>(this, CHARGED_DUR, 0, this::calculateChargedDuration);

    flight_dur = new TinaCosiDerivedField<>(this, "Flight Duration", 0, this::calculateFlightDuration);

    // Default 0.0 MB.
    fDataVolume = new TinaCosiDerivedField(this, DATA_VOLUME, 0.0, this::calculateDataVolumeMB);
    fDataVolume.setHelpInfo(JwstHelpInfo.OBS_VOLUME);

    // Arguments give a minimum of 1 and no upper bound.
    fSurveyTargetsRequested = new CosiConstrainedInt(this, SURVEY_TARGETS_REQUESTED, true, 1, null);
    fSurveyTargetsRequested.setHelpInfo(JwstHelpInfo.OBS_TARGETS_REQUESTED);

    instrumentChooser = CosiConstrainedSelection.<JwstInstrument> builder(this, INSTRUMENT, true).build();
    instrumentChooser.setHelpInfo(JwstHelpInfo.OBS_INS);
    // Registers a limited-access value check: an instrument that is not for science triggers it.
    LimitedAccessParametersManager.addLapValueDiagnostic(instrumentChooser, value -> validateInstrument(value));

    fPrimeTemplateChooser = CosiConstrainedSelection.<JwstTemplateFactory>builder(this, PRIME_TEMPLATE, true).build();
    fPrimeTemplateChooser.setHelpInfo(JwstHelpInfo.OBS_TEMP);
    // Same limited-access check for templates, triggered by a factory marked as restricted access.
    LimitedAccessParametersManager.addLapValueDiagnostic(fPrimeTemplateChooser, value -> validateTemplateFactory(value));

    // The template calculator both returns the instance and embeds it as a child.
    fPrimeTemplate = CosiDerivedProperty.createUninitializedProperty(
        "Template Calculator", this, null, new CosiTemplateCalculator());

    fDuplication = new CosiBooleanField(this, DUPLICATION, false);
    fDuplication.setHelpInfo(JwstHelpInfo.OBS_DUPLICATION);
    fCoordinatedParallel = new CosiBooleanField(this, COORDINATED_PARALLEL, false);
    fCoordinatedParallel.setHelpInfo(JwstHelpInfo.OBS_PARALLEL);
    // Not required at first; manageCoordinatedParallelFields turns the requirement on when the
    // observation is a coordinated parallel.
    fParallelTemplateSetChooser = CosiConstrainedSelection.<JwstCoordinatedTemplateSet>builder(this, COORDINATED_PARALLEL_TEMPLATE_SET, false).build();
    // The parallel set is computed by getParallelTemplateSetInstances.
    fParallelTemplateSet = CosiDerivedProperty.createUninitializedProperty("Parallel Template Calculator", this, null, this::getParallelTemplateSetInstances);

    // Legal targets come from CosiLegalTargetsCalculator, which depends on the template and
    // parallel type.
    targetChooser = JwstTargetChooser.builder(this, TARGET).build(new CosiLegalTargetsCalculator());
    targetChooser.setHelpInfo(JwstHelpInfo.OBS_TARGET);

    // Counts the visit children directly.
    num_visits = new TinaCosiDerivedField(this, NUMBER_OF_VISITS, 0, () -> getVisits().size());

    // Default of 5 arcsec until computeSplittingDistance runs.
    split_dist = new TinaCosiDerivedValue<>(this, SPLITTING_DISTANCE, Angle.arcsecs(5), this::computeSplittingDistance);
    split_dist.setHelpInfo(JwstHelpInfo.OBS_SPLIT);
    // Initial splitting duration is the PRD current maximum visit time, in seconds.
    split_dur = new CosiObject<>(Duration.seconds(PRD.getCurrentMaxVisitTime()));
    // A group's UID is its name. Legal groups are all PureParallelSlotGroup children of the
    // document's pure parallel slots folder, or none when there is no document or no such folder.
    parallelSlotGroupChooser = CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<PureParallelSlotGroup>builder(this, PURE_PARALLEL_SLOT_GROUP, true)
        .setUIdGenerator(t -> t.getName())
        .buildAuto(() -> getTinaDocument() != null && getTinaDocument().getPureParallelSlots() != null
            ? getTinaDocument().getPureParallelSlots().getChildren(PureParallelSlotGroup.class, TinaDocumentElement.Visibility.ALL) : ImmutableList.of());

    // Both durations start as null, which is also what they return when there is no slot group or
    // no exposure.
    fMinSlotDuration = new TinaCosiDerivedField<>(this, SLOT_DUR, null, this::computeMinSlotDuration);
    fParallelExposureDuration = new TinaCosiDerivedField<>(this, PARALLEL_DUR, null, this::computeParallelExposureDuration);

    parallelSlotGroupChooser.setHelpInfo(JwstHelpInfo.PURE_PAR_SLOT_GROUP);
    fMinSlotDuration.setHelpInfo(JwstHelpInfo.PURE_PAR_DURATION);
    fParallelExposureDuration.setHelpInfo(JwstHelpInfo.PURE_PAR_DURATION);

    // Distinct statuses, with null mapped to UNKNOWN and sorted by enum order. For example, visits
    // COMPLETED, COMPLETED and null give COMPLETED and UNKNOWN in declaration order.
    fStatus = new TinaCosiDerivedField(this, STATUS, null, () -> {
      return new JwstVisitStatusList(
        getVisits().stream()
        .map(JwstVisit::getStatus)
        .distinct()
        .map(s -> s != null ? s : StatusServer.JwstVisitStatus.UNKNOWN)
        .sorted()
        .collect(Collectors.toList()));
    });

    // Visits without an execution time are dropped; with none left the field is null.
    fExecutionTime = new TinaCosiDerivedField(this, "Execution Time", null, () -> {
        return getVisits().stream().map(JwstVisit::getExecutionTime).filter(Objects::nonNull).sorted().findAny().orElse(null);
    });
    // Any non-null visit execution angle, or null when no visit has executed.
    fExecutionAngle = new TinaCosiDerivedField(this, "Execution V3PA", null, () -> {
        return getVisits().stream().map(JwstVisit::getExecutionAngle).filter(Objects::nonNull).findAny().orElse(null);
    });

    // A map of visit numbers to their pointings.
    fVisitPointingsMap = CosiDerivedProperty.createUninitializedProperty("Visit Calculator", this, null,
        new VisitCalculator(), 10);

    // The mosaic is added below without firing events; cosiSetMosaic later switches it active or
    // inactive.
    fMosaic = new JwstMosaic();

    specialRequirements = new JwstSpecialRequirementContainer();

    // The windows container is given a calculator bound to this observation, so it always follows
    // the current target.
    fWindows = new JwstObservingWindowsContainer( new SolarSystemTargetCalculator(this));

    // Apertures start as an empty list until SiafCalculator runs.
    apertures = CosiDerivedProperty.createProperty(APERTURE, new LinkedList<>(), new SiafCalculator());
    aperturesToDraw = CosiDerivedProperty.createProperty(APERTURES_TO_DRAW, new LinkedList<>(), this::calculateAperturesToDraw);

    // Must come after specialRequirements is created, since getRequirementsContainer returns that
    // field.
    fRequirements = new JwstSpecialRequirements(getRequirementsContainer());

    fBackgroundNoise = new HashMap();
    fVisitReferenceStarBins = new HashMap();
    fAcqMsaConfigurations = new HashMap();
    fAutoAcqMsaConfigs = new HashMap();
    fMazUsage = new HashMap();

    fSameOrientLink = new CosiObject<>();
    fGroupOrSeqLink = new CosiObject<>();
    // Starts false; cosiSetSchedulable sets the real value.
    fIsSchedulable = CosiBoolean.make(false);

    fMsaAssignedV3Pa = new CosiObject<>();
    // Null until cosiCommonEpoch sets it.
    fCommonEpoch = new CosiObject<>(null);

    // Only VisitCalculator.getVisitStructureFromCache changes this flag.
    fHasInvalidStructureCache = false;

    // The label field is inherited from the superclass; only its help text is set here.
    fLabel.setHelpInfo(JwstHelpInfo.OBS_LABEL);

    fSlotGroupDiagKeys = new ArrayList<>();

    /*
     * Statically embedded Items
     */
    add(fMosaic, false);
    add(specialRequirements, true);
    add(fWindows, true);
    add(fEphemerisContainer, true);
    specialRequirements.setEmbedded(true);
    fWindows.setEmbedded(true);

    // Built after the children are added; makePointingListCalculator is a hook that subclasses can
    // override.
    pointings = CosiDerivedProperty.createProperty(POINTINGS, new LinkedList<>(),
        makePointingListCalculator(), 10);

    // No visits exist yet, so this only sets the number to 0.
    setIndexNumber(0);

    // All constraints are registered before fDiagnostics is created and before Cosi completes
    // initialization.
    addDiagnosticConstraints();
    fDiagnostics = new JwstSpecialRequirementsDiagnostics(this);

    // This should always come last
    Cosi.completeInitialization(this, JwstObservation.class);
  }

  /** An instrument needs a limited-access check when it is not a science instrument. */
  private static boolean validateInstrument(JwstInstrument instrument) {
    return instrument != null && !instrument.isForScience();
  }

  /** A template needs a limited-access check when its creation is restricted. */
  private static boolean validateTemplateFactory(JwstTemplateFactory factory) {
    return factory != null && factory.isRestrictedAccess();
  }

  /**
   * Subclasses can return a different calculator; the default is bound to this observation.
   */
  protected JwstPointingListCalculator<JwstObservation> makePointingListCalculator() {
    return new JwstPointingListCalculator<>(this);
  }

  /**
   * Needs at least one visit: with none, getFirstVisit returns null and the MovingTargetProcedure
   * constructor dereferences it.
   */
  public MossTarget getMovingTargetProcedure() {
    return new MovingTargetProcedure(getFirstVisit());
  }

  /**
   * Template Calculator: swaps the embedded template when the chosen factory changes.
   */
  protected final class CosiTemplateCalculator implements Calculator<JwstTemplate<? extends JwstInstrument>> {

    @Override
    public JwstTemplate<? extends JwstInstrument> calculate() {
      // Looks up or creates the instance for the chosen factory through the per-factory cache.
      JwstTemplate newTemplateInstance = getTemplateInstance();
      // getTemplate reads this property's current value, which is the result of the previous
      // calculation, so old and new are compared here.
      JwstTemplate oldTemplateInstance = getTemplate();

      // Compared by identity. Choosing the same factory again returns the same cached object, so
      // nothing is swapped.
      if (oldTemplateInstance != newTemplateInstance) {
        if (oldTemplateInstance != null) {
          // The old template leaves the children but stays in fTemplateCache, so choosing its
          // factory again brings back the same instance with its settings.
          remove(oldTemplateInstance);
        }
        if (newTemplateInstance != null) {
          // The new template becomes a child with change events and is marked embedded.
          add(newTemplateInstance, true);
          newTemplateInstance.setEmbedded(true);
        }
      }

      return newTemplateInstance;
    }
  }

  /**
   * Null when no factory is chosen; otherwise the cached or newly made instance.
   */
  private JwstTemplate<? extends JwstInstrument> getTemplateInstance() {
    JwstTemplateFactory factory = fPrimeTemplateChooser.getValue();
    if (factory != null) {
      return createTemplateInstanceIfNeeded(factory);
    }
    return null;
  }

  /**
   * Look up or create template instance for given factory
   */
  public JwstTemplate<? extends JwstInstrument> createTemplateInstanceIfNeeded(JwstTemplateFactory factory) {
    // Returns early on null, because Hashtable rejects null keys.
    if (factory == null) {
      return null;
    }

    JwstTemplate instance = fTemplateCache.get(factory);
    if (instance == null) {
      // Create a new instance
      instance = factory.makeInstance();
      // New instances are marked embedded before caching, so any later caller gets an embedded
      // template.
      instance.setEmbedded(true);
      fTemplateCache.put(factory, instance);
    }
    return instance;
  }

  /**
   * Look up template instance for given factory. Can return null.
   */
  public JwstTemplate<? extends JwstInstrument> getStoredTemplateInstance(JwstTemplateFactory factory) {
    if (factory == null) {
      return null;
    }
    return fTemplateCache.get(factory);
  }

  public JwstSpecialRequirements getRequirements() {
    return fRequirements;
  }

  public Integer getNumber() {
    return number.get();
  }

  /**
   * The parent's label, used by diff to detect folder label changes; null when there is no parent.
   */
  public String getFolderLabel() {
    return Optional.ofNullable(getParent()).map(TinaDocumentElement::getLabel).orElse(null);
  }

  public String getNumberAsString() {
    return number.getValueAsString();
  }

  public Target getTarget() {
    return targetChooser.get();
  }

  /**
   * The observation's target plus, for target acquisition templates, the actual acquisition target.
   */
  public List<Target> getTargets() {
    List<Target> targets = new ArrayList<>();
    Optional.ofNullable(getTarget()).ifPresent(targets::add);
    // The acquisition target is added only when the template is a TargetAcqTemplate and it has
    // one.
    if (getTemplate() instanceof TargetAcqTemplate template) {
      Optional.ofNullable(template.getActualAcqTarget()).ifPresent(targets::add);
    }
    return targets;
  }

  public EphemerisContainer getEphemerisContainer() {
    return fEphemerisContainer;
  }

  /**
   * Empty with no target. An MT shadow observation of a solar system target yields the target and
   * its shadow; otherwise the target expands its own groups.
   */
  public List<Target> getTargetsExpandingTargetGroups() {
    if (getTarget() == null) {
      return Collections.emptyList();
    }
    if (isMtShadowObservation() && getTarget() instanceof JwstSolarSystemTarget target) {
      return List.of(target, target.getShadow());
    }
    return getTarget().getTargetsExpandingTargetGroups();
  }

  public String getTargetAsString() {
    return targetChooser.getValueAsString();
  }

  public Collection<Target> getLegalTargetValues() {
    return targetChooser.getLegalValues();
  }

  public void setTarget(String s) {
    targetChooser.setValueFromString(s);
  }

  public void setTarget(Target target) {
    targetChooser.set(target);
  }

  public JwstInstrument getInstrument() {
    return instrumentChooser.get();
  }

  /**
   * A coordinated parallel with a chosen set reports the set's instruments. Otherwise the list is
   * the single instrument, or empty when none is chosen.
   */
  public List<JwstInstrument> getInstruments() {
    if (isCoordinatedParallel() && getParallelTemplateChooser() != null) {
      return getParallelTemplateChooser().getInstruments();
    }
    JwstInstrument instrument = getInstrument();
    return instrument == null ? ImmutableList.of() : ImmutableList.of(instrument);
  }

  public String getInstrumentAsString() {
    return instrumentChooser.getValueAsString();
  }

  public void setInstrument(JwstInstrument instrument) {
    instrumentChooser.setValue(instrument);
  }

  public void setInstrumentFromString(String s) {
    instrumentChooser.setValueFromString(s);
  }

  public String getPureParallelSlotGroupAsString() {
    return parallelSlotGroupChooser.getValueAsString();
  }

  public void setPureParallelSlotGroupFromString(String s) {
    parallelSlotGroupChooser.setValueFromString(s);
  }

  public PureParallelSlotGroup getPureParallelSlotGroup() {
    return parallelSlotGroupChooser.get();
  }

  /**
   * For a science pure parallel with a group, returns the number of slots in the group, which can
   * be 0. Otherwise it returns 1.
   */
  public int getNumberOfPureParallelSlots() {
    if (isSciencePureParallel() && getPureParallelSlotGroup() != null) {
      return getPureParallelSlotGroup().getPureParallelSlots().size();
    }
    return 1;
  }

  public List<SiafEntry> getApertures() {
    return apertures.get();
  }

  public List<SiafEntry> getAperturesToDraw() {
    return aperturesToDraw.get();
  }

  /**
   * True whenever getLockedOrientV3PA finds an executed angle or a single zero-width orient range.
   */
  public boolean hasLockedOrient() {
    return getLockedOrientV3PA() != null;
  }

  /**
   * The executed V3PA if the observation has executed, otherwise the angle of a single
   * orient range whose min and max are equal, otherwise null.
   */
  public Angle getLockedOrientV3PA() {
    List<? extends OrientRange> orientRanges = getRequirements().getOrientRangeList();
    StatusServer.VisitExecution visitExecution = getVisitExecution();
    // An executed visit wins over any requirement, and its execution angle is taken as degrees.
    if (visitExecution != null && visitExecution.ExecutionTime != null) {
      return Angle.degrees(visitExecution.ExecutionAngle);
    }
    // A single range whose min and max are equal, for example 120 to 120, locks the orient at 120.
    // With two ranges, or a range from 100 to 140, nothing is locked.
    if (orientRanges.size() == 1 && Objects.equals(orientRanges.get(0).getMinSpacecraftOrientAngle(),
        orientRanges.get(0).getMaxSpacecraftOrientAngle())) {
      return orientRanges.get(0).getMinSpacecraftOrientAngle();
    }
    return null;
  }

  /**
   * Returns the live execution of the first visit, in child order, that has one; null when the
   * observation is not in a document.
   */
  public StatusServer.VisitExecution getVisitExecution() {
    JwstProposalSpecification tinaDocument = getTinaDocument();
    if (tinaDocument == null) {
      return null;
    }
    return getVisits().stream()
        .map(visit -> tinaDocument.getLiveVisitExecution(visit.getVisitId()))
        .filter(Objects::nonNull)
        .findFirst()
        .orElse(null);
  }

  public boolean hasOrientRanges() {
    return getRequirements().hasOrientRanges();
  }

  /**
   * Mosaic offsets apply only when the template allows a mosaic and the mosaic is active;
   * otherwise the result is a single zero offset in a list the caller may change.
   */
  public List<Point2D.Double> getOffsets() {
    if (getTemplate() != null && getTemplate().canHaveMosaic() && getMosaic() != null) {
      return getMosaic().getOffsets();
    }
    return new ArrayList<>(Arrays.asList(new Point2D.Double[]{new Point2D.Double()}));
  }

  /**
   * Calculate the science duration summed over all visits.
   */
  protected class ScienceDurationCalculator implements Calculator<Integer> {

    @Override
    public Integer calculate() {
      // Sums the per-visit science durations; 0 when there are no visits.
      return getVisits().stream()
          .map(JwstVisit::getTimings)
          .mapToInt(JwstVisitTimings::getScienceDuration)
          .sum();
    }
  }

  /**
   * For Solar System Targets within observations, this calculator is used to provide the target for
   * 'JwstObservingWindow' calculations.
   */
  protected final class SolarSystemTargetCalculator implements Calculator<SolarSystemTarget> {

    // Calculation target element
    private final JwstObservation fParent;

    /**
     * Constructor
     *
     * @param parent the observation whose target is used
     */
    SolarSystemTargetCalculator(JwstObservation parent) {
      // Keeps the observation so each calculation reads its current target.
      fParent = parent;
    }

    @Override
    public SolarSystemTarget calculate() {
      final Target target = fParent.getTarget();

      // Null for any target that is not a solar system target.
      return (target instanceof SolarSystemTarget ? (SolarSystemTarget)target : null);
    }
  }

  /**
   * Returns the base pointing for this observation, or null if none. For pure parallel observations and
   * observations whose template is not pointed, this is null. Otherwise it is the first target acquisition
   * pointing when target acquisition is enabled, or else the first of the given pointings.
   */
  public final JwstPointing getBasePointing(List<JwstPointing> pointings)
  {
    JwstPointing result = null;

    JwstTemplate template = getTemplate();
    if (!isPureParallel() && template != null && template.isPointed())
    {
      // Defaults to the first given pointing, or null when the list is empty.
      result = pointings.stream().findFirst().orElse(null);
      if (template.hasTargetAcqEnabled())
      {
        if (template.hasTargetAcqEnabled())
        {
          // With target acquisition enabled, the template picks the first acquisition pointing
          // from the list instead.
          result = ((TargetAcqTemplate) template).getFirstTargetAcqPointing(pointings);
        }
      }
    }
    return result;
  }

  public SiafEntry getFirstAperture()
  {
    // Null when there are no apertures; otherwise the first in the order SiafCalculator built.
    List<SiafEntry> apertures = getApertures();
    if (apertures.isEmpty()) return null;
    return apertures.get(0);
  }

  public List<JwstPointing> getRawPointings()
  {
    // Pointings before they are split into visits; ensureVisitsAndPointings distributes them
    // later.
    return pointings.get();
  }

  public List<JwstPointing> getPointings(Function<JwstVisit, List<JwstPointing>> generator)
  {
    // Applies the generator to each visit and joins the results in visit order.
    return getVisits().stream()
      .map(generator)
      .flatMap(Collection::stream)
      .collect(Collectors.toList());
  }

  public JwstTemplate<? extends JwstInstrument> getTemplate()
  {
    return fPrimeTemplate.get();
  }

  public Set<JwstTemplate<? extends JwstInstrument>> getAllTemplates()
  {
    // ImmutableSet keeps insertion order and drops duplicates, so the prime template comes first
    // and a template shared with the parallel set appears once.
    ImmutableSet.Builder<JwstTemplate<? extends JwstInstrument>> builder = ImmutableSet.builder();

    JwstTemplate prime = getTemplate();
    if (prime != null)
    {
      builder.add(prime);
    }

    getOnlyParallelTemplates().forEach(builder::add);

    return builder.build();
  }


  public boolean isDuplication()
  {
    return fDuplication.get();
  }

  public void setDuplication(boolean isDuplication)
  {
    fDuplication.set(isDuplication);
  }

  public boolean isCoordinatedParallel()
  {
    // A null flag counts as not coordinated parallel.
    if (fCoordinatedParallel.get() == null)
    {
      return false;
    }
    else
    {
      return fCoordinatedParallel.get();
    }
  }

  public void setCoordinatedParallel(Boolean crdParallel)
  {
    fCoordinatedParallel.set(crdParallel);
  }


  public boolean hasCoordinatedParallelBrokenLink()
  {
    return fParallelTemplateSetChooser.isBrokenLink();
  }


  public List<JwstTemplate<? extends JwstInstrument>> getParallelTemplateSet()
  {
    return fParallelTemplateSet.get();
  }

  /**
   * Removes the prime template by identity, leaving only the templates that run as parallels.
   */
  public List<JwstTemplate<? extends JwstInstrument>> getOnlyParallelTemplates()
  {
    // Filter the parallel only templates
    if (fParallelTemplateSet.get() == null)
    {
      // No set computed yet means no parallel templates.
      return Collections.emptyList();

    }
    else
    {
      return fParallelTemplateSet.get().stream()
        .filter(pt -> (pt != fPrimeTemplate.get()))
        .collect(Collectors.toList());
    }
  }

  public JwstCoordinatedTemplateSet getParallelTemplateChooser()
  {
    return fParallelTemplateSetChooser.get();
  }

  /**
   * Needs a chosen set; with none, get returns null and getName is called on it.
   */
  public String getParallelTemplateSetName()
  {
    return fParallelTemplateSetChooser.get().getName();
  }

  public void setParallelTemplateSet(JwstCoordinatedTemplateSet chosen)
  {
    fParallelTemplateSetChooser.set(chosen);
  }

  public void setParallelTemplateSetChooserFromString(String string)
  {
    fParallelTemplateSetChooser.setValueFromString(string);
  }

  public String getTemplateAsString()
  {
    return fPrimeTemplateChooser.getValueAsString();
  }

  public void setTemplateChooser(JwstTemplateFactory chooser)
  {
    fPrimeTemplateChooser.set(chooser);
  }

  public List<JwstExposureSpecification> getScienceExposures()
  {
    // Without a template the result is an empty list the caller may change.
    if (getTemplate() != null)
    {
      return getTemplate().getScienceExposures();
    }
    else
    {
      return new LinkedList<>();
    }
  }

  public JwstTargetAcqExposure getAcqExposure()
  {
    // Returns the first JwstTargetAcqExposure child, or null when there are none.
    List<JwstTargetAcqExposure> acqExposures = getChildren(JwstTargetAcqExposure.class);
    try
    {
      if (acqExposures.size() < 1)
      {
        return null;
      }
      else
      {
        return acqExposures.get(0);
      }
    }
    catch (IllegalStateException ex)
    {
      ex.printStackTrace();
    }
    return null;
  }


  public JwstSpecialRequirementContainer getRequirementsContainer()
  {
    return specialRequirements;
  }


  public Diagnosable getSpecialRequirementsTabForDiagnostics()
  {
    return getRequirementsContainer();
  }


  /**
   * Null when the observation is not in a document; the link getters below check for that.
   */
  public JwstLinkContainer getLinkContainer()
  {
    if (getTinaDocument() != null)
    {
      return getTinaDocument().getLinkContainer();
    }

    return null;
  }

  public String getComments()
  {
    return comments.getValue();
  }

  public void setComments(String comments)
  {
    this.comments.setValue(comments);
  }


  public Integer getSurveyTargetsRequested()
  {
    return fSurveyTargetsRequested.get();
  }

  public String getSurveyTargetsRequestedAsString()
  {
    return fSurveyTargetsRequested.getValueAsString();
  }

  public void setSurveyTargetsRequested(int int1)
  {
    fSurveyTargetsRequested.set(int1);
  }

  public void setSuveyTargetsRequestedFromString(String string)
  {
    fSurveyTargetsRequested.setValueFromString(string);
  }

  /**
   * For example, a survey that is not approved with the field at 4 gives 4, and with the field at
   * 0 gives 1. An approved survey with the adjustment requested gives 1.
   */
  public int getSurveyTargetsRequesetedCount(boolean useApprovalAdjustment)
  {
    // For non-survey categories, this will always be 1.
    // For survey, this is the value from the field, or 1 if null or less than 1.

    if (getProposalCategory() != JwstProposalInformation.Category.SURVEY)
    {
      return 1;
    }

    // For APPROVED, always 1 when the approval adjustment is requested
    if (useApprovalAdjustment)
    {
      JwstProposalPhase phase = Optional.ofNullable(getTinaDocument())
        .map(JwstProposalSpecification::getProposalPhase)
        .orElse(null);
      if (phase == JwstProposalPhase.APPROVED)
      {
        return 1;
      }
    }

    // Normally return SurveyTargetsRequested, but return 1 if null or less than 1
    Integer surveyTargetRequested = getSurveyTargetsRequested();
    if (surveyTargetRequested == null || surveyTargetRequested < 1)
    {
      return 1;
    }
    else
    {
      return surveyTargetRequested;
    }
  }


  @Override
  protected int getIndexNumber()
  {
    // An unset number counts as 0.
    return (number.get() == null) ? 0 : number.get();
  }

  @Override
  public int setIndexNumber(int index)
  {
    // Sets the observation number first; then visits with no number, or number 0, are numbered
    // after the highest existing visit number.
    this.number.set(index);
    // Number any visits that don't have a number yet, continuing after the highest existing visit number
    int maxVisitNumber = 0;
    List<JwstVisit> visitsWithoutNumber = new ArrayList<>();
    for (JwstVisit visit : getVisits())
    {
      Integer visitNumber = visit.getNumber();
      if (visitNumber != null && visitNumber != 0)
      {
        maxVisitNumber = Math.max(visitNumber, maxVisitNumber);
      }
      else
      {
        visitsWithoutNumber.add(visit);
      }
    }
    for (JwstVisit visit : visitsWithoutNumber)
    {
      // For example, visits numbered 1 and 3 plus two unnumbered visits become 1, 3, 4 and 5;
      // existing numbers are not compacted.
      maxVisitNumber++;
      visit.setIndexNumber(maxVisitNumber);
    }
    // Returns the next index so the caller can number siblings in order.
    return index + 1;
  }

  public void setNumberFromString(String x)
  {
    try
    {
      // Parseable text goes through setIndexNumber, which also numbers any unnumbered visits.
      this.setIndexNumber(Integer.valueOf(x));
    }
    catch (NumberFormatException ex)
    {
      // Text that does not parse is handed to the field unchanged.
      number.setValueFromString(x);
    }
  }


  // Not editable when the pure parallel slot group is Reserved and the observation is Flight Ready,
  // or when the observation's status does not allow changes.
  @Override
  public boolean isEditable()
  {
    JwstVisitStatus observationStatus = getStatus();
    JwstVisitStatus slotGroupStatus = JwstVisitStatus.UNKNOWN;
    if (this.getPureParallelSlotGroup() != null)
    {
      slotGroupStatus = this.getPureParallelSlotGroup().getStatus();
    }
    // A RESERVED slot group with a FLIGHT_READY observation is never editable. Otherwise the
    // change allowance of the observation's status decides, and with no slot group the group
    // status counts as UNKNOWN.
    return (!slotGroupStatus.equals(JwstVisitStatus.RESERVED)
            || !observationStatus.equals(JwstVisitStatus.FLIGHT_READY))
            && JwstChangeChecker.getChangeAllowance(observationStatus).isAllowed();
  }


  public Icon getIcon()
  {
    return ICON;
  }

  @Override
  public String getTypeName()
  {
    return TYPE_NAME;
  }


  public Element getDomElement()
  {
    // Always throws.
    throw new UnsupportedOperationException();
  }

  public String getNameForDiagnostic()
  {
    return getObservationLabel();
  }

  public JwstMosaic getMosaic()
  {
    // Null while cosiSetMosaic keeps the mosaic inactive, which happens when the template cannot
    // have a mosaic.
    if (fMosaic.isActive())
    {
      return fMosaic;
    }
    else
    {
      return null;
    }
  }

  public JwstMosaic getMosaicForLoad()
  {
    // Returns the mosaic whether it is active or not, so it can be filled while loading.
    return fMosaic;
  }

  public List<JwstMosaicTile> getMosaicTiles()
  {
    if (getMosaic() != null)
    {
      return getMosaic().getMosaicTiles();
    }
    // Returns the shared no-mosaic tile list when there is no active mosaic.
    return JwstMosaic.NO_MOSAIC_TILE_LIST;
  }


  public boolean isMosaic()
  {
    // More than one tile counts as a mosaic; a single tile does not.
    return getMosaicTiles().size() > 1;
  }


  public int getScienceDuration()
  {
    return science_dur.get();
  }

  public int getChargedDuration()
  {
    return charged_dur.get();
  }

  public Integer getParallelExposureDuration()
  {
    return fParallelExposureDuration.get();
  }

  public Integer getMinSlotDuration()
  {
    return fMinSlotDuration.get();
  }

  public int getFlightDuration()
  {
    return flight_dur.get();
  }

  public Map<JwstTemplate, Integer> getParallelDurations()
  {
    return fParallelDurations.get();
  }

  private int getMaxVisitSchedulingDuration()
  {
    // Longest scheduling duration among the visits, 0 when there are none; the phase and between
    // gap diagnostics compare against it.
    return getVisits().stream()
            .map(JwstVisit::getTimings)
            .mapToInt(JwstVisitTimings::getSchedulingDuration)
            .max()
            .orElse(0);
  }

  public double getDataVolumeMB()
  {
    return fDataVolume.get();
  }

  protected double calculateDataVolumeMB()
  {
    // BigDecimal.valueOf uses the shortest decimal text of each double, so for example 0.1 plus
    // 0.2 gives 0.3 rather than 0.30000000000000004 before the final conversion.
    return getVisits().stream()
      .map(JwstVisit::getDataVolumeMB)
      .map(BigDecimal::valueOf)
      .reduce(BigDecimal.ZERO, BigDecimal::add)
      .doubleValue();
  }


  public int getTotalNumberOfScas()
  {
    final int NO_SCAS = 0;
    // Only the first visit's SCA count is used; 0 when there are no visits.
    if (getVisits() == null || getVisits().isEmpty()) return NO_SCAS;
    return getFirstVisit().getTotalNumberOfScas();
  }

  public void putBackgroundData(Integer rangeIndex, List<PCGBackgroundNoiseData> data)
  {
    // Replaces any earlier data stored for the same range index.
    fBackgroundNoise.put(rangeIndex, data);
  }

  public List<PCGBackgroundNoiseData> getBackgroundData(Integer rangeIndex)
  {
    return fBackgroundNoise.get(rangeIndex);
  }

  public void putMazUsage(Integer rangeIndex, Double data)
  {
    fMazUsage.put(rangeIndex, data);
  }

  public Double getMazUsage(Integer rangeIndex)
  {
    return fMazUsage.get(rangeIndex);
  }

  public void putReferenceStarBin(Integer rangeIndex, String data)
  {
    fVisitReferenceStarBins.put(rangeIndex, data);
  }

  public String getReferenceStarBin(Integer rangeIndex)
  {
    return fVisitReferenceStarBins.get(rangeIndex);
  }

  public void putAcqMsaConfiguration(Integer rangeIndex, String config)
  {
    fAcqMsaConfigurations.put(rangeIndex, config);
  }

  public void putAutoAcqMsaConfig(Integer rangeIndex, Boolean isAuto)
  {
    // A null flag is ignored, so an earlier value for the index stays.
    if (isAuto != null)
    {
      fAutoAcqMsaConfigs.put(rangeIndex, isAuto);
    }
  }

  public String getAcqMsaConfiguration(Integer rangeIndex)
  {
    return fAcqMsaConfigurations.get(rangeIndex);
  }

  public Boolean isAutoAcqMsaConfig(Integer rangeIndex)
  {
    // A missing index reads as false.
    return fAutoAcqMsaConfigs.getOrDefault(rangeIndex, Boolean.FALSE);
  }

  /**
   * Returns the common epoch of this observation's visits.
   *
   * @return common epoch
   */
  public Date getCommonEpoch()
  {
    return fCommonEpoch.get();
  }

  /**
   * Returns true if ANY of the given states is found.
   *
   * @param states the states to look for
   * @return whether any visit status matches one of the given states
   */
  public boolean anyStatusMatches(JwstVisitStatus... states)
  {
    if (fStatus == null) return false;
    // Any visit status equal to one of the given states makes this true; with no visits it is
    // false.
    List<JwstVisitStatus> matchSet = Arrays.asList(states);
    return fStatus.get().stream().anyMatch(matchSet::contains);
  }

  private boolean allStatusesMatch(JwstVisitStatus... states)
  {
    if (fStatus == null) return false;
    JwstVisitStatusList s = fStatus.get();
    // Returns false for no visits, because containsAll on an empty list would otherwise report a
    // match.
    if (s.isEmpty()) return false;
    HashSet<JwstVisitStatus> matchSet = new HashSet<>(List.of(states));

    // True only when every visit status is among the given states.
    return matchSet.containsAll(s);
  }

  @Override
  public Optional<Severity> overrideSeverity(Diagnostic diagnostic, Severity diagnosticSeverity)
  {
    // Errors are shown as information once every visit is COMPLETED, FAILED or SKIPPED. For
    // example, COMPLETED and SKIPPED downgrade; COMPLETED and UNKNOWN do not.
    if (diagnosticSeverity == Severity.ERROR && allStatusesMatch(JwstVisitStatus.COMPLETED, JwstVisitStatus.FAILED, JwstVisitStatus.SKIPPED))
    {
      return Optional.of(Severity.INFORMATION);
    }
    return super.overrideSeverity(diagnostic, diagnosticSeverity);
  }

  private List<JwstTemplate<? extends JwstInstrument>> getParallelTemplateSetInstances()
  {
    // Create list of template instances that should be in the parallel template set. Note that this will be used to prune the existing parallel
    // template set if sets other than crdParallelTemplateSet have been active.
    List<JwstTemplate<? extends JwstInstrument>> crdParallelTemplateFastcopy = new ArrayList<>();
    JwstCoordinatedTemplateSet crdParallelTemplateSet = fParallelTemplateSetChooser.getValue();
    if (crdParallelTemplateSet != null)
    {
      for (JwstTemplateFactory factory : crdParallelTemplateSet.getTemplateFactories())
      {
        // Reuses cached instances, so a template keeps its settings across recalculations.
        JwstTemplate template = createTemplateInstanceIfNeeded(factory);
        crdParallelTemplateFastcopy.add(template);
        // A missing template is added as a child, and events fire only when the observation is a
        // coordinated parallel.
        if (!getChildren().contains(template))
        {
          this.add(template, isCoordinatedParallel());
        }
      }
    }

    // Deactivate and remove parallel templates that are no longer part of the chosen set
    if (isCoordinatedParallel() && fCoordinatedParallel.isEditable())
    {
      // getParallelTemplateSet reads this property's previous value, so templates from an earlier
      // set are found here.
      List<JwstTemplate<? extends JwstInstrument>> templates = getParallelTemplateSet();
      if (templates != null)
      {
        for (JwstTemplate<? extends JwstInstrument> template : templates)
        {
          if (!crdParallelTemplateFastcopy.contains(template))
          {
            // The template is deactivated before it is removed from the children.
            template.setActive(false);
            this.remove(template);
          }
        }
      }
    }

    return crdParallelTemplateFastcopy;
  }


  /**
   * Returns the observation's label, or its number when it has no label.
   */
  public String getObservationLabel()
  {
    // Delegates to LABEL_OR_NUMBER_UID_GENERATOR, so the result is the label with the number
    // appended, or "Observation N".
    return LABEL_OR_NUMBER_UID_GENERATOR.generateUID(this);
  }


  /**
   * Sets the label of this observation and locks it against editing.
   */
  public void setFixedLabel(String label)
  {
    setLabel(label);
    fLabel.setEditable(false);
  }


  /**
   * Sets the label of this observation and keeps it editable.
   */
  public void setEditableLabel(String label)
  {
    setLabel(label);
    fLabel.setEditable(true);
  }


  public Collection<AfterObservationLinkRequirement> getAfterLinks()
  {
    //
    // getLinkContainer() will return null if this observation is not attached to an APT file. In
    // this case we will just return an empty set. Otherwise, we will do the search.
    //
    if (getLinkContainer() == null) return Collections.emptySet();
    // Every link getter here returns an empty set when the observation is not in a document.
    return getLinkContainer().getAfterLinksFor(this);
  }

  public Collection<GroupWithinLinkRequirement> getGroupWithinLinks()
  {
    //
    // Do the same check in here as for getAfterLinks()
    //
    if (getLinkContainer() == null) return Collections.emptySet();
    return getLinkContainer().getGroupWithinLinksFor(this);
  }

  public Collection<SameOrientLinkRequirement> getSameOrientLinks()
  {
    //
    // Do the same check in here as for getAfterLinks()
    //
    if (getLinkContainer() == null) return Collections.emptySet();
    return getLinkContainer().getSameOrientLinksFor(this);
  }

  public Collection<OrientFromLinkRequirement> getOrientFromLinks()
  {
    //
    // Do the same check in here as for getAfterLinks()
    //
    if (getLinkContainer() == null) return Collections.emptySet();
    return getLinkContainer().getOrientFromLinksFor(this);
  }

  public String getNumberFirstHierarchialEditorLabel()
  {
    String memberName = getLabel();
    // For example, observation 7 with no label gives "7 (Observation 7)", and with label Deep
    // gives "7 Deep (Obs 7)".
    if (memberName == null || memberName.isEmpty())
    {
      memberName = String.format("%d (%s)", getNumber(), getObservationLabel());
    }
    else
    {
      memberName = String.format("%d %s", getNumber(), getObservationLabel());
    }
    return memberName;
  }


  @Override
  public String toString()
  {
    return getObservationLabel();
  }

  @Override
  public String getElementSpecificToolTipText()
  {
    // The status list formats through JwstVisitStatusList.toString, for example " Status:
    // COMPLETED, FAILED".
    return super.getElementSpecificToolTipText() + " Status: " + fStatus.get();
  }


  public void ensureDiagOnNumberField(final Object id, final DiagnosticSource source, final Severity severity, final String title, final String message, final Boolean retract)
  {
    // Places or retracts a diagnostic on the number field through DiagnosticManager.
    DiagnosticManager.ensureDiagnostic(number, id, source, severity, title, message, retract);
  }

  public Map<Integer, List<JwstPointing>> getVisitPointingsMap()
  {
    return fVisitPointingsMap.get();
  }

  public List<JwstVisit> getVisits()
  {
    // Only direct children of type JwstVisit, in child order; visits nested deeper are not
    // included.
    return getImmediateChildren(JwstVisit.class);
  }

  public List<JwstVisit> getVisitsForExternalLinks()
  {
    // MT shadow visits are left out when visits are shown to external links.
    return getVisits().stream().filter(v -> !v.isMtShadowVisit()).toList();
  }

  public boolean isMtShadowObservation()
  {
    // Needs both a solar system target and an MT shadow requirement.
    return isMovingTarget() && getRequirements().hasMtShadow();
  }

  public boolean hasVisits()
  {
    return !getVisits().isEmpty();
  }

  public JwstVisit getFirstVisit()
  {
    // Null when there are no visits.
    if (!hasVisits()) return null;
    return getVisits().get(0);
  }

  public JwstObservingWindowsContainer getObservingWindowsContainer()
  {
    return fWindows;
  }

  protected String getVisitId(int visitNum)
  {
    // For example, proposal 1234, observation 7 and visit 2 give "01234:007:002". getPropId needs
    // the observation to be in a document.
    return String.format("%s:%03d:%03d",
            getPropId(),
            getNumber(),
            visitNum);
  }

  protected String getPropId()
  {
    // Default proposal ID to zero.
    Integer id = getTinaDocument().getProposalInformation().getProposalID();
    // A missing proposal ID is formatted as 0, giving "00000".
    if (id == null)
    {
      id = 0;
    }

    return String.format("%05d", id);
  }


  protected boolean isSnap()
  {
    // Compares the category text with "SNAP"; this needs a document.
    return "SNAP".equals(getTinaDocument().getProposalInformation().getCategoryAsString());
  }

  public boolean isInCrowdedField()
  {
    // Taken from the first visit; false when there are no visits.
    return Optional.ofNullable(getFirstVisit())
      .map(JwstVisit::isInCrowdedField)
      .orElse(false);
  }

  public boolean isGenericTarget()
  {
    return getTarget() instanceof JwstGenericTarget;
  }

  /**
   * The observation number field accepts 1 to 999.
   */
  private static final int MIN_OBSERVATION_NUMBER = 1;
  private static final int MAX_OBSERVATION_NUMBER = 999;

  /* Observation Number */
  protected final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, MIN_OBSERVATION_NUMBER, MAX_OBSERVATION_NUMBER);



  public boolean isMovingTarget() {
    return getTarget() instanceof SolarSystemTarget;
  }

  public boolean isMtShadowSupportedTarget() {
    // Only solar system targets qualify: those of level 1 type Comet or Asteroid, or with
    // Satellite as level 2 or level 3 type.
    return getTarget() instanceof SolarSystemTarget
        && (Objects.equals((((SolarSystemTarget) getTarget()).getLevel1Type()), "Comet")
        || Objects.equals((((SolarSystemTarget) getTarget()).getLevel1Type()), "Asteroid")
        || Objects.equals((((SolarSystemTarget) getTarget()).getLevel2Type()), "Satellite")
        || Objects.equals((((SolarSystemTarget) getTarget()).getLevel3Type()), "Satellite")
    );
  }

  public boolean isFixedTarget() {
    return getTarget() instanceof FixedTarget;
  }

  private final PcsModeRequirement.PcsMode getDefaultPcsMode() {
    // Moving targets always use the MOVING PCS mode.
    if (this.getTarget() != null
        && this.getTarget() instanceof SolarSystemTarget) {
      // This check comes first, so a solar system target gets MOVING even in a pure parallel.
      return PcsModeRequirement.PcsMode.MOVING;
    }
    // Parallels always use NONE PCS mode.
    if (this.isPureParallel()) {
      return PcsModeRequirement.PcsMode.NONE;
    }
    // If we have a template then the template is responsible for determining
    // the default PCS mode.
    if (this.getTemplate() != null) {
      return this.getTemplate().getDefaultPcsMode();
    }

    return PcsModeRequirement.PcsMode.NONE;
  }

  public boolean isTimeSeriesObservation() {
    // False when the requirements are null.
    return getRequirements() != null ? getRequirements().isTimeSeriesObservation() : false;
  }

  public boolean hasPreciseGuiding() {
    return getPcsMode().hasPreciseGuiding();
  }

  public PcsModeRequirement.PcsMode getPcsMode() {
    // First check to see if a PCS mode requirement has explicitly been
    // set on this observation, if not then fall back on the default PCS mode.
    JwstSpecialRequirements requirements = this.getRequirements();
    // An explicit PCS mode requirement with a value wins over the default.
    if (requirements != null
        && requirements.hasPcsMode()
        && requirements.getPcsMode().getValue() != null) {

      return Objects.requireNonNull(requirements.getPcsMode().getValue());
    }
    return Objects.requireNonNull(this.getDefaultPcsMode());
  }

  public double getGSFaintestMag() {
    // The guider number may be null when there is no guide star ID requirement; PRD then picks its
    // limit for a null guider.
    Integer guiderAsInteger = getGuiderAsInteger();
    // Moving targets use the PRD moving limits, and all others the fixed limits.
    return isMovingTarget()
        ? PRD.getGSMovingFaintestMag(guiderAsInteger)
        : PRD.getGSFixedFaintestMag(guiderAsInteger);
  }

  public double getGSBrightestMag() {
    Integer guiderAsInteger = getGuiderAsInteger();
    return isMovingTarget()
        ? PRD.getGSMovingBrightestMag(guiderAsInteger)
        : PRD.getGSFixedBrightestMag(guiderAsInteger);
  }

  private Integer getGuiderAsInteger() {
    // Null when there is no guide star ID requirement.
    return Optional.ofNullable(getRequirements())
        .map(JwstSpecialRequirements::getGuideStarId)
        .map(GuideStarIdRequirement::getGuiderAsInteger)
        .orElse(null);
  }

  public Set<PsfReferences.PsfReferenceFilterSpec> getPsfReferenceFilterSpecs() {
    // A TreeSet sorts and deduplicates the specs from all science exposures; this needs a
    // template.
    Set<PsfReferences.PsfReferenceFilterSpec> specs = new TreeSet<>();
    getTemplate().getScienceExposures()
        .stream()
        .flatMap(JwstExposureSpecification::getPsfReferenceSpecs)
        .forEach(specs::add);
    return specs;
  }

  public String getMOSSScript(JwstVisit visit) {
    // Uses the shared client from ProposalSpecification, with no header provider.
    return getMOSSScript(ProposalSpecification.fMossClient, visit, null);
  }

  public String getMOSSScript(MossClient client, JwstVisit visit, TinaExportActionImproved.HeaderProvider headerProvider) {
    // The visit ID comes from getVisitId, so this needs the observation to be in a document.
    return client.preparePercyFile(
        getPropId(),
        getVisitId(visit.getNumber()),
        new MovingTargetProcedure(visit),
        true,
        isSnap(),
        MossClient.ChebyFormat.JWST,
        headerProvider
    );
  }

  public String getMOSSScript(JwstVisit visit, Date earliestExecutionTime, Date latestExecutionTime, boolean conditionalWindowsAllowed) {
    // Passes the planning start and end through to the procedure, which returns them ahead of the
    // windows container dates.
    return ProposalSpecification.fMossClient.preparePercyFile(
        getPropId(),
        getVisitId(visit.getNumber()),
        new MovingTargetProcedure(visit, earliestExecutionTime, latestExecutionTime),
        false,
        isSnap(),
        MossClient.ChebyFormat.JWST,
        null,
        conditionalWindowsAllowed);
  }

  public File saveMOSSScript(File outputFile, JwstVisit visit) {
    // Writes the result to the given file rather than returning the text.
    return ProposalSpecification.fMossClient.writePercyFile(
        outputFile,
        getPropId(),
        getVisitId(visit.getNumber()),
        new MovingTargetProcedure(visit),
        true,
        isSnap(),
        MossClient.ChebyFormat.JWST);
  }

  protected JwstVisit makeVisit() {
    // The template decides which visit class to create; without a template a plain JwstVisit is
    // used.
    return getTemplate() == null ? new JwstVisit() : getTemplate().makeVisit();
  }

  @Override
  public boolean hasReferenceStarCatalogs() {
    // Only MSA catalog targets carry reference star catalogs.
    return getTarget() instanceof MsaCatalogTarget;
  }

  @Override
  public Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> getReferenceStarCatalogs() {
    // Returns an empty map for any other target or for no target.
    return Optional.ofNullable(getTarget())
        .filter(MsaCatalogTarget.class::isInstance)
        .map(MsaCatalogTarget.class::cast)
        .map(MsaCatalogTarget::getCatalog)
        .map(MsaCatalog::getReferenceStarCatalogs)
        .orElse(Collections.emptyMap());
  }

  public Angle getMsaSelectedOrAssignedV3Pa() {
    // An MSA-selected angle from a PA range requirement comes first, then the MSA assigned V3 PA,
    // and then null.
    return getPaRangeMsaSelectedV3PaAngle()
        .or(this::getMsaAssignedV3PaAngle)
        .orElse(null);
  }

  private Optional<Angle> getPaRangeMsaSelectedV3PaAngle() {
    // Takes the first orient range flagged as an MSA-selected angle and asks it for that angle.
    return this.getRequirements()
        .getOrientRanges(false)
        .stream()
        .filter(JwstPaRangeRequirement::isMsaSelectedAngle)
        .findFirst()
        .flatMap(JwstPaRangeRequirement::msaSelectedV3Pa);
  }

  private Optional<Angle> getMsaAssignedV3PaAngle() {
    // Converting the Float through its text avoids widening noise: 12.3f widened directly is
    // 12.300000190734863, but through "12.3" it parses to 12.3.
    return Optional.ofNullable(this.getMsaAssignedV3Pa())
        .map(String::valueOf)
        .map(Double::parseDouble)
        .map(Angle::degrees);
  }

  public void setMsaAssignedV3Pa(Float orient) {
    fMsaAssignedV3Pa.set(orient);
  }

  public Float getMsaAssignedV3Pa() {
    return fMsaAssignedV3Pa.get();
  }

  public Set<JwstObservation> getOrientLinkObservations() {
    // Collects every observation on this observation's orient-from and same-orient links into one
    // set.
    return Stream.concat(this.getOrientFromLinks().stream(), this.getSameOrientLinks().stream())
        .flatMap(requirement -> requirement.getObservations().stream())
        .collect(Collectors.toSet());
  }

  public Set<JwstObservation> getTimingLinkObservations() {
    // Same collection for after links and group-within links.
    return Stream.concat(this.getAfterLinks().stream(), this.getGroupWithinLinks().stream())
        .flatMap(requirement -> requirement.getObservations().stream())
        .collect(Collectors.toSet());
  }

  public boolean getDeferOrientSelection() {
    // For example, if A, B and C form a sequential non-interruptible group and A is orient-linked
    // only to B, selection is deferred. If A is also linked to D outside the group, it is not.
    Collection<JwstObservation> seqNonIntObservations = this.getSeqNonIntObservations();

    // If this observation is not part of a sequential non-interruptible group then it's not
    // one we care about.
    if (seqNonIntObservations.isEmpty()) {
      return false;
    }
    // If this observation isn't orientation dependent, then it's not one we care about.
    if (this.getOrientLinkObservations().isEmpty()) {
      return false;
    }

    // Get the orientation dependencies for all the sequential non-interruptible observations. If they
    // are all included in the sequence we can defer orientation calculation.
    return seqNonIntObservations.stream()
        .flatMap(observation -> observation.getOrientLinkObservations().stream())
        .distinct()
        .noneMatch(observation -> !seqNonIntObservations.contains(observation));
  }

  /**
   * Returns true if this JwstObservation is a background JwstObservation.
   */
  public boolean isBackgroundObservation() {
    // Only JwstTarget targets can be background targets.
    return getTarget() != null
        && getTarget() instanceof JwstTarget
        && ((JwstTarget) getTarget()).isBackgroundTarget();
  }

  public boolean requiresBackgroundObservations() {
    return getTarget() != null
        && getTarget() instanceof JwstTarget
        && ((JwstTarget) getTarget()).requiresBackgroundTarget();
  }

  public Collection<? extends NumberedTarget> getBackgroundTargets() {
    // Any other kind of target yields an empty list.
    return getTarget() instanceof JwstTarget
        ? ((JwstTarget) getTarget()).getBackgroundTargets()
        : new ArrayList<>();
  }

  public List<JwstObservation> getGroupNonIntObservations() {
    // Observations from every non-interruptible group-within link; an observation on several links
    // appears several times.
    return getGroupWithinLinks()
        .stream()
        .filter(GroupWithinLinkRequirement::isNonInterruptible)
        .flatMap(requirement -> requirement.getObservations().stream())
        .collect(Collectors.toList());
  }

  public List<JwstObservation> getSeqNonIntObservations() {
    // Same as the group list, but only links that are also sequences.
    return getGroupWithinLinks()
        .stream()
        .filter(GroupWithinLinkRequirement::isNonInterruptible)
        .filter(GroupWithinLinkRequirement::isSequence)
        .flatMap(requirement -> requirement.getObservations().stream())
        .collect(Collectors.toList());
  }

  /**
   * Returns the background group of this observation's target among the observations linked to this
   * observation via a NONINT group linkage.
   */
  public Collection<JwstObservation> getBackgroundObservations() {
    // Casts the target to JwstTarget, so this needs such a target.
    return ((JwstTarget) getTarget()).getBackgroundGroup(getGroupNonIntObservations());
  }

  /**
   * Returns a list of observations linked to this observation via a NONINT group linkage that have this observations target as
   * their background target.
   */
  public List<JwstObservation> getForegroundObservations() {
    List<JwstObservation> foregroundObservations = new ArrayList<>();

    // Adds each observation in a non-interruptible group whose background targets include this
    // observation's target.
    getGroupWithinLinks()
        .stream()
        .filter(requirement -> requirement.isNonInterruptible())
        .flatMap(requirement -> requirement.getObservations().stream())
        .forEach(observation -> {
          if (observation.getBackgroundTargets() != null
              && observation.getBackgroundTargets().contains(getTarget())) {
            foregroundObservations.add(observation);
          }
        });

    return foregroundObservations;
  }

  private Set<JwstExposureSpecification> getBackgroundExposures() {
    // Exposures of the background observations other than this one; each needs a template.
    return getBackgroundObservations()
        .stream()
        .filter(observation -> !observation.equals(this))
        .flatMap(observation -> observation.getTemplate().getExposures().stream())
        .collect(Collectors.toSet());
  }

  private boolean hasSimilarBackgroundExposure(JwstExposureSpecification exposure, BiPredicate<JwstExposureSpecification, JwstExposureSpecification> matcher) {
    // True when some background exposure is similar for background use and also passes the extra
    // matcher.
    return getBackgroundExposures()
        .stream()
        .anyMatch((backgroundExposure) -> backgroundExposure.isSimilarForBackground(exposure) && matcher.test(backgroundExposure, exposure));
  }

  private boolean exposuresMatch(JwstObservation backgroundObservation, BiPredicate<JwstExposureSpecification, JwstExposureSpecification> matcher) {
    // Every exposure of this template needs a similar, matching exposure in the background
    // observation's template.
    return getTemplate().getExposures().stream()
        .allMatch(exposure -> backgroundObservation.getTemplate().getExposures().stream()
            .anyMatch(backgroundExposure -> backgroundExposure.isSimilarForBackground(exposure) && matcher.test(backgroundExposure, exposure)));
  }

  public boolean allExposuresHaveSimilarLinkedBackground() {
    // The matcher always passes, so only isSimilarForBackground decides.
    return allExposuresHaveSimilarLinkedBackground((ex1, ex2) -> true);
  }

  public boolean allExposuresHaveSimilarLinkedBackground(BiPredicate<JwstExposureSpecification, JwstExposureSpecification> matcher) {

    Target target = getTarget();

    // For a target group with more than one background observation, every one of them must match this observation's
    // exposures; otherwise the group decides whether all background targets are present.
    if (target instanceof JwstTargetGroup) {
      JwstTargetGroup targetGroup = (JwstTargetGroup) target;

      Collection<JwstObservation> backgroundObservations = getBackgroundObservations();

      if (backgroundObservations.size() > 1) {
        return backgroundObservations.stream().allMatch(background -> exposuresMatch(background, matcher));
      } else {
        // With one background observation or none, the group's own check of its background targets
        // decides.
        return targetGroup.hasAllBackgroundTargets();
      }
    } else if (target instanceof JwstFixedTarget || target instanceof JwstSolarSystemTarget) {
      // Fixed and solar system targets need every exposure matched among the linked background
      // exposures; any other kind of target returns false below.
      return getTemplate().getExposures().stream()
          .allMatch(exposure -> hasSimilarBackgroundExposure(exposure, matcher));
    }

    return false;
  }

  /**
   * Returns whether the NONINT group number of this JwstObservation contains any of the background JwstObservations that should be
   * linked to this JwstObservation.
   *
   * @return boolean, whether the NONINT group contains appropriate JwstObservations
   */
  private boolean groupNonIntIncludesBackgroundObs() {
    if (requiresBackgroundObservations()) {
      // Only non-interruptible group-within links count.
      Set<GroupWithinLinkRequirement> groupLinks = this.getGroupWithinLinks()
          .stream()
          .filter(GroupWithinLinkRequirement::isNonInterruptible)
          .collect(Collectors.toSet());

      // Candidates are background observations in the data request folder whose target is one of
      // this observation's background targets.
      Set<JwstObservation> backgroundObsList = getTinaDocument().getDataRequestFolder().getObservations()
          .stream()
          .filter(JwstObservation::isBackgroundObservation)
          .filter(obs -> obs.getTarget() != null && getBackgroundTargets() != null && getBackgroundTargets().contains(obs.getTarget()))
          .collect(Collectors.toSet());

      for (GroupWithinLinkRequirement groupObs : groupLinks) {
        for (JwstObservation backgroundObs : backgroundObsList) {
          // True as soon as any such link includes any candidate.
          if (groupObs.includes(backgroundObs)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public boolean matches(Diffable obj) {
    if (obj instanceof JwstObservation) {
      // Observations pair up for diffing by number, so this observation must have a number.
      return this.getNumber().equals(((JwstObservation) obj).getNumber());
    } else {
      return super.matches(obj);
    }
  }

  public List<CreationAction> getHiddenCreationActions() {
    return ImmutableList.of(
        new CreationAction<JwstVisit>(JwstVisit.class, JwstObservation.this, "New Visit", JwstVisit.ICON, "Create a new Visit") {
          @Override
          public JwstVisit makeInstance() {
            // The New Visit action returns the existing first visit when there is one, and makes a
            // visit only when there are none.
            JwstVisit visit = JwstObservation.this.getFirstVisit();
            if (visit == null) {
              visit = JwstObservation.this.makeVisit();
            }
            return visit;
          }
        },
        new CreationActionWithoutAddition<JwstSpecialRequirementContainer>(JwstSpecialRequirementContainer.class, JwstObservation.this, "New Special Requirements Container", null, "Create Special Requirements Container") {
          @Override
          public JwstSpecialRequirementContainer makeInstance() {
            // Returns the existing requirements container; the action class is the kind that does
            // not add the result again.
            return JwstObservation.this.getRequirementsContainer();
          }
        });

  }

  /**
   * Indicates if this observation is either a science parallel or calibration
   * parallel.
   *
   * @return boolean indicating if this observation is a parallel.
   */
  public boolean isPureParallel() {
    return isSciencePureParallel()
        ||
        isCalibrationPureParallel();
  }

  /**
   * This is the inverse of {@code isPureParallel()}. When non-parallel i.e.
   * it is a Prime observation this method will return- for convenience-
   * {@code true} so calling code knows it is not a parallel; rather a regular
   * prime observation.
   *
   * @return boolean being {@code true} if this observation is not a pure
   * parallel.
   */
  public boolean isPrime() {
    return !isPureParallel();
  }

  /**
   * Indicates if this observation is a science parallel observation.
   *
   * @return boolean.
   */
  public boolean isSciencePureParallel() {
    // False when the observation is not in a document.
    return Optional.ofNullable(this.getTinaDocument())
        .map(JwstProposalSpecification::isPureParallel)
        .orElse(false);
  }

  /**
   * Indicates if this observation is a calibration parallel observation.
   *
   * @return boolean.
   */
  public boolean isCalibrationPureParallel() {
    // A parallel special requirement makes this a calibration parallel.
    return Optional.ofNullable(this.getRequirements())
        .map(JwstSpecialRequirements::hasParallel)
        .orElse(false);
  }

  /**
   * Return the proposal category associated with this observation if available.
   * The category indicates what kind of proposal this observation is a part of.
   * It may be null if this observation has not been added to a JwstProposal.
   *
   * @return the JwstProposalCategory for this observation if one can be
   * determined, null otherwise.
   */
  public JwstProposalInformation.Category getProposalCategory() {
    return Optional.ofNullable(this.getTinaDocument())
        .map(JwstProposalSpecification::getProposalInformation)
        .map(JwstProposalInformation::getCategory)
        .orElse(null);
  }

  /**
   * Return the proposal cycle associated with this observation if available.
   * The cycle indicates what kind of proposal this observation is a part of. It
   * may be null if this observation has not been added to a JwstProposal.
   *
   * @return the JwstProposalCycle for this observation if one can be
   * determined, null otherwise.
   */
  public JwstProposalInformation.Cycle getProposalCycle() {
    return Optional.ofNullable(this.getTinaDocument())
        .map(JwstProposalSpecification::getProposalInformation)
        .map(JwstProposalInformation::getCycle)
        .orElse(null);
  }

  /**
   * Returns the visit slot map of the selected slot group for a science pure
   * parallel, otherwise an empty map.
   */
  public Map<PureParallelSlotServer.PrimeVisit, Set<PureParallelSlotServer.PureParallelSlot>> getPureParallelVisitSlotMap() {

    // Empty unless this is a science pure parallel with a chosen slot group.
    if (isSciencePureParallel() && parallelSlotGroupChooser.get() != null) {
      return parallelSlotGroupChooser.get().getPureParallelVisitSlotMap();

    } else {
      return Collections.emptyMap();
    }
  }

  public void setOrientRangeV3PA(Angle v3PA) {
    JwstSpecialRequirementContainer requirements = getRequirementsContainer();
    // Removes every existing orient range before adding the new one.
    requirements.getOrientRangeList().forEach(requirements::remove);
    final JwstPaRangeRequirement newOrientRange = getRequirements().newOrientRangeRequirement();
    // Min and max are set to the same V3 angle, which getLockedOrientV3PA reports as a locked
    // orient when no visit has executed.
    newOrientRange.setV3EditingMode(true);
    newOrientRange.setMinSpacecraftOrient(v3PA);
    newOrientRange.setMaxSpacecraftOrient(v3PA);
  }

  public boolean requiresProperMotion() {
    // Needs a cycle after CYCLE_2, plus either a template that requires proper motion or a time
    // series observation. The template is read only when the cycle test passes.
    return Optional.ofNullable(this.getTinaDocument())
        .map(JwstProposalSpecification::getProposalInformation)
        .map(JwstProposalInformation::getCycle)
        .map(cycle -> cycle.isAfter(JwstProposalInformation.Cycle.CYCLE_2))
        .orElse(false)
        && (this.getTemplate().requiresProperMotion() || isTimeSeriesObservation());
  }

  @CosiConstraint protected void updateProperties() {
    // Sets which fields are shown, and in what order, for each proposal kind.
    if (getProposalCategory() == JwstProposalInformation.Category.SURVEY) {
      setProperties(
          number,
          fStatus,
          fExecutionTime,
          fExecutionAngle,
          fDuplication,
          fLabel,
          instrumentChooser,
          fPrimeTemplateChooser,
          fCoordinatedParallel,
          fParallelTemplateSetChooser,
          targetChooser,
          science_dur,
          charged_dur,
          fDataVolume,
          num_visits,
          split_dist,
          comments);
      // Targets requested is shown only before approval. A SURVEY category implies a document, so
      // getTinaDocument is not null here.
      if (!getTinaDocument().isApproved()) {
        addProperty(fSurveyTargetsRequested);
      }
    } else if (isSciencePureParallel()) {
      // Science pure parallels show the slot group and the two duration fields instead of the
      // coordinated parallel, visit count and splitting fields.
      setProperties(
          number,
          fStatus,
          fExecutionTime,
          fExecutionAngle,
          fDuplication,
          fLabel,
          instrumentChooser,
          fPrimeTemplateChooser,
          targetChooser,
          parallelSlotGroupChooser,
          science_dur,
          charged_dur,
          fMinSlotDuration,
          fParallelExposureDuration,
          fDataVolume,
          comments);
    } else {
      setProperties(
          number,
          fStatus,
          fExecutionTime,
          fExecutionAngle,
          fDuplication,
          fLabel,
          instrumentChooser,
          fPrimeTemplateChooser,
          fCoordinatedParallel,
          fParallelTemplateSetChooser,
          targetChooser,
          science_dur,
          charged_dur,
          fDataVolume,
          num_visits,
          split_dist,
          comments);
    }
  }

  //------------------
  // Tina Fields
  //------------------





  private boolean fHasInvalidStructureCache;

  @CosiConstraint
  protected void setCoordinatedParallelLegalValues() {
    // With no prime template, or a chooser whose link is broken, no coordinated set is legal.
    if (fPrimeTemplate.get() == null || fPrimeTemplateChooser.isBrokenLink()){
      fParallelTemplateSetChooser.setLegalValues(Collections.emptyList());
    } else {
      // Otherwise the legal sets depend on the prime template, proposal category and cycle.
      fParallelTemplateSetChooser.setLegalValues(JwstCoordinatedTemplateSet.getTemplateSetsByPrimeTemplate(fPrimeTemplate.get(), getProposalCategory(), getProposalCycle()));
    }
  }

  @CosiConstraint
  protected void manageCoordinatedParallelFields() {
    // The coordinated parallel flag can be changed only when a set exists for this prime template.
    boolean coordParallel = JwstCoordinatedTemplateSet.hasCoordinatedParallelSet(fPrimeTemplate.get(), getProposalCategory(), getProposalCycle());
    fCoordinatedParallel.setEditable(coordParallel);

    // A user can only provide a parallel prime template or change coordinated parallel template set if the prime includes the option.
    if (isCoordinatedParallel() && coordParallel) {
      fParallelTemplateSetChooser.setRequired(true);
    } else {
      fParallelTemplateSetChooser.setRequired(false);
      // When the observation is not a coordinated parallel, its parallel-only templates are
      // deactivated but stay cached and stay children.
      for (JwstTemplate<? extends JwstInstrument> parallelTemplate : getOnlyParallelTemplates()) {
        if (parallelTemplate.isActive()) {
          parallelTemplate.setActive(false);
        }
      }
    }
  }

  @CosiConstraint
  public void cosiSetLegalTemplates() {
    LimitedAccessParametersManager lapManager = getLapManager();

    // Without a limited-access manager, every factory for the instrument that the cycle allows is
    // legal. With no instrument, the legal list is left unchanged.
    if (lapManager == null) {
      if(instrumentChooser.get() != null){
        fPrimeTemplateChooser.setLegalValues(JwstTemplateFactoryMap.getFactoriesForInstrument(instrumentChooser.get()).stream()
            .filter(this::isTemplateAllowedForCycle)
            .toList());
      }
    } else {
      if(instrumentChooser.get() != null){
        Collection<JwstTemplateFactory> legalValues = new ArrayList<>();
        // When the chooser does not report isSpecified, the legal list stays empty.
        if(instrumentChooser.isSpecified()){
          for (JwstTemplateFactory factory : JwstTemplateFactoryMap.getFactoriesForInstrument(instrumentChooser.get())) {
            // Unrestricted factories need only the cycle check; restricted ones also need access
            // granted for this field and template name.
            if (factory.isRestrictedAccess() == false && isTemplateAllowedForCycle(factory)) {
              legalValues.add(factory);
            } else if (lapManager.isAccessAllowed(this.getClass(), fPrimeTemplateChooser.getName(), factory.getTemplateName()) && isTemplateAllowedForCycle(factory)) {
              legalValues.add(factory);
            }
          }
        }
        fPrimeTemplateChooser.setLegalValues(legalValues);
      }
    }
  }

  private boolean isTemplateAllowedForCycle(JwstTemplateFactory factory) {
    // A null cycle allows every template; otherwise the cycle must equal or follow the factory's
    // earliest allowed cycle.
    return getProposalCycle() == null || getProposalCycle().isEqualOrAfter(factory.getEarliestAllowedCycle());
  }

  @CosiConstraint
  public void cosiSetLegalInstruments() {
    LimitedAccessParametersManager lapManager = getLapManager();

    if (lapManager == null) {
      // Without a manager every instrument is legal.
      instrumentChooser.setLegalValues(JwstObservatory.getInstruments());
    } else {
      List<JwstInstrument> instruments = new ArrayList<>();
      for (JwstInstrument instrument : JwstObservatory.getInstruments()) {
        // Science instruments are always legal; others need access granted under the field name
        // Instrument.
        if (instrument.isForScience() || lapManager.isAccessAllowed(this.getClass(), "Instrument", instrument.toString())) {
          instruments.add(instrument);
        }
      }

      instrumentChooser.setLegalValues(instruments);
    }
  }

  /** Subclasses may choose to create a different JwstVisit than the default. */
  protected void addVisit() {
    add(makeVisit(), true);
  }

  /**
   * Overridden to prevent a single JwstVisit from being added twice.
   */
  @Override
  public void add(TinaDocumentElement child, boolean fireEventsOnChange) {
    // Adding a visit that is already a child does nothing, so it cannot be listed twice.
    if (child instanceof JwstVisit && getVisits().contains(child)) {
      return;
    } else {
      super.add(child, fireEventsOnChange);
    }
  }

  protected void ensureCorrectNumberOfVisits() {
    // The number of keys in the visit map is the target number of visits.
    int visitCount = getVisitPointingsMap().keySet().size();
    List<JwstVisit> visits = getVisits();
    int currentCount = visits.size();

    // First add new visits if needed
    for (int i = currentCount; i < visitCount; i++) {
      addVisit();
    }

    // Then prune visits if needed, always from the end of the list.
    for (int i = currentCount; i > visitCount; i--) {
      // For example, five visits and three keys remove visits at indexes 4 and 3. The snapshot
      // list stays valid because the add loop ran zero times in this case.
      JwstVisit lastVisit = visits.get(i - 1);
      remove(lastVisit);
    }
  }

  /**
   * Controls the number of pointings ignored in a given visit.
   * Subclasses can override this method to change the behavior.
   */
  public int pointingsToIgnoreDuringVisitExpansion() {
    // Templates that need setup skip one pointing; the cached structure check also subtracts this
    // count.
    return (getTemplate() != null && getTemplate().requiresSetup()) ? 1 : 0;
  }

  /**
   * Ensures that the visits match the template's visit and pointing calculations.
   */
  @SuppressWarnings("deprecation")
  @CosiConstraint(priority = 40)
  public void ensureVisitsAndPointings() {
    // Nothing is done without a template.
    if (getTemplate() == null) return;

    // Some template changes require the visits to be reset.
    if (getTemplate().shouldClearOldVisits()) {
      // The template asks for a reset: all visits go, then the flag is cleared so the next run
      // does not clear them again.
      removeAll(JwstVisit.class);
      getTemplate().setVisitClearing(false);
    }

    // The visit count must match the map before pointings are handed out.
    ensureCorrectNumberOfVisits();

    // Hand each visit its pointings and let the visit customize them.
    for (JwstVisit visit : getVisits()) {
      assert visit.getNumber() != null; // We should have enough visits to cover these.
      int visitNum = visit.getNumber();
      // Each visit number must be a key of the map.
      List<JwstPointing> pointingList = getVisitPointingsMap().get(visitNum);
      //Ensure each pointing have a visit
      pointingList.forEach((JwstPointing pointing) -> {
        // Each pointing is tied back to its visit and customized before the visit receives the
        // whole list.
        pointing.setVisit(visit);
        visit.customizePointingForVisit(pointing);
      });
      visit.setPointings(pointingList);
    }
  }

  /*
   * The Mosaic object is unneeded in some observation types.
   */
  @CosiConstraint
  public void cosiSetMosaic() {
    JwstTemplate<?> template = getTemplate();
    // The mosaic stays active only while the template can have one.
    boolean shouldHaveMosaic = (template != null) && template.canHaveMosaic();
    fMosaic.setActive(shouldHaveMosaic);
  }

  @SuppressWarnings("deprecation")
  @CosiConstraint(priority = 40)
  public void cosiEnforceImplicitRequirements() {
    // Always call activateImplicitRequirement, so we can deactivate when shouldn't be on (e.g when we changed instrument)
    JwstTemplate<?> template = getTemplate();
    // Visits are linked only when there is more than one visit, the observation is not a science
    // pure parallel, and the template asks for it.
    boolean shouldLinkVisits = getVisits().size() > 1 && ! isSciencePureParallel() && (template != null) && template.shouldLinkVisits();
    fRequirements.activateImplicitRequirement(GroupVisitsWithinRequirement.class, shouldLinkVisits);
    fRequirements.activateImplicitRequirement(SamePAVisitsRequirement.class, shouldLinkVisits);

    // Enforce grouping and same position angle constraints
    if (shouldLinkVisits && ! specialRequirements.getImplicitRequirementObject(GroupVisitsWithinRequirement.class).isLoadedFromFile()) {
      GroupVisitsWithinRequirement requirement = fRequirements.getGroupVisitsWithin();
      // FILTER_FIRST expansion forces both sequence and non-interruptible, whatever the template's
      // own flags say.
      boolean isSequence = template.shouldSequenceVisits() || template.pointingExpansionOrder() == JwstPointingListCalculator.PointingExpansion.FILTER_FIRST;
      boolean isNonInterruptible = template.shouldNonIntVisits() || template.pointingExpansionOrder() == JwstPointingListCalculator.PointingExpansion.FILTER_FIRST;

      requirement.setNonInterruptible(isNonInterruptible);
      requirement.setSequence(isSequence);
      if (isNonInterruptible) {
        // A non-interruptible group has no interval, so it is cleared.
        requirement.setInterval(null);
      }
    }
  }

  /*
   * If the template has specialCommanding, then we should setValue of the
   * SpecialCommandingRequirement with the template value.
   */
  @SuppressWarnings("deprecation")
  @CosiConstraint
  private void cosiImplicitSpecialCommanding() {
    if (getTemplate() != null) {
      Optional<String> commanding = getTemplate().specialCommanding();
      // Always called, so the requirement is switched off when the template stops asking for
      // special commanding.
      getRequirements().activateImplicitRequirement(SpecialCommandingRequirement.class, commanding.isPresent());

      if (commanding.isPresent()) {
        SpecialCommandingRequirement req = getRequirements().getSpecialCommanding();

        // Set the special commanding string if there is not already one.
        if(StringUtils.isNullOrEmpty(req.getValue())) {
          req.setValueFromString(commanding.get());
        }

        // Not editable for MSA masking templates
        req.setEditable(!(getTemplate() instanceof NirSpecMsaMaskingTemplate));
      }
    }
  }

  @SuppressWarnings("deprecation")
  @CosiConstraint
  private void cosiImplicitNoParallelAttachments() {
    // We need to add the special requirement automatically if the No-Parallel-Attachments methods returns true.
    getRequirements().activateImplicitRequirement(NoParallelAttachmentsRequirement.class, requiresNoParallelAttachments());
  }

  @SuppressWarnings("deprecation")
  @CosiConstraint
  private void cosiImplicitParallel() {
    // We need to add the special requirement automatically if template has calibration slot,
    // and make sure that 'slew only' is true when the template requires it.
    JwstSpecialRequirements reqs = getRequirements();
    JwstTemplate<?> template = getTemplate();

    boolean requiresParSr = requiresParallelSr();

    // Always called, so the implicit parallel requirement is removed when it is no longer needed.
    reqs.activateImplicitRequirement(ParallelRequirement.class, requiresParSr);

    ParallelRequirement parSR = reqs.getParallel();
    // template is dereferenced only when requiresParSr is true, which needs one of three template
    // types, so it is not null here.
    if (requiresParSr && parSR != null && template.getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.REQUIRED) {
      parSR.setSlewOnly(true);
    }
  }

  /*
   * Make sure the target is PredefinedTarget.PARALLELTARGET if
   * this is a science pure parallel observation.
   */
  @CosiConstraint(priority = 40)
  public void cosiEnsureParallelTarget() {
    if (isSciencePureParallel() && getTemplate() != null) {
      // Runs at priority 40 and replaces any chosen target with PARALLELTARGET for science pure
      // parallels.
      setTarget(PredefinedTarget.PARALLELTARGET);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  //                                         Template Decisions
  ////////////////////////////////////////////////////////////////////////////////////////////

  public Angle getSplittingDistance() {
    return split_dist.get();
  }

  /**
   * Get JwstObservation splitting duration.
   */
  public Duration getSplittingDuration() {
    return split_dur.get();
  }

  //------------------
  // Special Reqs
  //------------------

  @SuppressWarnings("deprecation")
  Angle getReqSplittingDistance() {
    // Returns the requested splitting distance, or null when there is no requirement or it has no
    // distance.
    JwstSpecialRequirements reqs = getRequirements();
    
   if (reqs != null) {
      VisitSplittingDistanceRequirement distanceReq = reqs.getSplittingDistance();
      return (distanceReq != null) ? distanceReq.getSplittingDistance() : null;
    }
    return null;
  }

  @SuppressWarnings("deprecation")
  Duration getReqSplittingDuration() {
    // Returns the requested splitting duration, or null.
    return Optional.ofNullable(getRequirements())
        .map(JwstSpecialRequirements::getSplittingDuration)
        .map(VisitSplittingDurationRequirement::getDuration).orElse(null);
  }

  Angle getGalLatSplittingDistance() {
    Target target = getTarget();
    Angle splittingDist;
    if (target != null) {
      // Fixed targets take the distance for their galactic latitude.
      if (target instanceof FixedTarget) {
        splittingDist = getSplitDistFixedTarg((FixedTarget) target);
      } else if (target instanceof TargetGroup) {
        // Find the minimum splitting distance for all targets in the group
        splittingDist = target.getTargetsExpandingTargetGroups().stream()
          .map(t -> getSplitDistFixedTarg((FixedTarget) t))
          .collect(Collectors.minBy(Comparator.naturalOrder())).orElse(Angle.arcsecs(DEFAULT_SPLITTING_DISTANCE));
      } else {
        assert target instanceof GenericTarget ||
          target instanceof SolarSystemTarget ||
          target instanceof PredefinedTarget;
        // Moving and predefined targets use the default moving-target distance.
        splittingDist = Angle.arcsecs(MOVING_TARGET_SPLITTING_DISTANCE);
      }
    } else {
      // Default splitting distance of 5 arcsec when no target is set.
      splittingDist = Angle.arcsecs(DEFAULT_SPLITTING_DISTANCE);
    }
    return splittingDist;
  }
 
  /**
   * Returns the splitting distance for a fixed target.
   */
  private Angle getSplitDistFixedTarg(FixedTarget target) {
    // Only the size of the galactic latitude matters, so -30 and +30 degrees give the same
    // splitting distance. A target without coordinates yet has no latitude and gets the 5 arcsec
    // default of an observation without a target.
    if (target.getGalacticLatitude() == null) return Angle.arcsecs(DEFAULT_SPLITTING_DISTANCE);
    double absGalLat = Math.abs(target.getGalacticLatitude().inDegrees());
    // PRD maps the absolute latitude in degrees to a splitting distance.
    return PrdManager.getInstance().getSplittingDistance(absGalLat);
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  //                                         Validity
  ////////////////////////////////////////////////////////////////////////////////////////////
  
  public boolean isSchedulable(){
    // Reflects the last run of cosiSetSchedulable.
    return fIsSchedulable.get();
  }

  // Tells whether the observation's structure is currently invalid.
  public boolean hasInvalidStructureCache(){
    return fHasInvalidStructureCache;
  }
  
  ////////////////////////////////////////////////////////////////////////////////////////////
  //                                         Diff
  ////////////////////////////////////////////////////////////////////////////////////////////

  public List<TinaField<?>> getFieldsForDiff(){
    // Copies the properties into a list that can be changed, so removing the data volume leaves
    // the real property array intact.
    List<TinaField<?>> fields = new ArrayList<>(Arrays.asList(getProperties()));
      // Excluding the data volume.
    fields.remove(fDataVolume);

    return(fields);
  }

  public String shortNameForDiff() {
    // For example, "Obs 7"; the text is interned.
    return "Obs %s".formatted(getNumberAsString()).intern();
  }

  // Besides the fields, compares the pure parallel slots and the folder label.
  @Override
  public boolean diff(DifferenceManager dm,Diffable asDiffable) {
    boolean changed = false;
    JwstObservation other = (JwstObservation)asDiffable;
    
    // Slots are compared only when both observations have a slot group.
    if((getPureParallelSlotGroup() != null) &&
        (other.getPureParallelSlotGroup() != null)) {
      Iterator<PureParallelSlotServer.PureParallelSlot> slotI = getPureParallelSlotGroup().getPureParallelSlots().iterator();
      Iterator<PureParallelSlotServer.PureParallelSlot> otherSlotI = other.getPureParallelSlotGroup().getPureParallelSlots().iterator();
      // Walks both slot lists in step until a pair differs or one list runs out first. For
      // example, slots a, b against a, b, c differ at the third step.
      while(!changed && (slotI.hasNext() || otherSlotI.hasNext())) {
        if((slotI.hasNext() && otherSlotI.hasNext()) &&
            (slotI.next().equals(otherSlotI.next())))
          continue;
        // The difference is recorded in both directions, and changed stops the walk.
        dm.difference(parallelSlotGroupChooser,other.parallelSlotGroupChooser,null,null,"Set of Pure Parallel Slots changed");
        dm.difference(other.parallelSlotGroupChooser,parallelSlotGroupChooser,null,null,"Set of Pure Parallel Slots changed");
        changed = true;
      }
    }

    // Detect observation label changes, as they don't have an explicit field.
    if(!Objects.equals(getFolderLabel(), other.getFolderLabel())){
      dm.difference(this, other, getFolderLabel(), other.getFolderLabel(), "Observation folder label changed");
      changed = true;
    }

    // super.diff stands left of ||, so field differences are always recorded, even when slots or
    // the label already changed.
    return(super.diff(dm,asDiffable) || changed);
  }

  private List<SiafEntry> calculateAperturesToDraw() {
    List<SiafEntry> aperturesToIncludeInSpor = new ArrayList<>();
    if (getTemplate() != null) {
      // Add the apertures to draw as defined by the individual exposures.
      List<? extends JwstExposureSpecification> exps = getTemplate().getExposures();
      // Exposure apertures are added only when the template has apertures of its own.
      if (exps != null && ! getTemplate().getApertures().isEmpty()) {
        exps.stream()
          .filter(expSpec -> expSpec.getAperturesToDraw() != null)
          .forEach(expSpec -> aperturesToIncludeInSpor.addAll(expSpec.getAperturesToDraw()));
      }
      
      // Add the off-axis susceptibility regions as well.
      aperturesToIncludeInSpor.addAll(getOffAxisApertures());
      
    }
   
    // If this is a coordinated parallel, add apertures for the parallel templates.
    if (isCoordinatedParallel()) {
      // Parallel-only templates add their exposures' apertures only for coordinated parallels.
      getOnlyParallelTemplates().forEach(template ->
        template.getExposures().stream()
          .filter(exp -> exp.getAperturesToDraw()!= null)
          .forEach(exp -> aperturesToIncludeInSpor.addAll(exp.getAperturesToDraw())));
    }
    
    return aperturesToIncludeInSpor;
  }
  
  public List<SiafEntry> getOffAxisApertures() {
    var apertures = new ArrayList<SiafEntry>();
     
    // Needs a template; each off-axis susceptibility region of the prime template becomes a SIAF
    // entry.
    getTemplate().getOffAxisSusceptibilityRegions().stream()
      .map(SusceptibilityRegions.SusceptibilityRegion::toSiafEntry)
      .forEach(apertures::add);
    
    // Regions of parallel-only templates are added too.
    getOnlyParallelTemplates().forEach(template ->template.getOffAxisSusceptibilityRegions()
        .stream()
        .map(SusceptibilityRegions.SusceptibilityRegion::toSiafEntry)
        .forEach(apertures::add));

    return apertures;
    
  }
  
  @Override
  public JwstProposalSpecification getTinaDocument() {
    TinaDocument doc = super.getTinaDocument();
    // The assert holds only when asserts are enabled; the cast itself fails for any other document
    // type.
    assert (doc == null || doc instanceof JwstProposalSpecification);
    return (JwstProposalSpecification)doc;
  }
  
  public Project getOss() {
    // Uses JwstCompatibility.OSS when the observation is not in a document.
    return Optional.ofNullable(getTinaDocument()).map(JwstProposalSpecification::getOss).orElse(JwstCompatibility.OSS);
  }
  
  /**
   * @return true if this Observations uses the provided target
   */
  public boolean usesTarget(Target target) {
    // Compares the target by identity, or asks the template whether it uses that target.
    return ((getTarget() == target) || ((getTemplate() != null) && getTemplate().usesTarget(target)));
  }

  public boolean requiresWavefrontSensingSR() {
    JwstTemplate<? extends JwstInstrument> template = getTemplate();
    
    // WFSC templates and the NIRSpec MIMF template need the wavefront sensing requirement.
    return (template instanceof WfscTemplate) || (template instanceof NirSpecMimfTemplate);
  }
  
  /**
   * @return Mpt plan calculated for this observation
   */
  public Plan getMptPlan() {
    // Only NIRSpec MOS templates produce an MPT plan; others give null.
    return (getTemplate() instanceof NirSpecMosTemplate) ? ((NirSpecMosTemplate)getTemplate()).getAsMptPlan() : null;
  }

  /**
   * @return true if the observation is an MPT-configured observation.
   */
  @SuppressWarnings("squid:S2447")
  public boolean isMptObservation() {
    return ((getTemplate() instanceof NirSpecMosTemplate) && (getTarget() instanceof MsaCatalogTarget));
  }

  public boolean requiresNoParallelAttachments() {
    JwstTemplate<?> template = getTemplate();
    
    // With no template this is always false, even for coordinated parallels or time series.
    return ((template != null) &&
            (
             // The template itself requires no parallel attachments
             template.isNoParallelAttachmentsSrRequired()
             // Coordinated parallel
             || isCoordinatedParallel()
             // NIRSpec with autocal
             || (isNirSpecWithAutoCal())
             // Dithering with more than one exposure
             || (isDitheringWithNexpGreaterThanOne())
             // Time series
             || isTimeSeriesObservation()
             // A visit has more than 99 parallel visit groups
             || getVisits().stream().anyMatch(v -> v.getParallelVisitGroups() > 99)
             )
            );
  }

  private boolean isNirSpecWithAutoCal() {
    if (getTemplate() instanceof NirSpecTemplate) {
      // True when any NIRSpec science exposure has an autocal other than NONE.
      List<NirSpecScienceExposureSpec> exps = (List<NirSpecScienceExposureSpec>) (List) getTemplate().getChildren(NirSpecScienceExposureSpec.class);
      for (NirSpecScienceExposureSpec exp : exps) {
        if (exp.getAutocal() != null && exp.getAutocal() != NirSpecInstrument.NirSpecAutocal.NONE) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isDitheringWithNexpGreaterThanOne() {
    JwstTemplate<? extends JwstInstrument> template = getTemplate();
    // Only pointed templates are checked, for an exposure that dithers and has more than one
    // exposure.
    if (template != null && template.isPointed()) {
      List<JwstExposureSpecification> exposures = template.getChildren(JwstExposureSpecification.class);
        return exposures.stream()
          .anyMatch(exp -> exp.hasDithering() && exp.getNumberOfExposures() > 1);
    }
    return false;
  } 

  /**
   * This method returns true if the current observation requires parallel special requirement.
   */
  public boolean requiresParallelSr() {
    JwstTemplate<?> template = getTemplate();
    
    // True only for the FGS external calibration, MIRI external flat and NIRISS internal flat
    // templates with the PARALLEL pointing type.
    return (   (template instanceof FgsExternalCalibrationTemplate &&
                    ((FgsExternalCalibrationTemplate) template).getPointingType()
                            == JwstInstrument.CalibrationPointingType.PARALLEL)
            || (template instanceof MiriExternalFlatTemplate    &&
                    ((MiriExternalFlatTemplate) template).getPointingType()
                            == JwstInstrument.CalibrationPointingType.PARALLEL)
            || (template instanceof NirissInternalFlatTemplate  &&
                    ((NirissInternalFlatTemplate) template).getPointingType()
                            == JwstInstrument.CalibrationPointingType.PARALLEL)
           );
  }

  ////////////
  // FIELDS //
  ////////////


  ////////////////////////////
	//  DIAGNOSTIC CONSTRAINTS //
	////////////////////////////

  protected void addDiagnosticConstraints() {
    // Each constraint names a message from JwstDiagnosticText and the element the diagnostic
    // attaches to; isDiagNeeded decides whether it shows.
    Propagator.addConstraint(new DiagnosticConstraint(MIRI_DITHER_SPLIT, fPrimeTemplateChooser) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{};
      }

      @Override
      public boolean isDiagNeeded() {
        // For example, a 2 by 3 mosaic allows 6 visits, so 7 visits warn; without a mosaic, more
        // than one visit warns.
        int i = 1;
        if (getMosaic() != null) {
          i = getMosaic().getRows() * getMosaic().getCols();
        }
        return getTemplate() != null
            && !isSciencePureParallel()
            && !isMtShadowObservation()
            && getTemplate() instanceof MiriImagingTemplate
            && getVisits() != null
            && getVisits().size() > i
            ;
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MIRI_FAST_SLOW_SETTLING_WARNING, fPrimeTemplateChooser) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{MiriTemplate.SETTLING_DURATION + " second"};
      }

      @Override
      public boolean isDiagNeeded() {
        JwstTemplate template = getTemplate();
        // A settling duration of zero switches this warning off.
        if (template != null && MiriTemplate.SETTLING_DURATION != 0 &&
                (template instanceof MiriImagingTemplate || template instanceof MiriMrsTemplate)) {
          return ((MiriTemplate) template).hasMixedReadoutPatterns();
        } else {
          return false;
        }
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MIRI_FAST_SLOW_DATA_WARNING, fPrimeTemplateChooser) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{};
      }

      @Override
      public boolean isDiagNeeded() {
        JwstTemplate template = getTemplate();
        if (template != null && template instanceof MiriMrsTemplate) {
          return ((MiriMrsTemplate) template).hasMixedMiriImagerReadoutPatterns();
        } else {
          return false;
        }
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(EXTERNAL_WITHOUT_POINTING, fPrimeTemplateChooser) {
      @Override
      public boolean isDiagNeeded() {
        // Fires only when the template and mosaic have no diagnostics of their own, so this error
        // does not pile onto theirs.
        return getTemplate() != null
                && getTemplate().isPointed() // Do not check pointing expressions for unpointed instruments
                && !isSciencePureParallel()
                && getTemplate().getDiagnosticsIncludingChildren().isEmpty()
                && (getMosaic() == null || !getMosaic().hasDiagnostics())
                && !(getTemplate() instanceof StationKeepingTemplate)
                && getRawPointings().isEmpty();
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{};
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_SR_EXPECTED, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] {};
      }

      @Override
      public boolean isDiagNeeded() {
        // Internal lamp templates are exempt; others that expect a parallel requirement, or need
        // slew-only parallels, warn when none is present.
        return getTemplate() != null
                && !(getTemplate() instanceof NirSpecInternalLampTemplate)
                && (getTemplate().isParallelSrExpected()
                || getTemplate().getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.REQUIRED )
                && getRequirements().getParallel() == null;
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(TEMPLATE_DISALLOWED_FOR_PARALLEL, fPrimeTemplateChooser) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] {};
      }

      @Override
      public boolean isDiagNeeded() {
        // Fires for a science pure parallel using a template that is not allowed there.
        return getTemplate() != null &&
            !getTemplate().isAllowedAsSciencePureParallel() &&
            isSciencePureParallel();
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_MUST_HAVE_MOSAIC, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{"Parallel"};
      }

      @Override
      public boolean isDiagNeeded() {
        // Calibration parallels may not use more than one mosaic tile.
        return isCalibrationPureParallel() &&
                getMosaic() != null &&
                getMosaic().hasMultipleTiles();
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_MUST_HAVE_TARGET_NONE, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{"Parallel"};
      }

      @Override
      public boolean isDiagNeeded() {
        // Calibration parallels must use the NONE target.
        return isCalibrationPureParallel() &&
                getTarget() != PredefinedTarget.NONE;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_MUST_NOT_HAVE_DITHERING, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{"Parallel"};
      }

      @Override
      public boolean isDiagNeeded() {
        // Any dithering exposure in a calibration parallel triggers this.
        return isCalibrationPureParallel() &&
            ofNullable(getTemplate())
                .map(JwstTemplate::getExposures)
                .map(lst -> lst.stream().anyMatch(JwstExposureSpecification::hasDithering))
                .orElse(FALSE);
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_NIRCAM_SUBARRAY_CONFLICT, this) {
      // Holds the matches found by isDiagNeeded so that getDiagStringArgs can report them.
      Map<PrimeVisit, List<JwstObservation>> fPrimeVisitToObsListMap = new HashMap<>();

      @Override
      public Object[] getDiagStringArgs() {
        // The arguments are the sorted distinct observation numbers and the sorted prime visit
        // IDs.
        return new Object[]{
          fPrimeVisitToObsListMap.values().stream().flatMap(List::stream).distinct()
              .map(JwstObservation::getNumber).sorted().collect(Collectors.toList()),
          fPrimeVisitToObsListMap.keySet().stream().map(primeVisit -> primeVisit.visit_id)
              .sorted().collect(Collectors.toList())};
      }

      @Override
      public boolean isDiagNeeded() {
        if (isPureParallel() && (getTemplate() instanceof NirCamTemplate)
            && getPureParallelSlotGroup() != null
            && getTinaDocument() != null) {
          List<PrimeVisit> observationVisits = getPureParallelSlotGroup().getPrimeVisits();
          // Step 1 - Initial a Map with PrimeVisit as keys
          Map<PrimeVisit, List<JwstObservation>> primeVisitObsListMap = new HashMap<>();
          // Step 2 - Find all NirCam parallel attachments that have the same PrimeVisits
          // Step 3 - Place those obs in the lists corresponding to the PrimeVisits
          for (JwstObservation obs : getTinaDocument().getObservations()) {
            // This observation also passes this test and joins the lists for its own prime visits.
            if ((obs.getTemplate() instanceof NirCamTemplate)
                && obs.getPureParallelSlotGroup() != null) {
              obs.getPureParallelSlotGroup().getPrimeVisits().forEach(visit -> {
                if (observationVisits.contains(visit)) {
                  primeVisitObsListMap.computeIfAbsent(visit, key -> new ArrayList<>()).add(obs);
                }
              });
            }
          }
          // Step 4 - Keep key/value pairs where the value list includes an obs whose subarray
          // does not match the subarray of this obs
          fPrimeVisitToObsListMap = primeVisitObsListMap.entrySet().stream()
              .filter(entry -> entry.getValue().stream()
                  .anyMatch(obs -> !sameSubarray(JwstObservation.this, obs)))
              .collect(Collectors.toMap(Entry::getKey, Entry::getValue));
        }
        return !fPrimeVisitToObsListMap.isEmpty();
      }

      private boolean sameSubarray(JwstObservation obsA, JwstObservation obsB) {
        // Compares the optional subarrays, so two observations without templates count as
        // matching.
        return Objects.equals(ofNullable(obsA.getTemplate()).map(JwstTemplate::getSubarray),
            ofNullable(obsB.getTemplate()).map(JwstTemplate::getSubarray));
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(INVALID_PARALLEL_SIS_FOR_PRIME_VISIT,
        parallelSlotGroupChooser) {
      Map<PrimeVisit, List<JwstObservation>> fInvalidPrimeAttachmentsMap = new HashMap<>();

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{
          fInvalidPrimeAttachmentsMap.keySet().stream().map(primeVisit -> primeVisit.visit_id)
              .collect(Collectors.toList()),
          fInvalidPrimeAttachmentsMap.values().stream().flatMap(List::stream)
              .map(obs -> "Obs " + obs.getNumber() + " " + obs.getInstrumentAsString())
              .collect(Collectors.joining(", ", "[", "]"))};
      }

      @Override
      public boolean isDiagNeeded() {
        if (isPureParallel() && getPureParallelSlotGroup() != null
            && getTinaDocument() != null) {
          // Only prime visits in this observation's own slot group are checked.
          List<PrimeVisit> observationVisits = getPureParallelSlotGroup().getPrimeVisits();
          // Step 1 - Initial a Map with PrimeVisit as keys
          Map<PrimeVisit, List<JwstObservation>> primeVisitObsListMap = new HashMap<>();
          // Step 2 - Find all parallel attachments that have the same PrimeVisits
          // Step 3 - Place those obs in the lists corresponding to the PrimeVisits
          for (JwstObservation obs : getTinaDocument().getObservations()) {
            if (obs.getPureParallelSlotGroup() != null) {
              obs.getPureParallelSlotGroup().getPrimeVisits().forEach(visit -> {
                if (observationVisits.contains(visit)) {
                  primeVisitObsListMap.computeIfAbsent(visit, key -> new ArrayList<>()).add(obs);
                }
              });
            }
          }
          // Step 4 - Keep key/value pairs where the value list's size >= 3 and the number of distinct instruments
          // is greater than 1 but less than the number of obs in the list
          fInvalidPrimeAttachmentsMap = primeVisitObsListMap.entrySet().stream()
              .filter(entry -> entry.getValue().size() >= 3 &&
                  entry.getValue().size() > entry.getValue().stream().map(JwstObservation::getInstrument).distinct().count() &&
                  entry.getValue().stream().map(JwstObservation::getInstrument).distinct().count() > 1)
              .collect(Collectors.toMap(Entry::getKey, Entry::getValue));
        }
        return !fInvalidPrimeAttachmentsMap.isEmpty();
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_SLOT_GROUP_STATUS,
        parallelSlotGroupChooser) {
      JwstVisitStatus fSlotGroupStatus;
      JwstVisitStatus fStatus;

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] {fSlotGroupStatus, fStatus,
            (getSeverity().equals(Severity.ERROR)) ? "permitted" : "recommended"};
      }

      @Override
      public boolean isDiagNeeded() {
        // The statuses are kept for the message arguments and the severity.
        fStatus = getStatus();
        fSlotGroupStatus = (getPureParallelSlotGroup() != null)
            ? getPureParallelSlotGroup().getStatus() : null;
        // Fires only while this observation is editable and its group's status disallows changes
        // or is WITHDRAWN.
        return fSlotGroupStatus != null &&
            (isEditable() &&
                (!getChangeAllowance(fSlotGroupStatus).isAllowed() ||
                    fSlotGroupStatus.equals(WITHDRAWN)));
      }

      @Override
      public Severity getSeverity() {
        // A WITHDRAWN observation gets a warning, and the message then says "recommended" rather
        // than "permitted".
        return (fStatus.equals(WITHDRAWN)) ? Severity.WARNING : Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(EXPOSE_ONLY_DISALLOWED_FOR_TEMPLATE, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        // The template class must carry the ExposeOnlyAllowed annotation for an expose-only
        // requirement.
        return getTemplate() != null &&
                getRequirements().hasExposeOnly() &&
                !getTemplate().getClass().isAnnotationPresent(ExposeOnlyRequirement.ExposeOnlyAllowed.class);
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(SEGMENT_GUIDE_STAR_REQUIRES_PA, specialRequirements) {
      // A single search helper is kept; the diagnostic fires when no orient range is found
      // directly or through any orient link.
      final OrientRangeSearch paSearch = new OrientRangeSearch();
      @Override
      public boolean isDiagNeeded() {
        return getTemplate() != null &&
                getRequirements().hasSegmentGuideStar() &&
                paSearch.searchForOrientRanges().isEmpty();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(GUIDE_STAR_SR_REQUIRED, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        // A segment guide star needs a guide star ID requirement with both values specified.
        return getTemplate() != null &&
                getRequirements().hasSegmentGuideStar() &&
                (!getRequirements().hasGuideStarId() ||
                 !getRequirements().getGuideStarId().areBothSpecified());
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(BACKGROUND_LIMITED_DISALLOWED_ON_TARGET, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        Target target = getTarget();
        // Background-limited requirements apply only to fixed or solar system targets; a missing
        // target is flagged as well.
        return getRequirements().hasBackgroundLimited() &&
                (target == null ||
                 !(target instanceof FixedTarget) &&
                 !(target instanceof SolarSystemTarget));
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(BACKGROUND_LIMITED_DISALLOWED_ON_TEMPLATE, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        if (getTemplate()==null) return false;
        return getRequirements().hasBackgroundLimited() &&
                !getTemplate().isBackgroundLimitedAllowed();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_COARSE_DISALLOWED, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        // COARSE mode together with a guide star ID requirement is flagged.
        return getTemplate() != null &&
                getRequirements().hasPcsMode() &&
                getRequirements().getPcsMode().getValue() == PcsModeRequirement.PcsMode.COARSE &&
                getRequirements().hasGuideStarId();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(TIME_SERIES_REQUIRED, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        final JwstTemplate template = getTemplate();
        // These three time series templates need a time series requirement.
        return (template != null) &&
            (getRequirements().getTimeSeries() == null) &&
            ((template instanceof NirCamTimeSeriesTemplate) ||
                (template instanceof NirCamGrismTimeSeriesTemplate) ||
                (template instanceof NirSpecBrightObjectTimeSeriesTemplate));
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(DISALLOWED_SR_IN_PURE_PARALLEL, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        // In a science pure parallel, any special requirement other than Parallel triggers this.
        if (isSciencePureParallel()) {
          for (JwstSpecialRequirement req : getRequirementsContainer().getChildren(JwstSpecialRequirement.class)) {
            if (!(req instanceof ParallelRequirement)) return true;
          }
        }
        return false;
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_POINTING_SR_DISALLOWED, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        // Include or exclude pointing requirements need a Parallel requirement.
        return getTemplate() != null &&
                getRequirements().getParallel() == null &&
                (getRequirements().getParallelExcludePointing() != null ||
                        getRequirements().getParallelIncludePointing() != null);
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MAX_NUM_ELEMENTS_PARALLEL, this) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{1, "Visit"};
      }

      @Override
      public boolean isDiagNeeded() {
        // A Parallel requirement allows one visit.
        if (getRequirements().getParallel() != null && getVisits() != null) {
          return getVisits().size() > 1;
        }
        return false;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MAX_NUM_ELEMENTS_PARALLEL, this) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{1, "Filter"};
      }

      @Override
      public boolean isDiagNeeded() {
        // A science pure parallel allows one exposure, reported as Filter.
        if (isSciencePureParallel()) {
          final JwstTemplate template = getTemplate();
          if ((template != null) && (template.getExposures() != null)) {
            return template.getExposures().size() > 1;
          }
        }
        return false;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MAX_NUM_ELEMENTS_PARALLEL, specialRequirements) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{1, "Exposure Specification"};
      }

      @Override
      public boolean isDiagNeeded() {
        // getParallel is not null here, because a calibration parallel means the Parallel
        // requirement exists; slew-only parallels skip the check.
        if (getRequirements() != null && isCalibrationPureParallel() &&
                !getRequirements().getParallel().isSlewOnly()) {
            final JwstTemplate template = getTemplate();
            if ((template != null) && (template.getExposures() != null)) {
                return template.getExposures().size() > 1;
            }
        }
        return false;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_POINTING_SR_REGION_OVERLAP, specialRequirements) {
      @Override
      public boolean isDiagNeeded() {
        ParallelExcludePointingRequirement exclude = getRequirements().getParallelExcludePointing();
        ParallelIncludePointingRequirement include = getRequirements().getParallelIncludePointing();
        // Fires when the expanded include and exclude regions share any region.
        return getTemplate() != null &&
                exclude != null &&
                include != null &&
                !intersection(exclude.getRegionsExpandingRollups(), include.getRegionsExpandingRollups()).isEmpty();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(VISIT_SPLITTING_DISTANCE, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        // Arguments are the effective and the latitude-based splitting distance.
        return new Object[] {getSplittingDistance(), getGalLatSplittingDistance()};
      }
      @Override
      public boolean isDiagNeeded(){
        VisitSplittingDistanceRequirement req = getRequirements().getSplittingDistance();
        // For example, a requested 60 arcsec against a latitude distance of 20 warns; WFSC GA
        // templates are exempt.
        return getTemplate() != null &&
               !(getTemplate() instanceof WfscGaTemplate) &&
               req != null &&
               req.getSplittingDistance() != null &&
               req.getSplittingDistance().isGreaterThan(getGalLatSplittingDistance());
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(REALTIME_SR_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Realtime commanding templates need a realtime requirement.
        return (getTemplate() instanceof RealtimeCommandingTemplate &&
                getRequirements().getRealtime() == null);
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }

    });

    Propagator.addConstraint(new DiagnosticConstraint(REQUIRED_SR_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Realtime commanding and pointing-only templates need a required-observation requirement.
        return (getTemplate() instanceof RealtimeCommandingTemplate || getTemplate() instanceof PointingOnlyTemplate) &&
                getRequirements().getRequiredObservation() == null;
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }

    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_COARSE_WARNING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Commissioning and GA templates without a segment guide star should use COARSE.
        return (getTemplate() instanceof WfscCommissioningTemplate || getTemplate() instanceof WfscGaTemplate) &&
                getRequirements().getSegmentGuideStar() == null &&
                (getRequirements().getPcsMode() == null ||
                 !PcsModeRequirement.PcsMode.COARSE.equals(getRequirements().getPcsMode().getValue()));
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(NO_SLEW_WARNING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Any no-slew requirement warns.
        return getRequirements().hasNoSlew();
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(SPECIAL_COMMANDING_SR_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        final JwstTemplate template = getTemplate();
        // Listed templates, expose-only on allowed templates, and no-slew each need a special
        // commanding requirement.
        return ((template != null) &&
                ((template instanceof StationKeepingTemplate) ||
                 (template instanceof NirSpecMsaMaskingTemplate) ||
                 (template instanceof NirSpecMsaShortDetectTemplate) ||
                 (template instanceof RealtimeCommandingTemplate) ||
                 (getRequirements().hasExposeOnly() && template.getClass().isAnnotationPresent(ExposeOnlyRequirement.ExposeOnlyAllowed.class))||
                 getRequirements().hasNoSlew()) &&
                getRequirements().getSpecialCommanding() == null);
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(NO_SLEW_AND_DITHERING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Offsets are scaled by 1e10 and truncated to long before comparison, so two pointings
        // whose offsets differ by less than 1e-10 in either axis count as the same. The diagnostic
        // fires when any single visit has more than one distinct offset.
        return getRequirements().hasNoSlew() &&
                getVisits().stream().anyMatch(v -> v.getAllPointings().stream()
                        .map(p -> p.getTotalOffset())
                        .map(d -> Tuple2.of((long)(d.getX() * Math.pow(10,10)), (long)(d.getY() * Math.pow(10,10)) ))
                        .distinct().count() > 1);
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(SPECIAL_COMMANDING_SR_WARNING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        final JwstTemplate template = getTemplate();
        // Pointing-only templates warn, rather than error, without special commanding.
        return ((template instanceof PointingOnlyTemplate) &&
                getRequirements().getSpecialCommanding() == null);
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_TRACK_WARNING, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Coarse phasing wants TRACK mode unless a segment guide star is set.
        if (getTemplate() instanceof WfscCoarsePhasingTemplate) {
          final boolean trackWarning =
                  getRequirements().getPcsMode() == null ||
                  !PcsModeRequirement.PcsMode.TRACK.equals(getRequirements().getPcsMode().getValue());
          final boolean segmentGuideStarIsUndefined =
                  getRequirements().getSegmentGuideStar() == null;
          return trackWarning && segmentGuideStarIsUndefined;
        }
        else {
          return false;
        }
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_COARSE_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // COARSE is required for station keeping and pointing-only templates, and for realtime
        // commanding with a real target.
        return (isCoarseRequired() && notCoarse());
      }

      private boolean isCoarseRequired() {
        return ((getTemplate() instanceof StationKeepingTemplate) ||
                (getTemplate() instanceof PointingOnlyTemplate) ||
                (getTemplate() instanceof RealtimeCommandingTemplate && getTarget() != PredefinedTarget.NONE));
      }

      private boolean notCoarse() {
        return (getRequirements().getPcsMode() == null ||
                getRequirements().getPcsMode().getValue() != PcsModeRequirement.PcsMode.COARSE);
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(PCS_MODE_NONE_REQUIRED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[] {};
      }
      @Override
      public boolean isDiagNeeded(){
        // Realtime commanding with the NONE target requires NONE mode, the complement of the
        // COARSE case.
        return (isNoneRequired() && notNone());
      }

      private boolean isNoneRequired() {
        return (getTemplate() instanceof RealtimeCommandingTemplate && getTarget() == PredefinedTarget.NONE);
      }

      private boolean notNone() {
        return (getRequirements().getPcsMode() == null ||
                getRequirements().getPcsMode().getValue() != PcsModeRequirement.PcsMode.NONE);
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(WAVEFRONT_SR_REQUIRED, specialRequirements){

      @Override
      public Object[] getDiagStringArgs(){
        // The message names the sensing value expected: nothing for fine phasing, SENSING_ONLY for
        // MIMF, SENSING_CONTROL otherwise.
        if (getTemplate() instanceof WfscFinePhasingTemplate) {
          return new Object[]{""};
        }
        else if (getTemplate() instanceof NirSpecMimfTemplate) {
          return new Object[]{SENSING_ONLY};
        } else {
          return new Object[]{SENSING_CONTROL};
        }
      }

      @Override
      public boolean isDiagNeeded(){

        // Fine phasing needs only the requirement to exist; the others also need the right value.
        if (requiresWavefrontSensingSR()) {
          WavefrontSensingRequirement sensingRequirement = getRequirements().getWavefrontSensing();
          if (sensingRequirement == null) {
            return true;
          }
          if (getTemplate() instanceof NirSpecMimfTemplate) {
            return sensingRequirement.getWavefrontSensing() != SENSING_ONLY;
          } else if (getTemplate() instanceof WfscFinePhasingTemplate) {
            return false;
          } else {
            return sensingRequirement.getWavefrontSensing() != SENSING_CONTROL;
          }
        }
        else {
          return false;
        }
      }

      @Override
      public Severity getSeverity() {
        return Severity.ERROR;
      }
    });

    Propagator.addConstraint(new DiagnosticConstraint(DMS_PRIORITY_REQUIRED, specialRequirements) {

      @Override
      public Object[] getDiagStringArgs() {
        return new String[]{String.format("with value %s", Priority.ELEVATED)};
      }

      @Override
      public boolean isDiagNeeded() {
        final JwstSpecialRequirements reqs = getRequirements();
        // Wavefront sensing needs DMS priority ELEVATED.
        if (reqs.getWavefrontSensing() != null) {
          final DmsPriorityRequirement dmsPriority = reqs.getDmsPriority();
          if (dmsPriority == null
              || dmsPriority.getValue() != Priority.ELEVATED) {
            return true;
          }
        }
        return false;
      }

    });

    Propagator.addConstraint(new DiagnosticConstraint(DMS_PRIORITY_DISALLOWED, specialRequirements) {

      @Override
      public Object[] getDiagStringArgs() {
        return new String[]{String.format("with value %s", Priority.ELEVATED)};
      }

      @Override
      public boolean isDiagNeeded() {
        final JwstSpecialRequirements reqs = getRequirements();
        final WavefrontSensingRequirement sensingRequirement = reqs.getWavefrontSensing();
        final DmsPriorityRequirement dmsPriority = reqs.getDmsPriority();
        // The reverse case: ELEVATED without wavefront sensing.
        if (dmsPriority != null &&
            dmsPriority.getValue() == Priority.ELEVATED &&
            sensingRequirement == null) {
          return true;
        }
        return false;
      }

    });

    Propagator.addConstraint(new DiagnosticConstraint(PHASE_REQUIREMENT_NOT_ALLOWED, specialRequirements){
      @Override
      public Object[] getDiagStringArgs(){
        return new Object[]{};
      }

      @Override
      public boolean isDiagNeeded(){
          if (getTemplate()==null) {
              return false;
          }
          // A phase requirement is flagged on unpointed templates.
          if (!getTemplate().isPointed() && fRequirements.hasPhase()) {
              return true;
          }
          return false;
      }
    });

      Propagator.addConstraint(new DiagnosticConstraint(SAME_PARALLEL_EXPS, this) {
      @Override
      public boolean isDiagNeeded() {
          // Only coordinated parallels with a non-empty parallel set are checked.
          if (!isCoordinatedParallel() || getParallelTemplateSet() == null || getParallelTemplateSet().isEmpty()) {
              return false;
          }
          // For example, counts 3, 3 and 2 are flagged; every count is compared with the first
          // template's.
          int size = getParallelTemplateSet().get(0).getScienceExposures().size();
          for (int i=1; i<getParallelTemplateSet().size(); i++) {
              if (getParallelTemplateSet().get(i).getScienceExposures().size() != size) {
                  return true;
              }
          }
          return false;
      }

        public Object[] getDiagStringArgs() {
            // Builds one line per template of the form "NAME has N".
            String bullets = new String();
            for (JwstTemplate t : getParallelTemplateSet()) {
                bullets += t.getName() + " has " +
                        t.getScienceExposures().size() + "\n";
            }
            return new String[]{
                    bullets
            };
        }
    });

    Propagator.addConstraint(new DiagnosticConstraint(MAX_NUMBER_OF_SCA, this) {
        @Override
        public Object[] getDiagStringArgs() {
            // The limit is passed twice to fill two places in the message.
            return new  Object[]{
                    getTotalNumberOfScas(),
                    MAX_NUMBER_OF_SCAS,
                    MAX_NUMBER_OF_SCAS
            };
        }

        @Override
        public boolean isDiagNeeded() {
            return getTotalNumberOfScas() > MAX_NUMBER_OF_SCAS;
        }
    });

      Propagator.addConstraint(new DiagnosticConstraint(MOVING_TARGET_PARALLELS_ARE_RISKY, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public Severity getSeverity(){
              return Severity.WARNING;
          }

          @Override
          public boolean isDiagNeeded() {
              // Coordinated parallels on solar system targets warn.
              return isCoordinatedParallel() && (getTarget() instanceof SolarSystemTarget);
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(MIRI_CORON_NO_VALID_BACKGROUND_OBSERVATIONS, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{ "Coron Mask/Filter" };
          }

          @Override
          public boolean isDiagNeeded() {
              // Fires when no background observation in the data request folder uses the same
              // non-null coronagraph filter.
              if (getTarget() instanceof JwstTarget && getTemplate() instanceof MiriCoronTemplate) {
                  JwstTarget target = (JwstTarget) getTarget();
                  MiriCoronTemplate template = (MiriCoronTemplate) getTemplate();

                  return target.requiresBackgroundTarget() && !getBackgroundTargets().isEmpty() && template.getCoronFilter() != null &&
                          getTinaDocument().getDataRequestFolder().getObservations().stream()
                                  .filter(o -> o.isBackgroundObservation() && o.getTarget() != null &&
                                          getBackgroundTargets().contains(o.getTarget()) &&
                                          o.getTemplate() instanceof MiriCoronTemplate &&
                                          ((MiriCoronTemplate) o.getTemplate()).getCoronFilter() != null &&
                                          ((MiriCoronTemplate) o.getTemplate()).getCoronFilter() == template.getCoronFilter())
                                  .collect(Collectors.toSet()).isEmpty();
              }
              else {
                  return false;
              }
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(SIMILAR_LINKED_BACKGROUND_EXPOSURES_EXPECTED, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{ "requires" };
          }

          @Override
          public boolean isDiagNeeded() {
              JwstTemplate template = getTemplate();
              if (template == null)
                  return false;
              if (template instanceof MiriCoronTemplate) {
                  // Coronagraphy in a non-interruptible group that includes background observations is checked separately
                  if (!getGroupWithinLinks().stream().anyMatch(link -> link.isNonInterruptible()) ||
                          !groupNonIntIncludesBackgroundObs()) {
                      return (getTarget() instanceof JwstTarget &&
                              ((JwstTarget) getTarget()).requiresBackgroundTarget() &&
                              !allExposuresHaveSimilarLinkedBackground());
                  }
              } else if (!(template instanceof MiriMrsTemplate)){
                  // MRS templates are handled by their own constraint below; others need a
                  // background use case and similar exposures.
                  return (template.useCaseForBackgroundTargets() &&
                          getTarget() instanceof JwstTarget &&
                          ((JwstTarget) getTarget()).requiresBackgroundTarget() &&
                          !allExposuresHaveSimilarLinkedBackground());
              }
              return false;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(MIRI_MRS_SIMILAR_LINKED_BACKGROUND_EXPOSURES_EXPECTED, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public boolean isDiagNeeded() {
              // The MRS version reports the same condition as an error.
              if (!(getTemplate() instanceof MiriMrsTemplate)||
                      !(getTarget() instanceof JwstTarget))
                  return false;
              return ((JwstTarget)getTarget()).requiresBackgroundTarget() &&
                      !allExposuresHaveSimilarLinkedBackground();
          }

          @Override
          public Severity getSeverity(){
              return Diagnostic.ERROR;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(MIRI_CORON_BACKGROUND_SEQ_NON_INT_NOT_SIMILAR, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{ "Coron Mask/Filter" };
          }

          @Override
          public boolean isDiagNeeded() {
              return (getTemplate() instanceof MiriCoronTemplate &&
                      getTarget() instanceof JwstTarget &&
                      ((JwstTarget) getTarget()).requiresBackgroundTarget() &&
                      groupNonIntIncludesBackgroundObs() &&
                      !allExposuresHaveSimilarLinkedBackground());
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(MIRI_MRS_BACKGROUND_FILTER_MISMATCH, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{ };
          }

          @Override
          public boolean isDiagNeeded() {
            if (!(getTemplate() instanceof MiriMrsTemplate) ||
                    !(getTarget() instanceof JwstTarget))
                return false;
            // Fires when similar backgrounds exist but none of them passes the filter match.
            return ((JwstTarget)getTarget()).requiresBackgroundTarget() &&
                    ((MiriMrsTemplate) getTemplate()).hasSimultaneousImaging() &&
                   allExposuresHaveSimilarLinkedBackground() &&
                   !allExposuresHaveSimilarLinkedBackground((expl, obsExpl) ->isMatchingFilter(expl, obsExpl));
          }

          // Called with the background exposure first; passes when that exposure is not MRS with
          // simultaneous imaging, otherwise the two must share a filter.
          private boolean isMatchingFilter(JwstExposureSpecification templateExp, JwstExposureSpecification obsExp) {
              if (!(templateExp instanceof MiriMrsExposureSpecification &&
                      templateExp.getTemplate() instanceof MiriMrsTemplate &&
                      ((MiriMrsTemplate) templateExp.getTemplate()).hasSimultaneousImaging()))
                  return true;
              return obsExp.getFilters().stream().anyMatch(templateExp.getFilters()::contains);
          }

          @Override
          public Severity getSeverity(){
              return Diagnostic.WARNING;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(BACKGROUND_EXPOSURES_NOT_EXPECTED, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public boolean isDiagNeeded() {
              if (!(getTarget() instanceof JwstTarget)) {
                  return false;
              }
              final JwstTarget target = (JwstTarget) getTarget();
              // Background targets on a template without a background use case warn.
              return ((target != null) &&
                      (target.requiresBackgroundTarget()) &&
                      (getTemplate() != null) &&
                      !getTemplate().useCaseForBackgroundTargets());
          }

          @Override
          public Severity getSeverity(){
              return Severity.WARNING;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(UNSUPPORTED_BACKGROUND_NOT_SIMILAR, targetChooser) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public boolean isDiagNeeded() {
              // Errors when the non-interruptible group holds background observations that the
              // template does not support and that are not similar.
              return groupNonIntIncludesBackgroundObs() &&
                      !getTemplate().useCaseForBackgroundTargets() &&
                      !allExposuresHaveSimilarLinkedBackground();
          }

          @Override
          public Severity getSeverity(){
              return Severity.ERROR;
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(FILTER_FIRST_REQUIRES_SEQ_NON_INT, getRequirementsContainer()) {
          @Override
          public Object[] getDiagStringArgs() {
              return new Object[]{};
          }

          @Override
          public boolean isDiagNeeded() {
              // FILTER_FIRST expansion with several visits needs a sequence, non-interruptible
              // group link.
              return (getTemplate() != null &&
                      getTemplate().pointingExpansionOrder() == FILTER_FIRST &&
                      getVisits().size() > 1 &&
                      (getGroupVisitsWithinLink() == null ||
                      !getGroupVisitsWithinLink().isNonInterruptible() ||
                      !getGroupVisitsWithinLink().isSequence()));
          }
      });

      Propagator.addConstraint(new DiagnosticConstraint(PARALLEL_AND_NO_PARALLEL_ATTACHMENTS, getRequirementsContainer()) {
        @Override
        public Object[] getDiagStringArgs() {
          return new Object[] {};
        }
        @Override
        public boolean isDiagNeeded() {
          final JwstTemplate template = getTemplate();
          // Exempt when the template needs no parallel attachments and either does not disallow a
          // parallel requirement or expects one.
          final boolean isExemptedInstrument = (template != null) && requiresNoParallelAttachments() &&
              (!template.isParallelSrDisallowed() || template.isParallelSrExpected());
          final JwstSpecialRequirements reqs = getRequirements();
          return reqs.hasNoParallelAttachments() && reqs.hasParallel() && !isExemptedInstrument;
        }

        @Override
        public Severity getSeverity() {
          return Severity.WARNING;
        }
      });
  }

    /**
     * Compute parallel exposure durations for each template used in the coordinated parallel.
     * Returns an empty map if the observation is not coordinated parallel.
     */
    private Map<JwstTemplate, Integer> calculateParallelDurations() {
        // Empty unless the observation is a coordinated parallel.
        if (!isCoordinatedParallel()) {
            return Collections.emptyMap();
        }

        Map<JwstTemplate, Integer> durations = new HashMap<>();
        for (JwstTemplate parallelTemplate : getOnlyParallelTemplates()) {
            // Compute parallel exposure duration for this template
            durations.put(parallelTemplate, getScienceDurationForTemplate(parallelTemplate));
        }

        return durations;
    }

    private int calculateFlightDuration() {

        List<JwstVisit> visits = getVisits();
        // 0 when there are no visits.
        if (visits == null || visits.isEmpty()) {
            return 0;
        }

        return visits.stream()
                .mapToInt(v -> {
                    JwstVisitTimings visitTimings = v.getTimings();
                    // For example, scheduling 3000 plus slew 600 in each of two visits gives 7200.
                    return visitTimings.getSchedulingDuration() + visitTimings.getSlewDuration();
                })
                .sum();
    }

    private Integer computeMinSlotDuration() {
        // Null without a slot group.
        return Optional.ofNullable(getPureParallelSlotGroup())
                       .map(PureParallelSlotGroup::getMinSlotDuration)
                       .orElse(null);
    }

    private Integer computeParallelExposureDuration() {
        // The largest parallel duration among the science exposures, or null when there are none.
        return getScienceExposures().stream()
                .map(JwstExposureSpecification::getParallelDuration)
                .max(Integer::compareTo)
                .orElse(null);
    }

    /**
     * Returns the science duration for the specified template in seconds
     */
    private int getScienceDurationForTemplate(JwstTemplate template) {
        int sciDuration = 0;
        for (JwstVisit visit : getVisits()) {
            // Each visit's activity model is run through a visitor for that template, and the
            // seconds are summed.
            sciDuration += new TemplateScienceTimeVisitor(template)
                    .dispatch(ActivityModel.activityModel(visit))
                    .getSeconds();
        }
        return sciDuration;
    }

    /**
     * Returns the list of pointings associated with the specified template for the specified visit
     */
    private static List<JwstPointing> getSciencePointingsForTemplate(JwstVisit visit, JwstTemplate template) {
        // Keeps the visit's pointings whose exposure belongs to that template, compared by
        // identity.
        return visit.getSciencePointingsWithParallels().stream()
                .filter(pointing -> pointing.getExposure().getTemplate() == template)
                .collect(Collectors.toList());
    }

    private int calculateChargedDuration() {
        // Sums the visits' charged durations; 0 when there are none.
        return getVisits().stream()
                .map(JwstVisit::getTimings)
                .mapToInt(JwstVisitTimings::getChargedDuration)
                .sum();
    }

    @Override
    public SortedSet<JwstLink> getLinks() {
        // A TreeSet keeps the links in JwstLink order.
        SortedSet<JwstLink> links = Sets.newTreeSet();
        if (getVisits().size() < 2) {
            // No links if only one visit
            return links;
        }

        // Science pure parallels get no links.
        if (isSciencePureParallel()) {
            return links;
        }

        GroupOrSeqLink groupLink = getGroupVisitsWithinLink();
        if (groupLink != null) {
            links.add(groupLink);
        }

        SameOrientLink orientVisitLink = getVisitsSamePALink();
        if (orientVisitLink != null) {
            links.add(orientVisitLink);
        }

        // MSA anneal adds an after-link with gaps in hours, using the default for either bound
        // that is missing.
        if ((getTemplate() instanceof NirSpecMsaAnnealTemplate)) {
            NirSpecMsaAnnealTemplate template = (NirSpecMsaAnnealTemplate)getTemplate();
            links.add(new AfterLink(this, AfterLink.Type.MSA_ANNEAL,
                    Duration.hours(template.getVisitGap().orElse(NirSpecMsaAnnealTemplate.VISIT_GAP_DEFAULT)),
                    Duration.hours(template.getVisitGapTo().orElse(NirSpecMsaAnnealTemplate.VISIT_GAP_DEFAULT)),
                    this, null, true, true));
            // A group link is added only when there are more than two visits.
            if (getVisits().size() > 2) {
                links.add(new GroupOrSeqLink(this, null, true, true, true,
                        GroupOrSeqLink.Type.MSA_ANNEAL, true));
            }
        }

        // An MT shadow requirement adds an after-link using its minimum interval.
        Optional.ofNullable(getRequirements().getMTShadow())
                .ifPresent(mtShadow -> links.add(new AfterLink(this, AfterLink.Type.MT_SHADOW,
                        mtShadow.getMinInterval(), null, this, null, false, true)));

        return links;
    }

    private SameOrientLink getVisitsSamePALink() {
        return fSameOrientLink.get();
    }

    private Angle computeSplittingDistance() {

        // Use the requested splitting distance, if one is set.
        Angle reqSplittingDistance = getReqSplittingDistance();
        // A requested distance always wins.
        if (reqSplittingDistance != null) return reqSplittingDistance;

        // Use the moving target splitting distance if this is a moving target
        if (getTarget()!=null && getTarget() instanceof SolarSystemTarget) return new Angle(MOVING_TARGET_SPLITTING_DISTANCE, AngleUnits.ARCSECS);

        // Use the coarse splitting distance if Coarse PCS mode is requested
        if (getPcsMode().equals(PcsModeRequirement.PcsMode.COARSE)) return new Angle(COARSE_TRACK_SPLITTING_DISTANCE, AngleUnits.ARCSECS);

        // For example, a latitude distance of 20 arcsec under WATA becomes 38; 60 stays 60.
        Angle splitDist = getGalLatSplittingDistance();
        // WATA needs at least 38 arcsec
        if (this.getTemplate() != null && this.getTemplate() instanceof NirSpecTargetAcqTemplate && ((NirSpecTargetAcqTemplate) this.getTemplate()).getTaMethod() != null && ((NirSpecTargetAcqTemplate) this.getTemplate()).getTaMethod().equals(NirSpecInstrument.NirSpecTaMethod.WATA)) {
            splitDist = Angle.max(new Angle(WATA_MIN_SPLITTING_DISTANCE, AngleUnits.ARCSECS), splitDist);
        }

        return splitDist;
    }

    @CosiConstraint()
    private void warningUnsupportedTemplates() {
        // Retired WFSC and MIMF templates give an error on the template chooser.
        boolean warningCondition = ((getTemplate() != null && (getTemplate() instanceof WfscGaTemplate)) ||
                (getTemplate() instanceof WfscCoarsePhasingTemplate) ||
                (getTemplate() instanceof WfscCommissioningTemplate) ||
                (getTemplate() instanceof NirSpecMimfTemplate));
        // ensureDiagnostic adds the error or retracts it according to warningCondition.
        DiagnosticManager.ensureDiagnostic(fPrimeTemplateChooser, "", this, Severity.ERROR,
                "This template is no longer supported.", "This template is no longer supported.", warningCondition);
    }

    @CosiConstraint()
    private void computeSplittingDuration() {
        Optional<Duration> splittingDuration = Optional.ofNullable(getRequirements().getSplittingDuration())
                .map(VisitSplittingDurationRequirement::getDuration);
        double currentMaxVisitTime = PrdManager.getInstance().getCurrentMaxVisitTime();
        Duration duration = split_dur.get();

        // A requested duration replaces the current one only when it differs.
        if (splittingDuration.isPresent()) {
            Duration requiredDuration = splittingDuration.get();
            if (!requiredDuration.equals(duration)) {
                split_dur.set(requiredDuration);
            }
        } else if (duration == null || duration.inSeconds() != currentMaxVisitTime) {
            split_dur.set(Duration.seconds(currentMaxVisitTime));
        }
    }

    @CosiConstraint(priority = 40)
    private void cosiSameOrientLink() {
        SamePAVisitsRequirement samePa = getRequirements().getSamePAVisits();
        // A new link object is made on every run; it is null when there is no same-PA requirement.
        SameOrientLink link = (samePa == null) ? null : new SameOrientLink(this, samePa.isImplicit());
        fSameOrientLink.set(link);
    }

    private GroupOrSeqLink getGroupVisitsWithinLink() {
        return fGroupOrSeqLink.get();
    }

    @CosiConstraint()
    private void cosiGroupVisitsWithinLink() {
        GroupVisitsWithinRequirement groupReq = getRequirements().getGroupVisitsWithin();
        // Copies duration, sequence, non-interruptible, exclusive instrument and implicit flags
        // into the link.
        GroupOrSeqLink link = (groupReq == null) ? null : new GroupOrSeqLink(this, groupReq.getDuration(), groupReq.isSequence(), groupReq.isNonInterruptible(),
                groupReq.isExclusiveInstrument(), GroupOrSeqLink.Type.DEFAULT, groupReq.isImplicit());
        fGroupOrSeqLink.set(link);
    }


    @CosiConstraint(priority = 20)
    private void ensureSlotGroupDiagnostics() {
        // Removes last run's copies first, so diagnostics that are gone from the group disappear
        // here too.
        for(Object key : fSlotGroupDiagKeys) {
            parallelSlotGroupChooser.removeDiagnostic(key);
        }

        fSlotGroupDiagKeys.clear();

        if (parallelSlotGroupChooser.getValue() != null) {
            parallelSlotGroupChooser.getValue().getDiagnostics().stream().forEach(diag -> {

                // The key is built from the text, so two group diagnostics with the same text
                // share one key.
                String diagnosticKey = "Obs: " + diag.getText();
                fSlotGroupDiagKeys.add(diagnosticKey);

                DiagnosticManager.addDiagnostic(
                        parallelSlotGroupChooser,
                        diagnosticKey,
                        this,
                        diag.getSeverity(),
                        diag.getText(),
                        diag.getExplanation());
            });
        }
    }
    @CosiConstraint(priority = 20)
    private void parallelDurExceedsSlotDurDiagnostic() {
        Integer parallelDur = getParallelExposureDuration();
        Integer slotDur = getMinSlotDuration();
        // For example, a parallel duration of 500 against a slot of 400 is an error; a missing
        // value means no error.
        final boolean exceedsMax =
                (parallelDur != null) &&
                        (slotDur != null) &&
                        (parallelDur > slotDur);

        DiagnosticManager.ensureDiagnostic(fParallelExposureDuration, JwstDiagnosticText.PARALLEL_DURATION_EXCEEDS_SLOT_DURATION, this, Severity.ERROR, exceedsMax, new Object[]{
                parallelDur, slotDur
        });
    }

    @CosiConstraint(priority = 20)
    private void parallelDataRateExceedsMaxDataRateDiagnostic() {
        Boolean exceedsMax = false;
        double totalDataRate = 0;

        ArrayList<String> groupNames = new ArrayList<String>();

        if(parallelSlotGroupChooser.getValue() != null && hasVisits()) {
            Map<String, Float> slotGroupDataRate = parallelSlotGroupChooser.getValue().getSlotGroupDataRates();
            // Add in the data rate of the first prime exposure in the first visit (the high_rate value is the MBps rate and is NOT the number of integrations per second)
            List<JwstExposureSpecification> exposures = getFirstVisit().getExposures();
            // Uses the first exposure of the first visit; with no exposures its rate counts as 0.
            double exposureDataRate = (exposures == null || exposures.isEmpty()) ? 0.0 : exposures.get(0).getExposureSsrDataRate().doubleValue();

            if(slotGroupDataRate != null) {
                for (Map.Entry<String, Float> entry : slotGroupDataRate.entrySet()) {
                    // For example, if the maximum were 50, a group at 30 with an exposure at 25
                    // would be flagged.
                    if (entry.getValue() + exposureDataRate > MAX_COMBINED_DATA_RATE_MBPERSEC) {
                        exceedsMax = true;
                        groupNames.add(entry.getKey());
                    }
                }
            }
        }
        DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser, JwstDiagnosticText.PARALLEL_PRIME_EXPOSURES_DATA_RATE_EXCEEDS_MAX, this, Severity.ERROR, exceedsMax,
                new Object[]{String.join(", ", groupNames), MAX_COMBINED_DATA_RATE_MBPERSEC});
    }

    @CosiConstraint(priority = 20)
    private void noSlotInPureParallelSlotGroupDiagnostic() {
        PureParallelSlotGroup slotGroup = parallelSlotGroupChooser.get();
        // A chosen group that has no slots is an error; no group is not.
        Boolean noSlotsInGroup = (slotGroup != null && slotGroup.getPureParallelSlots().isEmpty());

        DiagnosticManager.ensureDiagnostic(
                parallelSlotGroupChooser,
                "NoSlotsInParallelSlotGroup",
                "",
                Severity.ERROR,
                "There are no slots in the chosen parallel slot group. " +
                        "It is possible previously selected parallel slots are no longer available because of a change in the prime observation. " +
                        "Please choose a different parallel slot group for this observation.",
                null,
                noSlotsInGroup
        );
    }

    @CosiConstraint(priority = 20)
    private void parallelCantUseSameSiAsPrime() {
        PureParallelSlotGroup parallelSG = parallelSlotGroupChooser.get();
        String primeInst = getInstrumentAsString();
        Boolean usesSameSI = false;
        // Flags a slot group whose instruments include this observation's instrument name.
        if (parallelSG != null && primeInst != null)
            usesSameSI = parallelSG.getInstruments().contains(primeInst);
        DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser, JwstDiagnosticText.PARALLEL_AND_PRIME_USE_SAME_SI,
                parallelSlotGroupChooser, Severity.ERROR, usesSameSI, new Object[]{
                        primeInst
                });
    }

    @CosiConstraint(priority = 20)
    private void cosiPureParallelNirissWfssSequenceDiagnostic() {
        Set<PureParallelSlotServer.PrimeVisit> primeWfssVisits = primeVisitsWithWfssWithoutDirectImaging();
        // Only pure parallels attached to prime visits with WFSS and no direct imaging are
        // flagged.
        boolean wfssSequenceError = isPureParallel() && !primeWfssVisits.isEmpty();
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NIRISS_WFSS_PRIME_VISIT_SEQUENCE, this, Severity.ERROR, wfssSequenceError,
                primeWfssVisits.stream()
                        .map(visit -> visit.visit_id)
                        .sorted()
                        .collect(Collectors.joining(", "))
        );
    }

    /**
     * Get prime visits that have prime NIRISS WFSS exposures when this observation is a pure parallel using the provided prime visit.
     *
     * @return Set of prime visits that have WFSS exposures, and this is a pure parallel observation.
     */
    private Set<PureParallelSlotServer.PrimeVisit> primeVisitsWithWfssWithoutDirectImaging() {
        // Only prime visits in this observation's own slot group count.
        return observationsByPrimeVisit().entrySet()
                .stream()
                .filter(e -> getPureParallelSlotGroup() != null &&
                        getPureParallelSlotGroup().getPrimeVisits().contains(e.getKey()) &&
                        containsWfssWithoutDirectImaging(e.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
    }

    private boolean containsWfssWithoutDirectImaging(Set<JwstObservation> observations) {
        Set<JwstObservation> wfssObservations = observations.stream()
                .filter(observation -> observation.getTemplate() instanceof NirissWfssTemplate)
                .collect(Collectors.toSet());

        // True when there is at least one WFSS attachment and none of them has a parallel direct
        // image.
        return !wfssObservations.isEmpty() && wfssObservations
                .stream()
                .noneMatch(observation -> hasWfssDirectImaging((NirissWfssTemplate) observation.getTemplate()));
    }

    private boolean hasWfssDirectImaging(NirissWfssTemplate niriswfssTemplate) {
        // False for a null template.
        return niriswfssTemplate != null && niriswfssTemplate.hasParallelDirectImage();
    }

    private Map<PureParallelSlotServer.PrimeVisit, Set<JwstObservation>> observationsByPrimeVisit() {
        // Builds a reverse index from each prime visit to the observations attached to it, this
        // one included.
        Map<PureParallelSlotServer.PrimeVisit, Set<JwstObservation>> observationsByVisit = new HashMap<>();

        if (getTinaDocument() != null && getTinaDocument().getObservations() != null) {
            getTinaDocument().getObservations()
                    .stream()
                    .filter(observation -> observation.getPureParallelSlotGroup() != null)
                    .forEach(observation -> observation
                            .getPureParallelSlotGroup()
                            .getPrimeVisits()
                            .forEach(visit -> observationsByVisit
                                    .computeIfAbsent(visit, key -> new HashSet<>())
                                    .add(observation)));
        }

        return observationsByVisit;
    }

    boolean isSmallApertureTemplate() {
        // Compares the exact template class with the map keys, so a subclass of a listed template
        // does not match.
        return (getTemplate() != null && sTargetGroupTemplates.containsKey(getTemplate().getClass()));
    }

    @CosiConstraint(priority = 20)
    private void ensureTargetGroupOkTemplate() {
        // A target group needs one of the small-aperture templates.
        boolean notOk = ((getTarget() instanceof TargetGroup) && !isSmallApertureTemplate());
        DiagnosticManager.ensureDiagnostic(targetChooser, JwstDiagnosticText.TARGET_GROUP_ALLOWED_TEMPLATES, targetChooser, Severity.ERROR,
                notOk, sTargetGroupTemplateNames);
    }

    @CosiConstraint(priority = 20)
    private void ensureSingleGuideStar() {
        boolean notOk = false;
        // For example, visits with science targets {T1} and {T2}, or with different tile sets,
        // give an error.
        if (getVisits().size() >= 2 && isSmallApertureTemplate() && !isMtShadowObservation()) {
            boolean sameTarget = getVisits()
                    .stream()
                    .map(v -> v.getSciencePointingsWithoutParallels().stream().map(JwstPointing::getTarget).collect(Collectors.toSet()))
                    .distinct()
                    .count() == 1;

            boolean sameTileNumber = getVisits()
                    .stream()
                    .map(v -> v.getSciencePointingsWithoutParallels().stream().map(JwstPointing::getTileNumber).collect(Collectors.toSet()))
                    .distinct()
                    .count() == 1;

            notOk = !sameTarget || !sameTileNumber;
        }
        DiagnosticManager.ensureDiagnostic(targetChooser, JwstDiagnosticText.TARGET_GROUP_MINI_MOSAIC_SINGLE_GUIDE_STAR, targetChooser, Severity.ERROR,
                notOk);
    }

    @CosiConstraint(priority = 20)
    private void ensureTargetGroupBackgroundTargetRequirements() {
        long scienceTargets = 0;
        if (getTarget() != null && getTarget() instanceof JwstTarget) {
                // Counts the expanded targets that are not background targets; each is cast to
                // JwstTarget.
                scienceTargets = getTarget().getTargetsExpandingTargetGroups().stream().filter(target -> !((JwstTarget) target).isBackgroundTarget()).count();
            }

        // Requirement: If there is a target group as a target selection, at least one of the targets in target group must be a science target (the user must not choose only background targets).
        boolean noSciTarget = (getTarget() instanceof TargetGroup) && (scienceTargets == 0);
        // Requirement: If the instrument is LRS fixed slit and the APT user chose a target group as target selection, only one of the targets in the group must be a science target (and the others can be background targets).
        boolean nottoneSciTarget = (getTarget() instanceof TargetGroup) &&
                getTemplate() instanceof MiriLrsTemplate &&
                (!((MiriLrsTemplate) getTemplate()).isSlitless()) &&
                (scienceTargets != 1);

        DiagnosticManager.ensureDiagnostic(targetChooser, JwstDiagnosticText.TARGET_GROUP_AT_LEAST_ONE_SCIENCE_TARGET, targetChooser, Severity.ERROR,
                noSciTarget);
        DiagnosticManager.ensureDiagnostic(targetChooser, JwstDiagnosticText.TARGET_GROUP_MIRI_LRS_SLIT_SINGLE_SCIENCE_TARGET, targetChooser, Severity.ERROR,
                nottoneSciTarget);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckGenericTargetLinks() {
        final boolean isGeneric = isGenericTarget();
        // A generic target may link only to observations that also use generic targets.
        DiagnosticManager.ensureDiagnostic(
                getSpecialRequirementsTabForDiagnostics(),
                JwstDiagnosticText.GENERIC_TARGET_ILLEGAL_LINKS,
                this,
                Diagnostic.ERROR,
                isGeneric && getLinkContainer().getLinksFor(this).stream()
                        .anyMatch(link -> link.getObservations().stream()
                                .anyMatch(observation -> !observation.isGenericTarget()))
        );
    }

    @CosiConstraint()
    private void cosiSetSchedulable() {
        for(JwstVisit visit : getVisits()) {
            // Any unschedulable visit makes the observation unschedulable; with no visits it is
            // schedulable.
            if (!visit.isSchedulable()) {
                fIsSchedulable.set(false);
                return;
            }
        }
        fIsSchedulable.set(true);
    }

    /**
     * Chooser for the pure parallel slot group of this observation. The group knows its number
     * of SCAs and which observations are matched to it. It is null when the observation is in
     * no slot group.
     */
    protected final AutoConstrainedSelection<PureParallelSlotGroup> parallelSlotGroupChooser;

    /**
     * The common epoch of this observation, set by cosiCommonEpoch.
     */
    private final CosiObject<java.util.Date> fCommonEpoch;

    /**
     * Marks the target, and any user acquisition target, as not editable when this observation
     * is not editable.
     */
    @CosiConstraint
    private void cosiSetTargetsEditable() {
        // Only locks targets; nothing here makes them editable again.
        if (!isEditable()) {
            if (getTarget() != null) {
                getTarget().setEditable(false);
            }
            if (getTemplate() instanceof TargetAcqTemplate) {
                Target userAcqTarget = ((TargetAcqTemplate) getTemplate()).getUserAcqTarget();
                if (userAcqTarget != null) {
                    userAcqTarget.setEditable(false);
                }
            }
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiMaxReferenceStarsDiagnostic() {
        // Max reference stars apply only to NIRSpec TA templates that use MSA target acquisition.
        final boolean addedInvalidSR = getRequirements().hasMaxReferenceStars() && (!(getTemplate() instanceof NirSpecTargetAcqTemplate) || !((NirSpecTargetAcqTemplate) getTemplate())
                .hasMsaTargetAcq());
        DiagnosticManager.ensureDiagnostic(getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.MAX_REFERENCE_STARS_SR, this, Diagnostic.WARNING, addedInvalidSR);
    }

    @CosiConstraint(priority = 20)
    private void cosiPhasePeriodDiagnostic() {
        int visitSchedulingDuration = getMaxVisitSchedulingDuration();
        Double phaseGap = Optional.ofNullable(getRequirements())
                .map(JwstSpecialRequirements::getPeriodZeroPhase)
                .map(PhaseRequirement::getPhaseGap)
                .orElse(null);
        // For example, a phase gap of 3600 against a longest visit of 5000 is an error.
        final boolean invalid = ((phaseGap != null) && (visitSchedulingDuration > phaseGap));
        DiagnosticManager.ensureDiagnostic(getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.LONGER_PHASE_PERIOD_REQUIRED, this, Diagnostic.ERROR, invalid,
                phaseGap, visitSchedulingDuration);
    }

    @CosiConstraint(priority = 20)
    private void cosiBetweenGapDiagnostic() {
        int visitSchedulingDuration = getMaxVisitSchedulingDuration();
        long minGap = Long.MAX_VALUE;
        java.util.Date previousEnd = null;
        // Gaps are taken between consecutive betweens in list order, in seconds from one end to
        // the next start.
        for (BetweenRequirement between : getRequirements().getBetweens()) {
            java.util.Date currentStart = between.getStart();
            if (previousEnd != null && currentStart != null) {
                minGap = Math.min(minGap, (currentStart.getTime() - previousEnd.getTime()) / 1000);
            }
            previousEnd = between.getEnd();
        }
        // With fewer than two betweens, minGap stays at Long.MAX_VALUE and the error never fires.
        final boolean invalid = minGap < visitSchedulingDuration;
        DiagnosticManager.ensureDiagnostic(getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.LONGER_BETWEEN_GAP_REQUIRED, this, Diagnostic.ERROR, invalid, minGap, visitSchedulingDuration);
    }

    @CosiConstraint(priority = 20)
    private void cosiOrientLinkSequenceDiagnostic() {
        List<OrientFromLinkRequirement> orients = getOrientFromLinks().stream()
                .filter(OrientFromLinkRequirement::doesConflictWithSeqNonInt)
                .collect(Collectors.toList());
        List<String> orientDescriptions = orients.stream()
                .map(OrientFromLinkRequirement::getShortDescription)
                .collect(Collectors.toList());
        // Any increasing orient sets the wording; with none, the wording says decreasing.
        boolean areOrientsIncreasing = orients.stream().anyMatch(OrientFromLinkRequirement::isIncreasing);
        String sequenceNumberType = areOrientsIncreasing ? "an increasing" : "a decreasing";
        String orientSequenceNumberType = areOrientsIncreasing ? "a decreasing" : "an increasing";
        DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.ORIENT_FROM_CONFLICTS_WITH_SEQ_NON_INT,
                this,
                Severity.WARNING,
                !orients.isEmpty(),
                orientDescriptions,
                sequenceNumberType,
                orientSequenceNumberType);
    }

    /**
     * Flags an error when an MSA assigned V3 PA is set and none of the PA range requirements
     * that are not managed by the MSA contains it.
     */
    @CosiConstraint(priority = 20)
    protected void checkOrientsWhenMsaSelectedAngle() {
        final Optional<Angle> msaAssignedV3PaAngleOpt = getMsaAssignedV3PaAngle();
        final List<JwstPaRangeRequirement> paRanges = getChildren(JwstPaRangeRequirement.class);

        // PA ranges that the MSA plans, schedules or selects are excluded from the check.
        paRanges.removeIf(MsaPlannedApaRequirement.class::isInstance);
        paRanges.removeIf(MsaScheduledApaRequirement.class::isInstance);
        paRanges.removeIf(JwstPaRangeRequirement::isMsaSelectedAngle);

        // Fires only when an angle is assigned, other ranges exist, and none of them contains it.
        final boolean isInvalid = msaAssignedV3PaAngleOpt.isPresent() && !paRanges.isEmpty() && paRanges.stream()
                .noneMatch(paRange -> paRange.containsV3(msaAssignedV3PaAngleOpt.get()));

        DiagnosticManager.ensureDiagnostic(specialRequirements,
                JwstDiagnosticText.MSA_SELECTED_ANGLE_INVALIDATES_PA,
                this,
                Severity.ERROR,
                isInvalid,
                msaAssignedV3PaAngleOpt.map(angle -> MSA.getInstance().v3paToApa(angle)).orElse(null));
    }

    @CosiConstraint(priority = 20)
    private void cosiMovingTargetDisallowedDiagnostic() {
        final Severity movingTargetDisallowedSeverity = Optional.ofNullable(getTemplate())
                .map(JwstTemplate::getMovingTargetDisallowedSeverity)
                .orElse(Severity.NONE);
        // The template gives the severity; NONE means a moving target is allowed.
        final boolean invalid = isMovingTarget() && !Severity.NONE.equals(movingTargetDisallowedSeverity);
        DiagnosticManager.ensureDiagnostic(targetChooser,
                JwstDiagnosticText.MOVING_TARGET_DISALLOWED,
                this, movingTargetDisallowedSeverity,
                invalid,
                Severity.ERROR.equals(movingTargetDisallowedSeverity)
                        ? "may not"
                        : "should not normally",
                getTemplateAsString());
    }

    /**
     * Survey proposals may not use MIRI MRS or NIRSpec MOS templates.
     */
    @CosiConstraint(priority = 20)
    private void ensureSurveyModeLegalTemplates() {
        // Parallel templates are checked too, through getAllTemplates.
        final boolean invalid = getProposalCategory() == JwstProposalInformation.Category.SURVEY && getAllTemplates()
                .stream()
                .anyMatch(t -> t instanceof MiriMrsTemplate || t instanceof NirSpecMosTemplate);
        DiagnosticManager.ensureDiagnostic(fPrimeTemplateChooser, JwstDiagnosticText.SURVEY_CATEGORY_LEGAL_TEMPLATES, this, Severity.ERROR, invalid);
    }

    @CosiConstraint
    private void cosiCommonEpoch() {
        final java.util.Date commonEpoch;
        // the common.epoch system property overrides the computed epoch
        if (System.getProperty("common.epoch") != null) {
            // The property must be an ISO date; it is taken as midnight UTC.
            commonEpoch = java.util.Date.from(LocalDate.parse(System.getProperty("common.epoch"))
                    .atStartOfDay()
                    .toInstant(ZoneOffset.UTC));
        } else {
            // Otherwise the earliest execution time, then the first between midpoint, then six
            // months from now in UTC.
            commonEpoch = findExecutionTime()
                    .orElseGet(() -> timeFromBetweens()
                            .orElseGet(() -> java.util.Date.from(LocalDateTime.now(ZoneOffset.UTC).plusMonths(6).toInstant(ZoneOffset.UTC))));
        }

        fCommonEpoch.set(commonEpoch);
    }

    @CosiConstraint
    private void cosiPpsdbMsaAssignedV3Pa() {
        // Needs a document with valid assigned angles and at least one visit.
        if (getTinaDocument() != null
                && getTinaDocument().hasValidMsaAssignedV3PaAngles()
                && getFirstVisit() != null) {
            // The angle is looked up by the first visit's ID.
            setMsaAssignedV3Pa(getTinaDocument().getMsaAssignedV3Pa(getFirstVisit().getVisitId()));
        }
    }


    private Optional<java.util.Date> findExecutionTime() {
        // Sorting before findFirst yields the earliest execution time.
        return getVisits().stream()
                .map(JwstVisit::getExecutionTime)
                .filter(Objects::nonNull)
                .sorted()
                .findFirst();
    }

    private Optional<java.util.Date> timeFromBetweens() {
        // The first between midpoint in list order, not the earliest.
        return getRequirements().getBetweens().stream()
                .map(BetweenRequirement::getMidPointDate)
                .filter(Objects::nonNull)
                .findFirst();
    }

    @CosiConstraint
    private void setNumberEditable() {
        // The number is locked once an MSA V3 PA has been assigned.
        this.number.setEditable(getMsaAssignedV3Pa() == null);
    }

    @CosiConstraint(priority = 20)
    private void cosiVisitPlannerSpikeDifferencesDiagnostic() {
        // Outside BelsaVel mode this diagnostic is neither added nor removed.
        if (SystemProperties.isBelsaVelMode()) {
            // Observations with both orient links and timing links count as mixed.
            final boolean mixedLinks = !getOrientLinkObservations().isEmpty() && !getTimingLinkObservations().isEmpty();
            final boolean isDiff = isMovingTarget() || mixedLinks;
            DiagnosticManager.ensureDiagnostic(this,
                    JwstDiagnosticText.VP_SPIKE_DIFFERENCES,
                    this,
                    Severity.INFORMATION,
                    isDiff,
                    (mixedLinks ? "\n  - Mixed Timing and Orient links" : "") +
                            (isMovingTarget() ? "\n  - Moving target" : ""));
        }
    }

    @CosiConstraint
    private void cosiSlotGroup() {
        // Add self to the slot group, if there is one.
        Optional.ofNullable(parallelSlotGroupChooser.get())
                .ifPresent(group -> group.addObservation(this));
    }

    @CosiConstraint(priority = 20)
    private void cosiCombinedScaLimitDiagnostic() {
        // Nothing to check when the observation is in no slot group.
        final PureParallelSlotGroup group = getPureParallelSlotGroup();
        if (group == null) {
            return;
        }

        // Adds the group's SCA maximum to the SCAs of every matched observation.
        int combinedScas = group.getMaxNumberOfScas()
                + group.getMatchedObservations().stream().mapToInt(JwstObservation::getTotalNumberOfScas).sum();
        DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser, JwstDiagnosticText.MAX_COMBINED_NUMBER_OF_SCA, this, Severity.ERROR, combinedScas > MAX_NUMBER_OF_SCAS,
                group.getMatchedObservations(), group, combinedScas, MAX_NUMBER_OF_SCAS);
    }

    @CosiConstraint(priority = 20)
    private void checkTwoObsOfSameSi() {
        final PureParallelSlotGroup group = getPureParallelSlotGroup();
        // Non-parallel-participating observations do not need to do anything.
        if (group == null) {
            return;
        }

        final JwstInstrument si = getInstrument();
        // Matches include this observation when it is matched; more than one entry means a
        // duplicate instrument.
        final List<JwstObservation> duplicates = group.getMatchedObservations().stream()
                .filter(obs -> obs.getInstrument() == si)
                .toList();

        DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser,
                JwstDiagnosticText.PARALLEL_SLOT_SAME_SI, this, Severity.ERROR,
                duplicates.size() > 1,
                duplicates, si);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckSurveySpecialRequirements() {
        // Each listed requirement type is flagged in survey proposals; the check uses the exact
        // class.
        specialRequirements.getRequirements()
                .forEach(sr -> DiagnosticManager.ensureDiagnostic(
                        sr,
                        JwstDiagnosticText.SURVEY_SPECIAL_REQUIREMENTS,
                        this,
                        Severity.ERROR,
                        getProposalCategory() == JwstProposalInformation.Category.SURVEY &&
                                sDISALLOWED_SURVEY_SRs.contains(sr.getClass()),
                        sr.getRequirementNameForFormat()
                ));
    }

    @CosiConstraint(priority = 10)
    private void cosiRecordTargetUsage() {
        // Runs at priority 10 to record which targets are in use.
        recordTargetUsage();
    }

    @CosiConstraint(priority = 20)
    private void cosiMTShadowTargetDiagnostic() {
        // An MT shadow requirement needs a comet, asteroid or satellite target.
        DiagnosticManager.ensureDiagnostic(targetChooser,
                JwstDiagnosticText.MT_SHADOW_REQUIRES_MT,
                this,
                Severity.ERROR,
                getRequirements().hasMtShadow() && !isMtShadowSupportedTarget()
        );
    }

    @CosiConstraint(priority = 20)
    private void cosiMTShadowNumberOfVisits() {
        // An MT shadow observation may have at most two visits.
        DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.MT_SHADOW_NUMBER_OF_VISITS,
                this,
                Severity.ERROR,
                isMtShadowObservation() && getVisits().size() > 2
        );
    }

    private static boolean isRestrictedAccessFactory(JwstTemplateFactory factory) {
        return factory != null && factory.isRestrictedAccess();
    }

    private static boolean isNotForScienceInstrument(JwstInstrument instrument) {
        return instrument != null && !instrument.isForScience();
    }

    /**
     * Either the label of the observation with the observation number appended, or the UID from
     * NUMBER_UID_GENERATOR when there is no label.
     */
    private static String labelOrNumberedUid(JwstObservation obs) {
        String label = obs.getLabel();
        if (label != null && !label.isEmpty()){
            // For example, label Deep and number 7 give "Deep (Obs 7)".
            return label + " (Obs " + obs.getNumber() + ")";
        } else{
            return NUMBER_UID_GENERATOR.generateUID(obs);
        }
    }

    private static String numberedObservationName(JwstObservation obs) {
        // For example, "Observation 7".
        return "Observation " + obs.getNumber();
    }

    /**
     * The two orient frames, V3 PA and aperture PA.
     */
    public static enum OrientFrame {
        V3PA,
        APA
    }

    protected final class CosiLegalTargetsCalculator implements Calculator<Collection<? extends Target>> {

        /**
         * One numbered-target calculator is reused for every branch below.
         */
        private final CosiNumberedTargetsCalculator fNumberedTargets = new CosiNumberedTargetsCalculator(JwstObservation.this, true);

        @Override
        public Collection<? extends Target> calculate() {
            if ((getTemplate() == null) || (getTinaDocument() == null)) {
                // Without a template or document, only null is legal.
                return Collections.singletonList(null);
            } else if (getTemplate() instanceof StationKeepingTemplate) {
                // Station keeping observations can only use SKTARGET
                return Collections.singletonList(PredefinedTarget.SKTARGET);
            } else if (getTemplate() instanceof RealtimeCommandingTemplate) {
                // Realtime commanding allows numbered targets plus NONE.
                return fNumberedTargets.withPredefinedTargets(PredefinedTarget.NONE).calculate();
            } else if (isCalibrationPureParallel()) {
                return fNumberedTargets.withPredefinedTargets(PredefinedTarget.NONE).calculate();
            } else if (getTemplate() instanceof MiriExternalFlatTemplate && ((MiriExternalFlatTemplate) getTemplate()).isPointingTypePrime()) {
                return fNumberedTargets.withPredefinedTargets(PredefinedTarget.NONE).calculate();
            } else if (!getTemplate().isPointed()) {
                // Unpointed templates allow only NONE.
                return Collections.singletonList(PredefinedTarget.NONE);
            } else if (isSciencePureParallel()) {
                return Collections.singletonList(PredefinedTarget.PARALLELTARGET);
            } else {
                // Ordinary observations allow numbered targets or no choice.
                return fNumberedTargets.withNull().calculate();
            }
        }
    }

    /**
     * Fixed bounds parsed at class load; used only when no window date is set and the clock is
     * before the start bound.
     */
    private static final java.util.Date sEarliestMossPlanningStart = java.sql.Date.valueOf("2018-10-2");
    private static final java.util.Date sEarliestMossPlanningEnd = java.sql.Date.valueOf("2020-10-1");

    /**
     * Adapts a visit's moving target for the MOSS client; descriptive values come from the science
     * target behind any shadow.
     */
    protected static final class MovingTargetProcedure implements MossTarget {

        final JwstObservation fObservation;

        final JwstVisit fVisit;

        final JwstMovingTarget fTarget;
        final java.util.Date fMossPlanningStartOverride;
        final java.util.Date fMossPlanningEndOverride;

        public MovingTargetProcedure(JwstVisit visit) {
            fObservation = visit.getObservation();
            fVisit = visit;
            assert fObservation.getTarget() instanceof JwstMovingTarget;
            // The visit's own target is preferred over the observation's; both are cast to
            // JwstMovingTarget.
            fTarget = (fVisit.getTarget() != null) ? (JwstMovingTarget) fVisit.getTarget() : (JwstMovingTarget) fObservation.getTarget();
            fMossPlanningStartOverride = null;
            fMossPlanningEndOverride = null;
        }

        public MovingTargetProcedure(JwstVisit visit, java.util.Date mossPlanningStart, java.util.Date mossPlanningEnd) {
            fObservation = visit.getObservation();
            fVisit = visit;
            assert fObservation.getTarget() instanceof JwstMovingTarget;
            fTarget = (fVisit.getTarget() != null) ? (JwstMovingTarget) fVisit.getTarget() : (JwstMovingTarget) fObservation.getTarget();
            // These overrides take priority over the windows container dates.
            fMossPlanningStartOverride = mossPlanningStart;
            fMossPlanningEndOverride = mossPlanningEnd;
        }

        private MovingTargetProcedure(MovingTargetProcedure original, JwstSolarSystemTarget rebasedTarget) {
            fObservation = original.fObservation;
            fVisit = original.fVisit;
            // Copies the observation, visit and overrides but describes another solar system
            // target.
            fTarget = rebasedTarget;
            fMossPlanningStartOverride = original.fMossPlanningStartOverride;
            fMossPlanningEndOverride = original.fMossPlanningEndOverride;
        }

        /**
         * The science target behind a shadow target, or the target itself.
         */
        public JwstSolarSystemTarget getScienceTarget() {
            if (fTarget instanceof JwstSolarSystemTarget.JwstMovingTargetShadow) {
                return ((JwstSolarSystemTarget.JwstMovingTargetShadow) fTarget).getScienceTarget();
            } else {
                return (JwstSolarSystemTarget) fTarget;
            }
        }

        public boolean hasErrors() {
            // Shadow uses the underlying science target for its validation messages
            return getScienceTarget().hasErrors();
        }

        @Override
        public String getMossName() {
            return getScienceTarget().getMossName();
        }

        @Override
        public String getName() {
            // The name comes from the target itself, so a shadow keeps its own name.
            return fTarget.getName();
        }

        @Override
        public String getLevel1Type() {
            return getScienceTarget().getLevel1Type();
        }

        @Override
        public String getLevel2Type() {
            return getScienceTarget().getLevel2Type();
        }

        @Override
        public String getLevel3Type() {
            return getScienceTarget().getLevel3Type();
        }

        @Override
        public MovingTargetSpecification getLevel1Specification() {
            return getScienceTarget().getLevel1Specification();
        }

        @Override
        public MovingTargetSpecification getLevel2Specification() {
            return getScienceTarget().getLevel2Specification();
        }

        @Override
        public MovingTargetSpecification getLevel3Specification() {
            return getScienceTarget().getLevel3Specification();
        }

        @Override
        public boolean getMossShowWindowsFlag() {

            // Defaults to false when the container has no value
            Boolean show_windows = fObservation.getObservingWindowsContainer().getMossShowWindows().get();

            return (show_windows != null) ? show_windows : false;
        }

        public java.util.Date getMossPlanningBeginDate() {

            // Overrides always win
            if (fMossPlanningStartOverride != null) {
                // An override always wins.
                return fMossPlanningStartOverride;
            }

            // Use the planning start from the observing windows container, if any
            java.util.Date winDate = fObservation.getObservingWindowsContainer().getMossPlanningStart().get();

            // If no date is configured and the present system date is before the earliest start date,
            // force the default date
            if (winDate == null && Calendar.getInstance().getTime().before(sEarliestMossPlanningStart)) {
                // Falls back to the fixed start only when no date is configured and the clock is
                // before that start.
                winDate = sEarliestMossPlanningStart;
            }

            return winDate;
        }

        public java.util.Date getMossPlanningEndDate() {

            // Overrides always win
            if (fMossPlanningEndOverride != null) {
                return fMossPlanningEndOverride;
            }

            // Use the planning end from the observing windows container, if any
            java.util.Date winDate = fObservation.getObservingWindowsContainer().getMossPlanningEnd().get();

            // If no date is configured and the present system date is before the earliest start date,
            // force the default date
            if (winDate == null && Calendar.getInstance().getTime().before(sEarliestMossPlanningStart)) {
                // The end fallback is gated on the same start bound as the begin date.
                winDate = sEarliestMossPlanningEnd;
            }
            return winDate;
        }

        public Duration getTimeOffset() {

            // Only moving target shadow visits get a time offset
            if (fVisit != null && fVisit.isMtShadowVisit()) {
                // For example, a minimum interval of 2 days plus a pad of 1 day gives 3 days.
                return fObservation.getRequirements().getMTShadow().getMinInterval().plus(MT_SHADOW_TIME_OFFSET_PAD);
            } else {
                return null;
            }
        }

        @Override
        public List<ObservingWindowSpec> getObservingWindowsList() {
            return fObservation.getObservingWindowsContainer().getChildren(ObservingWindowSpec.class);
        }

        @Override
        public Integer getNumber() {
            // The number of the described target, which may be a shadow.
            return fTarget.getNumber();
        }

        @Override
        public String getProposalId() {
            // An empty or missing ID falls back to the pseudo ID.
            return Optional.ofNullable(getScienceTarget().getProposalId())
                    .filter(id -> !StringUtils.isNullOrEmpty(id))
                    .orElse(getPseudoID());
        }

        private String getPseudoID() {
            int scienceTargetHashCode = getScienceTarget().getTinaDocument().getUUID().hashCode();
            // For example, a hash of -200 gives 100 plus 99999, that is "100099"; the division is
            // integer division.
            return String.valueOf((99999 + (Math.abs(scienceTargetHashCode) / 2)));
        }

        @Override
        public String getDefaultStepInterval() {
            return "7 DAY";
        }

        public String getEphemCenter() {
            return "JWST";
        }

        public String getMossStepInterval() {
            return getDefaultStepInterval();
        }

        @Override
        public List<MossTarget> getNonStdL2L3Targets() {
            // Other numbered solar system targets with a non-standard level 2 type or any level 3
            // type are each wrapped for this visit.
            return fObservation.getTinaDocument().getTargets().getNumberedTargets().stream()
                    .filter(n -> n != fTarget)
                    .filter(JwstSolarSystemTarget.class::isInstance)
                    .map(JwstSolarSystemTarget.class::cast)
                    .filter(t -> {
                            String level2Type = t.getLevel2Type();
                            String level3Type = t.getLevel3Type();
                            // && binds tighter than ||, so a level 3 type alone is enough.
                            return level2Type != null && !level2Type.isEmpty() && !level2Type.equals("Standard Target")
                                    || level3Type != null && !level3Type.isEmpty();
                            })
                    .map(t -> new MovingTargetProcedure(this, t))
                    .collect(Collectors.toList());
        }

    }

    public class OrientRangeSearch {

        public List<OrientRange> getOrientRanges() {
            // An executed angle becomes a zero-width range. orElse evaluates its argument first,
            // so the link search runs in every case.
            return getVisits().stream()
                    .map(JwstVisit::getExecutionAngle)
                    .filter(Objects::nonNull)
                    .findAny()
                    .<OrientRange>map(a -> new OrientRangeImpl(a, a))
                    .map(List::of)
                    .orElse(searchForOrientRanges());
        }

        public double getCentralOrient(List<OrientRange> ranges) {
            assert ranges != null;
            // An empty list gives 0.0.
            if (ranges.isEmpty()) {
                return 0.0;
            }

            OrientRange firstRange = ranges.get(0);
            double min = firstRange.getMinSpacecraftOrientDegrees();
            double max = firstRange.getMaxSpacecraftOrientDegrees();
            // For example, 100 to 140 gives 120. For 350 to 10 the midpoint 180 is flipped because
            // min exceeds max, giving 0.
            double center = ((min + max) / 2.0) % 360.0;
            if (min > max) {
                center = (center + 180.0) % 360.0;
            }

            return center;
        }

        private List<OrientRange> searchForOrientRanges() {
            // Starts with only this observation marked as touched.
            OrientRangeSearchData searchData = searchForOrientRanges(JwstObservation.this, Collections.singleton(JwstObservation.this));
            if (!(searchData.orients != null)) {
                return Collections.emptyList();
            } else {
                assert searchData.minOffset != null && searchData.maxOffset != null;
                return transformOrientRanges(searchData.orients, searchData.minOffset, searchData.maxOffset);
            }
        }

        private OrientRangeSearchData searchForOrientRanges(JwstObservation thisObs, Set<JwstObservation> touched) {
            assert thisObs != null;
            assert touched.contains(thisObs);
            // An observation's own ranges win, with zero offsets.
            if (!thisObs.getRequirements().getOrientRangeList().isEmpty()) {
                return new OrientRangeSearchData(thisObs, thisObs.getRequirements().getOrientRangeList(), touched);
            } else {
                for (OrientFromLinkRequirement orientLinkRequirement : thisObs.getOrientFromLinks()) {
                    final Angle min = orientLinkRequirement.getMinAngle();
                    final Angle max = orientLinkRequirement.getMaxAngle();
                    if (min != null && max != null) {
                        // Orient-from links carry their min and max angles as offsets.
                        OrientRangeSearchData searchData = this.searchAcrossLink(orientLinkRequirement, thisObs, touched, min, max,
                                orientLinkRequirement.isApertureMode());
                        if (searchData != null) {
                            assert searchData.touched.contains(thisObs);
                            if (searchData.orients != null) {
                                return new OrientRangeSearchData(searchData.observationWithOrients,
                                        searchData.orients, searchData.touched, searchData.minOffset, searchData.maxOffset, false);
                            }

                            // The grown touched set is carried forward, so later links skip
                            // observations already visited.
                            touched = searchData.touched;
                        }
                    }
                }

                for (SameOrientLinkRequirement sameOrientLink : thisObs.getSameOrientLinks()) {
                    // Same-orient links use zero offsets.
                    OrientRangeSearchData searchData = this.searchAcrossLink(sameOrientLink, thisObs, touched, Angle.ZERO, Angle.ZERO,
                            sameOrientLink.isApertureMode());
                    if (searchData != null) {
                        assert searchData.touched.contains(thisObs);
                        if (searchData.orients != null) {
                            return new OrientRangeSearchData(searchData.observationWithOrients,
                                    searchData.orients, searchData.touched, searchData.minOffset, searchData.maxOffset, false);
                        }

                        touched = searchData.touched;
                    }
                }

                // Nothing found: no orients, but the touched set is kept.
                return new OrientRangeSearchData(null, null, touched);
            }
        }

        private OrientRangeSearchData searchAcrossLink(JwstLinkRequirement link, JwstObservation thisObs, Set<JwstObservation> touched,
                Angle minOffset, Angle maxOffset, boolean apertureMode) {
            assert touched.contains(thisObs);
            JwstObservation otherObs = this.getOtherObs(link, thisObs);
            // Returns null when the other observation is missing or already visited, which stops
            // cycles.
            if (otherObs != null && !touched.contains(otherObs)) {
                // In aperture mode, the other observation's aperture angle minus this one's is
                // added.
                Angle aperturedDiff = (apertureMode) ? this.getApertureAngleDifference(otherObs, thisObs) : Angle.ZERO;

                assert aperturedDiff != null;

                OrientRangeSearchData available = this.searchForOrientRanges(otherObs, this.addToSet(touched, otherObs));

                if (available.orients != null) {
                    assert available.touched.contains(thisObs);
                    // For example, B with a range of 10 to 20 and an orient-from offset of 5 to 15
                    // gives 15 to 35.
                    return new OrientRangeSearchData(available.observationWithOrients, available.orients, available.touched,
                            available.minOffset.plus(minOffset).plus(aperturedDiff), available.maxOffset.plus(maxOffset).plus(aperturedDiff),
                            false);
                } else {
                    assert available.touched.contains(thisObs);
                    assert available.touched.contains(otherObs);
                    return new OrientRangeSearchData((JwstObservation) null, (List) null, available.touched, minOffset, maxOffset, false);
                }
            } else {
                return null;
            }
        }

        private Angle getApertureAngleDifference(JwstObservation firstObs, JwstObservation otherObs) {
            final Angle firstObsApertureAngle = this.getApertureAngle(firstObs);
            final Angle otherObsApertureAngle = this.getApertureAngle(otherObs);
            // Zero when either observation has no aperture angle.
            return (firstObsApertureAngle != null && otherObsApertureAngle != null)
                    ? firstObsApertureAngle.minus(otherObsApertureAngle) : Angle.ZERO;
        }

        private Angle getApertureAngle(JwstObservation observation) {
            // Uses the first aperture's angle offset, or null without apertures.
            return ((observation.getFirstAperture() == null) ? null : observation.getFirstAperture().getAngleOffset());
        }

        private <E> Set<E> addToSet(Set<E> set, E item) {
            // Guava union gives a view and leaves the caller's set unchanged.
            return Sets.union(Collections.singleton(item), set);
        }

        private JwstObservation getOtherObs(JwstLinkRequirement link, JwstObservation thisObs) {
            Collection<?> observations = link.getObservations();
            assert observations.contains(thisObs) : "Must be a link linking thisObs";

            // Returns the first linked observation other than thisObs, or null.
            for (JwstObservation obs : (Collection<JwstObservation>) observations) {
                if (obs != thisObs) {
                    return obs;
                }
            }

            return null;
        }

        private OrientRange transformOrientRange(OrientRange origRange, Angle minOffset, Angle maxOffset) {
            if (origRange == null) {
                return null;
            } else {
                assert minOffset != null && maxOffset != null;
                // Each bound is shifted by its own offset and normalized; null bounds stay null.
                Angle adjustedMinSpacecraftOrientAngle = origRange.getMinSpacecraftOrientAngle() == null ? null
                        : origRange.getMinSpacecraftOrientAngle().plus(minOffset).normalizedNonnegative();
                Angle adjustedMaxSpacecraftOrientAngle = origRange.getMaxSpacecraftOrientAngle() == null ? null
                        : origRange.getMaxSpacecraftOrientAngle().plus(maxOffset).normalizedNonnegative();
                return new OrientRangeImpl(adjustedMinSpacecraftOrientAngle, adjustedMaxSpacecraftOrientAngle);
            }
        }

        private List<OrientRange> transformOrientRanges(List<OrientRange> origRanges, final Angle iMinOffset, final Angle iMaxOffset) {
            // Zero offsets return the input list itself.
            if (iMinOffset.isZero() && iMaxOffset.isZero()) {
                return origRanges;
            } else {
                // Lists.transform returns a lazy view that recomputes each range when read.
                return Lists.transform(origRanges, new com.google.common.base.Function<OrientRange, OrientRange>() {
                    @Override
                    public OrientRange apply(OrientRange range) {
                        return transformOrientRange(range, iMinOffset, iMaxOffset);
                    }
                });
            }
        }

        // Low-level return value for search functions. This is used to indicate what orient ranges we can
        // definitely return and what we've already touched (to avoid infinite loops) as well as if we hit an
        // error anywhere along the way.
        class OrientRangeSearchData {
            final JwstObservation observationWithOrients;
            final List<OrientRange> orients;
            final Angle minOffset;
            final Angle maxOffset;
            final boolean error;
            final Set<JwstObservation> touched;

            OrientRangeSearchData(JwstObservation observationWithOrients, List<OrientRange> orients, Set<JwstObservation> touched,
                    Angle minOffset, Angle maxOffset, boolean error) {
                // Null offsets throw IllegalArgumentException.
                if (minOffset != null && maxOffset != null) {
                    this.observationWithOrients = observationWithOrients;
                    this.orients = orients;
                    this.touched = touched;
                    this.minOffset = minOffset;
                    this.maxOffset = maxOffset;
                    this.error = error;
                } else {
                    throw new IllegalArgumentException();
                }
            }

            OrientRangeSearchData(JwstObservation observationWithOrients, List<OrientRange> orients, Set<JwstObservation> touched) {
                // Shorthand with zero offsets and no error.
                this(observationWithOrients, orients, touched, Angle.ZERO, Angle.ZERO, false);
            }

            @Override
            public String toString() {
                return "SearchData:: " + this.observationWithOrients + orients + touched + minOffset + maxOffset + error;
            }
        }
    }

    protected class SiafCalculator implements Calculator<List<SiafEntry>> {
        @Override
        public List<SiafEntry> calculate() {
            // Builds a fresh list on each calculation.
            List<SiafEntry> siafEntries = new ArrayList<>();

            final JwstTemplate template = getTemplate();
            if (template != null) {
                siafEntries.addAll(template.getApertures());
            }

            // Parallel-only templates add their apertures only for coordinated parallels.
            if (isCoordinatedParallel()) {
                for (JwstTemplate onlyParallelTemplate : getOnlyParallelTemplates()) {
                    siafEntries.addAll(onlyParallelTemplate.getApertures());
                }
            }

            return siafEntries;
        }
    }

    private class VisitCalculator implements Calculator<Map<Integer, List<JwstPointing>>> {

        private final JwstObservation fObservation;
        private final Predicate<? super List<JwstPointing>> fDurationPredicate;
        private final JwstVisitExpander fExpanderWithoutDuration;
        private final JwstVisitExpander fExpanderWithDuration;
        private final JwstVisitExpander fExpanderUsingStructureCache;
        /**
         * Once set, this stays set and every later calculation breaks visits by duration.
         */
        private boolean fDidRequireDurationBreaking = false;

        public VisitCalculator() {
            fObservation = JwstObservation.this;
            // Tests whether a visit's pointings break the duration limit.
            fDurationPredicate = visit -> VisitBreakingPredicates.doPointsViolateDuration(fObservation, visit);
            // Breaks on repeats, shadow moving targets and distance.
            fExpanderWithoutDuration = new JwstVisitExpander(ImmutableList.of(
                    VisitBreakingPredicates::breakOnRepeats,
                    VisitBreakingPredicates::breakOnShadowMovingTargets,
                    VisitBreakingPredicates.breakByDistance(fObservation)),
                    fObservation);
            // Same as the first expander, with duration breaking inserted before distance.
            fExpanderWithDuration = new JwstVisitExpander(ImmutableList.of(
                    VisitBreakingPredicates::breakOnRepeats,
                    VisitBreakingPredicates::breakOnShadowMovingTargets,
                    VisitBreakingPredicates.breakByDuration(fObservation),
                    VisitBreakingPredicates.breakByDistance(fObservation)),
                    fObservation);
            // Breaks only by visit status.
            fExpanderUsingStructureCache = new JwstVisitExpander(
                    List.of(VisitBreakingPredicates.breakByVisitStatus(fObservation)),
                    fObservation,
                    false);
        }

        @Override
        public Map<Integer, List<JwstPointing>> calculate() {

            // Look for visit status details in the visit status hash
            Map<Integer, List<JwstPointing>> cachedVisitStructure = getVisitStructureFromCache(getTinaDocument());
            // A usable cached structure wins over the expanders.
            if (cachedVisitStructure != null) {
                return cachedVisitStructure;
            }

            // Only break by duration once the expansion without it has produced a visit that violates the duration
            if (!fDidRequireDurationBreaking) {
                Map<Integer, List<JwstPointing>> visitsWithoutDuration = fExpanderWithoutDuration.partitionVisitsToPointings();
                // If no visit breaks the duration limit, the cheaper expansion is kept.
                if (visitsWithoutDuration.values().stream().noneMatch(fDurationPredicate)) {
                    return visitsWithoutDuration;
                } else {
                    fDidRequireDurationBreaking = true;
                }
            }

            return fExpanderWithDuration.partitionVisitsToPointings();
        }

        // Uses the cached visit status and structure to build the visits when any of the
        // existing visits can no longer be changed due to its current status.
        private Map<Integer, List<JwstPointing>> getVisitStructureFromCache(JwstProposalSpecification proposal) {
            // Needs a document and raw pointings.
            if (proposal == null || getRawPointings().isEmpty()) {
                return null;
            }

            final Map<String, StatusServer.JwstVisitStatusAndStructure> liveStatusAndStructure = proposal.getLiveVisitStatus();
            // An empty live map, or any visit with no pointing count, disables the cache.
            if ((liveStatusAndStructure.isEmpty())

                    // Only use the cache when every visit has a cached pointing count
                    || ((liveStatusAndStructure.values().stream().map(StatusServer.JwstVisitStatusAndStructure::getNumberOfPointings).anyMatch(Objects::isNull)))) {
                return null;
            }

            // For example, proposal 1234 and observation 7 give the prefix "01234007".
            final String prefix = String.format("%05d%03d", proposal.getProposalIDAsInteger(), getNumber());
            final Collection<StatusServer.JwstVisitStatus> statuses = liveStatusAndStructure.entrySet().stream()
                    .filter(kv -> kv.getKey().startsWith(prefix))
                    .map(Map.Entry::getValue)
                    .map(StatusServer.JwstVisitStatusAndStructure::getStatus)
                    .collect(Collectors.toList());

            // The structure cache is only used if ANY visit under this observation is in a locked state
            final boolean obsModifiable = statuses.stream()
                    .map(JwstChangeChecker::getChangeAllowance)
                    .allMatch(JwstChangeChecker.ChangeAllowance::isAllowed);
            // When every visit may still change, the cache is skipped; no matching visits also
            // lands here.
            if (obsModifiable) {
                return null;
            }

            // Build the model structure based on visit breaking rules
            Map<Integer, List<JwstPointing>> calculatedVisitMap = fExpanderUsingStructureCache.partitionVisitsToPointings();

            // Compare the last calculated visit against the cached structure
            final Integer lastCalculatedVisitNumber = Collections.max(calculatedVisitMap.keySet());
            final Integer numberOfPointingsInLastCalculatedVisit = calculatedVisitMap.get(lastCalculatedVisitNumber).size();
            final String fullVisitNumberOfLastCalculatedVisit = String.format("%05d%03d%03d",
                    proposal.getProposalIDAsInteger(), getNumber(), lastCalculatedVisitNumber);
            // The ignored setup pointings are subtracted from the live count before comparing.
            final Integer cachedPointingCount = pointingsToIgnoreDuringVisitExpansion();
            // A missing live visit counts as 0 pointings.
            final Integer numberOfPointingsInLastLiveVisit = (liveStatusAndStructure.containsKey(fullVisitNumberOfLastCalculatedVisit))
                    ? liveStatusAndStructure.get(fullVisitNumberOfLastCalculatedVisit).getNumberOfPointings() - cachedPointingCount
                    : 0;

            final long totalNumberOfLiveVisits = liveStatusAndStructure.keySet().stream()
                    .filter(visitName -> visitName.startsWith(prefix))
                    .count();

            // If the number of cached visits does not match the number of calculated visits OR
            // if the number of pointings in the last calculated visit does not equal the number of pointings cached
            // then mark the structure cache as invalid.
            fHasInvalidStructureCache = calculatedVisitMap.size() != totalNumberOfLiveVisits
                    || !Objects.equals(numberOfPointingsInLastCalculatedVisit, numberOfPointingsInLastLiveVisit);

            // The calculated map is returned even when the cache is marked invalid.
            return Objects.requireNonNull(calculatedVisitMap);
        }
    }
}
