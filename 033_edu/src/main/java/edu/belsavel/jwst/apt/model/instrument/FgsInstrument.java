/*
 * Defines the FGS instrument as a non-science singleton with no acquisition filters, together with
 * its detector, calibration, subarray and readout-pattern enums. Building the singleton registers
 * every FgsTemplateFactory through the JwstInstrument constructor.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;

import java.util.Arrays;
import java.util.List;

public class FgsInstrument extends JwstInstrument {
    //Singleton
    private final static FgsInstrument FGS_INSTRUMENT = new FgsInstrument();
    /**
     * FgsFilter has no constants, so this is an empty, fixed-size list.
     */
    private static final List<FgsFilter> ACQ_FILTERS = Arrays.asList(new FgsFilter[0]);


    private FgsInstrument() {
        // The second argument marks FGS as not a science instrument in isForScience.
        super("FGS", false);
    }

    public static FgsInstrument getInstance() {
        return FGS_INSTRUMENT;
    }

    @Override
    public List<FgsFilter> getAcqFilters() {
        return ACQ_FILTERS;
    }

    @Override
    public double computeOverheadTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void registerTemplates() {
        // Each FgsTemplateFactory constant is registered against this instrument.
        FgsTemplateFactory[] factorys = FgsTemplateFactory.values();
        for (FgsTemplateFactory factory : factorys) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
        }
    }

    public enum FgsDetector {

        GUIDER1,
        GUIDER2
    }

    public enum FgsCalibrationType {

        FULLONLY,
        WITHSUBARRAYS
    }

    public enum FgsFilter implements JwstFilter {
        /**
         * The lone semicolon gives an enum with no constants, so no FgsFilter value can exist.
         */
        ;
    }

    public enum FgsSubarray implements JwstSubarray<FgsReadoutPattern> {
        FULL(10.737);

        private double frameReadTime;

        private FgsSubarray(double frameReadTime) {
            this.frameReadTime = frameReadTime;
        }

        @Override
        public double getFrameReadTime(FgsReadoutPattern readoutPattern) {
            // The readout pattern is ignored; FULL returns 10.737 for both FGS and FGSRAPID.
            return frameReadTime;
        }

    };

    public enum FgsReadoutPattern implements JwstReadoutPattern {
        /**
         * FGS allows up to 250 groups of 4 frames, and FGSRAPID allows 30 groups of 1 frame;
         * neither has a group gap.
         */
        FGS(250, 4, 0), FGSRAPID(30, 1, 0);
        private final int maxGroups;
        private final int nFrame;
        private final int groupGap;

        FgsReadoutPattern(int maxGroups, int nFrame, int groupGap) {
            this.maxGroups = maxGroups;
            this.nFrame = nFrame;
            this.groupGap = groupGap;
        }

        public int getMaxGroups() {
            return this.maxGroups;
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
