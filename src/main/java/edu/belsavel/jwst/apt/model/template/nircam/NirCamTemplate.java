/*
 * Base for NIRCam observation templates: it holds the module selection, supplies default subarray,
 * dither and detector-output values, and turns PRD durations into filter-wheel,
 * subarray-configuration, target-acquisition and end-of-visit overheads. Subclasses narrow the
 * defaults by overriding getSubarray, getSubarrayField or getDither, and the overhead methods read
 * getSubarray, getModule and hasTargetAcqEnabled each time they run, so a subclass's choices feed
 * straight into the pre- and post-acquisition totals. Every duration is read once from the
 * PrdManager singleton when the class loads.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS008;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS008P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS024;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS024P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS120;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS120P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS510;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLMS510P;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULLP;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.model.dithers.NirCamDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamOpticalElement;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.prd.SusceptibilityRegions.SusceptibilityRegion;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import jakarta.annotation.Nonnull;

import java.util.Collections;
import java.util.List;

public abstract class NirCamTemplate extends JwstTemplate<NirCamInstrument> {

    /**
     * Shared PRD source for the static durations below; they are fixed at class load, so later PRD
     * changes are not seen by this class.
     */
    static final PrdManager sPrd = PrdManager.getInstance();

    // Prime OSS durations
    public static final int OSS_MAIN_COMPILATION_TIME = sPrd.getNirCamScienceCompilationDuration();

    // Wheel movement durations
    private static final int WHEEL_SENSOR_READ_TIME = sPrd.getNirCamWheelSensorReadDuration();
    private static final int WHEEL_PAIR_MOVE_TIME = sPrd.getNirCamWheelPairMoveDuration();
    private static final int WHEEL_MINIMUM_TIME = sPrd.getNirCamWheelMinimumDuration();
    private static final int WHEEL_TELEMETRY_TIME = sPrd.getNirCamWheelTlmDuration();
    private static final int WHEEL_CMD_SAME_POS_CORRECTION = sPrd.getNirCamWheelCmdSamePosDuration();

    // Wheel array values
    private static final int AVG_WHEEL_POSITIONS_MOVED = sPrd.getNirCamWheelPositionsMoved();
    private static final int MAX_WHEEL_POSITIONS_MOVED = sPrd.getNirCamWheelMaxPositionsMoved();

    // Subarray configuration constants
    public static final int ASIC_SYNC_TIME = sPrd.getNirCamAsicSyncDuration();
    public static final int SUBARRAY_CONFIG_TIME = sPrd.getNirCamSubarrayConfigDuration();
    static final int ASIC_MULTISTRIPE_CONFIG_DUR = sPrd.getAsicMultiStripConfigDuration();
    /**
     * Floor used by every non-zero result of computeSubarrayConfigOverhead, and also added before
     * target acquisition by getVisitPreTargetAcqOverheads.
     */
    public static final int BASE_SUBARRAY_CONFIG_DUR =
            sPrd.getNirCamSubarrayCompilationDuration() + SUBARRAY_CONFIG_TIME + ASIC_SYNC_TIME;


    // EOV durations
    public static final int EOV_COMPILATION_TIME = sPrd.getNirCamEovCompilationDuration();
    public static final int EOV_FPE_RESET_TIME = sPrd.getNirCamFpeResetDuration();

    // NUMBER OF SCAS VALUES
    static final int NUM_SCA_POINT_SOURCE = 2;
    static final int NUM_SCA_SUBGRISM = 3;

    /**
     * Guava ImmutableList, so the multi-stripe subarray set cannot be modified after class load.
     */
    static final List<NirCamSubarray> SUPERSTRIPE_SUBARRAYS = ImmutableList.of(
            NirCamSubarray.FULLMS510, NirCamSubarray.FULLMS120, NirCamSubarray.FULLMS024, NirCamSubarray.FULLMS008,
            NirCamSubarray.FULLMS510P, NirCamSubarray.FULLMS120P, NirCamSubarray.FULLMS024P, NirCamSubarray.FULLMS008P,
            NirCamSubarray.SUB64SP32P, NirCamSubarray.SUB64SP08P, NirCamSubarray.SUB64MS02P
    );

    /**
     * Built during construction with this template as owner; a null module makes both
     * mechanism-move overheads return 0 and makes getNumberOfScas fall back to null.
     */
    protected final CosiConstrainedSelection<NirCamModule> fModule = NirCamTemplateFieldFactory.makeModuleField(this);

    public NirCamTemplate(String name) {
        super(name, NirCamInstrument.getInstance());
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_MAIN_COMPILATION_TIME;
    }

    @Override
    public int getOssEovCompilationTime() {
        return EOV_COMPILATION_TIME;
    }

    public NirCamModule getModule() {
        return fModule.get();
    }

    public String getModuleAsString() {
        return fModule.getValueAsString();
    }

    public void setModule(NirCamModule module) {
        fModule.setValue(module);
    }

    public void setModuleFromString(String value) {
        fModule.setValueFromString(value);
    }

    /**
     * Full frame unless a subclass provides its own subarray.
     */
    @Override
    public NirCamSubarray getSubarray() {
        return FULL;
    }

    /**
     * No dither by default; callers must accept null unless a subclass supplies a specification.
     */
    public NirCamDitherSpecification getDither() {
        return null;
    }

    /**
     * Default count of detector outputs; subclasses with narrower readouts can override it.
     */
    public Integer getNumberOfDetectorOutputs() {
        return 4;
    }

    /**
     * Return null to indicate that subarray selection is not enabled on this template.
     */
    CosiConstrainedSelection<NirCamSubarray> getSubarrayField() {
        // A null field here makes setSubarrayFromString silently ignore its input.
        return null;
    }

    public final String getSubarrayAsString() {
        if (getSubarray() == null) {
            // Returns an empty string rather than null when an override reports no subarray.
            return "";
        } else {
            return getSubarray().getSubarrayName();
        }
    }

    public final void setSubarrayFromString(String value) {
        if (getSubarrayField() == null) {
            return;
        }
        // Maps the given name through getUserFacingName before storing it, so the stored value is
        // the user-facing form.
        getSubarrayField().setValueFromString(NirCamSubarray.getUserFacingName(value));
    }

    /** calculate time to move one filter wheel */
    static int calcOneWheelMoveTime(NirCamOpticalElement origWheel,
                                    NirCamOpticalElement newWheel, boolean worstCase) {
        // Worst case uses the maximum position change, otherwise the average; the count is added
        // into the move term as is.
        int posChange = worstCase ? MAX_WHEEL_POSITIONS_MOVED : AVG_WHEEL_POSITIONS_MOVED;

        // Same element (reference equality, so two nulls count as same): MIN + READ + TLM −
        // SAME_POS; different element: MIN + READ + PAIR_MOVE + posChange + TLM.
        return WHEEL_MINIMUM_TIME + WHEEL_SENSOR_READ_TIME
                + (origWheel == newWheel ? 0 : 1) * (WHEEL_PAIR_MOVE_TIME + posChange) + WHEEL_TELEMETRY_TIME
                - (origWheel == newWheel ? 1 : 0) * WHEEL_CMD_SAME_POS_CORRECTION;
    }

    /** calculate time to move two filter wheels (one module) */
    public static int calcTwoWheelMoveTime(NirCamOpticalElement origWheel1,
                                           NirCamOpticalElement origWheel2, NirCamOpticalElement newWheel1,
                                           NirCamOpticalElement newWheel2, boolean worstCase) {
        int posChange = worstCase ? MAX_WHEEL_POSITIONS_MOVED : AVG_WHEEL_POSITIONS_MOVED;

        // Counts unchanged wheels, 0 to 2; the pair-move term is paid once if either wheel
        // changes, and SAME_POS is subtracted once per unchanged wheel.
        int numWheelsSamePos = (origWheel1 == newWheel1 ? 1 : 0) + (origWheel2 == newWheel2 ? 1 : 0);

        // Sensor read is charged once per wheel, hence 2 × READ here.
        return WHEEL_MINIMUM_TIME + 2 * WHEEL_SENSOR_READ_TIME
                + (numWheelsSamePos == 2 ? 0 : 1) * (WHEEL_PAIR_MOVE_TIME + posChange) + WHEEL_TELEMETRY_TIME
                - numWheelsSamePos * WHEEL_CMD_SAME_POS_CORRECTION;
    }

    /** calculate time to move four filter wheels (two modules) */
    static int calcFourWheelMoveTime(NirCamOpticalElement origWheel1,
                                     NirCamOpticalElement origWheel2, NirCamOpticalElement newWheel1,
                                     NirCamOpticalElement newWheel2, NirCamOpticalElement finalWheel1,
                                     NirCamOpticalElement finalWheel2, boolean worstCase) {
        int posChange = worstCase ? MAX_WHEEL_POSITIONS_MOVED : AVG_WHEEL_POSITIONS_MOVED;

        // Each original wheel is compared against both its new and its final element, giving 0 to
        // 4 matches.
        int numWheelsSamePos = (origWheel1 == newWheel1 ? 1 : 0) + (origWheel1 == finalWheel1 ? 1 : 0)
                + (origWheel2 == newWheel2 ? 1 : 0) + (origWheel2 == finalWheel2 ? 1 : 0);
        // Integer division rounds down: 4 matches gives 0 pairs, 1 or 0 matches gives 1 or 2
        // pairs, 3 matches gives 0 pairs.
        int numWheelPairsMoved = (4 - numWheelsSamePos) / 2;

        // Sensor read is charged for four wheels; the trailing "+ -" term subtracts SAME_POS once
        // per match.
        return WHEEL_MINIMUM_TIME + 4 * WHEEL_SENSOR_READ_TIME
                + numWheelPairsMoved * (WHEEL_PAIR_MOVE_TIME + posChange) + WHEEL_TELEMETRY_TIME
                + -numWheelsSamePos * WHEEL_CMD_SAME_POS_CORRECTION;
    }

    @Override
    public int getInitialMechMoveOverhead(JwstPointing pointing) {
        JwstExposureSpecification exposure = pointing.getExposure();
        // Without a module or an exposure on the pointing there is no initial mechanism move to
        // charge.
        if ((getModule() == null) || (exposure == null)) {
            return 0;
        }

        return exposure.getInitialMechMoveTime();
    }

    @Override
    public int getMechMoveOverhead(JwstPointing sourcePointing, JwstPointing destPointing) {
        // Skips the parent's move calculation entirely when no module is chosen.
        if (getModule() == null) {
            return 0;
        }
        return super.getMechMoveOverhead(sourcePointing, destPointing);
    }

    @Override
    public Integer getNumberOfScas() {
        // Order matters: point source wins first (2), then non-DHS subgrism (3), then the module's
        // own SCA count.
        NirCamSubarray subarray = getSubarray();
        if (subarray != null && subarray.isPointSource(getOss())) {
            return NUM_SCA_POINT_SOURCE;
        }
        if (subarray != null && subarray.isSubGrism(getOss()) && !subarray.isDhs(getOss())) {
            return NUM_SCA_SUBGRISM;
        }
        // Null when the module field is unspecified, so callers must handle a missing count.
        return (fModule.isSpecified() ? getModule().getNumScas() : null);
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        return NirCamInstrument.DEFAULT_APERTURE;
    }

    // Accounting for PIL/subgrism/superstripe configuration
    public int computeSubarrayConfigOverhead() {
        NirCamSubarray subarray = getSubarray();
        if (subarray == null) return 0;

        // Result by case: TA with a full-frame or FULLMS subarray gives BASE; point source gives
        // BASE + CONFIG; ASIC stripe gives BASE + 4 × CONFIG + 5 × MULTISTRIPE; subgrism or
        // extended source gives BASE + 4 × CONFIG; anything else gives 0.
        int estTime = BASE_SUBARRAY_CONFIG_DUR;

        // With target acquisition these full-frame subarrays stop at BASE before any of the
        // subarray-type tests below run.
        if (hasTargetAcqEnabled() && (
                getSubarray() == FULL || getSubarray() == FULLP ||
                getSubarray() == FULLMS510 || getSubarray() == FULLMS120 || getSubarray() == FULLMS024 || getSubarray() == FULLMS008 ||
                getSubarray() == FULLMS510P || getSubarray() == FULLMS120P || getSubarray() == FULLMS024P || getSubarray() == FULLMS008P)) {
            return estTime;  // with TA, full-frame subarrays need no extra reconfig
        }

        if (subarray.isPointSource(getOss())) {  // point source case
            return estTime + SUBARRAY_CONFIG_TIME;
        } if (subarray.isAsicStripe(getOss())){  // superstripe case
            estTime += (SUBARRAY_CONFIG_TIME * 4) + (ASIC_MULTISTRIPE_CONFIG_DUR * 5);
        } else if (getSubarray().isSubGrism(getOss()) || getSubarray().isExtendedSource(getOss())) {   // subgrism
            estTime += SUBARRAY_CONFIG_TIME * 4;
        } else {
            // Plain full frame without TA falls here and adds no configuration time at all, not
            // even BASE.
            return 0;
        }

        return estTime;
    }

    public int computePilOverhead() {
        // Currently no support for PIL reconfig
        return 0;
    }


    // Accounting for End of Visit (EOV) sequence
    @Override
    public final int getVisitEovOverheads() {
        // Fixed per visit: one ASIC sync plus the FPE reset, regardless of subarray or module.
        return ASIC_SYNC_TIME + EOV_FPE_RESET_TIME;
    }

    // Accounting for NIRCam special overheads for subarray reconfigurations
    @Override
    public int getVisitPreTargetAcqOverheads() {
        int visitPreTargetAcqOverheads = super.getVisitPreTargetAcqOverheads();
        if (hasTargetAcqEnabled()) {
            // With TA and a FULL subarray, BASE is charged here and again after acquisition
            // through computeSubarrayConfigOverhead.
            visitPreTargetAcqOverheads += BASE_SUBARRAY_CONFIG_DUR;
        }

        return visitPreTargetAcqOverheads;
    }

    // Accounting for NIRCam special overheads for subarray reconfigurations
    @Override
    public int getVisitPostTargetAcqOverheads() {
        int visitPostTargetAcqOverheads = super.getVisitPostTargetAcqOverheads();

        // Adds the subarray configuration cost on top of the parent's post-acquisition total,
        // whether or not TA is enabled.
        visitPostTargetAcqOverheads += computeSubarrayConfigOverhead();
        return visitPostTargetAcqOverheads;
    }

    @Override
    public boolean hasOffAxisSusceptibility() {
        // Governed only by the feature flag, not by module or subarray.
        return Feature.NIRCAM_SUSCEPTIBILITY.isEnabled();
    }

    @Override
    public List<SusceptibilityRegion> getOffAxisSusceptibilityRegions() {
        // Returns an empty list instead of null when the feature is off, so callers can iterate
        // directly.
        return (hasOffAxisSusceptibility())
                ? PrdManager.getInstance().getNircamSusceptibilityRegions()
                : Collections.emptyList();
    }

    @Override
    protected void configureSetupExposure(@Nonnull JwstExposureSpecification setup,
                                          @Nonnull JwstExposureSpecification source) {
        super.configureSetupExposure(setup, source);
        // NIRCam-specific settings are copied only when both specifications are NIRCam; otherwise
        // the setup keeps just what the parent configured.
        if ((setup instanceof NirCamExposureSpecification) && (source instanceof NirCamExposureSpecification)) {
            NirCamExposureSpecification setupNirCam = (NirCamExposureSpecification) setup;
            NirCamExposureSpecification sourceNirCam = (NirCamExposureSpecification) source;

            // Readout pattern and both filter/pupil pairs come from the source so the setup
            // exposure matches its wheel positions.
            setupNirCam.setReadoutPattern(sourceNirCam.getReadoutPattern());
            setupNirCam.setShortFilter(sourceNirCam.getShortFilter());
            setupNirCam.setShortPupil(sourceNirCam.getShortPupil());
            setupNirCam.setLongFilter(sourceNirCam.getLongFilter());
            setupNirCam.setLongPupil(sourceNirCam.getLongPupil());
        }
    }
}
