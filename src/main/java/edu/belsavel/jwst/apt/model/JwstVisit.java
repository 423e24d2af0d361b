/*
 * Models one visit of an observation as a document element whose values mostly come from its
 * parent observation, its template and its stored science pointings. The owner sets the pointings
 * through setPointings. Setup, acquisition and parallel pointings are rebuilt from that stored
 * list whenever a query asks for them. Derived fields (status, execution time and angle, data
 * volume, data excess, parallel visit groups, post-SAM duration) are computed by calculators over
 * the timings objects and the proposal document's live visit data. Diagnostic constraints
 * registered in the constructor, and methods annotated @CosiConstraint, raise diagnostics from
 * those values. A pure parallel visit pools its data volume and downlink time with the prime visit
 * it is matched to in the observation's pure parallel slot group.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.GuideStar;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.VisitMarker;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.utilities.AngleRange;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriCccEndState;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPatternMode;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement.PcsMode;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExpSpec;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstVisitFormBuilder;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGInstrument;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGStar;
import edu.belsavel.pcg.model.PCGStarList;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.COMPLETED;
import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.FAILED;
import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.SKIPPED;
import static edu.belsavel.jwst.PcgFactory.makePCGCircularRegion;
import static edu.belsavel.jwst.PcgFactory.makePCGParameters;
import static edu.belsavel.jwst.PcgFactory.makePCGVisit;
import static edu.belsavel.jwst.apt.model.DataVolumeCorrections.correctedDataVolumeMB;
import static edu.belsavel.jwst.apt.model.FgsOffsetUtilities.getFgsOffset;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.DATA_EXCESS_LOWER;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.DATA_EXCESS_MIDDLE;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.DATA_EXCESS_UPPER;
import static edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector.GUIDER1;
import static edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector.GUIDER2;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static edu.belsavel.util.diagnostics.Severity.INFORMATION;
import static edu.belsavel.util.diagnostics.Severity.WARNING;
import static java.util.Comparator.comparing;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;

public class JwstVisit extends AbstractTinaDocumentElement implements VisitMarker {

    static {
        // Runs once, when the class is first loaded, so every visit shares the same form builder
        // registration.
        FormFactory.registerFormBuilder(JwstVisit.class, new JwstVisitFormBuilder<>());
    }

    /**
     * These limits are read from the PRD manager once, during class initialization, and stay fixed
     * for the rest of the run because the fields are static final. The three data excess
     * thresholds are compared against the computed excess in ensureDataVolumeExcessDiagnostic,
     * from the upper tier down.
     */
    public static final int DATA_EXCESS_LOWER_MB = PrdManager.getInstance().getDataVolumeExcessLowerThreshold();
    public static final int DATA_EXCESS_MIDDLE_MB = PrdManager.getInstance().getDataVolumeExcessMiddleThreshold();
    public static final int DATA_EXCESS_UPPER_MB = PrdManager.getInstance().getDataVolumeExcessUpperThreshold();
    private static final int WORST_CASE_SLEW_DURATION = PrdManager.getInstance().getWorstCaseSlewDuration();
    private static final double SUSTAINABLE_DOWNLINK_RATE = PrdManager.getInstance().getSustainableDataDownlinkRate();
    public static final int MAX_COARSE_POST_SAM_DURATION = PrdManager.getInstance().getMaxCoarsePostSamDuration();

    /**
     * Read from the system property maz.threshold, defaulting to 0.7. A value that is not a number
     * makes Double.parseDouble throw during class initialization. needsMazWarning compares
     * strictly, so a usage of exactly the threshold does not warn.
     */
    private static final double MAZ_USAGE_THRESHOLD = Double.parseDouble(System.getProperty("maz.threshold", "0.7"));
    /**
     * Checks run in a fixed order and the first match wins: missing observation or template,
     * station keeping template, science pure parallel, calibration pure parallel, wavefront
     * sensing mode, then the pointed target's type. A station keeping template on a pure parallel
     * observation therefore yields PRIME_STATION_KEEPING, because that check comes first.
     * Reordering the checks changes the result for any visit that matches more than one rule.
     */
    public VisitType getVisitType() {

        JwstObservation observation = getObservation();
        JwstTemplate template = getTemplate();
        if (observation == null || template == null) {
            return VisitType.PRIME_UNTARGETED;
        }

        if (template instanceof StationKeepingTemplate) {
            return VisitType.PRIME_STATION_KEEPING;
        }

        if (observation.isSciencePureParallel()) {
            return VisitType.PARALLEL_PURE;
        }

        JwstSpecialRequirements requirements = observation.getRequirements();
        // Calibration pure parallels are split three ways: slew-only first, then external-parallel
        // or pointed templates, and everything else counts as a dark calibration.
        if (observation.isCalibrationPureParallel()) {
            if (requirements.getParallel().isSlewOnly()) {
                return VisitType.PARALLEL_SLEW_CALIBRATION;
            } else if (template.isExternalParallel() || template.isPointed()) {
                return VisitType.PARALLEL_EXTERNAL_CALIBRATION;
            } else {
                return VisitType.PARALLEL_DARK_CALIBRATION;
            }
        }

        // Only the three listed wavefront sensing modes map to a type. Any other value breaks out
        // of the switch and falls through to the pointed and untargeted checks below.
        if (requirements != null && requirements.hasWavefrontSensing()
                && requirements.getWavefrontSensing().getWavefrontSensing() != null) {
            switch (requirements.getWavefrontSensing().getWavefrontSensing()) {
                case ROUTINE:
                    return VisitType.PRIME_WFSC_ROUTINE;
                case SENSING_CONTROL:
                    return VisitType.PRIME_WFSC_SENSING_CONTROL;
                case SENSING_ONLY:
                    return VisitType.PRIME_WFSC_SENSING_ONLY;
                default:
                    break;
            }
        }

        // A pointed visit is typed by the target of its first science pointing. A pointed visit
        // whose target is neither fixed nor moving, including one with no science pointings and so
        // no target, becomes GENERIC.
        if (isPointed()) {
            if (getTarget() instanceof JwstFixedTarget) {
                return VisitType.PRIME_TARGETED_FIXED;
            }
            if (getTarget() instanceof JwstMovingTarget) {
                return VisitType.PRIME_TARGETED_MOVING;
            }
            return VisitType.GENERIC;
        }

        return VisitType.PRIME_UNTARGETED;
    }

    /**
     * Upper limit on parallel visit groups, checked by the TOO_MANY_COORD_PAR_VISIT_GROUPS
     * constraint. A count of 99 passes and 100 raises the diagnostic.
     */
    public static final int MAX_PARALLEL_VISIT_GROUPS = 99;
    private static final String NUMBER = "Number";
    public static final String TYPE_NAME = "Visit";
    public static final String DATA_VOLUME = "Data Volume";
    public static final String DATA_EXCESS = "Data Excess";
    public static final String MAZ_USAGE = "Meteoroid Avoidance Zone Usage";
    public static final String USABLE_GUIDE_STAR_DURATION = "Usable Guide Star Duration";

    /**
     * Stays null if the image resource cannot be loaded. The failure is printed to standard error
     * and class loading goes on, so getIcon can return null.
     */
    public static ImageIcon ICON = null;
    static {
        try {
            ICON = new ImageIcon(JwstVisit.class.getResource("/resources/images/JwstVisitIcon.gif"));
        } catch (Exception e) {
            System.err.println("JwstVisitIcon.gif not found.  Continuing.");
        }
    }

    /**
     * Orders visits by observation number, then by visit number, then by document hierarchy order
     * as the final tie-break. Null visits and null numbers sort first. For example, visit 5 of
     * observation 3 sorts before visit 1 of observation 4, and a detached visit sorts before both.
     */
    public static final Comparator<JwstVisit> COMPARE_BY_NUMBER = (o1, o2) -> {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        JwstObservation o1Observation = o1.getObservation();
        JwstObservation o2Observation = o2.getObservation();
        Integer o1ObservationNumber = (o1Observation == null) ? null : o1Observation.getNumber();
        Integer o2ObservationNumber = (o2Observation == null) ? null : o2Observation.getNumber();
        return ComparisonChain.start()
                .compare(o1ObservationNumber, o2ObservationNumber, Ordering.natural().nullsFirst())
                .compare(o1.getNumber(), o2.getNumber(), Ordering.natural().nullsFirst())
                .compare(o1, o2, AbstractTinaDocumentElement.COMPARE_BY_HIERARCHY_ORDER)
                .result();
    };

    public Integer getNumber() {
        return number.get();
    }

    /**
     * Keeps the constrained number field and both inherited index numbers in step. Returns n + 1
     * so that a caller numbering siblings in turn can hand the result to the next visit: starting
     * from 1 gives visits 1, 2 and 3.
     */
    @Override
    public int setIndexNumber(int n) {
        number.set(n);
        fIndexNumber = n;
        fFinalIndexNumber = n;
        return n + 1;
    }

    /**
     * The data is held on the parent observation, keyed by this visit's number, not on the visit
     * itself. The parent must therefore be an observation, and renumbering a visit changes which
     * stored entry it reads and writes.
     */
    public void setBackgroundNoiseData(List<PCGBackgroundNoiseData> d) {
        ((JwstObservation)getParent()).putBackgroundData(getNumber(), d);
    }

    public List<PCGBackgroundNoiseData> getBackgroundNoiseData() {
        return ((JwstObservation)getParent()).getBackgroundData(getNumber());
    }

    public Integer getSmartAccountingSlew() {
        return smartAccountingSlew.get();
    }

    public void setSmartAccountingSlew(Integer slew) {
        smartAccountingSlew.set(slew);
    }

    /**
     * Counts as current when a slew value has been stored, or when no slew is expected: visits
     * that are not pointed, visits at solar system or generic targets, and station keeping visits.
     * Each remaining visit stays out of date until setSmartAccountingSlew gives it a non-null
     * value.
     */
    public boolean isSmartAccountingUpToDate() {
        return getSmartAccountingSlew() != null
                || !isPointed()
                || getTarget() instanceof SolarSystemTarget
                || getTarget() instanceof GenericTarget
                || getVisitType() == VisitType.PRIME_STATION_KEEPING;
    }

    /**
     * Every status other than WITHDRAWN counts as charged, including a null status from a detached
     * visit.
     */
    public boolean isChargedVisit() {
        return getStatus() != JwstVisitStatus.WITHDRAWN;
    }

    /**
     * The visit number is bounded by the values 1 and 999. That matches the three digits reserved
     * for it in getVisitId.
     */
    private final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

    /**
     * Holds only the science pointings without parallels. Setup, acquisition and parallel
     * pointings are derived from these on request. fExposures caches the distinct exposures from
     * the last setPointings call, and nothing else in this class refills it.
     */
    private final CosiList<JwstPointing> pointings = CosiList.vector();
    private final List<JwstExposureSpecification> fExposures = new ArrayList<>();

    /**
     * Starts null, which means no smart accounting slew has been computed yet; see
     * isSmartAccountingUpToDate.
     */
    private final CosiInt smartAccountingSlew = CosiInt.make(null);

    /**
     * A non-null override status takes precedence over the document's live status in
     * VisitStatusCalculator. The three derived fields below start null and are filled by their
     * calculators.
     */
    private final CosiObject<JwstVisitStatus> fOverrideStatus = new CosiObject<>();
    private final TinaCosiDerivedField<JwstVisitStatus> fStatus = new TinaCosiDerivedField<>(this, STATUS, null, new VisitStatusCalculator());
    private final TinaCosiDerivedField<Date> fExecutionTime = new TinaCosiDerivedField<>(this, EXECUTION, null, new VisitExecutionTimeCalculator());
    private final TinaCosiDerivedField<Double> fExecutionAngle = new TinaCosiDerivedField<>(this, EXECUTION_V3PA, null, new VisitExecutionAngleCalculator());

    /**
     * The scheduling results below are stored through setters. A visit is taken as schedulable
     * until told otherwise, and that matters for needsMazWarning.
     */
    private final CosiBoolean fIsSchedulable = CosiBoolean.make(true);
    private final CosiObject<Long> fMaximumSchedulingWindowDuration = new CosiObject<>();
    private final CosiObject<List<VpSchedulableWindow>> fSchedulableWindows = new CosiObject<>();
    private final CosiObject<List<VpSchedulableWindow>> fFieldOfRegardWindows = new CosiObject<>();
    private final List<OrientRange> fSchedulableAngles = CosiList.arrayList();

    public static final String STATUS = "Status";

    public static final String EXECUTION = "Execution Time";
    public static final String EXECUTION_V3PA = "Execution V3PA";

    public static final String GENERIC_TARGET = "Generic Target";
    public static final String EXTERNAL_TARGET = "External Target";

    /**
     * Two timing models are kept. fTimings drives scheduling duration, data volume, the
     * diagnostics and the displayed timing properties, while fPcgTimings backs getPcgDuration.
     */
    protected final JwstVisitTimings fTimings = new JwstVisitTimings(this);
    protected final JwstVisitTimings fPcgTimings = new PcgVisitTimings(this);

    private final CosiBoolean fCrowdedField = new CosiBoolean(false);

    public static final String VISIT_TYPE = "Visit Type";

    /**
     * Recomputed through calculateDataVolumeMB, with 0 as the initial value.
     */
    private final TinaCosiDerivedField<Double> fDataVolume = new TinaCosiDerivedField<>(this, DATA_VOLUME, 0., this::calculateDataVolumeMB);

    /**
     * The group count is the timings' visit file group count, plus one when any NIRCam template in
     * the observation has a positive subarray configuration overhead. For example, 4 file groups
     * with such a template give 5. The result is compared with MAX_PARALLEL_VISIT_GROUPS in the
     * constraint below.
     */
    private final TinaCosiDerivedValue<Integer> fParallelVisitGroups = new TinaCosiDerivedValue<>(this, "PVG", 0, () -> {
        int visitFileGroups = getTimings().getNumberOfVisitFileGroups();
        if (getObservation() != null
                && getObservation().getAllTemplates().stream().filter(NirCamTemplate.class::isInstance).anyMatch(t->((NirCamTemplate)t).computeSubarrayConfigOverhead() > 0)) {
            visitFileGroups++;
        }
        return visitFileGroups;
    });

    /**
     * Only coarse-guided visits report a duration after the first SAM. Every other PCS mode yields
     * 0, so the COARSE_POST_SAM_MAX_DURATION_EXCEEDED check can never fire for them.
     */
    private final TinaCosiDerivedValue<Integer> fDurationAfterFirstSam = 
            new TinaCosiDerivedValue<>(this, "PostSamDur", 0, () -> {
                if (getPcsMode() != PcsMode.COARSE) {
                    return 0;
                }
                return getTimings().getDurationAfterFirstSam();
            });

    private final TinaCosiDerivedField<Double> fDataExcess;
    {
        // Excess is the data volume minus what the sustainable downlink rate can carry over the
        // downlink duration. For a matched pure parallel visit, both terms are the pooled values
        // for the prime visit. For example, a volume of 9000 with a rate of 2 and a duration of
        // 4000 gives 9000 − 8000 = 1000. A negative result means spare downlink capacity.
        fDataExcess = new TinaCosiDerivedField<>(this, DATA_EXCESS, 0., () -> {
            double dataVolume = isPureParallel() ? getPureParallelDataVolumeMB() : getDataVolumeMB();
            double downlinkDuration = getDownlinkDuration();
            return dataVolume - (SUSTAINABLE_DOWNLINK_RATE * downlinkDuration);
        });
        fDataExcess.setHelpInfo(JwstHelpInfo.VISIT_EXCESS);
    }

    /**
     * MAZ usage is a read-only fraction between 0 and 1. It is shown with two decimals, and the
     * initializer below sets its storage scale to 3.
     */
    private final CosiConstrainedDouble fMazUsage = new CosiConstrainedDouble(this, MAZ_USAGE, false, 0., 1., new DecimalFormat("0.00"));

    private final TinaCosiDuration fUsableGuideStarDuration = new TinaCosiDuration(this, USABLE_GUIDE_STAR_DURATION, false, null, null);


    /**
     * Only the status field is named for change checking.
     */
    public static final Set<String> CHANGE_CHECKED_FIELDS = Set.of(STATUS);

    /**
     * Names of the timing-derived fields. Several are names of properties supplied by
     * JwstVisitTimings rather than fields declared in this class.
     */
    public static final Set<String> TIMING_FIELDS =
            Set.of(
                    MAZ_USAGE,
                    DATA_VOLUME,
                    DATA_EXCESS,
                    EXECUTION,
                    EXECUTION_V3PA,
                    USABLE_GUIDE_STAR_DURATION,
                    "Science",
                    "Instrument Overheads",
                    "Slew",
                    "Observatory Overheads",
                    "Direct Scheduling Overheads",
                    "Total Charged",
                    "Scheduling Duration"
            );

    {
        fDataVolume.setHelpInfo(JwstHelpInfo.VISIT_DATA);
        fMazUsage.setStorageScale(3);
        fMazUsage.setHelpInfo(JwstHelpInfo.PROP_MAZ);

        fMazUsage.setEditable(false);

        fUsableGuideStarDuration.setEditable(false);
        fUsableGuideStarDuration.setHelpInfo(JwstHelpInfo.USABLE_GUIDE_STAR_DURATION);
    }

    /**
     * Properties are registered in display order: status and execution fields first, then the
     * timing properties, then data volume, excess, MAZ usage and usable guide star duration. The
     * diagnostic constraints are added before Cosi.completeInitialization, so they are already
     * present when initialization completes.
     */
    public JwstVisit() {
        setProperties(ArrayUtils.addArrays(
                new TinaField<?>[]{fStatus, fExecutionTime, fExecutionAngle},
                fTimings.getVisitTimingProperties(),
                new TinaField<?>[]{fDataVolume, fDataExcess, fMazUsage, fUsableGuideStarDuration}
        ));

        addDiagnosticConstraints();

        Cosi.completeInitialization(this, JwstVisit.class);
    }

    /**
     * FSM_THRESHOLD is the per-axis limit, in arcseconds, for FGS offsets. The distance below it
     * equals the FSM distance times √2, which is the diagonal of a square with that side. With a
     * side of 1 unit the limit is about 1.414 units, so a move of up to the FSM distance on both
     * axes at once still counts as small.
     */
    private static final double FSM_THRESHOLD = JwstVisitTimings.FSM_DISTANCE.inArcsecs();
    // Distance in radians below which a move between consecutive pointings counts as a small (FSM) offset.
    private static final double FSM_OFFSET_DISTANCE = Math.sqrt(Math.pow(JwstVisitTimings.FSM_DISTANCE.inRadians(), 2) * 2);


    /**
     * The assert only checks the type when assertions are enabled. Otherwise a document of the
     * wrong type fails at the cast with ClassCastException. A detached visit returns null.
     */
    @Override
    public JwstProposalSpecification getTinaDocument() {
        final TinaDocument document = super.getTinaDocument();
        assert document == null || document instanceof JwstProposalSpecification;
        return (JwstProposalSpecification) document;
    }

    /**
     * Falls back to JwstCompatibility.OSS when the visit is detached from a document or when the
     * document returns no value.
     */
    public Project getOss() {
        return Optional.ofNullable(getTinaDocument())
                .map(JwstProposalSpecification::getOss)
                .orElse(JwstCompatibility.OSS);
    }

    /**
     * Return the full Visit ID, pppppooovvv, where 'ppppp' is the zero-padded Proposal ID,
     * 'ooo' is the zero-padded Observation number, and 'vvv' is the zero-padded Visit number.
     *
     * The Proposal ID is stored in the TinaDocument field.  The Observation and Visit numbers
     * are stored in the Observation and Visit.
     *
     * @return the visit ID
     */
    public String getVisitId() {

        // A missing proposal ID or observation number becomes 0. For example, proposal 1234,
        // observation 5 and visit 2 format as "01234005002", and the same detached visit formats
        // as "00000000002".
        Integer proposalID = null;
        if (getTinaDocument() != null) {
            Integer proposalIDAsInt = getTinaDocument().getProposalIDAsInteger();
            if (proposalIDAsInt != null) {
                proposalID = proposalIDAsInt;
            }
        }
        if (proposalID == null) {
            proposalID = 0;
        }

        Integer observationNumber = null;
        if (getObservation() != null) {
            observationNumber = getObservation().getNumber();
        }
        if (observationNumber == null) {
            observationNumber = 0;
        }

        return String.format("%05d%03d%03d", proposalID, observationNumber, getNumber());
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String getTypeName() {
        return JwstVisit.TYPE_NAME;
    }

    /**
     * This element has no DOM form, and any call throws UnsupportedOperationException.
     */
    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    public JwstVisitStatus getStatus() {
        return fStatus.get();
    }

    public Date getExecutionTime() {
        return fExecutionTime.get();
    }

    public Double getExecutionAngle() {
        return fExecutionAngle.get();
    }

    /**
     * Returns null when the visit is detached, but throws IllegalStateException when it is
     * attached under any other kind of parent. Callers can therefore treat a non-null result as
     * the owning observation.
     */
    public JwstObservation getObservation() {
        final TinaDocumentElement parent = getParent();
        if (parent != null && !(parent instanceof JwstObservation)) {
            throw new IllegalStateException(String.format("Parent of JwstVisit '%s' is not an instance of JwstObservation", getNumber()));
        }
        return (JwstObservation) parent;
    }

    /**
     * Editing is refused when the observation's pure parallel slot group is RESERVED and this
     * visit is FLIGHT_READY. In every other case the change checker's rule for the visit status
     * decides. Without a slot group, the group status counts as UNKNOWN, so only the change
     * checker applies.
     */
    @Override
    public boolean isEditable() {
        JwstVisitStatus visitStatus = getStatus();
        JwstVisitStatus pureParallelSlotGroupStatus = Optional.ofNullable(getObservation())
                .map(JwstObservation::getPureParallelSlotGroup)
                .map(PureParallelSlotGroup::getStatus)
                .orElse(JwstVisitStatus.UNKNOWN);

        boolean changeDisabled = pureParallelSlotGroupStatus.equals(JwstVisitStatus.RESERVED)
                && visitStatus.equals(JwstVisitStatus.FLIGHT_READY);

        return !changeDisabled && JwstChangeChecker.getChangeAllowance(visitStatus).isAllowed();
    }

    public JwstTemplate getTemplate() {
        if (getObservation() != null) {
            return getObservation().getTemplate();
        }
        return null;
    }

    /**
     * Scans every pointing, including setup, acquisition and parallels, and keeps the mode of the
     * last NIRSpec readout pattern it meets. Returns null when no exposure uses a NIRSpec pattern.
     */
    public NirSpecReadoutPatternMode getNIRSpecReadoutMode() {
        return getAllPointings().stream()
                .map(JwstPointing::getExposure)
                .map(JwstExposureSpecification::getReadoutPattern)
                .filter(NirSpecReadoutPattern.class::isInstance)
                .map(NirSpecReadoutPattern.class::cast)
                .reduce((atom1, atom2) -> atom2) // last exposure takes precedence
                .map(NirSpecReadoutPattern::getMode)
                .orElse(null);
    }

    /**
     * A null list is ignored and leaves the old pointings in place. The stored list must be
     * replaced before the exposure cache is rebuilt, because getAllPointings reads it. The cache
     * then holds each distinct exposure once, in first-seen order across setup, acquisition,
     * science and parallel pointings.
     */
    protected void setPointings(List<JwstPointing> pointings) {
        if (pointings != null) {
            this.pointings.clearAndAddAll(pointings);
            fExposures.clear();
            getAllPointings().stream()
                    .map(JwstPointing::getExposure)
                    .distinct()
                    .forEach(fExposures::add);
        }
    }

    /**
     * Returns a fresh copy, so callers may change it without touching the stored pointings. Every
     * call copies the list again, including the repeated calls made by helpers in this class.
     */
    public final List<JwstPointing> getSciencePointingsWithoutParallels() {
        return new ArrayList<>(pointings);
    }

    /**
     * @return Both acquisition and science pointings. Does not include parallel pointings.
     */
    public final List<JwstPointing> getAllPointingsWithoutParallels() {
        // The setup pointing, when there is one, comes first. It is followed either by the
        // template's interleaving of acquisition and science pointings, or by the science
        // pointings alone.
        final List<JwstPointing> result = new ArrayList<>();
        getSetupPointing().ifPresent(result::add);
        if (getTemplate() instanceof TargetAcqTemplate) {
            TargetAcqTemplate targetAcqTemplate = (TargetAcqTemplate) getTemplate();
            result.addAll(targetAcqTemplate.interleaveAcqAndSciencePointings(getSciencePointingsWithoutParallels()));
        } else {
            result.addAll(getSciencePointingsWithoutParallels());
        }
        return result;
    }

    /**
     * @return A setup pointing, based on the first science pointing, if the template has a setup exposure.
     */
    private Optional<JwstPointing> getSetupPointing() {
        // Built fresh on every call, copying target, tile, dither, aperture and offsets from the
        // first science pointing so the setup exposure uses the same position. Its breaking level
        // is NONE and its type is SETUP. Empty when there is no observation, no template, or no
        // setup exposure.
        return Optional.of(this)
                .map(JwstVisit::getObservation)
                .map(JwstObservation::getTemplate)
                .flatMap(JwstTemplate::<JwstExposureSpecification>getSetupExposure)
                .map(setupExposure -> {
                    final JwstPointing pointing = getFirstSciencePointing();
                    return new JwstPointing(
                            setupExposure,
                            pointing.getTargetOrderNumber(),
                            pointing.getTileNumber(),
                            1,
                            pointing.getDitherIndexNumber(),
                            pointing.getAperture(),
                            pointing.getTarget(),
                            pointing.getBaseOffset(),
                            pointing.getDitherOffset(),
                            JwstPointing.VisitBreakingLevel.NONE,
                            PointingType.SETUP
                    );
                });
    }

    /**
     * @return All pointings of all kinds for this visit. Parallel pointings follow prime
     *         instrument pointings.
     */
    public final List<JwstPointing> getAllPointings() {
        // Each pointing is followed directly by its own parallels, for example [setup, P1, P1
        // parallel, P2, P2 parallel].
        return getAllPointingsWithoutParallels().stream()
                .flatMap(p -> Stream.concat(Stream.of(p), p.getParallelPointings().stream()))
                .collect(toList());
    }

    /**
     * Parallel pointings are added only for coordinated parallel observations. The observation
     * must be non-null here.
     */
    public final List<JwstPointing> getSciencePointingsWithParallels() {
        if (getObservation().isCoordinatedParallel()) {
            return getSciencePointingsWithoutParallels().stream()
                    .flatMap(p -> Stream.concat(Stream.of(p), p.getParallelPointings().stream()))
                    .collect(toList());
        } else {
            return getSciencePointingsWithoutParallels();
        }
    }

    /**
     * Null when the visit has no science pointings.
     */
    public final JwstPointing getFirstSciencePointing() {
        return getSciencePointingsWithoutParallels().size() > 0 ? getSciencePointingsWithoutParallels().get(0) : null;
    }

    /**
     * Only stored science pointings are searched, and pointings without a slot are skipped.
     */
    public List<PureParallelSlot> getPureParallelSlots() {
        return pointings.stream()
                .map(JwstPointing::getPureParallelSlot)
                .filter(Objects::nonNull)
                .collect(toList());
    }

    public boolean hasTargetAcq() {
        JwstTemplate template = getTemplate();
        return template != null && template.hasTargetAcqEnabled();
    }

    public boolean hasPreciseGuiding() {
        return getObservation() != null && getObservation().hasPreciseGuiding();
    }

    /**
     * The observation chooses the base pointing from the science pointings. Null when the visit is
     * detached.
     */
    public final JwstPointing getBasePointing() {
        JwstObservation observation = getObservation();
        return observation != null ? observation.getBasePointing(getSciencePointingsWithoutParallels()) : null;
    }

    /**
     * Empty unless the template has target acquisition enabled. In that case the template is cast
     * to TargetAcqTemplate to produce the acquisition pointings.
     */
    public List<JwstPointing> getTargetAcqPointings() {
        JwstTemplate template = getTemplate();
        if (hasTargetAcq()) {
            return ((TargetAcqTemplate) template).getTargetAcqPointings(getSciencePointingsWithoutParallels());
        }

        return Collections.emptyList();
    }

    public JwstPointing getFirstTargetAcqPointing() {
        List<JwstPointing> acqs = getTargetAcqPointings();
        return acqs.isEmpty() ? null : acqs.get(0);
    }

    /**
     * Reads the derived value defined by fParallelVisitGroups.
     */
    public int getParallelVisitGroups() {
        return fParallelVisitGroups.get();
    }

    /**
     * Registers five diagnostic constraints bound to this visit with the propagator. Each one
     * decides in isDiagNeeded whether its diagnostic applies, and supplies the message arguments
     * in getDiagStringArgs.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.COARSE_POST_SAM_MAX_DURATION_EXCEEDED, this) {
                    @Override
                    public boolean isDiagNeeded() {
                        // Because fDurationAfterFirstSam is 0 for every non-coarse visit, only
                        // coarse visits can exceed the limit.
                        return fDurationAfterFirstSam.get() > MAX_COARSE_POST_SAM_DURATION;
                    }

                    public Object[] getDiagStringArgs() {
                        return new Object[]{fDurationAfterFirstSam.get(), MAX_COARSE_POST_SAM_DURATION};
                    }
                });

        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.TOO_MANY_COORD_PAR_VISIT_GROUPS, this) {
                    @Override
                    public boolean isDiagNeeded() {
                        // Counts only for coordinated parallel observations with at least one
                        // parallel template. With 100 groups the diagnostic appears; with 99 it
                        // does not.
                        JwstObservation observation = getObservation();
                        if (observation != null && observation.isCoordinatedParallel()
                                && (observation.getParallelTemplateSet() != null)
                                && !observation.getParallelTemplateSet().isEmpty()) {
                            return getParallelVisitGroups() > MAX_PARALLEL_VISIT_GROUPS;
                        }
                        return false;
                    }

                    public Object[] getDiagStringArgs() {
                        return new Object[]{getParallelVisitGroups(), MAX_PARALLEL_VISIT_GROUPS};
                    }
                });

        // Always reported as an error and carries no message arguments.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.BAD_FSM_OFFSET, this) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {

                // Flags fine-guided visits with two consecutive small moves (within FSM_OFFSET_DISTANCE)
                // that either change target, or are followed by a cumulative change in the FGS detector
                // offsets larger than FSM_THRESHOLD.

                if (getObservation() == null) {
                    return false;
                }
                if (getObservation().getPcsMode() != PcsModeRequirement.PcsMode.FINEGUIDE) {
                    return false;
                }

                // prev starts at the first pointing, so the first pass of the loop compares that
                // pointing with itself. A zero distance never counts as a move.
                JwstPointing prev = getFirstSciencePointing();
                if (prev == null) {
                    return false;
                }

                // Consecutive small moves:
                boolean implication = false;

                boolean prevWasInJump = false;
                for (JwstPointing p : getSciencePointingsWithoutParallels()) {
                    // For example, distances of 0, small, small with the same target set
                    // implication on the second small move and stop the loop. The sequence small,
                    // large, small never has two small moves in a row, because the large move
                    // clears prevWasInJump.
                    Angle positionChange = prev.getPointingDistance(p);
                    // If the positionChange is within the FSM_OFFSET_DISTANCE
                    if (!positionChange.isZero() && positionChange.inRadians() < FSM_OFFSET_DISTANCE) {
                        if (prevWasInJump) {
                            // We have two consecutive jumps
                            if (p.getTarget() != prev.getTarget()) {
                                // The target changes
                                return true;
                            } else {
                                implication = true;
                                break;
                            }
                        } else {
                            prevWasInJump = true;
                        }
                    } else {
                        prevWasInJump = false;
                    }
                    prev = p;
                }

                // Without a same-target pair of small moves, the method returns early and skips
                // the offset pass.
                if (!implication) {
                    return false;
                }

                // Cumulative FGS offsets:

                CumulativeFgsOffset guider1CumulativeOffset = new CumulativeFgsOffset();
                CumulativeFgsOffset guider2CumulativeOffset = new CumulativeFgsOffset();

                // The second pass starts again from the first pointing and walks every science
                // pointing, whatever the first pass stopped at. It tracks each guider's running
                // offset separately, and the first step where either guider passes the threshold
                // raises the diagnostic.
                JwstPointing prevPointing = getFirstSciencePointing();
                for (JwstPointing pointing : getSciencePointingsWithoutParallels()) {

                    if (pointing != null) {

                        // Accumulate the offsets for this step
                        updateFgsOffsets(
                                GUIDER1,
                                guider1CumulativeOffset,
                                prevPointing,
                                pointing);

                        updateFgsOffsets(
                                GUIDER2,
                                guider2CumulativeOffset,
                                prevPointing,
                                pointing);

                        if (guider1CumulativeOffset.overThreshold() || guider2CumulativeOffset.overThreshold()) {
                            return true;
                        }

                        prevPointing = pointing;
                    }
                }

                return false;
            }

            public Severity getSeverity() {
                return Severity.ERROR;
            }


            // Adds one step's FGS offset, between two consecutive pointings for the given
            // detector, to that detector's running total.
            private void updateFgsOffsets(FgsDetector detector, CumulativeFgsOffset currentCumulativeOffset, JwstPointing prevPointing, JwstPointing pointing) {
                // Get the individual offset for this step
                Point2D.Double thisOffset = getFgsOffset(detector, prevPointing, pointing);
                currentCumulativeOffset.accumulate(thisOffset);
            }

            // Running per-axis sum of FGS ideal-frame offsets. With threshold T, three X steps of
            // 0.4T add up to 1.2T and pass the threshold. A single step of 1.5T resets the sum to
            // 0 instead of passing it.
            final class CumulativeFgsOffset {
                private double fCumulativeFgsOffsetIdlX;
                private double fCumulativeFgsOffsetIdlY;

                boolean overThreshold() {
                    return Math.abs(fCumulativeFgsOffsetIdlX) > FSM_THRESHOLD
                            || Math.abs(fCumulativeFgsOffsetIdlY) > FSM_THRESHOLD;
                }

                void accumulate(Point2D.Double o) {
                    // a large movement resets the cumulative offset
                    if (Math.abs(o.getX()) > FSM_THRESHOLD ||
                            Math.abs(o.getY()) > FSM_THRESHOLD) {
                        fCumulativeFgsOffsetIdlX = 0;
                        fCumulativeFgsOffsetIdlY = 0;
                    } else {
                        fCumulativeFgsOffsetIdlX += o.getX();
                        fCumulativeFgsOffsetIdlY += o.getY();
                    }
                }
            }
        });

        // Warns when the observation's requested splitting duration is shorter than the visit's
        // scheduling duration. Without an observation or a splitting duration, no diagnostic is
        // raised.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.VISIT_DURATION_EXCEEDS_USER_SPECIFIED_MAXIMUM, this) {
            public Severity getSeverity() {
                return Severity.WARNING;
            }

            public Object[] getDiagStringArgs() {
                return new Object[]{getDuration(),
                        getObservation().getReqSplittingDuration()};
            }

            @Override
            public boolean isDiagNeeded() {
                return Optional.ofNullable(getObservation())
                        .map(JwstObservation::getReqSplittingDuration)
                        .map(duration -> duration.isLessThan(getDuration()))
                        .orElse(false);
            }
        });

        // Limits a visit to 1024 science pointings. lTotalPointings is cached by isDiagNeeded and
        // read by getDiagStringArgs, so the message count is only current after isDiagNeeded has
        // run.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAXIMUM_POINTING, this) {
            int lMaxPointings = 1024;
            int lTotalPointings;

            @Override
            public boolean isDiagNeeded() {
                lTotalPointings = getSciencePointingsWithoutParallels().size();
                return (lTotalPointings > lMaxPointings);
            }

            public Severity getSeverity() {
                return Severity.ERROR;
            }

            public Object[] getDiagStringArgs() {
                return new Object[]{lTotalPointings, lMaxPointings};
            }
        });
    }

    /**
     * Distinct science exposures in the TreeSet's sorted order, unlike fExposures, which keeps
     * pointing order. The exposures must be mutually comparable for the TreeSet.
     */
    public List<JwstExposureSpecification> getExposures() {
        Set<JwstExposureSpecification> all = new TreeSet<>();
        for (JwstPointing pointing : getSciencePointingsWithoutParallels()) {
            all.add(pointing.getExposure());
        }
        return new ArrayList<>(all);
    }

    /**
     * Checks the setup pointing first, then the science pointings, plus their parallels for
     * coordinated parallel observations. Acquisition pointings are not part of this search.
     */
    public boolean containsExposure(JwstExposureSpecification exposureSpecification) {

        final boolean isSetup = getSetupPointing()
                .map(pointing -> pointing.containsExposure(exposureSpecification))
                .orElse(false);
        if (isSetup) {
            return true;
        }

        for (JwstPointing jwstPointing : getSciencePointingsWithParallels()) {
            if (jwstPointing.containsExposure(exposureSpecification)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parallel exposures are included only for coordinated parallel observations. Matches are
     * deduplicated and sorted through a TreeSet.
     */
    public List<JwstExposureSpecification> getExposuresByClassType(Class<? extends JwstExposureSpecification> desiredClass) {
        Set<JwstExposureSpecification> results = new TreeSet<>();
        for (JwstPointing pointing : getSciencePointingsWithParallels()) {
            if (desiredClass.isInstance(pointing.getExposure())) {
                results.add(pointing.getExposure());
            }
        }
        return new ArrayList<>(results);
    }


    /**
     * Without an observation or a template, the visit is treated as pointed.
     */
    public boolean isPointed() {
        if ((getObservation() != null) && (getObservation().getTemplate() != null)) {
            return getObservation().getTemplate().isPointed();
        }
        return true;
    }

    /**
     * @return true if the visit is internal, i.e. not pointed at the sky.
     */
    @Deprecated
    public final boolean isInternal() {
        return !isPointed();
    }

    public boolean isPureParallel() {
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::isPureParallel)
                .orElse(false);
    }

    public double getDataVolumeMB() {
        return fDataVolume.get();
    }

    /**
     * The coordinated parallel share is the corrected volume of all pointings minus the corrected
     * volume of the science pointings alone, both computed fresh. It is 0 for other observations,
     * and the observation must be non-null.
     */
    public double getCoordinatedParallelDataVolumeMB() {
        double coordinatedParallelDataVolume = 0;
        if (getObservation().isCoordinatedParallel()) {
            coordinatedParallelDataVolume = calculateDataVolumeMB() - calculatePrimeOnlyDataVolumeMB();
        }
        return coordinatedParallelDataVolume;
    }

    /**
     * For a matched pure parallel visit, this pools every document visit matched to the same prime
     * visit (this one included) with the prime's own data volume. For example, parallels of 300
     * and 200 with a prime of 1500 give 2000. Without a match, the visit's own volume is used.
     */
    private double getPureParallelDataVolumeMB() {
        PrimeVisit matchedPrimeVisit = getPureParallelMatchedPrimeVisit();
        if (matchedPrimeVisit != null) {
            return getAllAttachedParallelVisits().stream()
                    .mapToDouble(JwstVisit::getDataVolumeMB)
                    .sum() + matchedPrimeVisit.data_volume;
        } else {
            return getDataVolumeMB();
        }
    }

    public double getDataExcess() {
        return fDataExcess.get();
    }

    private double calculateDataVolumeMB() {
        return calculateCorrectedDataVolumeMB(getUncorrectedDataVolume());
    }
    private double calculatePrimeOnlyDataVolumeMB() {
        return calculateCorrectedDataVolumeMB(getUncorrectedPrimeOnlyDataVolume());
    }

    /**
     * The integration time is the scheduling duration in seconds minus the guide star acquisition
     * time, and for wavefront templates minus the mirror move overhead too. For example, 3600 −
     * 300 − 100 = 3200. That time and the PCS mode are passed to the correction.
     */
    private double calculateCorrectedDataVolumeMB(long uncorrectedDataVolume) {

        double integrationDuration = 
                getDuration().inSeconds() - getTimings().getGuideStarAcqDuration();
        if (getTemplate() instanceof WfscTemplate) {
            integrationDuration = integrationDuration - ((WfscTemplate) getTemplate()).getMirrorMoveOverhead();
        }

        return correctedDataVolumeMB(uncorrectedDataVolume, getPcsMode(), integrationDuration);
    }


    long getUncorrectedDataVolume() {
        return getUncorrectedDataVolume(getAllPointings());
    }

    long getUncorrectedPrimeOnlyDataVolume() {
        return getUncorrectedDataVolume(getSciencePointingsWithoutParallels());
    }

    /**
     * A non-null template override replaces the per-pointing sum, whatever list was passed in.
     * Otherwise each pointing's data volume is summed; for example, three pointings of 40 give 120
     * before correction.
     */
    private long getUncorrectedDataVolume(List<JwstPointing> pointings) {
        final JwstTemplate template = getTemplate();
        if (template != null && template.getDataVolumeOverride(this) != null) {
            return template.getDataVolumeOverride(this);
        } else {
            return pointings.stream().mapToLong(JwstPointing::getDataVolume).sum();
        }
    }

    /**
     * A matched pure parallel visit uses its prime visit's scheduling duration plus slew duration.
     * Every other visit uses its own scheduling duration plus the slew duration from its timings.
     */
    private double getDownlinkDuration() {
        PrimeVisit matchedPrimeVisit = getPureParallelMatchedPrimeVisit();
        if (matchedPrimeVisit == null) {
            return getDuration().getValue() + getTimings().getSlewDuration();
        } else {
            return matchedPrimeVisit.scheduling_duration + matchedPrimeVisit.slew_duration;
        }
    }

    /**
     * Copies the registered properties and drops MAZ usage, usable guide star duration, data
     * volume and data excess, so diffs compare only the remaining fields.
     */
    public List<TinaField<?>> getFieldsForDiff() {
        List<TinaField<?>> list = new ArrayList<>(Arrays.asList(getProperties()));
        list.remove(fMazUsage);
        list.remove(fUsableGuideStarDuration);
        list.remove(fDataVolume);
        list.remove(fDataExcess);
        return list;
    }

    /**
     * Produces text such as "Visit 3:2" or "Shadow Visit 3:2". A detached visit has an empty
     * observation number, giving "Visit :2".
     */
    @Override
    public String toString() {
        return ((isMtShadowVisit() ? "Shadow " : "") + TYPE_NAME + " " + getObservationNumber() + ":"  + getNumber()).intern();
    }

    public String getObservationNumber() {
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::getNumber)
                .map(Objects::toString)
                .orElse("");
    }

    @Override
    public String getElementSpecificToolTipText() {
        return super.getElementSpecificToolTipText()
                + Optional.ofNullable(getStatus())
                .map(s -> " Status: " + s)
                .orElse("");
    }

    /**
     * Once a visit is COMPLETED, FAILED or SKIPPED, its ERROR diagnostics are shown as
     * INFORMATION. Other severities, and visits in other states, keep their severity, signalled by
     * an empty Optional.
     */
    @Override
    public Optional<Severity> overrideSeverity(final Diagnostic diagnostic, final Severity severity) {
        final JwstVisitStatus status = getStatus();
        final boolean isVisitTerminal = status != null
                && List.of(COMPLETED, FAILED, SKIPPED).contains(status);
        if (isVisitTerminal && severity == ERROR) {
            return Optional.of(INFORMATION);
        } else {
            return Optional.empty();
        }
    }

    /**
     * For coordinated parallels, the SCA counts of the parallel template set are summed, skipping
     * null counts; otherwise the prime template's count is used, or 0 when it is null. One is
     * added for precise guiding. For example, parallel templates with 4 and 1 SCAs under precise
     * guiding give 6.
     */
    public int getTotalNumberOfScas() {
        JwstTemplate template = getTemplate();
        if (template == null) {
            return 0;
        }
        int result = 0;
        if (getObservation().isCoordinatedParallel()) {
            for (JwstTemplate t : getObservation().getParallelTemplateSet()) {
                if (t.getNumberOfScas() == null) continue;
                result += t.getNumberOfScas();
            }
        } else {
            if (getTemplate().getNumberOfScas() == null) return 0;
            result += getTemplate().getNumberOfScas();
        }
        return result + (hasPreciseGuiding() ? 1 : 0);
    }

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
    }

    /**
     * Only the clone is renumbered, to 0, through setIndexNumber. This visit keeps its number.
     */
    public void updateAfterCloning(TinaDocumentElement newClone) {
        // Clear the visit number of the clone
        newClone.setIndexNumber(0);
    }

    public String getNameForDiagnostic() {
        return toString();
    }

    /**
     * The visit's target is the target of its first science pointing. Null when the visit is
     * detached or has no science pointings.
     */
    public Target getTarget() {
        if (getObservation() != null && !getSciencePointingsWithoutParallels().isEmpty()) {
            return getSciencePointingsWithoutParallels().get(0).getTarget();
        }
        return null;
    }

    /**
     * Distinct non-null targets of the science pointings, in the targets' natural order.
     */
    public List<NumberedTarget> getTargets() {
        return getSciencePointingsWithoutParallels().stream()
                .map(JwstPointing::getTarget)
                .filter(Objects::nonNull)
                .distinct()
                .sorted()
                .toList();
    }


    public Date getAfter() {
        if (getObservation() == null) {
            return null;
        }
        AfterDateRequirement afterDateRequirement = getObservation().getRequirements().getAfterDate();
        return afterDateRequirement != null ? afterDateRequirement.getValue() : null;
    }

    public Date getBefore() {
        if (getObservation() == null) {
            return null;
        }
        BeforeDateRequirement beforeDateRequirement = getObservation().getRequirements().getBeforeDate();
        return beforeDateRequirement != null ? beforeDateRequirement.getValue() : null;
    }

    /**
     * Shadow visits get no between-date windows. The result is always a new list that callers may
     * change.
     */
    public List<BetweenDates> getBetweens() {
        if (getObservation() != null && !isMtShadowVisit()) {
            List<? extends BetweenDates> betweens = getObservation().getRequirements().getBetweens();
            return new ArrayList<>(betweens);
        }
        return new ArrayList<>();
    }

    /**
     * A shadow visit is visit number 2 of an observation that reports itself as a moving target
     * shadow observation.
     */
    public boolean isMtShadowVisit() {
        return Objects.equals(getNumber(), 2)
                && Optional.ofNullable(getObservation())
                .map(JwstObservation::isMtShadowObservation)
                .orElse(false);
    }

    public boolean isPhaseSpecified() {
        if (getObservation() == null) {
            return false;
        } else {
            return getObservation().getRequirements().hasPeriodZeroPhase()
                    && getObservation().getRequirements().getPeriodZeroPhase().isPhaseSpecified();
        }
    }

    public Boolean isSegmentGuideStarSpecified() {
        if (getObservation() == null) {
            return false;
        } else {
            return getObservation().getRequirements().hasSegmentGuideStar();
        }
    }

    public Double getZeroPhase() {
        if (getObservation() == null) {
            return null;
        }
        // Null when the observation has no period and zero phase requirement.
        return getObservation().getRequirements().hasPeriodZeroPhase()
                ? getObservation().getRequirements().getPeriodZeroPhase().getZeroPhase()
                : null;
    }

    public Duration getPeriod() {
        if (getObservation() == null) {
            return null;
        }
        return getObservation().getRequirements().getPeriodZeroPhase().getPeriod();
    }

    public Double getPhaseStart() {
        if (getObservation() == null) {
            return null;
        }
        return getObservation().getRequirements().getPeriodZeroPhase().getPhaseStart();
    }

    public Double getNormalizedPhaseEnd() {
        if (getObservation() == null) {
            return null;
        }
        return getObservation().getRequirements().getPeriodZeroPhase().getNormalizedPhaseEnd();
    }

    public String getPcsModeAsString() {
        return getPcsMode() != null ? getPcsMode().toString() : null;
    }

    /**
     * @return Returns COARSE in case of an MSA planning Visit, and the actual PcsMode if not.
     */
    public String getEffectiveDownstreamPcsModeAsString() {
        // Checks isMsaPlanningState first, so an MSA planning visit reports COARSE whatever its
        // actual PCS mode is.
        return isMsaPlanningState() ? PcsMode.COARSE.toString(): getPcsModeAsString();
    }

    public PcsMode getPcsMode() {
        final JwstObservation observation = getObservation();
        // A detached visit reports PcsMode.NONE rather than null.
        return (observation == null) ? PcsMode.NONE : observation.getPcsMode();
    }

    /**
     * @return true if PCS is set to Fine Guiding and a Target is in a Crowded Field, false otherwise
     */
    public boolean isInCrowdedField() {
        return fCrowdedField.get();
    }

    /**
     * Sets the crowded field flag when the PCS mode has precise guiding and the target is a fixed
     * target that reports a crowded field. Any other kind of target, or no target, gives false.
     */
    @CosiConstraint
    private void cosiCrowdedField() {
        fCrowdedField.set(getPcsMode().hasPreciseGuiding() && Optional.ofNullable(getTarget())
                .filter(JwstFixedTarget.class::isInstance)
                .map(JwstFixedTarget.class::cast)
                .map(JwstFixedTarget::isInCrowdedField)
                .orElse(false));
    }

    public String getGuideStarID() {
        JwstObservation observation = getObservation();
        if (observation != null) {
            // Null when the visit is detached or when no guide star ID requirement exists.
            // getGuider below follows the same rule.
            GuideStarIdRequirement guideStarIdRequirement = observation.getRequirements().getGuideStarId();
            return (guideStarIdRequirement != null) ? guideStarIdRequirement.getGuideStarAsString() : null;
        }
        return null;
    }

    public Integer getGuider() {
        JwstObservation observation = getObservation();
        if (observation != null) {
            GuideStarIdRequirement guideStarIdRequirement = observation.getRequirements().getGuideStarId();
            return (guideStarIdRequirement != null) ? guideStarIdRequirement.getGuiderAsInteger() : null;
        }
        return null;
    }

    /**
     * Null when the visit is detached or when no background limited requirement is set.
     */
    public Double getBackgroundNoiseTolerance() {
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getBackgroundLimited)
                .map(BackgroundLimitedRequirement::getNormalizedValue)
                .orElse(null);
    }

    public JwstVisitTimings getTimings() {
        assert fTimings != null;
        return fTimings;
    }

    public JwstVisitTimings getPcgTimings() {
        assert fTimings != null;
        return fPcgTimings;
    }

    /**
     * @return the maximum of the sum of prime + parallel data rates for each of our exposures.
     */
    public Double getMaxSsrDataRateOfExposures() {
        // For each setup, acquisition or science pointing, adds the exposure's data rate to the
        // rates of its present parallel exposures, then keeps the largest sum. For example, a
        // prime rate of 5 with parallels of 2 and one absent gives 7. The result is 0.0 when there
        // are no pointings.
        double max = 0.0;
        for (JwstPointing pointing : getAllPointingsWithoutParallels()) {
            final JwstExposureSpecification exposure = pointing.getExposure();
            final double sum = exposure.getExposureSsrDataRate() +
                    exposure.getParallelExposures().stream()
                            .filter(Optional::isPresent)
                            .map(Optional::get)
                            .mapToDouble(JwstExposureSpecification::getExposureSsrDataRate)
                            .sum();
            if (sum > max) {
                max = sum;
            }
        }

        return max;
    }

    /**
     * Wraps the timings' scheduling duration as seconds. getDuration drives data volume
     * correction, the downlink duration and the splitting check.
     */
    public Duration getDuration() {
        return new Duration(getTimings().getSchedulingDuration(), Duration.SECONDS);
    }

    public Duration getPcgDuration() {
        return new Duration(getPcgTimings().getSchedulingDuration(), Duration.SECONDS);
    }

    public List<OrientRange> getOrientRanges() {
        if (getObservation() == null) {
            return new ArrayList<>();
        }
        return getObservation().getRequirements().getOrientRangeList();
    }

    /**
     * For each NIRSpec MOS exposure, collects the targets of its first MSA exposure into one set.
     */
    public Set<? extends Source> getObservedSources() {
        return getExposures().stream()
                .filter(x -> x instanceof NirSpecMosExposureSpec)
                .map(x -> (NirSpecMosExposureSpec) x)
                .flatMap(x -> x.getTargetSet(x.getMsaExposures().get(0)).stream())
                .map(x -> (Source) x)
                .collect(Collectors.toSet());
    }

    public String getScienceMode() {
        return "imaging";
    }

    /**
     * Builds a new instrument object on each call, using the observation's instrument name. The
     * observation must be non-null.
     */
    public PCGInstrument getInstrument() {
        PCGInstrument inst = new PCGInstrument();
        inst.setID(getObservation().getInstrumentAsString());
        return inst;
    }


    public String getDetectorName() {
        return "2";
    }


    public String getDetectorType() {
        return "ir";
    }
    /**
     * The science mode is cut to its first two characters ("im" for "imaging") and joined with the
     * instrument and the spectral element by commas.
     */
    public String getObsmode() {
        return getInstrument() + "," + getScienceMode().substring(0, 2) + "," + getSpectralElement();
    }
    public String getSpectralElement() {
        // The primary filter of the first science pointing's exposure, or an empty string when
        // there are no science pointings.
        JwstPointing firstPointing = getFirstSciencePointing();
        return (firstPointing != null ? firstPointing.getExposure().getPrimaryFilterAsString() : "");
    }

    public Set<JwstFilter> getAllFiltersUsed() {
        // Sorted and restricted to prime science exposures; getAllFiltersIncludingParallels below
        // uses an unordered HashSet and adds coordinated parallel filters.
        Set<JwstFilter> filters = new TreeSet<>();
        for (JwstPointing pointing : getSciencePointingsWithoutParallels()) {
            filters.addAll(pointing.getExposure().getFilters());
        }
        return filters;
    }

    public Set<JwstFilter> getAllFiltersIncludingParallels() {
        Set<JwstFilter> filters = new HashSet<>();
        for (JwstPointing pointing : getSciencePointingsWithParallels()) {
            filters.addAll(pointing.getExposure().getFilters());
        }
        return filters;
    }

    public Set<JwstFilter> getPrimaryFilters() {
        Set<JwstFilter> filters = new TreeSet<>();
        // Pointings whose exposure has no primary filter are skipped.
        for (JwstPointing pointing : getSciencePointingsWithoutParallels()) {
            JwstFilter filter = pointing.getExposure().getPrimaryFilter();
            if (filter != null) {
                filters.add(filter);
            }
        }
        return filters;
    }

    public String getCentralWavelength() {
        return "";
    }

    public String getSlit() {
        return "";
    }

    public String getAcqmode() {
        return "false";
    }

    public Double getGain() {
        return 1.0;
    }

    public String getReadoutPattern() {
        JwstPointing firstPointing = getFirstSciencePointing();
        return (firstPointing != null ? firstPointing.getExposure().getReadoutPatternAsString() : "");
    }

    public Integer getNgroups() {
        JwstPointing firstPointing = getFirstSciencePointing();
        return (firstPointing != null ? firstPointing.getExposure().getNumberOfGroups() : null);
    }

    @Override
    public ToolData getToolToolData() {
        return getObservation() == null ? null : getObservation().getToolToolData();
    }

    /**
     * Only fixed targets are searched; other targets give an empty list. With a radius, the search
     * covers a circle in degrees around the target's coordinates; without one, it covers the whole
     * visit. The proposal ID and scheduling range come from the document, which must be attached.
     * A PcgException is logged with a retry message, and whatever was collected by then, an empty
     * list, is returned.
     */
    public List<GuideStar> getGuideStars(Float searchRadius) {

        List<GuideStar> guideStars = new ArrayList<>();
        try {
            Target target = getTarget();
            if (target instanceof JwstFixedTarget) {
                JwstProposalSpecification proposalSpec = getTinaDocument();
                PCGParameters params = makePCGParameters(proposalSpec.getProposalIDAsInteger(), proposalSpec.getSchedulingStart(), proposalSpec.getSchedulingEnd(), false);

                PCGStarList starList;
                if (searchRadius != null) {
                    Coords coords = ((JwstFixedTarget) target).getCoordinates();
                    starList = PcgNetworkClient.computeGuideStarsForRegion(
                            makePCGCircularRegion(coords.ra().inDegrees(), coords.dec().inDegrees(), searchRadius),
                            params);
                } else {
                    starList = PcgNetworkClient.computeGuideStarsForVisit(
                            makePCGVisit(this), params);
                }

                if (starList != null) {
                    // The raw star list is cast to PCGStar and each star is converted to a
                    // GuideStar with its ID and coordinates.
                    for (PCGStar pcgStar : (List<PCGStar>) (List<?>) starList.getStar()) {
                        guideStars.add(makeGuideStar(pcgStar));
                    }
                }
            }
        } catch (PcgException e) {
            MessageLogger.getInstance().writeError(this,
                    "Could not connect to the Proposal Constraint Generator.\nPlease try again in a few minutes.", true, e);

        }

        return guideStars;
    }

    private GuideStar makeGuideStar(PCGStar pcgStar) {
        return new GuideStar(pcgStar.getID(), pcgStar.getRa().getValue(), pcgStar.getDec().getValue());
    }

    public void setSchedulable(boolean isSchedulable) {
        fIsSchedulable.set(isSchedulable);
    }

    public boolean isSchedulable() {
        return fIsSchedulable.get();
    }

    /**
     * Empty until setMaximumSchedulingWindowDuration has been called.
     */
    public Optional<Long> getMaximumSchedulingWindowDuration() {
        return Optional.ofNullable(fMaximumSchedulingWindowDuration.get());
    }

    public void setMaximumSchedulingWindowDuration(long duration) {
        fMaximumSchedulingWindowDuration.set(duration);
    }

    public void setFieldOfRegardWindows(List<VpSchedulableWindow> window) {
        fFieldOfRegardWindows.set(window);
    }

    /**
     * Returns the field of regard windows stored through setFieldOfRegardWindows.
     */
    public List<VpSchedulableWindow> getTotalAbsoluteSuitability() {
        return fFieldOfRegardWindows.get();
    }

    public void setSchedulableWindows(List<VpSchedulableWindow> window) {
        fSchedulableWindows.set(window);
    }

    public List<VpSchedulableWindow> getSchedulableWindows() {
        return fSchedulableWindows.get();
    }

    public boolean isReferenceStarSelected() {
        return false;
    }

    /**
     * Visit number n maps to entry n − 1 of the slot group's prime visits, so visit 3 takes the
     * third entry. Returns null when the visit is detached, has no slot group or prime visits, or
     * has a number outside 1 to the list size.
     */
    public PureParallelSlotServer.PrimeVisit getPureParallelMatchedPrimeVisit() {
        if (getObservation() != null) {
            PureParallelSlotGroup ppSlotGroup = getObservation().getPureParallelSlotGroup();
            if (ppSlotGroup != null) {
                List<PrimeVisit> primeVisits = ppSlotGroup.getPrimeVisits();
                if (primeVisits != null && !primeVisits.isEmpty() && getNumber() != null
                        && getNumber() > 0 && getNumber() <= primeVisits.size()) {
                    return primeVisits.get(getNumber() - 1);
                }
            }
        }
        return null;
    }

    public boolean isLrpOrientRequired() {
        return Optional.ofNullable(getTemplate())
                .filter(NirSpecMosTemplate.class::isInstance)
                .map(NirSpecMosTemplate.class::cast)
                .map(NirSpecMosTemplate::isLrpOrientRequired)
                .orElse(false);
    }

    public boolean isMsaPlanningState() {
        return Optional.ofNullable(getTemplate())
                .filter(NirSpecTargetAcqTemplate.class::isInstance)
                .map(NirSpecTargetAcqTemplate.class::cast)
                .map(NirSpecTargetAcqTemplate::isMsaPlanningState)
                .orElse(false);
    }

    public void customizePointingForVisit(JwstPointing jwstPointing) {
        // No customization by default
    }

    /**
     * No MIRI template gives false, and a last MIRI exposure that already ends in FULL also gives
     * false. Otherwise the method looks for non-interruptible sequences holding this observation,
     * first through group-within requirements, then through links. It returns true when the visit
     * is in no such sequence, when it is the last visit there, or when the next visit's instrument
     * is not MIRI.
     */
    public boolean requiresFinalMiriFullConfig() {
        if (getObservation() == null) {
            return false;
        }
        Optional<MiriTemplate> template = getObservation().getAllTemplates().stream()
                .filter(MiriTemplate.class::isInstance)
                .map(MiriTemplate.class::cast)
                .findFirst();

        if (template.isEmpty()) {
            return false;
        }

        if (allMiriSubarraysEndFull(template.get())) {
            return false;
        }

        JwstObservation currentObservation = getObservation();

        // Flattens the visits of every observation in those sequences, in order, so the visit
        // after this one can be found by index.
        List<JwstVisit> allVisits = (List<JwstVisit>) currentObservation.getGroupWithinLinks().stream()
            .filter(GroupWithinLinkRequirement::isSequence)
            .filter(GroupWithinLinkRequirement::isNonInterruptible)
            .flatMap(e -> e.getObservations().stream())
            .flatMap(o -> o.getVisits().stream())
            .collect(toList());

        if (allVisits.isEmpty()) {
            allVisits = (List<JwstVisit>) currentObservation.getLinks().stream()
                .filter(GroupOrSeqLink.class::isInstance)
                .map(GroupOrSeqLink.class::cast)
                .filter(GroupOrSeqLink::isSequence)
                .filter(GroupOrSeqLink::isNonInterruptible)
                .flatMap(x -> x.getLinkedVisits().stream())
                .collect(toList());

            if (allVisits.isEmpty()) {
                // not in any sequence
                return true;
            }
        }

        int indexOfThis = allVisits.indexOf(this);

        // last visit in the group. nothing after
        if (indexOfThis == allVisits.size() - 1) {
            return true;
        }

        // next visit is not MIRI
        return allVisits.get(indexOfThis + 1).getObservation().getInstrument() != MiriInstrument.getInstance();
    }

    /**
     * Works from fExposures, the cache set by setPointings, and takes the last MIRI exposure. A
     * multi-detector exposure must have all three subarrays FULL. In any other case, including
     * when there is no MIRI exposure, the template's subarray decides.
     */
    private boolean allMiriSubarraysEndFull(MiriTemplate t) {
        JwstExposureSpecification lastExposure = fExposures.reversed().stream()
                .filter(MiriExposureSpecification.class::isInstance)
                .findFirst()
                .orElse(null);
        if (lastExposure instanceof MiriMultiDetectorExposureSpecification) {
            MiriMultiDetectorExposureSpecification multiDetectorExposureSpecification =
                    (MiriMultiDetectorExposureSpecification) lastExposure;
            return multiDetectorExposureSpecification.getSubarray() == MiriInstrument.MiriSubarray.FULL
                    && multiDetectorExposureSpecification.getSubarrayLong() == MiriInstrument.MiriSubarray.FULL
                    && multiDetectorExposureSpecification.getSubarrayShort() == MiriInstrument.MiriSubarray.FULL;

        } else {
            return t.getSubarray() == MiriInstrument.MiriSubarray.FULL;
        }
    }

    /**
     * Only an MRS or ALL dark observation inside a sequence link with exclusive instrument can end
     * CLOSED. Every other case returns OPEN.
     */
    public MiriCccEndState getCccEndState() {
        JwstObservation observation = getObservation();
        JwstTemplate template = getTemplate();

        if (observation == null || template == null) {
            return MiriCccEndState.OPEN;
        }
        if (!(template instanceof MiriDarkTemplate)) {
            return MiriCccEndState.OPEN;
        }
        if (!(((MiriDarkTemplate)template).getDetector() == MiriInstrument.MiriDetector.MRS ||
                ((MiriDarkTemplate)template).getDetector() == MiriInstrument.MiriDetector.ALL)) {
            return MiriCccEndState.OPEN;
        }
        if (observation.getGroupWithinLinks() == null) {
            return MiriCccEndState.OPEN;
        }
        if (!observation.getGroupWithinLinks().stream().anyMatch(l -> l.isSequence() && l.isExclusiveInstrument())) {
            return MiriCccEndState.OPEN;
        }
        // The first link that is both a sequence and exclusive instrument is the one used.
        GroupWithinLinkRequirement link = null;
        for (GroupWithinLinkRequirement req : observation.getGroupWithinLinks()) {
            if (!req.isSequence() || !req.isExclusiveInstrument()) {
                continue;
            }
            link = req;
            break;
        }
        // Scans the link's observations backwards for the last MRS or ALL dark. For example, with
        // [A dark, B dark, C other], the scan finds B. Every visit of A ends CLOSED, and only B's
        // final visit, whose number equals B's visit count, ends OPEN.
        int lastMrsIndex = 0;
        for (int i = link.getObservations().size() - 1; i >= 0; i--) {
            JwstTemplate t = link.getObservations().get(i).getTemplate();
            if (!(t instanceof MiriDarkTemplate)) {
                continue;
            }
            if (!(((MiriDarkTemplate)t).getDetector() == MiriInstrument.MiriDetector.MRS ||
                    ((MiriDarkTemplate)t).getDetector() == MiriInstrument.MiriDetector.ALL)) {
                continue;
            }
            // we found one
            lastMrsIndex = i;
            break;
        }

        if (link.getObservations().get(lastMrsIndex) != observation) {
            // not the last MRS dark observation in the link
            return MiriCccEndState.CLOSED;
        }

        // the last MRS dark observation in the link: only its final visit ends open
        return observation.getVisits().size() == getNumber().intValue() ?
                MiriCccEndState.OPEN :
                MiriCccEndState.CLOSED;
    }

    public void setMazUsage(Double mazUsage) {
        fMazUsage.set(mazUsage);
    }

    public Double getMazUsage() {
        return fMazUsage.get();
    }

    /**
     * Replaces the previous ranges with OrientRangeImpl copies of the given bounds.
     */
    public void setSchedulableAngles(List<AngleRange> schedulableAngleRanges) {
        fSchedulableAngles.clear();
        schedulableAngleRanges.stream()
                .map(r -> new OrientRangeImpl(r.getMin(), r.getMax()))
                .forEach(fSchedulableAngles::add);
    }

    public void setUsableGuideStarDuration(Duration usableGuideStarDuration) {
        fUsableGuideStarDuration.set(usableGuideStarDuration);
    }

    public Duration getUsableGuideStarDuration() {
        // Falls back to zero seconds only if the field is null.
        return fUsableGuideStarDuration != null ?
                fUsableGuideStarDuration.get() : Duration.seconds(0);
    }

    public List<OrientRange> getSchedulableAngles() {
        // A read-only view that still reflects later calls to setSchedulableAngles.
        return Collections.unmodifiableList(fSchedulableAngles);
    }

    /**
     * Any date, between, phase or background limit requirement counts, and so do non-default
     * observing windows and after or orient-from links. Orient ranges count only when no LRP
     * orient is required.
     */
    private boolean hasMazImpactSpecialRequirements() {
        JwstObservation observation = getObservation();
        JwstSpecialRequirements srs = observation.getRequirements();

        return srs.hasAfterDate() ||
                srs.hasBeforeDate() ||
                srs.hasBetweens() ||
                (srs.hasOrientRanges() && !isLrpOrientRequired()) ||
                srs.hasPhase() ||
                srs.hasBackgroundLimited() ||
                !observation.getObservingWindowsContainer().getRequirements().stream()
                        .allMatch(ObservingWindowSpec::isDefaultWindow) ||
                !observation.getAfterLinks().isEmpty() ||
                !observation.getOrientFromLinks().isEmpty();
    }

    /**
     * The system property maz.windows selects the rule: "all" always shows the windows, "sr" shows
     * them whenever such special requirements exist, and any other value shows them only when
     * needsMazWarning holds.
     */
    public boolean shouldDisplayMazWindows() {
        return switch (System.getProperty("maz.windows", "default")) {
            case "all" -> true;
            case "sr" -> hasMazImpactSpecialRequirements();
            default -> needsMazWarning();
        };
    }

    /**
     * All four conditions must hold. For example, a schedulable visit with usage 0.75 and a
     * before-date requirement warns at the default threshold, while the same usage with no such
     * requirement does not.
     */
    public boolean needsMazWarning() {
        return isSchedulable() &&
                getMazUsage() != null &&
                getMazUsage() > MAZ_USAGE_THRESHOLD &&
                hasMazImpactSpecialRequirements();
    }

    /**
     * Takes the MAZ usage stored on the observation for this visit number. When the observation
     * has no value for it, the field keeps its current value.
     */
    @CosiConstraint
    private void cosiLoadValues() {
        // load the MAZ usage stored on the observation
        Optional.ofNullable(getObservation())
                .map(o -> o.getMazUsage(getNumber()))
                .ifPresent(this::setMazUsage);
    }

    /**
     * The MAZ diagnostic is downgraded to INFORMATION when the proposal explains its MAZ usage;
     * otherwise it stays a WARNING. Nothing is done while the visit is detached.
     */
    @CosiConstraint(priority = 20)
    private void cosiMazUsageDiagnostic() {
        if (getTinaDocument() != null) {
            Severity lSeverity = getTinaDocument().getProposalInformation().isMazUsageExplained()
                    ? Severity.INFORMATION : Severity.WARNING;
            DiagnosticManager.ensureDiagnostic(this,
                    JwstDiagnosticText.MAZ_USAGE, this, lSeverity,
                    needsMazWarning());
        }
    }

    /**
     * Raises an error for a slew-only parallel whose scheduling duration reaches the worst case
     * slew duration. Equality already counts as too long.
     */
    @CosiConstraint(priority = 20)
    private void cosiSlewParallelDiagnostic() {
        boolean isSlewOnlyParallel = Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getParallel)
                .map(ParallelRequirement::isSlewOnly)
                .orElse(false);

        int duration = getTimings().getSchedulingDuration();
        boolean tooLong = isSlewOnlyParallel && duration >= WORST_CASE_SLEW_DURATION;

        DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.SLEW_PARALLEL_TOO_LONG,
                this,
                Severity.ERROR,
                tooLong,
                duration, WORST_CASE_SLEW_DURATION);
    }

    /**
     * Runs only in controller update mode and only for grating wheel templates. The diagnostic is
     * raised whenever the template reports a severity other than NONE, and the pair's second value
     * becomes the message argument.
     */
    @CosiConstraint(priority = 20)
    private void cosiMiriGwPlanDiagnostics() {
        if (AbstractTinaController.isUpdateMode() && getTemplate() instanceof MiriGratingWheelTemplate) {
            MiriGratingWheelTemplate gratingWheelTemplate = (MiriGratingWheelTemplate) getTemplate();
            Tuple2<Severity, ?> planDiagnostic = gratingWheelTemplate.getMiriGwPlanDiagnosticText(this);
            Severity planSeverity = planDiagnostic.getFirst();
            DiagnosticManager.ensureDiagnostic(this,
                    JwstDiagnosticText.MIRI_GW_PLAN,
                    "Example Institute",
                    planSeverity,
                    !Severity.NONE.equals(planSeverity),
                    planDiagnostic.getSecond());
        }
    }

    /**
     * Joins the short forms of the MRS wavelengths in pointing order, then collapses runs of the
     * same character. For example, "AABBA" becomes "ABA"; repeats that are not adjacent remain.
     */
    public String getGratingWheelAPositions() {
        return getAllPointings().stream()
            .map(JwstPointing::getExposure)
            .filter(MiriMrsExpSpec.class::isInstance)
            .map(MiriMrsExpSpec.class::cast)
            .map(MiriMrsExpSpec::getWavelength1_4)
            .filter(Objects::nonNull)
            .map(MiriWavelength::getShortForm)
            .collect(Collectors.joining())
            .replaceAll("(.)\\1+", "$1");
    }

    /**
     * Returns every document visit matched to the same prime visit, this one included, sorted by
     * visit ID. Empty when this visit has no match.
     */
    private List<JwstVisit> getAllAttachedParallelVisits() {
        PrimeVisit matchedPrimeVisit = getPureParallelMatchedPrimeVisit();
        if (matchedPrimeVisit == null) {
            return Collections.emptyList();
        }
        return getTinaDocument().getVisits().stream()
                .filter(v -> v.getPureParallelMatchedPrimeVisit() != null)
                .filter(v -> v.getPureParallelMatchedPrimeVisit().equals(matchedPrimeVisit))
                .sorted(comparing(JwstVisit::getVisitId))
                .toList();
    }

    public int getMovingTargetShadowEvastToScience() {
        return Optional.ofNullable(getTemplate())
                .map(JwstTemplate::getMovingTargetShadowEvastToScience)
                .orElse(0);
    }

    /**
     * Tiers are exclusive, checked from the top. With thresholds of 100, 500 and 1000, for
     * example, an excess of 600 sets only the middle tier and 1200 only the upper one. Each of the
     * three diagnostics is ensured with its own flag. The volume and duration are recomputed in
     * the same way as fDataExcess so that the message matches the field.
     */
    @CosiConstraint(priority = 20)
    private void ensureDataVolumeExcessDiagnostic() {

        PrimeVisit matchedPrimeVisit = getPureParallelMatchedPrimeVisit();

        double dataVolume = isPureParallel() ? getPureParallelDataVolumeMB() : getDataVolumeMB();
        double downlinkDuration = getDownlinkDuration();
        double dataExcess = getDataExcess();

        // For a matched pure parallel visit, the message names the prime visit and lists each
        // attached visit as observation:visit with its volume.
        final String visitText = matchedPrimeVisit == null ? "Visit" : "Prime and parallel visit combination";
        List<JwstVisit> attachedParallelVisits = getAllAttachedParallelVisits();
        String pureParallelText = "";
        if (matchedPrimeVisit != null) {
            pureParallelText = String.format(" (Prime Visit: [%s %.2f MB], Attached Parallel Visit(s): ",
                    matchedPrimeVisit.visit_id,
                    matchedPrimeVisit.data_volume) +
                    attachedParallelVisits.stream()
                            .map(v -> String.format("[%s:%s %.2f MB]",
                                    v.getObservation().getNumber(), v.getNumber(), v.getDataVolumeMB()))
                            .collect(joining(", ")) +
                    ")";
        }

        // Data excess levels in megabytes:

        final boolean excessExceedsUpperThreshold = dataExcess > DATA_EXCESS_UPPER_MB;
        final boolean excessExceedsMiddleThreshold = !excessExceedsUpperThreshold && dataExcess > DATA_EXCESS_MIDDLE_MB;
        final boolean excessExceedsLowerThreshold = !excessExceedsUpperThreshold && !excessExceedsMiddleThreshold && dataExcess > DATA_EXCESS_LOWER_MB;

        DiagnosticManager.ensureDiagnostic(fDataExcess, DATA_EXCESS_UPPER, fDataExcess, ERROR,
                excessExceedsUpperThreshold,
                visitText, dataVolume, downlinkDuration, dataExcess, DATA_EXCESS_UPPER_MB, "Reduce data volume", pureParallelText);

        DiagnosticManager.ensureDiagnostic(fDataExcess, DATA_EXCESS_MIDDLE, fDataExcess, WARNING,
                excessExceedsMiddleThreshold,
                visitText, dataVolume, downlinkDuration, dataExcess, DATA_EXCESS_MIDDLE_MB, "Reduce data volume", pureParallelText);

        DiagnosticManager.ensureDiagnostic(fDataExcess, DATA_EXCESS_LOWER, fDataExcess, WARNING,
                excessExceedsLowerThreshold,
                visitText, dataVolume, downlinkDuration, dataExcess, DATA_EXCESS_LOWER_MB, "Reduce data volume", pureParallelText);
    }

    /**
     * Categories that getVisitType chooses from.
     */
    public enum VisitType {
        PRIME_TARGETED_FIXED,
        PRIME_TARGETED_MOVING,
        GENERIC,
        PRIME_UNTARGETED,
        PRIME_STATION_KEEPING,
        PRIME_WFSC_CONTROL_ONLY,
        PRIME_WFSC_ROUTINE,
        PRIME_WFSC_SENSING_ONLY,
        PRIME_WFSC_SENSING_CONTROL,
        PARALLEL_PURE,
        PARALLEL_EXTERNAL_CALIBRATION,
        PARALLEL_DARK_CALIBRATION,
        PARALLEL_SLEW_CALIBRATION,
    }

    /**
     * A set override status wins. Otherwise the document's live status is looked up by visit ID,
     * and the result is null when the visit is detached.
     */
    private class VisitStatusCalculator implements Calculator<JwstVisitStatus> {

        @Override
        public JwstVisitStatus calculate() {
            if (fOverrideStatus.get() != null) {
                return fOverrideStatus.get();
            }

            return Optional.ofNullable(getTinaDocument())
                    .map(spec -> spec.getLiveVisitStatus(getVisitId()))
                    .orElse(null);
        }
    }

    private class VisitExecutionTimeCalculator implements Calculator<Date> {

        @Override
        public Date calculate() {
            return Optional.ofNullable(getTinaDocument())
                    .map(spec -> spec.getLiveVisitExecution(getVisitId()))
                    .map(execution -> execution.ExecutionTime)
                    .orElse(null);
        }
    }

    /**
     * An angle is reported only when the live execution has a time; otherwise the result is null.
     */
    private class VisitExecutionAngleCalculator implements Calculator<Double> {

        @Override
        public Double calculate() {
            return Optional.ofNullable(getTinaDocument())
                    .map(spec -> spec.getLiveVisitExecution(getVisitId()))
                    .map(execution -> execution.ExecutionTime != null ? execution.ExecutionAngle : null)
                    .orElse(null);
        }
    }

    /**
     * Setting null removes the override, so VisitStatusCalculator goes back to the document's live
     * status.
     */
    public void setOverrideStatus(JwstVisitStatus status) {
        fOverrideStatus.set(status);
    }
}
