/*
 * Models the NIRISS instrument as a single shared instance, with nested enums for filters,
 * filter-wheel and pupil-wheel elements, subarrays, readout patterns and calibration options.
 * Subarray pixel counts, frame read times, reset rows and outputs are looked up through the shared
 * PrdManager, keyed by the subarray name. For the four superstripe SOSS subarrays, the pixel count
 * and frame time are scaled by stripe parameters from the PRD. Wheel elements map to filters by
 * matching constant names.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.prd.FrameTime;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class NirissInstrument extends JwstInstrument
{

    // Over-rides
    // ----------

    @Override
    protected void registerTemplates()
    {
        // Registers each NirissTemplateFactory constant with this instrument.
        for (NirissTemplateFactory factory : NirissTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
        }
    }

    @Override
    public List<NirissFilter> getAcqFilters()
    {
        return ACQ_FILTERS;
    }

    @Override
    public double computeOverheadTime()
    {
        // Overhead time is not computed here, so every call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Static fields initialize in textual order, so this instance is created before ACQ_FILTERS,
     * FILTER_WHEEL_ELEMENTS and sPrd are assigned.
     */
    private static final NirissInstrument NIRISS_INSTRUMENT = new NirissInstrument();

    private static final List<NirissFilter> ACQ_FILTERS = Arrays.asList(NirissFilter.F480M);

    /**
     * These are the six filters that are on the filter wheel. isElementOnFilterWheel gives false
     * for pupil-wheel filters, GR700XD, CLEAR and null.
     */
    private static final Set<NirissFilter> FILTER_WHEEL_ELEMENTS = EnumSet.of(
            NirissFilter.F277W,
            NirissFilter.F356W,
            NirissFilter.F380M,
            NirissFilter.F430M,
            NirissFilter.F444W,
            NirissFilter.F480M);

    private static final PrdManager sPrd = PrdManager.getInstance();

    // Instrument-specific enums
    // -------------------------

    public enum NirissAcqMode
    {
        AMIBRIGHT, AMIFAINT, SOSSBRIGHT, SOSSFAINT
    }

    public enum NirissFilter implements JwstFilter
    {
        F090W, F115W, F140M, F150W, F158M, F200W, //Pupil Wheel Elements
        F277W, F356W, F380M, F430M, F444W, F480M, //Filter Wheel-only Elements
        GR700XD, CLEAR;

        /**
         * Matches by the element's toString. Pupil F090W gives F090W, filter-wheel CLEAR gives
         * CLEAR, and GR150R, CLEARP and NRM give null, since they have no filter of that name. A
         * null element throws NullPointerException, which is caught, so it also gives null.
         */
        public static NirissFilter getWheelElementAsFilter(NirissWheelElement element)
        {
            try {
                return valueOf(element.toString());
            } catch (IllegalArgumentException | NullPointerException e) {
                return null;
            }
        }
    }

    /**
     * Groups the two wheel-element enums so getWheelElementAsFilter accepts either kind.
     */
    private interface NirissWheelElement extends JwstFilter
    {
    }

    public static boolean isElementOnFilterWheel(NirissFilter elem)
    {
        return FILTER_WHEEL_ELEMENTS.contains(elem);
    }

    public enum NirissFilterWheelElement implements NirissWheelElement
    {
        CLEAR, GR150R, GR150C,                    //Wheel Elements without filters
        F277W, F356W, F380M, F430M, F444W, F480M; //Wheel Elements with filters
    }

    public enum NirissPupilWheelElement implements NirissWheelElement
    {
        CLEARP,                //Wheel Element without filter
        F090W, F115W, F140M, F150W, F158M, F200W, //Wheel Elements with filter
        NRM,                   //Wheel Element for Non-redundant mask
        GR700XD;               //Wheel Element for Gratings

    }

    public enum NirissSubarray implements JwstSubarray<NirissReadoutPattern>
    {
        FULL, SUB64, SUB80, SUB128, SUB256, SUBSTRIP96, SUBSTRIP256,
        /**
         * Only these four constants pass true, which marks them as superstripe subarrays; every
         * other constant uses the no-argument constructor, which passes false.
         */
        SUB17STRIPE_SOSS(true), SUB60STRIPE_SOSS(true), SUB204STRIPE_SOSS(true), SUB680STRIPE_SOSS(true),
        WFSS64R, WFSS64C, WFSS128R, WFSS128C, SUBTASOSS, SUBTAAMI, SUBAMPCAL;

        /** Determines if a given subarray a stripe subarray.  This is normally false */
        private final boolean fIsSuperStripe;

        private NirissSubarray() {
            this(false);
        }

        private NirissSubarray(boolean fIsSuperStripe) {
            this.fIsSuperStripe = fIsSuperStripe;
        }

        @Override
        public int getNumberOfPixels(NirissReadoutPattern pattern, Project project)
        {
            // For a superstripe subarray the pixel count is columns × (Reads1 + Reads2) ×
            // Num_Superstripes. For example, 2048 columns with reads 8 and 8 over 4 superstripes
            // gives 2048 × 16 × 4 = 131072. For any other subarray the pattern is ignored and the
            // count is rows × columns.
            int nCols = sPrd.getNirissColumns(this.toString(), project);
            if (fIsSuperStripe) {
                FrameTime.StripeParams stripeParams = sPrd.getStripeParams(
                    project, this, pattern, null);
                return nCols * (stripeParams.Reads1() + stripeParams.Reads2()) *
                    stripeParams.Num_Superstripes();
            } else {
                return sPrd.getNirissRows(this.toString(), project) * nCols;
            }
        }

        @Override
        public double getFrameReadTime(NirissReadoutPattern pattern, Project project)
        {
            // A superstripe subarray's frame time is the PRD frame time multiplied by the number
            // of superstripes. getResetFrameReadTime always returns the unscaled value.
            double frameTime = sPrd.getNirissFrameReadTime(this.toString(), project);
            if (fIsSuperStripe) {
                return frameTime * sPrd.getStripeParams(
                        project, this, pattern, null).Num_Superstripes();
            } else {
                return frameTime;
            }
        }

        public double getResetFrameReadTime(Project project)
        {
            return sPrd.getNirissFrameReadTime(this.toString(), project);
        }

        public boolean isSuperStripe() {
            return fIsSuperStripe;
        }

        @Override
        public int getNumberOfBackgroundRowResets(Project project)
        {
            return sPrd.getNirissNumResetRows(this.toString(), project);
        }

        @Override
        public int getNumberOfOutputs(NirissReadoutPattern pattern, Project project)
        {
            // The readout pattern is ignored; the output count depends only on the subarray.
            return sPrd.getNirissNumOutputs(this.toString(), project);
        }

        public String getInstrument()
        {
            return "NIRISS";
        }

        @Override
        public String getSubarrayName()
        {
            return this.name();
        }
    }

    public enum NirissReadoutPattern implements JwstReadoutPattern
    {
        /**
         * The arguments are the data mode id, then the maximum group count: NIS is 92 with up to
         * 200 groups, and NISRAPID is 91 with up to 30.
         */
        NIS(92, 200), NISRAPID(91, 30);

        private final int maxGroups;

        private final int fDataModeID;

        public int getMaxGroups()
        {
            return maxGroups;
        }

        NirissReadoutPattern(int fDataModeID, int maxGroups)
        {
            this.fDataModeID = fDataModeID;
            this.maxGroups = maxGroups;
        }

        public int getDataModeId()
        {
            return fDataModeID;
        }

    }

    public enum NirissWavelengthRange
    {
        SHORT, LONG
    }

    public enum NirissLampName
    {
        FLAT1, FLAT2, LINE1, LINE2
    }

    public enum NirissLampPower
    {
        OFF, LEVEL1, LEVEL2, LEVEL3, LEVEL4, LEVEL5, LEVEL6, LEVEL7
    }

    public enum NirissFlatSuite
    {
        PFLAT, LFLAT
    }

    public enum NirissPupil
    {
        CLEAR, MASK26, MASK31, MASK39
    }

    public enum NirissGrism
    {
        GR150R, GR150C, BOTH
    }

    // Singleton
    // ---------

    private NirissInstrument()
    {
        // Unlike the NIRSpec constructor, this one installs no MSA factory.
        super("NIRISS", true);
    }

    public static NirissInstrument getInstance()
    {
        // Returns the one instance built during class initialization.
        return NIRISS_INSTRUMENT;
    }
}
