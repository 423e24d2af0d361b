/*
 * Defines the MIRI science instrument singleton and the enums that describe its filters,
 * wavelength settings, subarrays, coronagraph masks, mask/filter/subarray combinations and readout
 * patterns. As with other instruments, creating the singleton registers every MiriTemplateFactory.
 * MiriSubarray chooses its frame read time from the readout pattern passed in. MiriCoronFilter
 * ties a mask, a filter and a subarray together.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;

import java.util.Arrays;
import java.util.List;

public class MiriInstrument extends JwstInstrument {
    //Singleton
    private final static MiriInstrument MIRI_INSTRUMENT = new MiriInstrument();
    /**
     * Four of the MiriFilter constants are offered for acquisition, and Arrays.asList makes the
     * list fixed-size.
     */
    private static final List<MiriFilter> ACQ_FILTERS = Arrays.asList(MiriFilter.F560W, MiriFilter.F1000W, MiriFilter.F1500W, MiriFilter.FND);

    private MiriInstrument() {
        // Marked as a science instrument for isForScience.
        super("MIRI", true);
    }

    public static MiriInstrument getInstance() {
        return MIRI_INSTRUMENT;
    }

    @Override
    public List<MiriFilter> getAcqFilters() {
        return ACQ_FILTERS;
    }

    @Override
    public double computeOverheadTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void registerTemplates() {
        MiriTemplateFactory[] factorys = MiriTemplateFactory.values();
        for (MiriTemplateFactory factory : factorys) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
        }
    }

    public enum MiriDetector {
        IMAGER,
        MRS,
        MRSLONG,
        MRSSHORT
    }

    public enum MiriMrsDetector {
        SHORT,
        LONG
    }

    public enum MiriFilter implements JwstFilter {
        /**
         * Each filter carries a center wave, a bandpass and a maximum integration count. Every
         * constant uses 1000 for the count, and P750L has a bandpass of 0.0.
         */
        F560W(5.6, 1.2, 1000),
        F770W(7.7, 2.2, 1000),
        F1000W(10.0, 2.0, 1000),
        F1065C(10.7, 0.5, 1000),
        F1130W(11.3, 0.7, 1000),
        F1140C(11.4, 0.6, 1000),
        F1280W(12.8, 2.4, 1000),
        F1500W(15.0, 3.0, 1000),
        F1550C(15.5, 0.8, 1000),
        F1800W(18.0, 3.0, 1000),
        F2100W(21.0, 5.0, 1000),
        F2300C(23.0, 4.6, 1000),
        F2550W(25.5, 4.0, 1000),
        F2550WR(25.5, 4.0, 1000),
        P750L(7.5, 0.0, 1000),
        FND(13.0, 10.0, 1000);

        private final double centerWave;
        private final double bandpass;
        private final int maxInts;

        MiriFilter(double centerWave, double bandpass, int maxInts) {
            this.centerWave = centerWave;
            this.bandpass = bandpass;
            this.maxInts = maxInts;
        }

        public double getCenterWave() {
            return this.centerWave;
        }

        public double getBandpass() {
            return this.bandpass;
        }

        public int getMaxInts() {
            return this.maxInts;
        }
    }

    public enum MiriFlatSuite {
        ALL, PRINCIPAL,ONE
    }

    public enum MiriWavelength {
        /**
         * ALL holds the text "default", while the other settings hold four comma-separated ranges
         * as a single string.
         */
        ALL("default"),
        SHORT("4.87-5.82, 7.45-8.90, 11.47-13.67, 17.54-21.10"),
        MEDIUM("5.62-6.73, 8.61-10.28, 13.25-15.80, 20.44-24.72"),
        LONG("6.49-7.76, 9.94-11.87, 15.30-18.24, 23.84-28.82");

        private final String ranges;

        MiriWavelength(String ranges) {
            this.ranges = ranges;
        }

        public String getRanges() {
            return ranges;
        }
    }

    public enum MiriSubarray implements JwstSubarray<MiriReadoutPattern> {
        /**
         * Each subarray has a slow and a fast frame read time, chosen by getFrameReadTime.
         */
        FULL(27.116, 2.785),
        BRIGHTSKY(11.284, 1.193),
        SUB256(4.035, 0.463),
        SUB128(0.525, 0.110),
        SUB64(0.191, 0.076),
        SUBPRISM(1.484, 0.216),
        MASK1550(1.782, 0.238),
        MASK1140(1.782, 0.238),
        MASK1065(1.782, 0.238),
        MASKLYOT(2.724, 0.333);

        private double slowFrameReadTime;
        private double fastFrameReadTime;

        private MiriSubarray(double slowFrameReadTime, double fastFrameReadTime) {
            this.slowFrameReadTime = slowFrameReadTime;
            this.fastFrameReadTime = fastFrameReadTime;
        }

        @Override
        public double getFrameReadTime(MiriReadoutPattern readoutPattern) {
            // Only SLOW selects the slow time; FAST, FASTGRPAVG and FASTINTAVG all fall to
            // default. For example, SUB256 with FAST gives 0.463, and with SLOW gives 4.035. A
            // null pattern makes the enum switch throw NullPointerException.
            switch (readoutPattern) {
                case SLOW:
                    return slowFrameReadTime;
                default:
                    return fastFrameReadTime;
            }
        }

    };

    public enum MiriMask {
        /**
         * A Java identifier cannot start with a digit, hence the leading underscore; toString and
         * getName return "4QPM".
         */
        _4QPM("4QPM"),
        LYOT("LYOT");

        private final String name;

        MiriMask(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public String getName() {
            return name;
        }
    }

    public enum MiriCoronFilter {
        /**
         * Each combination points to its matching filter and subarray, for example _4QPMF1140C
         * uses F1140C with MASK1140. toString gives the slash-joined name.
         */
        _4QPMF1065C("4QPM/F1065C", MiriMask._4QPM, MiriFilter.F1065C, MiriSubarray.MASK1065),
        _4QPMF1140C("4QPM/F1140C", MiriMask._4QPM, MiriFilter.F1140C, MiriSubarray.MASK1140),
        _4QPMF1550C("4QPM/F1550C", MiriMask._4QPM, MiriFilter.F1550C, MiriSubarray.MASK1550),
        LYOTF2300C("LYOT/F2300C", MiriMask.LYOT, MiriFilter.F2300C, MiriSubarray.MASKLYOT);

        private final String name;
        private final MiriMask mask;
        private final MiriFilter filter;
        private final MiriSubarray subarray;

        MiriCoronFilter(String name, MiriMask mask, MiriFilter filter, MiriSubarray subarray) {
            this.name = name;
            this.mask = mask;
            this.filter = filter;
            this.subarray = subarray;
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

        public MiriSubarray getSubarray() {
            return subarray;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum MiriReadoutPattern implements JwstReadoutPattern {
        /**
         * Every pattern uses 1 frame per group and no group gap.
         */
        SLOW(1, 0), FAST(1, 0), FASTGRPAVG(1, 0), FASTINTAVG(1, 0);
        private final int nFrame;
        private final int groupGap;

        MiriReadoutPattern(int nFrame, int groupGap) {
            this.nFrame = nFrame;
            this.groupGap = groupGap;
        }

        @Override
        public int getNFrame() {
            return this.nFrame;
        }
        
        @Override
        public int getGroupGap() {
            return this.groupGap;
        }
    }
}
