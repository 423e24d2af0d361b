/*
 * Defines the TFI instrument as a single shared instance, along with the enumerations that
 * describe its wavelength ranges, pupils, flat suites, readout patterns, subarray and filters.
 * During template registration, the instance registers itself with each TfiTemplateFactory value
 * through JwstTemplateFactoryMap.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.TfiTemplateFactory;

import java.util.Arrays;
import java.util.List;

public class TfiInstrument extends JwstInstrument {
    // Fields
    private static final TfiInstrument TFI_INSTRUMENT = new TfiInstrument();
    /**
     * Wrapping a zero-length array gives an empty fixed-size list, so callers cannot add filters
     * to it.
     */
    private static final List<TfiFilter> ACQ_FILTERS = Arrays.asList(new TfiFilter[0]);

    /**
     * The constructor is private, so getInstance is the only way to obtain the instrument, and the
     * superclass receives the name "TFI".
     */
    private TfiInstrument() {
        super("TFI");
    }

    public static TfiInstrument getInstance() {
        return TFI_INSTRUMENT;
    }

    @Override
    public List<TfiFilter> getAcqFilters() {
        return ACQ_FILTERS;
    }

    @Override
    public double computeOverheadTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void registerTemplates() {
        // Each factory constant is registered against this instance.
        for (TfiTemplateFactory templateFactory : TfiTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, templateFactory);
        }
    }

    ///////////////////////
    // Enumerated Types ///
    ///////////////////////
    
    public enum TfiWavelengthRange {
        SHORT, LONG
    }

    public enum TfiPupil {
        CLEAR, MASK26, MASK31, MASK39
    }

    public enum TfiFlatSuite {
        PFLAT, LFLAT
    }
    
    public enum TfiReadoutPattern implements JwstReadoutPattern {
        /**
         * TFIG allows at most 250 groups with 4 frames per group and no gap between groups, while
         * TFIGRAPID allows at most 30 groups of 1 frame each.
         */
        TFIG(250, 4, 0),
        TFIGRAPID(30, 1, 0);

        private final int maxGroups;
        private final int nFrame;
        private final int groupGap;

        TfiReadoutPattern(int maxGroups, int nFrame, int groupGap) {
            this.maxGroups = maxGroups;
            this.nFrame = nFrame;
            this.groupGap = groupGap;
        }

        @Override
        public int getMaxGroups() {
            return maxGroups;
        }

        @Override
        public int getNFrame() {
            return nFrame;
        }

        @Override
        public int getGroupGap() {
            return groupGap;
        }
    }

    public enum TfiSubarray implements JwstSubarray<TfiReadoutPattern> {
        FULL(10.6);

        private double frameReadTime;

        TfiSubarray(double frameReadTime) {
            this.frameReadTime = frameReadTime;
        }

        @Override
        public double getFrameReadTime(TfiReadoutPattern readoutPattern) {
            // The readout pattern is ignored, so FULL returns 10.6 for both TFIG and TFIGRAPID.
            return frameReadTime;
        }
    }

    public enum TfiFilter implements JwstFilter {
        /**
         * Neighbouring ranges start 0.001 above the previous maximum, except between F245M (ending
         * at 2.579) and F348M (starting at 3.08).
         */
        F157M(1.5, 1.596),
        F176M(1.597, 1.844),
        F200M(1.845, 2.122),
        F226M(2.123, 2.377),
        F245M(2.378, 2.579),
        F348M(3.08, 3.495),
        F403M(3.496, 4.512),
        F481M(4.513, 5.0);

        private final double minWave;
        private final double maxWave;

        TfiFilter(double minWave, double maxWave) {
            this.minWave = minWave;
            this.maxWave = maxWave;
        }

        @Override
        public double getMinWave() {
            return minWave;
        }

        @Override
        public double getMaxWave() {
            return maxWave;
        }
    }
}
