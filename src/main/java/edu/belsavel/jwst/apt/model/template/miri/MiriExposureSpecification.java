/*
 * Models one MIRI exposure inside a template: it holds the filter, disperser and readout-pattern
 * fields and derives group counts, mechanism move times, setup and cleanup overheads and the SSR
 * data rate from them. Timing constants are read once from the PrdManager singleton when the class
 * loads. The constructor registers fields and two constraints with the CoSI propagator. Further
 * readout, group-count and fast-group-average checks are installed through protected add methods
 * that are not called from this constructor. Some group-count checks use the raw stored count
 * (getDataVolumeNumberOfGroups) and others the count scaled by the readout pattern's frame divisor
 * (getNumberOfGroups).
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.MiriExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static edu.belsavel.CoSI.Cosi.completeInitialization;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRS;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FAST;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTGRPAVG8;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTR1;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTR100;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.SLOW;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.SLOWR1;
import static edu.belsavel.jwst.apt.model.template.miri.MiriTemplateFieldFactory.makeReadoutPatternField;
import static edu.belsavel.jwst.apt.model.template.miri.MiriTemplateFieldFactory.makeWfssDisperserField;
import static edu.belsavel.tina.lap.LimitedAccessParametersManager.addLapValueDiagnostic;

/**
 * T is the concrete MIRI template; getTemplate returns it with that type, so callers can reach
 * template-specific members such as the detector.
 */
public class MiriExposureSpecification<T extends MiriTemplate> extends JwstExposureSpecification {

    /**
     * Shared singleton; every duration constant below is read from it once, at class
     * initialisation, so later changes to its values do not reach these fields.
     */
    private final static PrdManager sPrd = PrdManager.getInstance();

    static final int FILTER_MOVE_TIME = sPrd.getMiriFilterMoveDuration();
    private final static int FILTER_ZERO_MOVE_TIME = sPrd.getMiriZeroFilterMoveDuration();
    static final int FILTER_BASE_DURATION = sPrd.getMiriFilterBaseDuration();
    static final int FILTER_POSITION_DURATION = sPrd.getMiriFilterPositionDuration();
    static final double FILTER_APT_POSITIONS_MOVED = sPrd.getMiriFilterAptPositionsMoved();
    static final double FILTER_MAX_POSITIONS_MOVED = sPrd.getMiriFilterMaxPositionsMoved();

    static final int GRATING_MOVE_TIME = sPrd.getMiriGratingMoveDuration();
    static final int GRATING_DIAG_TIME = sPrd.getMiriGratingDiagDuration();
    static final int GRATING_ZERO_MOVE_TIME = sPrd.getMiriZeroGratingMoveDuration();

    static final int FPE_CONFIG_TIME = sPrd.getMiriFpeConfigDuration();
    private final static int FGS_HGA_TLM_DURATION = sPrd.getMiriFgsHgaTlmDuration();
    static final int SPACEWIRE_CONFIG_TIME = sPrd.getMiriSpaceWireConfigDuration();

    private final static int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration();
    private final static int EXPOSURE_STOP_TIME = sPrd.getMiriExposureStopDuration();
    private final static int MULTI_EXPOSURE_TLM_TIME = sPrd.getMiriMultiExposureTlmDuration();

    private final static int POST_EXPOSURE_TELEMETRY_TIME = sPrd.getMiriPostExposureTlmDuration();
    private final static int MINIMUM_EXPOSURE_DURATION = sPrd.getMiriMinimumExposureDuration();
    private final static int SHORT_EXPOSURE_THRESHOLD_DURATION = sPrd.getMiriShortExposureThresholdDuration();

    final static double DATA_TRANSFER_RATE = PrdManager.getInstance().getMiriTaDataTransferRate();

    /**
     * Readout patterns that the legal-pattern constraint offers to non-engineering proposals; the
     * OLD lists are used when OSS is older than 12.0 and lack FASTGRPAVG8.
     */
    final static List<MiriReadoutPattern> PATTERNS_RESETS_OLD = List.of(FASTR1, SLOWR1);
    final static List<MiriReadoutPattern> PATTERNS_RESETS = List.of(FASTR1, FASTGRPAVG8, SLOWR1);
    /**
     * Engineering proposals get these wider lists, again split on OSS 12.0.
     */
    final static List<MiriReadoutPattern> PATTERNS_ENG_OLD = List.of(FASTR1, FASTR100, SLOWR1, FAST, SLOW);
    final static List<MiriReadoutPattern> PATTERNS_ENG = List.of(FASTR1, FASTR100, FASTGRPAVG8, SLOWR1, FAST, SLOW);
    final static List<MiriReadoutPattern> FAST_PATTERNS_R1_ENG = List.of(FASTR1, FAST);

    /**
     * Set once in the constructor and never replaced.
     */
    protected final T fTemplate;

    /**
     * Field initialisers run before the constructor body, so this field, the readout pattern and
     * the disperser already exist when setProperties is called.
     */
    protected final CosiConstrainedSelection<MiriFilter> filter = MiriTemplateFieldFactory.makeFilterField(this);

    public final CosiConstrainedSelection<MiriReadoutPattern> readoutPatternField = makeReadoutPatternField(this);

    protected final CosiConstrainedSelection<MiriFilter> fWfssDisperser = makeWfssDisperserField(this);

    /**
     * The order matters: fields are registered, the template is stored, constraints are added, and
     * completeInitialization runs last, after all of them are in place.
     */
    public MiriExposureSpecification(T template) {
        setProperties(
                filter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);

        fTemplate = template;

        addMiriIntegrationTimeConstraint();
        addNumExpsDiagnostic();

        completeInitialization(this, MiriExposureSpecification.class);
    }

    @Override
    public MiriReadoutPattern getReadoutPattern() {
        return readoutPatternField.get();
    }

    /**
     * Returns the stored group count multiplied by the readout pattern's frame divisor, e.g. 5
     * stored groups with a divisor of 4 give 20; with no pattern the stored count is returned
     * unchanged, and with no stored count the superclass value is used.
     */
    @Override
    public Integer getNumberOfGroups() {
        final Integer numGroups = numberOfGroupsField.get();

        return Optional.ofNullable(numGroups)
                .map(numGroupsForCalc -> {
                    return (getReadoutPattern() != null)
                            ? numGroupsForCalc * getReadoutPattern().getFrameDivisor()
                            : numGroupsForCalc;
                })
                .orElse(super.getNumberOfGroups());
    }

    public void setPrimaryFilter(MiriFilter filter) {
        this.filter.set(filter);
    }

    @Override
    public T getTemplate() {
        return fTemplate;
    }

    /**
     * The field's raw value is cast to MiriFilter.
     */
    @Override
    public MiriFilter getPrimaryFilter() {
        return (MiriFilter) filter.getValue();
    }

    @Override
    public String getPrimaryFilterAsString() {
        return filter.getValueAsString();
    }

    public MiriFilter getWfssDisperser() {
        return fWfssDisperser.get();
    }

    public void setFilterFromString(String filterString) {
        filter.setValueFromString(filterString);
    }

    public void setWfssDisperserFromString(String wfssDisperserString) {
        fWfssDisperser.setValueFromString(wfssDisperserString);
    }

    public String getWfssDisperserAsString() {
        return fWfssDisperser.getValueAsString();
    }

    public void setReadoutPattern(MiriReadoutPattern pattern) {
        readoutPatternField.set(pattern);
    }

    public void setReadoutPatternFromString(String patternString) {
        readoutPatternField.setValueFromString(patternString);
    }

    @Override
    public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
    }

    /**
     * Unlike getNumberOfGroups, this is the stored count with no frame-divisor scaling; data-rate
     * checks and several diagnostics depend on that.
     */
    @Override
    public Integer getDataVolumeNumberOfGroups() {
        return numberOfGroupsField.get();
    }

    /**
     * Picks how many filter positions to charge for: the maximum for a setup exposure, a fixed
     * zero-move time when the next spec has the same primary filter, otherwise the typical APT
     * count. Example: with a positions value of 2.5 and a per-position duration of 3, ceil(7.5)
     * gives 8, added to the base duration.
     */
    int getFilterMoveDuration(JwstExposureSpecification nextInstrSpec) {
        final double positionsMoved;

        if (isSetup()) {
            positionsMoved = FILTER_MAX_POSITIONS_MOVED;
        } else if (nextInstrSpec != null && nextInstrSpec.getPrimaryFilter() == getPrimaryFilter()) {
            return FILTER_ZERO_MOVE_TIME;
        } else {
            positionsMoved = FILTER_APT_POSITIONS_MOVED;
        }

        return FILTER_BASE_DURATION + (int) Math.round(Math.ceil(positionsMoved * FILTER_POSITION_DURATION));
    }

    /**
     * Passing null means there is no next spec to compare with, so the zero-move case is never
     * taken here.
     */
    @Override
    public int getInitialMechMoveTime() {
        return getFilterMoveDuration(null);
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification nextExpSpec) {
        return getFilterMoveDuration(nextExpSpec);
    }


    /**
     * The first exposure pays FPE configuration once per data-acquisition config, plus the
     * acquisition config time, SpaceWire configuration, three event messages and the FGS/HGA
     * telemetry share.
     */
    @Override
    protected int getFirstExposureSetupTime() {

        return FPE_CONFIG_TIME * getDataAcqNumberOfConfigs()
                + getDataAcqConfigTime()
                + SPACEWIRE_CONFIG_TIME
                + (EVENT_MESSAGE_TIME * 3)
                + getFgsHgaDuration(FGS_HGA_TLM_DURATION);
    }

    /**
     * Later exposures replace the FPE and SpaceWire configuration with the data-acquisition repeat
     * time; the three event messages and FGS/HGA share remain.
     */
    @Override
    protected int getReducedExposureSetupTime() {
        return getDataAcqRepeatTime()
                + (EVENT_MESSAGE_TIME * 3)
                + getFgsHgaDuration(FGS_HGA_TLM_DURATION);
    }

    @Override
    public int getExposureCleanupTime() {
        return getExposureCleanupTime(getTemplate().getDetector());
    }

    /**
     * The cleanup sum is the base cleanup, the stop time, an extra top-up for short exposures, and
     * for MRS or ALL detectors one more event message plus multi-exposure telemetry.
     */
    public int getExposureCleanupTime(MiriDetector detector) {

        // An unknown exposing duration becomes one more than the minimum, so it never counts as a
        // short exposure.
        final int exposureDuration = (getExposingDurationAsInteger() == null)
                ? MINIMUM_EXPOSURE_DURATION + 1
                : getExposingDurationAsInteger();
        int shortExposureTime = 0;
        int eventTime = 0;

        // A short exposure is padded up to the threshold: e.g. threshold 30, duration 8 and
        // post-exposure telemetry 5 add 30 - 8 - 5 = 17.
        if (exposureDuration <= MINIMUM_EXPOSURE_DURATION) {
            shortExposureTime = SHORT_EXPOSURE_THRESHOLD_DURATION
                    - exposureDuration
                    - POST_EXPOSURE_TELEMETRY_TIME;
        }

        if (detector == MRS || detector == MiriDetector.ALL) {
            shortExposureTime += MULTI_EXPOSURE_TLM_TIME;
            eventTime = EVENT_MESSAGE_TIME;
        }

        return shortExposureTime
                + eventTime
                + getBaseCleanupTime()
                + EXPOSURE_STOP_TIME;
    }

    /**
     * Post-exposure telemetry plus two event messages; getExposureCleanupTime adds this to every
     * result.
     */
    protected int getBaseCleanupTime() {
        return POST_EXPOSURE_TELEMETRY_TIME + (EVENT_MESSAGE_TIME * 2);
    }

    @Override
    public Integer getNumberOfDetectorOutputs() {
        return null;
    }

    /**
     * A multi-detector spec sums the rates of its MIRI multi-detector children and ignores any
     * other children, without checking its own parameters; other specs compute a rate only when
     * hasValidDataRateParameters holds and otherwise report 0.0.
     */
    @Override
    public Double getInstrumentExposureSsrDataRate() {
        if (this instanceof MiriMultiDetectorExposureSpecification) {
            return getChildren().stream()
                    .filter(MiriMultiDetectorChildExposureSpecification.class::isInstance)
                    .map(assYesChild -> ((MiriMultiDetectorChildExposureSpecification) assYesChild).getInstrumentExposureSsrDataRate())
                    .mapToDouble(Double::doubleValue)
                    .sum();
        } else if (hasValidDataRateParameters()) {
            return new MiriExposureSsrDataRate(this).getExposureSsrDataRateMbPerSec();
        } else {
            return 0.0;
        }
    }

    /**
     * Requires a readout pattern, subarray and SCA count, non-zero raw group and integration
     * counts, and a non-zero frame read time; a null or zero count makes the rate 0.0 in
     * getInstrumentExposureSsrDataRate.
     */
    @Override
    public Boolean hasValidDataRateParameters() {
        return (getReadoutPattern() != null) && (getSubarray() != null) &&
                (getDataVolumeNumberOfGroups() != null) && (getDataVolumeNumberOfGroups() != 0) &&
                (getNumberOfIntegrations() != null) && (getNumberOfIntegrations() != 0) &&
                (getNumberOfScas() != null) && (getFrameReadTime() != 0);
    }

    /**
     * At this level no second wavelength is defined and null is returned.
     */
    public MiriWavelength getWavelength2_3() {
        return null;
    }

    /**
     * Installs two checks on the raw group count, both applying only to fast-group-average
     * patterns other than FASTGRPAVG8; FASTGRPAVG8 and non-averaging patterns are left to
     * addNGroupsConstraints.
     */
    protected void addFastGrpAvgConstraints() {

        // Make "FASTGRPAVG must use > 1 group" an error
        final DiagnosticConstraint lowNGroupsFGAError = new DiagnosticConstraint(
                JwstDiagnosticText.FASTGRPAVG_LEGAL_VALUES,
                numberOfGroupsField,
                Severity.ERROR) {

            public Object[] getDiagStringArgs() { //find better args for this!
                return new Object[]{
                        getReadoutPattern()
                };
            }

            @Override
            public boolean isDiagNeeded() {
                if ((getDataVolumeNumberOfGroups() != null) && (getReadoutPattern() != null)) {

                    if (getReadoutPattern() != FASTGRPAVG8 && MiriReadoutPattern.isFastGroupAvg(MiriExposureSpecification.this.getReadoutPattern())) {
                        // Any count below 2, including 0, is an error here.
                        return getDataVolumeNumberOfGroups() < 2; // FASTGRPAVG must use > 1 group
                    } else {

                        // If the readout-pattern is legal, it's also legal to have < 2 groups
                        return false;
                    }
                }
                return false;
            }
        };
        Propagator.addConstraint(lowNGroupsFGAError);

        // Make "FASTGRPAVG should use >= 4 groups" a warning
        final DiagnosticConstraint lowNGroupsFGAWarning = new DiagnosticConstraint(
                JwstDiagnosticText.FASTGRPAVG_RECOMMENDED_GROUPS,
                numberOfGroupsField,
                Severity.WARNING) {

            public Object[] getDiagStringArgs() { //find better args for this!
                return new Object[]{
                        getReadoutPattern()
                };
            }

            @Override
            public boolean isDiagNeeded() {
                // A count of 1 triggers both this warning and the error above, while 2 or 3
                // trigger only the warning; zero or negative counts never warn.
                if ( getDataVolumeNumberOfGroups() == null) return false;

                if (getReadoutPattern() != FASTGRPAVG8 && MiriReadoutPattern.isFastGroupAvg(MiriExposureSpecification.this.getReadoutPattern())) {
                    if (getDataVolumeNumberOfGroups() >= 1) {
                        return (getDataVolumeNumberOfGroups() < 4); // FASTGRPAVG should use >= 4 groups
                    } else {
                        return false;
                    }
                } else {

                    // If the readout-pattern is legal, it's also legal to have < 4 groups
                    return false;
                }
            }
        };
        Propagator.addConstraint(lowNGroupsFGAWarning);
    }

    /**
     * FASTGRPAVG8 is judged by its raw count, every other pattern by the frame-divisor-scaled
     * count, and the remaining fast-group-average patterns are skipped because
     * addFastGrpAvgConstraints covers them.
     */
    protected void addNGroupsConstraints() {
        // Flags MIRI exposures using 1-4 groups: fewer than 3 is an error, 3-4 a warning

        final DiagnosticConstraint nGroupsGE4 = new DiagnosticConstraint(JwstDiagnosticText.MIRI_NGROUPS_LEGAL_VALUES, numberOfGroupsField) {

            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                MiriReadoutPattern readoutPattern = MiriExposureSpecification.this.getReadoutPattern();
                Integer nGroups = ((readoutPattern == FASTGRPAVG8) ? MiriExposureSpecification.this.getDataVolumeNumberOfGroups() : MiriExposureSpecification.this.getNumberOfGroups());

                if (readoutPattern != null && nGroups != null) {
                    if (MiriReadoutPattern.isFastGroupAvg(MiriExposureSpecification.this.getReadoutPattern()) && MiriExposureSpecification.this.getReadoutPattern() != FASTGRPAVG8) {

                        // This check is not our concern. It's handled above.
                        return false;
                    } else {
                        LimitedAccessParametersManager lapManager = MiriExposureSpecification.this.getLapManager();
                        // Two groups are exempt only when a LAP manager exists and grants the
                        // value "2" for this template class and the exposure type's group field.
                        if (nGroups == 2 && lapManager != null && lapManager.isAccessAllowed(MiriExposureSpecification.this.getTemplate().getClass(), MiriExposureSpecification.this.getExposureType().getNumberOfGroupsFieldName(), "2")) {
                            return false; // 2 groups are allowed via special request
                        }
                        // Counts of 5 or more, and counts below 1, raise nothing.
                        return ((nGroups >= 1) && (nGroups <= 4));
                    }
                } else {
                    return false;
                }
            }

            // Uses the same raw-or-scaled count as isDiagNeeded, so e.g. FASTGRPAVG8 with 3 stored
            // groups is a warning and with 1 stored group an error.
            public Severity getSeverity() {
                Integer nGroups2 = ((MiriExposureSpecification.this.getReadoutPattern() == FASTGRPAVG8) ? MiriExposureSpecification.this.getDataVolumeNumberOfGroups() : MiriExposureSpecification.this.getNumberOfGroups());
                return nGroups2 < 3
                        ? Severity.ERROR
                        : Severity.WARNING;
            }

        };
        Propagator.addConstraint(nGroupsGE4);

    }

    /**
     * Narrows the readout-pattern field's legal values; when no LAP manager is present the
     * constraint changes nothing.
     */
    protected void addLegalReadoutPatternConstraint() {

        final Constraint resetsConstraint = new Constraint(this, "MIRI Readout pattern") {
            public void run() {

                if (getLapManager() != null) {
                     // Leaves the legal values untouched when the observation, its document,
                     // proposal information or category is missing, so the direct chain on the
                     // next lines cannot hit a null.
                     if( Optional.ofNullable(getObservation())
                         .map(JwstObservation::getTinaDocument)
                         .map(JwstProposalSpecification::getProposalInformation)
                         .map(JwstProposalInformation::getCategory).isEmpty()
                     )  return;

                    final List<MiriReadoutPattern> limitedPatternList;

                    if (getObservation().getTinaDocument().getProposalInformation().getCategory().isEngineering()) {
                        // The lists are copied into ArrayLists because List.of results are
                        // immutable and FASTGRPAVG may be appended below.
                        limitedPatternList = getOss().equalOrAfter("12.0") ? new ArrayList<>(PATTERNS_ENG) : new ArrayList<>(PATTERNS_ENG_OLD);
                    } else {
                        limitedPatternList = getOss().equalOrAfter("12.0") ? new ArrayList<>(PATTERNS_RESETS) : new ArrayList<>(PATTERNS_RESETS_OLD);
                    }

                    // FASTGRPAVG is offered only when access is granted for the readout-pattern
                    // field name of this template class and exposure type.
                    if (getLapManager().isAccessAllowed(
                            getTemplate().getClass(),
                            getExposureType().getReadoutPatternFieldName(),
                            MiriReadoutPattern.FASTGRPAVG.toString())  ) {
                        limitedPatternList.add(MiriReadoutPattern.FASTGRPAVG);
                    }

                    readoutPatternField.setLegalValues(limitedPatternList);
                }
            }
        };
        Propagator.addConstraint(resetsConstraint);
    }

    /**
     * Errors on the total exposure time field when one integration, frame read time times group
     * frame reads, exceeds the current MIRI maximum.
     */
    protected void addMiriIntegrationTimeConstraint() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_INTTIME_MAXDUR_ERROR,
                totalExposureTimeField, Severity.ERROR) {

            // Read once when the constraint is created, so later changes to the maximum are not
            // seen by this instance.
            private final double fMiriMaxExpTime = PrdManager.getInstance().getCurrentMiriMaxExposureTime();

            public Object[] getDiagStringArgs() {
                return new Object[]{
                        getSingleIntegrationTime(),
                        fMiriMaxExpTime
                };
            }

            @Override
            public boolean isDiagNeeded() {
                return (getSingleIntegrationTime() > fMiriMaxExpTime);
            }

            private double getSingleIntegrationTime() {
                return getFrameReadTime() * getGroupFrameReads();
            }

        });
    }

    /**
     * Registers numExps with the LAP value diagnostic, using the predicate below to decide which
     * values it applies to.
     */
    protected void addNumExpsDiagnostic() {
         addLapValueDiagnostic((CosiTinaField) numExps, (numExpsValue) -> isMultipleExposureWithoutTimeSeries((Integer)numExpsValue));
    }

    // Flags more than one exposure when the observation has no time series requirement.
    private boolean isMultipleExposureWithoutTimeSeries(Integer numExpsValue) {
        // A null count is never flagged; a count above 1 is flagged only when the observation's
        // requirements have no time-series entry.
        return (numExpsValue != null) && (numExpsValue > 1) && (getObservation().getRequirements().getTimeSeries() == null);
    }

}
