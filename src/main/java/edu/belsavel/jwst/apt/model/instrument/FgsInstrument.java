/*
 * Defines the single FGS instrument object, its readout, calibration, detector and subarray
 * choices, and an empty list of acquisition filters. The superclass constructor calls
 * registerTemplates, so building the static instance also registers every FGS template factory.
 * Subarray geometry and timing are not stored here; each subarray method queries the shared PRD
 * manager by the subarray's constant name. Overhead time is not supported and throws.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;

import java.util.Arrays;
import java.util.List;

/**
 * This class defines a state value of a Fgs instrument.
 */
public class FgsInstrument extends JwstInstrument {
    public enum FgsDetector {
        GUIDER1,
        GUIDER2
    }

    public enum FgsReadoutPattern implements JwstReadoutPattern {
        FGS(86),
        FGSRAPID(85),
        FGS60(80),
        FGS840(81),
        FGS8370(82);


        /**
         * Each constant keeps its own ID because the IDs are not in declaration order (86, 85, 80,
         * 81, 82), so ordinal() cannot stand in for getDataModeId.
         */
        private final int fDataModeID;

        FgsReadoutPattern(int dataModeID) {
            this.fDataModeID = dataModeID;
        }

        /**
         * @return ID used in Tina database
         */
        public int getDataModeId() {
            return fDataModeID;
        }

    }

    public enum FgsCalibrationType {
        FULLONLY,
        WITHSUBARRAYS
    }

    /**
     * Created first among the static fields, and registerTemplates runs inside this constructor,
     * so at that moment ACQ_FILTERS and sPrd are still null; registration code must not use them.
     */
    private static final FgsInstrument FGS_INSTRUMENT = new FgsInstrument();
    /**
     * An empty fixed-size list, matching FgsFilter having no constants; adding to it throws.
     */
    private static final List<FgsFilter> ACQ_FILTERS = Arrays.asList();
    private static final PrdManager sPrd = PrdManager.getInstance();

    @Override
    public List<FgsFilter> getAcqFilters() {
        return ACQ_FILTERS;
    }

    @Override
    protected void registerTemplates() {
        // Runs from the superclass constructor, registering every FgsTemplateFactory constant
        // against this one instance.
        for (FgsTemplateFactory factory : FgsTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
        }
    }

    public enum FgsFilter implements JwstFilter {

    }

    private FgsInstrument() {
        super("FGS", false);
    }

    public static FgsInstrument getInstance() {
        return FGS_INSTRUMENT;
    }

    @Override
    public double computeOverheadTime() {
        throw new UnsupportedOperationException();
    }

    public enum FgsSubarray implements JwstSubarray<FgsReadoutPattern> {
        FULL,
        SUB128LL,
        SUB128DIAG,
        SUB128CNTR,
        SUB32LL,
        SUB32DIAG,
        SUB32CNTR,
        SUB8LL,
        SUB8DIAG,
        SUB8CNTR,
        ;

        @Override
        public int getNumberOfPixels(FgsReadoutPattern pattern, Project cp) {
            // The readout pattern is ignored; the count is PRD rows times columns for this
            // subarray name, read per project on each call.
            return sPrd.getFgsRows(toString(), cp) * sPrd.getFgsColumns(toString(), cp);
        }

        @Override
        public double getFrameReadTime(FgsReadoutPattern pattern, Project cp) {
            return sPrd.getFgsFrameReadTime(toString(), cp);
        }

        @Override
        public int getNumberOfBackgroundRowResets(Project cp) {
            return sPrd.getFgsNumResetRows(toString(), cp);
        }

        @Override
        public int getNumberOfOutputs(FgsReadoutPattern pattern, Project cp) {
            return sPrd.getFgsNumOutputs(toString(), cp);
        }

        @Override
        public String getInstrument() {
            return "FGS";
        }

        @Override
        public String getSubarrayName() {
            return this.name();
        }
    }
}
