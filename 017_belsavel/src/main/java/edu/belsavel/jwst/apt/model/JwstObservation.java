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
import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javax.swing.ImageIcon;

public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider,
                                                                            MptObservation, JwstLinkProvider, Targeted {

   @SuppressWarnings("serial")
    private static class JwstVisitStatusList extends ArrayList<StatusServer.JwstVisitStatus> {

        /**
         * The statuses are copied in, so later changes to the source list are not seen here.
         */
        private JwstVisitStatusList(List<StatusServer.JwstVisitStatus> pJwstVisitStatuses) {
            addAll(pJwstVisitStatuses);
        }

        // Format the string value for the case when there is more than one visit
        @Override
        public String toString() {
            // Joins visit status names in list order, so two visits give "first, second"; an empty
            // list gives an empty string.
            return stream().map(s -> s.name()).collect(Collectors.joining(", "));
        }
    }

    /**
     * Static fields initialise in textual order, so this must stay above every constant that reads
     * from PRD.
     */
    private static final PrdManager PRD = PrdManager.getInstance();

    public static final String COMMON_EPOCH = "common.epoch";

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

    public static final ImageIcon ICON = new ImageIcon(JwstObservation.class.getResource("/resources/images/JwstObservationIcon.gif"));

    static {
        // Runs once at class load, so the form builder is registered before any observation form
        // is built.
        FormFactory.registerFormBuilder(JwstObservation.class, new JwstObservationFormBuilder<>());
    }

    public static final String PURE_PARALLEL_SLOT_GROUP = "Parallel Slot Group";

    /**
     * Read once when the class loads; a later change to the PRD values does not reach this
     * constant.
     */
    public static final int MAX_NUMBER_OF_SCAS = PRD.getMaxNumberOfScas();

    public static final Double MAX_COMBINED_DATA_RATE_MBPERSEC = PRD.getMaxCombinedDataRateInMbPerSec();
    public static final String DATA_VOLUME = "Data Volume";
    public static final String SURVEY_TARGETS_REQUESTED = "Targets Requested";

    private static final double DEFAULT_SPLITTING_DISTANCE = 5.0;
    private static final double COARSE_TRACK_SPLITTING_DISTANCE = 180.0;
    private static final double MOVING_TARGET_SPLITTING_DISTANCE = PRD.getMovingTargetSplittingDistance();
    private static final double WATA_MIN_SPLITTING_DISTANCE = 38.0;
    private static final Duration MT_SHADOW_TIME_OFFSET_PAD = Duration.days(PRD.getMtShadowIntervalOffsetInDays());

    // Earliest MOSS planning start time
    private static final java.util.Date sEarliestMossPlanningStart = Date.valueOf("2018-10-2");

    // Earliest MOSS planning end time
    private static final java.util.Date sEarliestMossPlanningEnd = Date.valueOf("2020-10-1");

    private final JwstEphemerisContainer fEphemerisContainer = new JwstEphemerisContainer();

    static final UIdGenerator<JwstObservation> NUMBER_UID_GENERATOR = pObservation -> _lambda$static$0(pObservation);

    static final UIdGenerator<JwstObservation> LABEL_OR_NUMBER_UID_GENERATOR = pObservation -> _lambda$static$1(pObservation);

    /**
     * Orders observations by number and sorts null observations and null numbers first.
     */
    public static final Comparator<JwstObservation> COMPARE_BY_NUMBER = new Comparator<JwstObservation>() {
        @Override
        public int compare(JwstObservation o1, JwstObservation o2) {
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
            // Identical Integer references, including both numbers being null, fall through to
            // hierarchy order.
            if (i1 == i2) {
                return compareAsSuper(o1, o2);
            }
            else if (i1 == null) {
                return -1;
            }
            else if (i2 == null) {
                return 1;
            }
            final int compare = i1.compareTo(i2);
            // Equal numbers are broken by hierarchy order, so two distinct observations with the
            // same number still get a stable order.
            if (compare == 0) {
                return compareAsSuper(o1, o2);
            }
            else {
                return compare;
            }
        }

        private int compareAsSuper(JwstObservation o1, JwstObservation o2) {
            return AbstractTinaDocumentElement.COMPARE_BY_HIERARCHY_ORDER.compare(o1, o2);
        }
    };

    /**
     * Set.of rejects duplicate elements, so adding a name equal to one already listed makes class
     * initialisation throw. The "Label" literal must match that field's name exactly.
     */
    public static final Set<String> CHANGE_CHECKED_FIELDS = Set.of(NUMBER, STATUS, COMMENTS, INSTRUMENT, DUPLICATION,
            "Label", PURE_PARALLEL_SLOT_GROUP, PRIME_TEMPLATE, COORDINATED_PARALLEL, COORDINATED_PARALLEL_TEMPLATE_SET,
            TARGET, NUMBER_OF_VISITS, SPLITTING_DISTANCE);

    /**
     * Set.of rejects duplicates, so each timing field name must be distinct.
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
     * Follows the insertion order of the map above, giving a comma-separated list of the four
     * template names.
     */
    private static final String sTargetGroupTemplateNames = sTargetGroupTemplates.values().stream().collect(Collectors.joining(", "));

    // Templates already created, keyed by their template factory.
    private final Map<JwstTemplateFactory, JwstTemplate<? extends JwstInstrument>> fTemplateCache = new Hashtable<>();

    /**
     * The observation number is limited to the range 1 to 999.
     */
    protected final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);
    protected final TinaCosiStringField comments;
    protected final TinaCosiDerivedField<Integer> science_dur;
    protected final CosiDerivedProperty<Map<JwstTemplate, Integer>> fParallelDurations;
    protected final TinaCosiDerivedField<Integer> charged_dur;
    private final TinaCosiDerivedField<Integer> flight_dur;
    private final TinaCosiDerivedField<Double> fDataVolume;

    private final CosiConstrainedInt fSurveyTargetsRequested;

    protected final CosiConstrainedSelection<JwstInstrument> instrumentChooser;

    protected final CosiConstrainedSelection<JwstTemplateFactory> fPrimeTemplateChooser;
    protected final CosiDerivedProperty<JwstTemplate<? extends JwstInstrument>> fPrimeTemplate;

    protected CosiBooleanField fDuplication;
    protected CosiBooleanField fCoordinatedParallel;
    protected final CosiConstrainedSelection<JwstCoordinatedTemplateSet> fParallelTemplateSetChooser;
    protected final CosiDerivedProperty<List<JwstTemplate<? extends JwstInstrument>>> fParallelTemplateSet;

    protected AutoConstrainedSelection<Target> targetChooser;
    protected final TinaCosiDerivedField<Integer> num_visits;
    protected final TinaCosiDerivedField<Angle> split_dist;
    private final CosiObject<Duration> split_dur;
    protected final AutoConstrainedSelection<PureParallelSlotGroup> parallelSlotGroupChooser;
    protected final TinaCosiDerivedField<Integer> fMinSlotDuration;
    protected final TinaCosiDerivedField<Integer> fParallelExposureDuration;
    private final TinaCosiDerivedField<JwstVisitStatusList> fStatus;
    private final TinaCosiDerivedField<java.util.Date> fExecutionTime;
    private final TinaCosiDerivedField<Double> fExecutionAngle;
    private final CosiDerivedProperty<Map<Integer, List<JwstPointing>>> fVisitPointingsMap;
    protected final JwstMosaic fMosaic;
    protected final JwstSpecialRequirementContainer specialRequirements;
    protected final JwstObservingWindowsContainer fWindows;
    protected final CosiDerivedProperty<List<SiafEntry>> apertures;
    protected final CosiDerivedProperty<List<JwstPointing>> pointings;
    protected final CosiDerivedProperty<List<SiafEntry>> aperturesToDraw;
    protected final JwstSpecialRequirements fRequirements;
    protected JwstSpecialRequirementsDiagnostics fDiagnostics;

    private final Map<Integer, List<PCGBackgroundNoiseData>> fBackgroundNoise;
    private final Map<Integer, String> fVisitReferenceStarBins;
    private final Map<Integer, String> fAcqMsaConfigurations;
    private final Map<Integer, Boolean> fAutoAcqMsaConfigs;
    private final Map<Integer, Double> fMazUsage;

    private final CosiObject<SameOrientLink> fSameOrientLink;
    private final CosiObject<GroupOrSeqLink> fGroupOrSeqLink;
    private final CosiBoolean fIsSchedulable;
    private final CosiObject<Float> fMsaAssignedV3Pa;
    private final CosiObject<java.util.Date> fCommonEpoch;
    private boolean fHasInvalidStructureCache;
    private List<Object> fSlotGroupDiagKeys;

    public boolean isZeroExclusiveAccessPeriod() {
        final JwstTemplate<?> t = getTemplate();
        // A missing template counts as not having a zero exclusive access period.
        return t != null && t.isZeroExclusiveAccessPeriod();
    }

    public StatusServer.JwstVisitStatus getStatus() {

        // Reports the first visit's status only, and UNKNOWN when there are no visits.
        return fStatus.get().stream().findFirst().orElse(StatusServer.JwstVisitStatus.UNKNOWN);
    }
}
