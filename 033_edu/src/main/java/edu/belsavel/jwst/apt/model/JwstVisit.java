/*
 * Models one visit of an observation: its number, its list of science pointings, an optional
 * observation override, and a set of derived timing and status fields that CoSI calculators fill
 * from private calculate methods. Science time sums exposure collect times over the pointings,
 * overhead time walks the pointings to count mirror moves and optical-element changes, and charged
 * time adds slew, scheduling time and an observatory overhead fraction. The overhead calculation
 * also stores the initial overhead in instance state, which the realtime path recomputes from its
 * template instead. Most scheduling queries (dates, phases, orient ranges, guide-star
 * requirements) delegate to the observation returned by getObservation, which is either the parent
 * or an override wrapping it. Constraint methods flag visits that are too long, write grouped dark
 * parallel slot durations back into the first pointing of each group, and keep the override child
 * in step with the override flag.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.GuideStar;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.VisitMarker;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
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
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.Duration;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.linksetmanager.LinkableEdge;
import edu.belsavel.util.linksetmanager.LinkableVertex;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Model data for an APT Visit value.
 */
public class JwstVisit extends AbstractTinaDocumentElement implements LinkableVertex<LinkableEdge<JwstVisit>>, VisitMarker {

    //----------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------
    static {
        // Register the form builder for this class.
        FormFactory.registerFormBuilder(JwstVisit.class, new JwstVisitFormBuilder<JwstVisit>());
    }
    /**
     * Property name for the number field; the number is not in the property list passed to
     * setProperties.
     */
    private static final String NUMBER = "Number";

    /**
     * Returned by getTypeName.
     */
    public static final String TYPE_NAME = "Visit";
    /**
     * Loaded in the static block below; stays null if loading throws, and getIcon then returns
     * null.
     */
    public static ImageIcon ICON = null;

    /**
     * Orders visits by observation number, then visit number, with nulls first at each level, and
     * breaks remaining ties by hierarchy order. For example, visit 1:3 sorts before visit 2:1
     * because observation numbers are compared first.
     */
    public static final Comparator<JwstVisit> COMPARE_BY_NUMBER = new Comparator<JwstVisit>() {
        @Override
        public int compare(final JwstVisit visit1,
                           final JwstVisit visit2) {
            // The identity check also makes two null visits compare equal before the null checks
            // run.
            if (visit1 == visit2) {
                return 0;
            }
            // A null visit sorts before any non-null visit, matching the nullsFirst orderings used
            // below.
            if (visit1 == null) {
                return -1;
            }
            if (visit2 == null) {
                return 1;
            }
            final JwstObservation observation1 = visit1.getObservation();
            final JwstObservation observation2 = visit2.getObservation();
            // A visit without an observation gets a null observation number and so sorts ahead of
            // every visit that has one.
            final Integer number1 = observation1 == null ? null : observation1.getNumber();
            final Integer number2 = observation2 == null ? null : observation2.getNumber();

            // ComparisonChain stops at the first non-zero comparison, so hierarchy order decides
            // only when both numbers are equal.
            return ComparisonChain.start()
                    .compare(number1, number2, Ordering.<Integer>natural().nullsFirst())
                    .compare(visit1.getNumber(), visit2.getNumber(), Ordering.<Integer>natural().nullsFirst())
                    .compare(visit1, visit2, AbstractTinaDocumentElement.COMPARE_BY_HIERARCHY_ORDER)
                    .result();
        }
    };

    // override
    public static final String OVERRIDE = "Override Observation?";

    /**
     * Labels of the derived duration and status fields; the constructor registers these fields as
     * properties.
     */
    public static final String STATUS = "Status";
    public static final String SCIENCE_DUR = "Science";
    public static final String OVERHEAD_DUR = "Instrument Overheads";
    public static final String SLEW_DUR = "Slew";
    public static final String OBSERVATORY_OVERHEADS = "Observatory Overheads";
    public static final String CHARGED_DUR = "Total Charged";

    /**
     * Diagnostic key that checkMaximumVisitDuration raises or clears on the charged duration
     * field.
     */
    public static final String MAXIMUM_VISIT_DURATION_VIOLATION_DIAG = "MaximumVisitDuration";

    public static final String EXTERNAL_TARGET = "External Target";
    public static final String SCHEDULE_AS_PARALLEL = "Schedule As Parallel";
    public static final String SLEW_ONLY_PARALLEL = "Slew-only Parallel";

    public static final String INITIAL_OVERHEAD_DURATION = "Initial Overhead Duration";

    /**
     * The maximum amount of time allotted for one Visit, as specified in the PRD.
     */
    private static final double MAX_VISIT_DURATION_IN_SECONDS = PrdManager.getInstance().getCurrentMaxVisitTime();
    /**
     * Assigned in the static block from preferences, with a fallback; used only for the first
     * visit of an observation.
     */
    private static final int INITIAL_SLEW_DURATION;
    /**
     * Target acquisition overhead; getTargetAcqDuration adds another 600 for NIRSpec.
     */
    private static final int BASE_TA_TIME = 600;

    /**
     * Guide star acquisition overhead, which getGuideStarAcqDuration replaces with zero for
     * internal visits.
     */
    private static final int GS_ACQ_DUR;

    /**
     * Fraction applied to slew plus scheduling time in calculateObservatoryOverheads.
     */
    private static final double OBSERVATORY_OVERHEAD_RATE;

    static {
        // Each preference is read twice: once to test for null and once to use it. The literal is
        // used only when the preference is unset.
        INITIAL_SLEW_DURATION = AbstractTinaController.getTinaPreferences().getObservationSlewTimeInt() != null ? AbstractTinaController.getTinaPreferences().getObservationSlewTimeInt() : 1800;
        GS_ACQ_DUR = AbstractTinaController.getTinaPreferences().getGsAcqTimeInt() != null ? AbstractTinaController.getTinaPreferences().getGsAcqTimeInt() : 282;
        OBSERVATORY_OVERHEAD_RATE = AbstractTinaController.getTinaPreferences().getOverheadFactorDouble() != null ? AbstractTinaController.getTinaPreferences().getOverheadFactorDouble() : 0.16;

        // A missing image only prints a message, so class loading never fails because of the icon.
        try {
            ICON = new ImageIcon(JwstVisit.class.getResource("/resources/images/JwstVisitIcon.gif"));
        } catch (Exception ex) {
            System.err.println("JwstVisitIcon.gif not found.  Continuing.");
        }

    }

    //----------------------------------------------------------------------
    // Members
    //----------------------------------------------------------------------
    public final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

    /**
     * Science pointings of this visit; setPointings replaces its contents and readers only ever
     * receive copies.
     */
    private final CosiList<JwstPointing> pointings = CosiList.vector();

    /**
     * When true, getObservation returns an override object rather than the parent observation.
     */
    private final CosiBooleanField observationOverride = new CosiBooleanField(this, OVERRIDE, false);

    /**
     * Caches the override built by getObservation, so repeated calls return the same object; it is
     * never cleared, so switching the flag off and on again reuses it.
     */
    private final CosiObject<JwstObservationOverride> fOverrideObservation = new CosiObject<>();

    /**
     * Each derived field pairs a default value with an inner calculator that forwards to a private
     * calculate method.
     */
    private final TinaCosiDerivedField<StatusServer.JwstVisitStatus> status = new TinaCosiDerivedField<>(this, STATUS, null, new VisitStatusCalculator());
    private final TinaCosiDerivedField<Integer> science_dur = new TinaCosiDerivedField<>(this, SCIENCE_DUR, 0, new ScienceDurationCalculator());
    private final TinaCosiDerivedField<Integer> overhead_dur = new TinaCosiDerivedField<>(this, OVERHEAD_DUR, 0, new OverheadDurationCalculator());
    private final TinaCosiDerivedField<Integer> slew_dur = new TinaCosiDerivedField<>(this, SLEW_DUR, 0, new SlewDurationCalculator());
    private final TinaCosiDerivedField<Integer> observatory_overheads = new TinaCosiDerivedField<>(this, OBSERVATORY_OVERHEADS, 0, new ObservatoryOverheadsCalculator());
    private final TinaCosiDerivedField<Integer> charged_dur = new TinaCosiDerivedField<>(this, CHARGED_DUR, 0, new ChargedDurationCalculator());
    /**
     * Written only by setInitialOverheadDuration, which runs inside calculateOverheadDuration;
     * stays 0 until that calculation has run.
     */
    private int initial_ovhd = 0;

    //----------------------------------------------------------------------
    // Constructors
    //----------------------------------------------------------------------
    public JwstVisit() {
        // The number is assigned through setNumber, not by the user.
        number.setEditable(false);

        // Registers the override flag and derived fields as this element's properties.
        setProperties(new TinaField[]{observationOverride,
                status, science_dur, overhead_dur, slew_dur, observatory_overheads, charged_dur});

        // Finishes CoSI setup after every field initializer has run, so it has to stay the last
        // statement of the constructor.
        Cosi.completeInitialization(this, JwstVisit.class);
    }

    //----------------------------------------------------------------------
    // Overrides
    //----------------------------------------------------------------------
    public Integer getNumber() { return number.get(); }

    /**
     * Sets both inherited index numbers to the same value and returns the next free number, so a
     * caller can number sibling visits in sequence; passing 4 stores 4 and returns 5.
     */
    @Override
    public int setNumber(final int startingIndexNumber) {
        number.set(startingIndexNumber);
        fIndexNumber = startingIndexNumber;
        fFinalIndexNumber = startingIndexNumber;
        return startingIndexNumber + 1;
    }

    /**
     * Unboxing in callers such as getObservation relies on the field's false default.
     */
    public Boolean isObservationOverride() { return (Boolean) observationOverride.get(); }

    public void setObservationOverride(final Boolean override) {
        observationOverride.set(override);
    }

    /**
     * Sets background values for the noise calculation
     *
     * @param backgroundList Background values from the Generate Background Lite process
     */
    public void setBackgroundNoiseData(List<PCGBackgroundNoiseData> backgroundList) {
        // Store the list in the enclosing Observation, to allow JwstExposureSpecfications
        // in sibling Visits to also use this data.
        ((JwstObservation) getParent()).putBackgroundData(this.getNumber(), backgroundList);
    }

    /**
     * Gets background values for the noise calculation, originally from the Generate Background Data process
     *
     * @return List<PCGBackgroundNoiseData> - Background values
     */
    public List<PCGBackgroundNoiseData> getBackgroundNoiseData() {
        // Get the list from the enclosing Observation.
        return ((JwstObservation) getParent()).getBackgroundData(this.getNumber());
    }

    //----------------------------------------------------------------------
    // Implementation
    //----------------------------------------------------------------------
    @Override
    public JwstProposalSpecification getTinaDocument() {
        // The assertion only runs when assertions are enabled; otherwise a document of another
        // type would fail at the cast.
        final TinaDocument tinaDocument = super.getTinaDocument();
        assert tinaDocument == null || tinaDocument instanceof JwstProposalSpecification;
        return (JwstProposalSpecification) tinaDocument;
    }

    /**
     * Builds a zero-padded identifier of five digits of proposal ID, three of observation number
     * and three of visit number, using 0 for a missing proposal ID or observation number. For
     * proposal 1234, observation 5, visit 2 the result is "01234005002".
     */
    public String getVisitId() {
        Integer proposalID = null;
        if (getTinaDocument() != null) {
            Integer proposalIDAsInteger = getTinaDocument().getProposalIDAsInteger();
            if (proposalIDAsInteger != null) {
                proposalID = proposalIDAsInteger;
            }
        }
        if (proposalID == null) {
            proposalID = 0;
        }
        Integer obsNumID = null;
        if (this.getObservation() != null) {
            obsNumID = this.getObservation().getNumber();
        }
        if (obsNumID == null) {
            obsNumID = 0;
        }
        return String.format("%05d%03d%03d", proposalID, obsNumID, getNumber());
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    //
    // Implementation specific
    //
    public Element getDomElement() {
        // Visits have no DOM form here; any call throws.
        throw new UnsupportedOperationException();
    }

    //----------------------------------------------------------------------
    // Properties access
    //----------------------------------------------------------------------
    public StatusServer.JwstVisitStatus getStatus() { return status.get(); }

    /**
     * Without the override flag this is the parent cast to an observation. With it, the cached
     * override is read without registering a dependency, built from the parent on first use and
     * stored, so later calls share one override.
     */
    public JwstObservation getObservation() {

        if (!isObservationOverride()){
            return (JwstObservation) getParent();
        } else {
            JwstObservationOverride fObservationOverride = fOverrideObservation.getWithoutDependencies();

            if (fObservationOverride == null) {
                fObservationOverride = new JwstObservationOverride((JwstObservation) getParent());
                fOverrideObservation.set(fObservationOverride);
            }

            return (JwstObservation)fObservationOverride;
        }
    }

    public JwstTemplate getTemplate() {
        if (getObservation() != null) {
            return getObservation().getTemplate();
        }
        return null;
    }

    /**
     * A null list is ignored and leaves the current pointings unchanged; otherwise the contents
     * are replaced, not merged.
     */
    public void setPointings(final List<JwstPointing> newPointings) {
        if (newPointings != null) {
            pointings.clearAndAddAll(newPointings);
        }
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the visit.
     */
    public List<JwstPointing> getSciencePointings() {
        return new ArrayList<>(pointings);
    }

    /**
     * Null when the visit has no pointings.
     */
    public JwstPointing getFirstSciencePointing() {
        if (getSciencePointings().size() > 0) {
            return getSciencePointings().get(0);
        }
        return null;
    }

    /**
     * False when there is no template.
     */
    public boolean hasTargetAcq() {
        final JwstTemplate template = this.getTemplate();
        return    template == null ? false : template.hasTargetAcq();
    }

    public boolean hasPreciseGuiding() {
        return getObservation() == null ? false : getObservation().hasPreciseGuiding();
    }

    /**
     * Return a JwstPointing representing the base pointing for the Visit. This will
     * either be the Target Acq exposure _if_ the Visit has one, or the first science
     * exposure if no TA exposure was specified.
     *
     * @return the base pointing, or null if there is none
     */
    public JwstPointing getBasePointing() {
        // Builds a fresh pointing rather than returning the source one, copying exposure,
        // aperture, target and both offsets, setting the four numeric arguments to 0 and marking
        // it as a base pointing at target level.
        final JwstPointing basePointingFrom;
        JwstPointing result = null;

        // _If_ the Visit has a TA, use it as the base for many computations. Otherwise use
        // the first science exposure. Note that if there is no TA JwstPointing the returned
        // pointing will be null, as it is in the case of no science pointings.
        if (hasTargetAcq()) {
            basePointingFrom = getTargetAcqPointing();
        } else {
            basePointingFrom = getFirstSciencePointing();
        }

        if (basePointingFrom != null) {
            result = new JwstPointing( basePointingFrom.getExposure(),
                                        0, 0, 0, 0,
                                        basePointingFrom.getAperture(),
                                        basePointingFrom.getTarget(),
                                        basePointingFrom.getBaseOffset(),
                                        basePointingFrom.getDitherOffset(),
                                        JwstPointing.PointingLevel.TARGET,
                                        JwstPointing.PointingType.BASE );
        }

        return result;
    }

    /**
     * The casts below rely on hasTargetAcq being true only for TargetAcqTemplate templates; the
     * early return keeps other templates away from them.
     */
    public JwstPointing getTargetAcqPointing() {
        final JwstTemplate template = getTemplate();

        // If there is no TA,
        // just return null
        if (!hasTargetAcq()) {
            return null;
        }

        final JwstExposureSpecification exp = (JwstExposureSpecification) ((TargetAcqTemplate) template).getAcqExposure();
        final NumberedTarget target = ((TargetAcqTemplate) template).getAcqTarget();
        final SiafEntry aperture = ((TargetAcqTemplate) template).getAcqAperture();

        // Both target and aperture are needed; otherwise no TA pointing exists even though the
        // template has a TA. Offsets are zero because the TA pointing is the reference itself.
        if (target != null && aperture != null) {
            return new JwstPointing(exp,
                                    0, 0, 0, 0,
                                    aperture,
                                    target,
                                    new Point2D.Double(0, 0),
                                    new Point2D.Double(0, 0),
                                    JwstPointing.PointingLevel.TARGET,
                                    JwstPointing.PointingType.TARGET_ACQUISITION);
        }
        return null;
    }

    /**
     * The TreeSet removes exposures shared by several pointings and sorts them by the exposure
     * specification's natural order, which the set requires to be defined.
     */
    public List<JwstExposureSpecification> getExposures() {
        final Set<JwstExposureSpecification> exposures = new TreeSet<>();
        for (final JwstPointing pointing: getSciencePointings()) {
            exposures.add(pointing.getExposure());
        }
        return new ArrayList<>(exposures);
    }

    /**
     * False when there is no observation or template.
     */
    public boolean isInternal() {
        if (getObservation() != null && getObservation().getTemplate() != null) {
            return getObservation().getTemplate().isInternal();
        }
        return false;
    }

    //----------------------------------------------------------------------
    // Computations
    //----------------------------------------------------------------------
    public Double getDataVolume() {
        // Spreads the observation's data volume over its pointings in proportion to this visit's
        // share. With 100.0 over 10 observation pointings and 3 in this visit the result is 30.0.
        Double result = null;

        // Get the Data Volume value from the Visit's parent and prorata it over the Visit's
        // Science exposures/pointings.
        result = getObservation().getDataVolume();

        // A missing observation value gives 0.0 rather than null.
        if (result == null)  return 0.0;  // Just in case.

        final double obsPointings = getObservation().getPointings().size();

        // With no observation pointings there is nothing to divide by, so the whole volume is
        // returned.
        if (obsPointings == 0.0) return result; // No pointings for the Observation so no prorating

        // A visit with no pointings is counted as one pointing, so with the figures above it would
        // get 10.0 instead of 0.
        final double visPointings = Math.max(getSciencePointings().size(), 1);  // Prevent divide by zero

        result = result * (visPointings / obsPointings);

        return result;
    }

    // Placeholder duration of one SAM move
    private static int getDummySamDuration() { return 30; }

    // Placeholder duration of one filter move
    private static int getDummyFilterMoveDuration() { return 29; }

    /**
     * Internal visits need no guide star acquisition.
     */
    protected int getGuideStarAcqDuration() { return isInternal() ? 0 : GS_ACQ_DUR; }

    /**
     * Returns 0 without a TA, 600 with one, and 1200 for NIRSpec, matched by identity with the
     * instrument singleton.
     */
    private int getTargetAcqDuration() {
        // NIRSpec target acquisitions take longer than the base TA time
        if (hasTargetAcq()){
            if (getTemplate().getInstrument() == NirSpecInstrument.getInstance()) {
                return BASE_TA_TIME + 600;
            } else {
                return BASE_TA_TIME;
            }
        } else {
            return 0;
        }
    }

    public int getScienceDuration() { return science_dur.get(); }

    /**
     * Realtime commanding visits take their science time from the template, 0 if unset. Other
     * visits add number of exposures times the collect time rounded up, for each pointing. A
     * pointing with 3 exposures of 10.2 adds 3 × 11 = 33, and an exposure shared by two pointings
     * is counted twice.
     */
    private int calculateScienceDuration() {
        int scienceTime = 0;

        if (getTemplate() instanceof RealtimeCommandingTemplate) {
            final RealtimeCommandingTemplate template = (RealtimeCommandingTemplate) getTemplate();
            final Integer realtimeDuration = template.getRealtimeDuration();
            scienceTime = realtimeDuration != null ? realtimeDuration : 0;
        } else {
            for (final JwstPointing pointing : getSciencePointings()) {
                final JwstExposureSpecification exposure = pointing.getExposure();
                scienceTime += exposure.getNumberOfExposures() * ((int)Math.ceil(exposure.getCalculatedPhotonCollectDuration()));
            }
        }
        return scienceTime;
    }

    public int getOverheadDuration() { return overhead_dur.get(); }

    /**
     * Realtime overhead is the realtime initial overhead (setup plus guide star acquisition) plus
     * the cleanup time, with unset template values taken as 0.
     */
    private int calculateRealtimeOverheadDuration() {
        final RealtimeCommandingTemplate template = (RealtimeCommandingTemplate) getTemplate();
        if (template == null) return 0;

        final int overheads = getInitialOverheadDuration();
        Integer cleanupDuration = template.getCleanupDuration();
        cleanupDuration = cleanupDuration == null ? 0 : cleanupDuration;

        return overheads + cleanupDuration;
    }

    /**
     * Sums the initial overhead, one mirror move per change of reference pointing, one move per
     * optical-element change after the first, and calibration overheads.
     */
    private int calculateOverheadDuration() {
        int ret = 0;

        // No template means no overheads, and realtime visits use their own rule before any
        // pointing is examined.
        if (getTemplate() == null) return 0;

        if (getTemplate() instanceof RealtimeCommandingTemplate) return calculateRealtimeOverheadDuration();

        // This tracks the number of filter moves
        int totalFilters = 0;

        // This tracks the number of science Active Mirror moves
        int SAMTime = 0;

        // This tracks calibration exposure overheads.
        int calibrationOverheads = 0;

        // Compared by identity, so calibration overheads are added once per run of consecutive
        // pointings sharing an exposure; an A, B, A sequence adds A's overheads twice.
        JwstExposureSpecification previousExposure = null;

        // Optical elements of the previous pointing, starting with the TA filter (or a blank).
        List<String> currentFilters = new ArrayList<>();

        // The reference starts as the base pointing; when there is none, the first science
        // pointing always counts as a move.
        JwstPointing TAPointing = getBasePointing();

        // Seeds the element list with the TA filter, so the first science exposure is compared
        // against it; a single blank is used when there is no TA filter.
        if (this.hasTargetAcq() && ((TargetAcqTemplate)getTemplate()).getAcqFilter() != null) {
            currentFilters.add(((TargetAcqTemplate)getTemplate()).getAcqFilter().toString());
        } else {
            currentFilters.add("");
        }

        for (JwstPointing pointing : getSciencePointings()) {
            // Add the calibration overheads once for each new exposure specification.
            if (pointing.getExposure() != previousExposure) {
                previousExposure = pointing.getExposure();
                calibrationOverheads += previousExposure.getCalibrationOverheads();
            }

            // Count a SAM move whenever the pointing moves away from the reference pointing,
            // which then becomes the new reference.
            if (TAPointing == null || pointing.getPointingDistance(TAPointing).isGreaterThan(Angle.ZERO)) {
                // The moved-to pointing becomes the new reference. With a first pointing at the
                // base, then two at the same offset, only the second counts, giving SAMTime 1 and
                // 30 seconds.
                SAMTime++;
                TAPointing = pointing;
            }

            // Compare the optical elements of this exposure with the previous ones and
            // count a filter move for each differing, non-empty element.
            List<String> newElements = pointing.getExposure().getOpticalElementsAsStrings();

            // Only positions present in both lists are compared; extra elements in the longer list
            // never count as moves.
            int a = currentFilters.size();
            int b = newElements.size();

            // A new element that is the blank literal is skipped, so clearing an element never
            // adds a move.
            for (int c=0; c<Math.min(a,b); c++){
                // We must check for exact pointer match here!
                if (newElements.get(c) != "") {
                    if (currentFilters.get(c) != newElements.get(c)) {
                        totalFilters++;
                    }
                }
            }
            // The next pointing is compared with this exposure's elements, so a move is counted
            // only when the elements change between neighbours.
            currentFilters = newElements;
        }

        // The first filter move is counted in the initial overhead.
        final boolean hasFilterMoves = totalFilters > 0;
        // Must run before the total below, which reads the initial overhead this call sets.
        setInitialOverheadDuration(hasFilterMoves);

        if (hasFilterMoves) {
            // The first move is already inside the initial overhead, so it is removed here to
            // avoid counting it twice.
            totalFilters -= 1;
        }

        // Example with no TA, guide star acquisition 282, 3 filter moves, 2 mirror moves and no
        // calibration overheads: initial = 282 + 0 + 29 = 311, total = 311 + 2 × 30 + 2 × 29 =
        // 429.
        ret = getInitialOverheadDuration() + SAMTime*getDummySamDuration() + totalFilters*getDummyFilterMoveDuration() + calibrationOverheads;

        return ret;
    }

    /**
     * Returns true if this Visit is the first Visit of its Observation.
     * The first Visit gets the initial slew time.
     *
     * @return whether this is the first Visit of the Observation
     */
    private boolean isFirstVisit() { return getObservation() != null
                                            && getObservation().getVisits() != null
                                            && ! getObservation().getVisits().isEmpty()
                                            && this == getObservation().getVisits().get(0); }

    /**
     * Reads the cached derived field; the value comes from calculateSlewDuration.
     */
    public int getSlewDuration() { return slew_dur.get(); }

    /**
     * Internal visits get 0, the first visit of its observation gets the initial slew time (1800
     * unless set in preferences), and every other visit gets 75. The first visit is matched by
     * identity with the first entry of the observation's visits.
     */
    private int calculateSlewDuration() {
        // Return 0 if this Visit is for INTERNAL target
        if (isInternal()) {
            return 0;
        }

        if (isFirstVisit()) {
            return INITIAL_SLEW_DURATION;
        } else {
            return 75;
        }
     }

    /**
     * Leaves out slew and observatory overheads, which the charged duration adds.
     */
    public int getSchedulingDuration() {
        return getOverheadDuration() + getScienceDuration();
    }

    public int getObservatoryOverheads() { return observatory_overheads.get(); }

    /**
     * Rounds up the rate applied to slew plus scheduling time. With slew 75, scheduling 1001 and
     * rate 0.16: 1076 × 0.16 = 172.16, giving 173.
     */
    private int calculateObservatoryOverheads() {
        return (int)Math.ceil((getSlewDuration() + getSchedulingDuration()) * OBSERVATORY_OVERHEAD_RATE);
    }

    public int getChargedDuration() { return charged_dur.get(); }

    /**
     * Continuing the example above: 75 + 1001 + 173 = 1249.
     */
    private int calculateChargedDuration() {
        return    getSlewDuration()
                + getSchedulingDuration()
                + getObservatoryOverheads();
    }

    /**
     * The realtime value is computed fresh from the template; any other value is the one stored by
     * the most recent overhead calculation.
     */
    public int getInitialOverheadDuration() {
        if (getTemplate() instanceof RealtimeCommandingTemplate) {
            return getRealtimeInitialOverheadDuration();
        } else {
            return initial_ovhd;
        }
    }

    /**
     * Guide star acquisition plus target acquisition, plus one filter move when the pointings
     * contain at least one.
     */
    private void setInitialOverheadDuration(final boolean addFilterMoveToInitial) {
        int temp = getGuideStarAcqDuration();
        int temp2 = getTargetAcqDuration();
        initial_ovhd = temp + temp2 + (addFilterMoveToInitial ? getDummyFilterMoveDuration() : 0);
    }

    /**
     * Expects a realtime commanding template; the cast admits no other kind.
     */
    public Integer getRealtimeHandoffDuration() {
        final RealtimeCommandingTemplate template = (RealtimeCommandingTemplate) getTemplate();
        return template.getHandoffWindowDuration();
    }

    /**
     * Returns 0 without a template; an unset setup time counts as 0 before the guide star
     * acquisition time is added.
     */
    public int getRealtimeInitialOverheadDuration() {
        final RealtimeCommandingTemplate template = (RealtimeCommandingTemplate) getTemplate();

        if (template == null) return 0;

        Integer setup = template.getInitialSetupDuration();
        setup = setup == null ? 0 : setup;

        return setup + getGuideStarAcqDuration();
    }

    /**
     * Always 0 here.
     */
    public int getExternalParallelSlotDuration() {
        return 0;
    }

    /**
     * Always 0 here.
     */
    public int getDarkParallelSlotDuration() {
        return 0;
    }

    //----------------------------------------------------------------------
    // String IO
    //----------------------------------------------------------------------
    @Override
    public String toString() {
        // Produces text such as "Visit 3:2", or "Visit :2" when there is no observation.
        return "Visit " + ((getObservation() != null) ? getObservation().getNumber() : "") + ":" + getNumber();
    }

    //----------------------------------------------------------------------
    // Other element-model handshake
    //----------------------------------------------------------------------
    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
    }

    /**
     * Resets the number of the given element, not of this visit.
     */
    public void updateAfterCloning(final TinaDocumentElement cloneParent) {
        cloneParent.setNumber(0);
    }

    public String getNameForDiagnostic() {
        return toString();
    }

    /**
     * The first science pointing's target, or null when there is no observation or no pointing.
     */
    public Target getTarget() {
        if (getObservation() == null || getSciencePointings().size() == 0) {
            return null;
        }
        return getSciencePointings().get(0).getTarget();
    }

    /**
     * This and the following requirement getters return null, false or an empty list when there is
     * no observation.
     */
    public Date getAfter() {
        if (getObservation() == null) return null;
        final AfterRequirement after = getObservation().getRequirements().getAfter();
        return after != null ? after.getValue() : null;
    }

    public Date getBefore() {
        if (getObservation() == null) return null;
        final BeforeRequirement before = getObservation().getRequirements().getBefore();
        return before != null ? before.getValue() : null;
    }

    public List<BetweenDates> getBetweens() {
        if (getObservation() == null) return new ArrayList<>();
        final List<BetweenDates> betweens = getObservation().getRequirements().getBetweens();
        // Returns a copy, so callers cannot change the observation's list through it.
        return new ArrayList<>(betweens);
    }

    public boolean isPhaseSpecified() {
        if (getObservation() == null) return false;
        return getObservation().getRequirements().hasPeriodZeroPhase() && getObservation().getRequirements().getPeriodZeroPhase().isPhaseSpecified();
    }

    public Double getZeroPhase() {
        if (getObservation() == null) return null;
        return getObservation().getRequirements().hasPeriodZeroPhase() ? getObservation().getRequirements().getPeriodZeroPhase().getZeroPhase() : null;
    }

    public Duration getPeriod() {
        if (getObservation() == null) return null;
        return getObservation().getRequirements().getPeriodZeroPhase().getPeriod();
    }

    public Double getPhaseStart() {
        if (getObservation() == null) return null;
        return getObservation().getRequirements().getPeriodZeroPhase().getPhaseStart();
    }

    public Double getPhaseEnd() {
        if (getObservation() == null) return null;
        return getObservation().getRequirements().getPeriodZeroPhase().getPhaseEnd();
    }

    public String getPcsModeAsString() { return getPcsMode() != null ? getPcsMode().toString() : null; }

    public PcsModeRequirement.PcsMode getPcsMode() {
        final JwstObservation observation = getObservation();
        return observation == null ? null : observation.getPcsMode();
    }


    public String getGuideStarID(){
        JwstObservation observation = getObservation();
        if (observation != null) {
            GuideStarIdRequirement guideStarIdReq = observation.getRequirements().getGuideStarId();
            return guideStarIdReq != null ? guideStarIdReq.getGuideStarAsString() : null;
        }
        return null;
    }

    public Integer getGuider(){
        JwstObservation observation = getObservation();
        if (observation != null) {
            GuideStarIdRequirement guideStarIdReq = observation.getRequirements().getGuideStarId();
            return guideStarIdReq != null ? guideStarIdReq.getGuiderAsInteger() : null;
        }
        return null;
    }

    /**
     * Scheduling duration in seconds, without slew or observatory overheads.
     */
    public Duration getDuration() { return new Duration(getSchedulingDuration(), Duration.SECONDS); }

    public List<OrientRange> getOrientRanges() {
        // A new empty Vector when there is no observation.
        if (getObservation() == null) return new Vector<>();

        return (List <OrientRange>)getObservation().getRequirements().getOrientRangeList();
    }

    @Override
    public Collection<LinkableEdge<JwstVisit>> getLinkedEdges() {
        // Any call throws.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }


    /**
     * Fixed value; getObsmode uses its first two characters.
     */
    public String getScienceMode() { return "imaging"; }

    // Get Instrument methods from PCG

    public PCGInstrument getInstrument(){
        // Returns a new default PCG instrument on each call.
        PCGInstrument inst = new PCGInstrument();

        return inst;
    }

    public String getDetectorName(){
        return "2";
    }

    public String getDetectorType(){
        return "ir";
    }

    /**
     * Joins the instrument's string form, the first two characters of the science mode ("im") and
     * the first pointing's filter, separated by commas.
     */
    public String getObsmode(){
        return (getInstrument() + "," + getScienceMode().substring(0,2) + "," + getSpectralElement());
    }
    public String getSpectralElement(){
        // Empty when there is no science pointing.
        JwstPointing firstPointing = getFirstSciencePointing();
        return (firstPointing != null ? firstPointing.getExposure().getFilterAsString() : "");
    }
    public String getCentralWavelength(){
        return ("");
    }
    public String getSlit(){
        return ("");
    }
    public String getAcqmode(){
        return "false";
    }
    public Double getGain(){
        return 1.0;
    }

    /**
     * Empty when there is no science pointing.
     */
    public String getReadoutPattern(){
        JwstPointing firstPointing = getFirstSciencePointing();
        return (firstPointing != null ? firstPointing.getExposure().getReadoutPatternAsString() : "");
    }

    /**
     * Null when there is no science pointing.
     */
    public Integer getNgroups() {
        JwstPointing firstPointing = getFirstSciencePointing();
        return (firstPointing != null ? firstPointing.getExposure().getNumberOfGroups() : null);
    }

    @Override
    public ToolData getToolToolData() { return getObservation() == null ? null : getObservation().getToolToolData(); }

    /**
     * Calls the Proposal Constraint Generator (PCG) to perform the guidestar selection process for this Visit.
     * If a radius is provided, a
     * circular region is created around the target within which guide stars are selected. If the provided radius
     * is null, guide stars are selected using the exposures of the Visit.
     * @param radiusInDegrees radius from the target coordinates within which guide stars are selected.
     * @return guide stars selected for this Visit, or within the circular region if a radius is provided.
     */
    public List<GuideStar> getGuideStars(final Float radiusInDegrees) {
        // Hook with the PCG to find guidestars for this visit
        final List<GuideStar> stars = new ArrayList<>();
        // Only fixed targets get a PCG request; any other target, or none, yields an empty list. A
        // radius asks for stars in a circle around the target coordinates in degrees; otherwise
        // the visit is sent as is. A PcgException is logged and an empty list is returned.
        try {
            Target target = this.getTarget();
            if (target instanceof JwstFixedTarget) {
                PCGStarList starList = null;
                PCGParameters params = PcgFactory.makePCGParameters(this.getTinaDocument().getProposalIDAsInteger());
                if (radiusInDegrees != null) {
                    Coords targetCoords = ((JwstFixedTarget) target).getCoordinates();
                    starList = PcgNetworkClient.computeGuideStarsForRegion(
                            PcgFactory.makePCGCircularRegion(targetCoords.ra().inDegrees(),
                                    targetCoords.dec().inDegrees(), radiusInDegrees.floatValue()), params);
                } else {
                    starList = PcgNetworkClient.computeGuideStarsForVisit(PcgFactory.makePCGVisit(this), params);
                }

                if (starList != null) {
                    // The star list is cast through a raw List to read it as PCG stars.
                    for (PCGStar star : (List<PCGStar>) (List) starList.getStar()) {
                        stars.add(makeGuideStar(star));
                    }
                }
            }
        } catch (PcgException ex) {
            MessageLogger.getInstance().writeError(this, "Could not connect to the Proposal Constraint Generator.\n" + "Please try again in a few minutes.", true, ex);
        }

        return stars;
    }

    private GuideStar makeGuideStar(PCGStar star) {
        // Keeps only the ID, RA value and Dec value of each PCG star.
        return new GuideStar(star.getID(), star.getRa().getValue(), star.getDec().getValue());
    }

    //----------------------------------------------------------------------
    // Constraints
    //----------------------------------------------------------------------
    @CosiConstraint(priority = 20)
    private void checkMaximumVisitDuration() {
        // The last argument decides whether the warning is present: it appears only when the
        // charged duration is strictly greater than the maximum, so a visit exactly at the limit
        // is not flagged.
        final double duration = getChargedDuration();

        DiagnosticManager.ensureDiagnostic(
            charged_dur, MAXIMUM_VISIT_DURATION_VIOLATION_DIAG,
            charged_dur,
            Diagnostic.WARNING,
            "Visit duration is too long. It is " + duration
           + " seconds, but should be less than " + MAX_VISIT_DURATION_IN_SECONDS
           + " seconds.",
            null,
            MAX_VISIT_DURATION_IN_SECONDS < duration);
    }

    /**
     * Groups consecutive pointings with equal exposure order numbers and stores each group's total
     * on its first pointing, adding 30 seconds for every pointing after the first in a group.
     * Orders 1, 1, 2 with collect times 100, 100, 50 give 230 on the first pointing and 50 on the
     * third.
     */
    @CosiConstraint
    private void trackDarkParallelSlotDurations() {
        // Track dark parallel slots by summing up the durations of exposures
        // that have the same exposure order number, adding a SAM duration
        // between pointings within the same order.
        int exposureOrderNumber = 0;
        // Pointings with order number 0 at the start never change the order, so no first pointing
        // is set and their total is dropped at the next change.
        int darkParallelSlotDuration = 0;

        JwstPointing currentParallelSlotPointing = null;

        for (JwstPointing curPointing : getSciencePointings()) {
            int curExposureOrderNumber = curPointing.getExposureOrderNumber();

            // Only a change from the previous pointing starts a group, so an order number that
            // returns later starts a new group.
            if (curExposureOrderNumber != exposureOrderNumber) {
                // just moved to the next order
                // finalize the last parallel slot recorded (check for parallel slot entry at all!) on first iteration
                if (currentParallelSlotPointing != null) {
                    currentParallelSlotPointing.setDarkParallelSlotDuration(darkParallelSlotDuration);
                }

                // set up the new pointing to record total parallel slot duration
                darkParallelSlotDuration = 0;
                currentParallelSlotPointing = curPointing;
                exposureOrderNumber = curExposureOrderNumber;
            } else {
                // same order number as last one (i.e. at least the second pointing of this exposure order number)
                if (exposureOrderNumber > 0) {
                    darkParallelSlotDuration += getDummySamDuration();
                }
            }

            // Each exposure's collect time is rounded up, matching the science duration calculation.
            darkParallelSlotDuration += curPointing.getExposure().getNumberOfExposures() * ((int)Math.ceil(curPointing.getExposure().getCalculatedPhotonCollectDuration()));
        }

        // remember to finalize the very last parallel slot grouping
        if (currentParallelSlotPointing != null) {
            currentParallelSlotPointing.setDarkParallelSlotDuration(darkParallelSlotDuration);
        }
    }


    /**
     * Keeps the override child in step with the flag: it is added when the flag is set and every
     * override child is removed when it is cleared.
     */
    @CosiConstraint
    private void ensureOverrideObservation() {
        if (isObservationOverride()) {
            add((JwstObservationOverride) getObservation(), true);
        } else {
            removeAll(JwstObservationOverride.class);
        }
    }

    //----------------------------------------------------------------------
    // CoSI Calculators
    //----------------------------------------------------------------------

    private class VisitStatusCalculator implements Calculator<StatusServer.JwstVisitStatus> {


        /**
         * Looks up the live status by visit ID in the document, or returns null when the visit is
         * not in a document.
         */
        @Override
        public StatusServer.JwstVisitStatus calculate() {
            if (JwstVisit.this.getTinaDocument() != null) {
                return JwstVisit.this.getTinaDocument().getLiveVisitStatus(JwstVisit.this.getVisitId());
            }
            return null;
        }
    }


    /**
     * Forwards to calculateScienceDuration.
     */
    private class ScienceDurationCalculator implements Calculator<Integer> {

        @Override
        public Integer calculate() {
            return JwstVisit.this.calculateScienceDuration();
        }
    }

    /**
     * Forwards to calculateOverheadDuration, which also updates the stored initial overhead.
     */
    private class OverheadDurationCalculator implements Calculator<Integer> {

        @Override
        public Integer calculate() {
            return JwstVisit.this.calculateOverheadDuration();
        }
    }

     /**
      * Forwards to calculateSlewDuration.
      */
     private class SlewDurationCalculator implements Calculator<Integer> {

        @Override
        public Integer calculate() {
            return JwstVisit.this.calculateSlewDuration();
        }
    }

    /**
     * Forwards to calculateObservatoryOverheads, which reads the slew, overhead and science
     * fields.
     */
    private class ObservatoryOverheadsCalculator implements Calculator<Integer> {

        @Override
        public Integer calculate() {
            return JwstVisit.this.calculateObservatoryOverheads();
        }
    }


    /**
     * Forwards to calculateChargedDuration, which reads the slew, scheduling and observatory
     * overhead values.
     */
    private class ChargedDurationCalculator implements Calculator<Integer> {

        @Override
        public Integer calculate() {
            return JwstVisit.this.calculateChargedDuration();
        }
    }
}
