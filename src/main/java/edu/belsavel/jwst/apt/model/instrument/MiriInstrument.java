/*
 * Defines the single MIRI science instrument and the enums for its detectors, subarrays, readout
 * patterns, filters, coronagraph combinations, lamp use, MRS wavelengths and channels. Building
 * the static instance runs registerTemplates through the superclass constructor, registering every
 * MIRI template factory. Subarray pixel counts, frame times and output counts come from the shared
 * PRD manager, looked up by constant names, with defaults when a subarray and readout pattern pair
 * is not valid. Filters carry fixed wheel positions, and distanceTo uses them to count moves on an
 * 18-position wheel. Static lists group filters into acquisition, short and long sets.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.prd.Filter;

import java.util.Arrays;
import java.util.List;

/**
 * This class defines a state value of a Miri instrument.
 */
public class MiriInstrument extends JwstInstrument {

    /**
     * The two MRS detectors: SHORT covers channels 1 and 2, LONG channels 3 and 4.
     */
    public enum MiriMrsDetector {
        SHORT,
        LONG
    }

    /**
     * Whether a target is bright or faint, which decides the readout of derived exposure
     * parameters.
     */
    public enum MiriObjectType {
        BRIGHT,
        FAINT
    }

    public enum MiriDetector {
        IMAGER,
        MRS,
        MRSLONG,
        MRSSHORT,
        ALL
    }

    public enum MiriSubarray implements JwstSubarray<MiriReadoutPattern> {
        FULL,
        BRIGHTSKY,
        SUB256,
        SUB128,
        SUB64,
        SUB128_IP,
        SUB64_IP,
        SUBSLIT,
        SLITLESSPRISM,
        SLITLESSPRISM_IP,
        SLITLESSPRISM_IPS,
        MASK1065,
        MASK1140,
        MASK1550,
        MASKLYOT,

        // MIRI MRS subarrays
        MIRIFU_CH1,
        MIRIFU_CH2,
        MIRIFU_CH3,
        MIRIFU_CH4;

        /**
         * Adds one reference pixel for every four valid pixels, e.g. 1024 × 1024 = 1048576 valid
         * pixels gives 262144 × 5 = 1310720; the assert requires a multiple of 4 so the division
         * loses nothing.
         */
        private static int addReferencePixels(int validPixels) {
            assert validPixels % 4 == 0 : "The result should still be an exact int.";
            return (validPixels / 4) * 5;
        }

        public boolean isSlitlessPrism() {
            return this == SLITLESSPRISM
                    || this == SLITLESSPRISM_IPS
                    || this == SLITLESSPRISM_IP;
        }

        @Override
        public int getNumberOfPixels(MiriReadoutPattern pattern, Project cp) {
            // Rows and columns are always read for FASTR1, whatever pattern is passed, so every
            // readout pattern of one subarray gets the same count.
            int validUncalibratedPixels = sPrd.getMiriRows(name(), MiriReadoutPattern.FASTR1.name(), cp) * sPrd.getMiriColumns(name(), MiriReadoutPattern.FASTR1.name(), cp);
            // Number of pixels is not dependent on the readout pattern, only the subarray. Aka the raw pixels, not the number of calibrated pixels that are saved.
            return addReferencePixels(validUncalibratedPixels);
        }

        @Override
        public int getNumberOfBackgroundRowResets(Project cp) {
            return 0; // MIRI does not support background row resets.
        }

        @Override
        public double getFrameReadTime(MiriReadoutPattern pattern, Project cp) {
            // An invalid subarray and pattern pair yields 0.0 instead of a PRD lookup, so callers
            // get a zero frame time rather than an error.
            return sPrd.isValidMiriSubarrayReadoutPattern(name(), pattern.name(), cp) ?
                    sPrd.getMiriFrameReadTime(name(), pattern.name(), cp) : 0.0;
        }

        @Override
        public int getNumberOfOutputs(MiriReadoutPattern pattern, Project cp) {
            // An invalid subarray and pattern pair falls back to one output.
            return sPrd.isValidMiriSubarrayReadoutPattern(name(), pattern.name(), cp) ?
                    sPrd.getMiriNumOutputs(name(), pattern.name(), cp) : 1;
        }

        @Override
        public String getInstrument() {
            return "MIRI";
        }

        @Override
        public String getSubarrayName() {
            return this.name();
        }
    }

    public enum MiriReadoutPattern implements JwstReadoutPattern {
        SLOW(0), FAST(1), FASTGRPAVG(2), FASTGRPAVG8(3), FASTGRPAVG16(4), FASTGRPAVG32(5), FASTGRPAVG64(6), FASTR1(7), SLOWR1(8), FASTR100(9);

        private final int fDataModeID;

        MiriReadoutPattern(int dataModeID) {
            this.fDataModeID = dataModeID;
        }

        /**
         * @return true if the given readout pattern is a fast group-averaging mode
         */
        public static boolean isFastGroupAvg(MiriReadoutPattern pattern) {
            // Calling equals on the constants makes a null pattern return false instead of
            // throwing; isSlow also returns false for null.
            return FASTGRPAVG.equals(pattern)
                    || FASTGRPAVG8.equals(pattern)
                    || FASTGRPAVG16.equals(pattern)
                    || FASTGRPAVG32.equals(pattern)
                    || FASTGRPAVG64.equals(pattern);
        }

        public static boolean isSlow(MiriReadoutPattern pattern) {
            return (pattern == SLOW) || (pattern == SLOWR1);
        }

        /**
         * @return ID used in Tina database
         */
        public int getDataModeId() {
            return fDataModeID;
        }

    }

    /*
     * All filters
     */
    public enum MiriFilter implements JwstFilter, Filter {
        /**
         * Arguments are centre wavelength and bandpass in micrometres, maximum integrations, wheel
         * position, and the LAP flag; wheel positions run 0 to 17 and must match distanceTo's
         * wheel size of 18.
         */
        OPAQUE (0, 0, 1000, 1, true),
        FLENS (0, 0, 1000, 10, true),

        F560W  (5.6 , 1.2,  1000, 9, false),
        F770W  (7.7 , 2.2,  1000, 12, false),
        F1000W (10  , 2,    1000, 2, false),
        F1065C (10.7, 0.5,  1000, 17, true),
        F1130W (11.3, 0.7,  1000, 3, false),
        F1140C (11.4, 0.6,  1000, 15, true),
        F1280W (12.8, 2.4,  1000, 4, false),
        F1500W (15  , 3.0,  1000, 6, false),
        F1550C (15.5, 0.8,  1000, 13, true),
        F1800W (18  , 3.0,  1000, 7, false),
        F2100W (21  , 5.0,  1000, 8, false),
        F2300C (23  , 4.6,  1000, 11, true),
        F2550W (25.5, 4.0,  1000, 14, false),
        F2550WR(25.5, 4.0,  1000, 16, true),
        P750L  (7.5 , // Call this the center wavelength since it belongs in a bandwidth (defining the spectrum spread)
                      0.0,
                1000, 5, true),
        FND   (13.0, 10,   1000, 0, true);

        private final double centerWave;  // central wavelength in micrometers
        private final double bandpass;    // Bandpass in micrometers
        private final int maxInts;        // Maximum number of integrations
        private final int wheelPosition;  // Filter wheel position
        private final boolean isLAP;      // Is it a LAP filter?

        MiriFilter(double centerWave, double bandpass, int maxInts, int wheelPos, boolean isLAP) {
            this.centerWave = centerWave;
            this.bandpass = bandpass;
            this.maxInts = maxInts;
            this.wheelPosition = wheelPos;
            this.isLAP = isLAP;
        }

        public double getCenterWave() {
            return centerWave;
        }

        public double getBandpass() {
            return bandpass;
        }

        public int getMaxInts() {
            return maxInts;
        }

        public boolean isLAP() {
            return isLAP;
        }

        /**
         * Gives the number of wheel rotations that are required to move between the two filters.
         * Distance to itself will return 0.
         *
         * @param desiredFilter filter to move to
         * @return the shorter distance in either direction around the wheel
         */
        public int distanceTo(MiriFilter desiredFilter) {
            // Takes the smaller of the forward and backward steps around 18 positions, e.g. from
            // OPAQUE (1) to F1065C (17): floorMod(16, 18) = 16 and floorMod(-16, 18) = 2, so the
            // result is 2; floorMod keeps both values non-negative.
            return Math.min(Math.floorMod(desiredFilter.wheelPosition - this.wheelPosition, 18),
                    Math.floorMod(this.wheelPosition - desiredFilter.wheelPosition, 18));
            // Modulo operations are defined so that the behavior follows the sign of the divisor.
        }
    }

    public enum MiriMask {
        _4QPM("4QPM"), LYOT("LYOT");
        private final String name;

        MiriMask(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }

        public String getName() {
            return name;
        }
    }

    // FIXME: The 4QPM filters and the LYOT filter have separate bandpasses
    // and require access to those.  The code base should not require hard-coded
    // values for these purposes and this solution needs revision.
    public enum MiriCoronFilter {
        /**
         * Each combination ties a display name, a mask, a filter and a subarray; toString and
         * getComboName both return the display name.
         */
        _4QPMF1065C("4QPM/F1065C", MiriMask._4QPM, MiriFilter.F1065C, MiriSubarray.MASK1065),
        _4QPMF1140C("4QPM/F1140C", MiriMask._4QPM, MiriFilter.F1140C, MiriSubarray.MASK1140),
        _4QPMF1550C("4QPM/F1550C", MiriMask._4QPM, MiriFilter.F1550C, MiriSubarray.MASK1550),
        LYOTF2300C("LYOT/F2300C", MiriMask.LYOT, MiriFilter.F2300C, MiriSubarray.MASKLYOT);

        private final String name;
        private final MiriMask mask;
        private final MiriFilter filter;

        private final MiriSubarray fLegacySubarray;

        MiriCoronFilter(String name, MiriMask mask, MiriFilter filter, MiriSubarray legacySubarray) {
            this.name = name;
            this.mask = mask;
            this.filter = filter;
            this.fLegacySubarray = legacySubarray;
        }

        public String getComboName() {
            return name;
        }

        public MiriMask getMask() {
            return mask;
        }

        public MiriFilter getFilter() {
            return filter;
        }

        /**
         * Returns the subarray fixed at construction for this combination.
         */
        @Deprecated
        public MiriSubarray getLegacySubarray() {
            return fLegacySubarray;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum MiriFlatSuite {ALL, PRINCIPAL, ONE}


    public enum MiriLampUse {
        ON_ONLY("ON ONLY"),
        OFF_ONLY("OFF ONLY"),
        OFF_THEN_ON("OFF THEN ON");

        private final String name;
        MiriLampUse(String desc) {
            this.name = desc;
        }
        public String getName() {
            return this.name;
        }

        public String toString() {
            return this.name;
        }
    }

    /**
     * MIRI MRS wavelength range
     */
    public enum MiriWavelength {
        SHORT("SHORT(A)", "4.87-5.82, 7.45-8.90, 11.47-13.67, 17.54-21.10"),
        MEDIUM("MEDIUM(B)", "5.62-6.73, 8.61-10.28, 13.25-15.80, 20.44-24.72"),
        LONG("LONG(C)", "6.49-7.76, 9.94-11.87, 15.30-18.24, 23.84-28.82");

        private final String ranges;
        private String fName;

        private MiriWavelength(String name, String ranges) {
            this.ranges = ranges;
            this.fName = name;
        }

        public String getRanges() {
            return ranges;
        }

        public String getShortForm() {
            // Gives the first letter of the constant name: S, M or L, not the display name.
            return this.name().substring(0, 1);
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    public enum MiriChannel {
        ALL("All MRS"),
        CHANNEL1("Channel 1"),
        CHANNEL2("Channel 2"),
        CHANNEL3("Channel 3"),
        CHANNEL4("Channel 4"),
        IMAGER("Imager");

        /**
         * An unmodifiable list of every channel except IMAGER, in declaration order.
         */
        public static final List<MiriChannel> NO_IMAGER = List.of(ALL, CHANNEL1, CHANNEL2, CHANNEL3, CHANNEL4);
        String fName;

        private MiriChannel(String name) {
            fName = name;
        }

        public String getDbValue() {
            return name();
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    public enum MiriImagingYesNo {
        YES("Default"), NO("No");

        String fName;

        private MiriImagingYesNo(String name) {
            fName = name;
        }
    }

    /**
     * MIRI CCC Endstates
     */
    @SuppressWarnings("unused")
    public enum MiriCccEndState {
        OPEN, CLOSED
    }

    ;

    /**
     * MIRI Test Pattern
     */
    @SuppressWarnings("unused")
    public enum MiriTestPattern {
        NONE, COLUMNS, ROWS, FRAMES, ALL
    }

    /**
     * MIRI Grating Wheel Direction
     */
    @SuppressWarnings("unused")
    public enum MiriGratingWheelDirection {
        FORWARD, REVERSE, NONE
    }

    /**
     * MIRI Grating Wheel Allow Reorder
     */
    public enum MiriGratingWheelAllowReorder {
        ALLOW_REORDER("Allow Auto Reorder"),
        DISALLOW_REORDER("Disallow Auto Reorder");

        private String fName;

        private MiriGratingWheelAllowReorder(String name) {
            fName = name;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    /**
     * Created first among the static fields; registerTemplates runs inside this constructor, so
     * ACQ_FILTERS, the short and long filter lists and sPrd are still null then, and registration
     * must not use them.
     */
    private static final MiriInstrument MIRI_INSTRUMENT = new MiriInstrument();
    /**
     * The fixed-size list is returned directly by getAcqFilters, so every caller shares it and add
     * or remove throws.
     */
    private static final List<MiriFilter> ACQ_FILTERS = Arrays.asList(MiriFilter.F560W, MiriFilter.F1000W, MiriFilter.F1500W, MiriFilter.FND);
    /**
     * Holds OPAQUE, FLENS and the filters up to F1140C; LONG_FILTERS holds FND and those from
     * F1280W up, and no filter is in both lists.
     */
    private static final List<MiriFilter> SHORT_FILTERS = Arrays.asList(MiriFilter.OPAQUE, MiriFilter.FLENS, MiriFilter.F560W, MiriFilter.P750L, MiriFilter.F770W, MiriFilter.F1000W, MiriFilter.F1065C, MiriFilter.F1130W, MiriFilter.F1140C);
    private static final List<MiriFilter> LONG_FILTERS = Arrays.asList(MiriFilter.F1280W, MiriFilter.FND, MiriFilter.F1500W, MiriFilter.F1550C, MiriFilter.F1800W, MiriFilter.F2100W, MiriFilter.F2300C, MiriFilter.F2550W, MiriFilter.F2550WR);
    /**
     * Shared by all MiriSubarray methods; it is assigned after MIRI_INSTRUMENT is built.
     */
    private static final PrdManager sPrd = PrdManager.getInstance();

    /**
     * Constructor made private to guarantee uniqueness.
     */
    private MiriInstrument() {
        // Registers under the name "MIRI" as a science instrument; the private constructor keeps
        // MIRI_INSTRUMENT the only instance.
        super("MIRI", true);
    }

    public static MiriInstrument getInstance() {
        return MIRI_INSTRUMENT;
    }

    public static List<MiriFilter> getLongFilters() {
        return LONG_FILTERS;
    }

    public static List<MiriFilter> getShortFilters() {
        return SHORT_FILTERS;
    }

    @Override
    public List<MiriFilter> getAcqFilters() {
        return ACQ_FILTERS;
    }


    @Override
    public double computeOverheadTime() {
        // Overhead time is not computed for MIRI; every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void registerTemplates() {
        // Registers each MiriTemplateFactory constant against this instance, called from the
        // superclass constructor.
        for (MiriTemplateFactory factory : MiriTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
        }
    }
}
