/*
 * Models the NIRSpec instrument as a single shared instance, with nested enums for its filters,
 * gratings, grating/filter pairs, subarrays, readout patterns, slits, lamps and other observation
 * options. Several values are read from the PRD managers when their class initializes: the lamp
 * on-time limits, the filter reference wavelengths and the grating/filter multiplexing minimums.
 * Subarray sizes and timings are looked up through the shared PrdManager, keyed by the subarray's
 * constant name and the readout pattern's constant name. The constructor installs a factory in
 * MsaInstrumentModel, which lets MSA code turn string ids into NIRSpec grating/filter and slitlet
 * constants.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.model.MsaSlitlet;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public class NirSpecInstrument extends JwstInstrument
{

    // Over-rides
    // ----------

    @Override
    protected void registerTemplates()
    {
        // Registers each NirSpecTemplateFactory constant with this instrument, in declaration
        // order.
        for (NirSpecTemplateFactory factory : NirSpecTemplateFactory.values()) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
        }
    }

    @Override
    public List<NirSpecFilter> getAcqFilters()
    {
        return ACQ_FILTERS;
    }

    @Override
    public double computeOverheadTime()
    {
        // Overhead time is not computed at this level, so every call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Static fields initialize in textual order, so this instance, and with it the constructor
     * call, is created before ACQ_FILTERS, VERIFY_ONLY_FILTERS and sPrd below are assigned.
     */
    private static final NirSpecInstrument NIRSPEC_INSTRUMENT = new NirSpecInstrument();

    /**
     * Arrays.asList gives a fixed-size list that getAcqFilters hands to every caller, so add or
     * remove on it throws.
     */
    private static final List<NirSpecFilter> ACQ_FILTERS = Arrays.asList(NirSpecFilter.F140X, NirSpecFilter.F110W, NirSpecFilter.CLEAR);

    /**
     * Holds the same three filters as ACQ_FILTERS, but it is a separate list, so the two can
     * change independently.
     */
    private static final List<NirSpecFilter> VERIFY_ONLY_FILTERS = Arrays.asList(NirSpecFilter.F140X, NirSpecFilter.F110W, NirSpecFilter.CLEAR);

    public List<NirSpecFilter> getVerifyOnlyFilters() {
    	return VERIFY_ONLY_FILTERS;
    }
    
    // Instrument-specific constants
    // -----------------------------

    public static final int MAXIMUM_LINE_LAMP_ON_TIME = PrdManager.getInstance().getCurrentNirspecLineLampMaximumOnTime();

    public static final int MAXIMUM_FLAT_LAMP_ON_TIME = PrdManager.getInstance().getCurrentNirspecCalLampMaximumOnTime();

    /**
     * Shared by the nested enums for subarray lookups and grating separation values.
     */
    private static final PrdManager sPrd = PrdManager.getInstance();

    // Instrument-specific enums
    // -------------------------

    public enum NirSpecDetector
    {
        NRS1, NRS2
    }

    public enum NirSpecPosition
    {
        MID_STROKE, LAUNCH
    }

    public enum NirSpecFilter implements JwstFilter, Filter
    {

        /**
         * Each constant takes a minimum wavelength, a maximum wavelength and a reference
         * wavelength; only the minimum and the reference are kept in fields.
         */
        F140X(0.8f, 2.0f, JwstPrdManager.getInstance().getF140XRefWavelength()),
        F110W(1.0f, 1.3f, JwstPrdManager.getInstance().getF110WRefWavelength()),
        F070LP(0.7f, 1.27f, JwstPrdManager.getInstance().getF070LPRefWavelength()),
        F100LP(0.97f, 1.89f, JwstPrdManager.getInstance().getF100LPRefWavelength()),
        F170LP(1.66f, 3.17f, JwstPrdManager.getInstance().getF170LPRefWavelength()),
        F290LP(2.87f, 5.27f, JwstPrdManager.getInstance().getF290LPRefWavelength()),
        CLEAR(0.6f, 5.3f, JwstPrdManager.getInstance().getCLEARRefWavelength()),
        /**
         * OPAQUE has a minimum wavelength of 0, the lowest of all constants, so it wins any
         * BY_MIN_WAVELENGTH minimum it takes part in.
         */
        OPAQUE(0f, 0f, 0d);

        private final float minWavelength;

        private final double refWavelength;

        public double getRefWavelength()
        {
            return refWavelength;
        }

        NirSpecFilter(float minWavelength, float maxWavelength, double refWavelength)
        {
            this.minWavelength = minWavelength;
            this.refWavelength = refWavelength;
        }

        /**
         * Orders filters by ascending minimum wavelength, e.g. CLEAR (0.6) < F070LP (0.7) < F140X
         * (0.8).
         */
        public static final Comparator<NirSpecFilter> BY_MIN_WAVELENGTH = (f1, f2) -> {
            return Float.compare(f1.minWavelength, f2.minWavelength);
        };

    }

    /**
     * Null entries are dropped and the filter with the smallest minimum wavelength is returned.
     * For example, {F290LP, F070LP} gives F070LP, since 0.7 < 2.87. A stream that is empty or all
     * nulls gives CLEAR. Any stream containing CLEAR also gives CLEAR, unless OPAQUE is present.
     */
    public static NirSpecFilter getTransformationFilter(Stream<NirSpecFilter> filters)
    {
        return filters.filter(Objects::nonNull)
                .min(NirSpecFilter.BY_MIN_WAVELENGTH)
                .orElse(NirSpecFilter.CLEAR);
    }

    public enum NirSpecGrating implements Grating
    {
        G140M, G235M, G395M, G140H, G235H, G395H, PRISM, MIRROR
    }

    public enum NirSpecGratingFilter implements GratingFilter
    {
        /**
         * The eight grating pairs take their multiplexing minimum from the grating separation
         * value; only PRISM_CLEAR uses the prism value. These values are read when this enum
         * initializes.
         */
        G140M_F070LP("G140M/F070LP", NirSpecGrating.G140M, NirSpecFilter.F070LP, sPrd.getGratingMinSeparation()),
        G140M_F100LP("G140M/F100LP", NirSpecGrating.G140M, NirSpecFilter.F100LP, sPrd.getGratingMinSeparation()),
        G235M_F170LP("G235M/F170LP", NirSpecGrating.G235M, NirSpecFilter.F170LP, sPrd.getGratingMinSeparation()),
        G395M_F290LP("G395M/F290LP", NirSpecGrating.G395M, NirSpecFilter.F290LP, sPrd.getGratingMinSeparation()),
        G140H_F070LP("G140H/F070LP", NirSpecGrating.G140H, NirSpecFilter.F070LP, sPrd.getGratingMinSeparation()),
        G140H_F100LP("G140H/F100LP", NirSpecGrating.G140H, NirSpecFilter.F100LP, sPrd.getGratingMinSeparation()),
        G235H_F170LP("G235H/F170LP", NirSpecGrating.G235H, NirSpecFilter.F170LP, sPrd.getGratingMinSeparation()),
        G395H_F290LP("G395H/F290LP", NirSpecGrating.G395H, NirSpecFilter.F290LP, sPrd.getGratingMinSeparation()),
        PRISM_CLEAR("PRISM/CLEAR", NirSpecGrating.PRISM, NirSpecFilter.CLEAR, sPrd.getPrismMinSeparation()),;

        private final String gratingFilterName;

        private final NirSpecGrating grating;

        private final NirSpecFilter filter;

        private final int multiplexingMinimum;

        public NirSpecGrating getGrating()
        {
            return grating;
        }

        public NirSpecFilter getFilter()
        {
            return filter;
        }

        public boolean isPrism()
        {
            return getGrating().equals(NirSpecGrating.PRISM);
        }

        /**
         * A null autocal throws NullPointerException from the switch. NONE and BOTH return null.
         */
        public String getAutocalBand(NirSpecAutocal autocal)
        {
            switch (autocal) {
                case FLAT:
                    // For FLAT there are three cases: PRISM_CLEAR gives "PRISM", the G140 pairs
                    // give their full display name (e.g. "G140H/F100LP"), and the remaining pairs
                    // give the first four characters of the grating, e.g. G395M gives "G395".
                    if (this == PRISM_CLEAR) {
                        return "PRISM";
                    } else if (grating == NirSpecGrating.G140H || grating == NirSpecGrating.G140M) {
                        return gratingFilterName;
                    } else {
                        return grating.name().substring(0, 4);
                    }
                case WAVECAL:
                    // WAVECAL uses only the grating, so G140M_F070LP and G140M_F100LP both give
                    // "G140M".
                    return grating.name();
                default:
                    return null;
            }
        }

        @Override
        public String toString()
        {
            // The display name uses a slash ("G140M/F070LP") and differs from name()
            // ("G140M_F070LP"). NirSpecInstrumentFactory resolves ids with valueOf, so ids must be
            // constant names, not this string.
            return gratingFilterName;
        }

        NirSpecGratingFilter(String gratingFilterName,
                             NirSpecGrating grating,
                             NirSpecFilter filter,
                             int multiplexingMinimum)
        {

            this.gratingFilterName = gratingFilterName;
            this.grating = grating;
            this.filter = filter;
            this.multiplexingMinimum = multiplexingMinimum;
        }

        public int getMultiplexingMinimum()
        {
            return multiplexingMinimum;
        }
    }

    public enum NirSpecSubarray implements JwstSubarray<NirSpecReadoutPattern>
    {
        //PRIMARY SUBARRAYS
        FULL,

        //SLITS
        SUBS200A1, SUBS200A2, SUBS200B1, SUBS400A1, ALLSLITS,

        //POWERS OF 2C SUBARRAYS
        SUB2048, SUB1024A, SUB1024B, SUB512, SUB512S, SUB32,

        //PRISM VARIABLE SUBARRAYS (names have this format: S # COLUMNS M # ROWS _ AREA (Prism))
        S256M2_PRM, S128M4_PRM, S64M8_PRM, S32M16_PRM;

        @Override
        public String toString()
        {
            // Only the displayed text goes through the PRD user-facing name. PRD lookups use
            // getSubarrayName, which is the constant name.
            return sPrd.getNirSpecSubarrayUserFacingName(getSubarrayName());
        }

        @Override
        public int getNumberOfPixels(NirSpecReadoutPattern pattern, Project project)
        {
            // The pattern must be non-null here, because isIrs2 is called on it first.
            if (pattern.isIrs2() && this != FULL) {
                // We don't support sub-arrays for IRS2 at the time being
                // so, we define the minimal number of pixels, i.e. equal to 0
                // rather than throwing an exception.
                return 0;
            }
            // Rows times columns, both looked up by subarray name and by pattern name (the enum
            // constant name, e.g. "NRSIRS2" for FULL).
            return sPrd.getNirSpecRows(getSubarrayName(), pattern.toString(), project) * sPrd.getNirSpecColumns(getSubarrayName(), pattern.toString(), project);
        }

        @Override
        public double getFrameReadTime(NirSpecReadoutPattern pattern, Project project)
        {
            if (pattern.isIrs2() && this != FULL) {
                // We don't support sub-arrays for IRS2 at the time being
                // so, we define the minimal frame read time, i.e. equal to 0
                // rather than throwing an exception.
                return 0;
            }
            // Reaches this lookup for any non-IRS2 pattern, and for IRS2 patterns only with FULL.
            return sPrd.getNirSpecFrameReadTime(getSubarrayName(), pattern.toString(), project);
        }

        @Override
        public int getNumberOfBackgroundRowResets(Project project)
        {
            // We will always reset background rows with the fast readout pattern (even in an IRS2 pattern).
            return sPrd.getNirSpecNumResetRows(getSubarrayName(), NirSpecReadoutPattern.NRSRAPID.toString(), project);
        }

        @Override
        public int getNumberOfOutputs(NirSpecReadoutPattern pattern, Project project)
        {
            // && binds tighter than ||, so a null pattern gives 1 output for every subarray, FULL
            // included. An IRS2 pattern gives 1 output only when the subarray is not FULL.
            if (pattern == null || pattern.isIrs2() && this != FULL) {
                // We don't support subarray for IRS2 at the time being.
                return 1;
            }
            return sPrd.getNirSpecNumOutputs(getSubarrayName(), pattern.toString(), project);
        }

        public String getInstrument()
        {
            return "NIRSpec";
        }

        @Override
        public String getSubarrayName()
        {
            return name();
        }

        public boolean requiresPrism()
        {
            // True for the four prism variable subarrays (the *_PRM constants) only.
            return this == S32M16_PRM || this == S128M4_PRM || this == S64M8_PRM || this == S256M2_PRM;
        }
    }

    public enum NirSpecReadoutPattern implements JwstReadoutPattern
    {

        /**
         * Each pattern carries its data mode id and whether it is an IRS2 pattern; getMode derives
         * TRAD or IRS2 from that flag.
         */
        NRS(51, false),                 //TRAD
        NRSRAPID(50, false),            //TRAD
        NRSIRS2(54, true),              //IRS2
        NRSRAPIDD1(55, false),          //TRAD
        NRSRAPIDD2(56, false),          //TRAD
        NRSRAPIDD6(57, false),          //TRAD
        NRSIRS2RAPID(58, true);         //IRS2

        private int fDataModeID;

        private final boolean isIrs2;

        /**
         * These lists are fixed-size views shared by all callers. They overlap: NRSRAPID, for
         * example, is in every list except IRS2_READOUT_PATTERNS.
         */
        public static final List<NirSpecReadoutPattern> IRS2_READOUT_PATTERNS = Arrays.asList(NRSIRS2, NRSIRS2RAPID);

        public static final List<NirSpecReadoutPattern> NON_IRS2_READOUT_PATTERNS = Arrays.asList(NRS, NRSRAPID);

        public static final List<NirSpecReadoutPattern> SCIENCE_READOUT_PATTERNS = Arrays.asList(NRS, NRSRAPID, NRSIRS2, NRSIRS2RAPID);

        /**
         * Target acquisition allows only NRSRAPID and NRSRAPIDD6, while MSATA_READOUT_PATTERNS
         * below also allows IRS2 and the D1/D2 patterns.
         */
        public static final List<NirSpecReadoutPattern> TA_READOUT_PATTERNS = Arrays.asList(NRSRAPID, NRSRAPIDD6);

        public static final List<NirSpecReadoutPattern> MSATA_READOUT_PATTERNS = Arrays.asList(NRSRAPID, NRSIRS2, NRSIRS2RAPID, NRSRAPIDD1, NRSRAPIDD2, NRSRAPIDD6);

        NirSpecReadoutPattern(int fDataModeID, boolean isIrs2)
        {
            this.fDataModeID = fDataModeID;
            this.isIrs2 = isIrs2;
        }

        public boolean isIrs2()
        {
            return this.isIrs2;
        }

        public int getDataModeId()
        {
            return fDataModeID;
        }

        public NirSpecReadoutPatternMode getMode()
        {
            // Never returns NONE, because isIrs2 has only two values.
            return isIrs2 ? NirSpecReadoutPatternMode.IRS2 : NirSpecReadoutPatternMode.TRAD;
        }
    }

    public enum NirSpecReadoutPatternMode
    {
        IRS2, TRAD, NONE
    }

    public enum NirSpecSlit
    {
        S200A1("S200A1"),
        S200A2("S200A2"),
        S200B1("S200B1"),
        S400A1("S400A1"),

        S1600A1("S1600A1"),
        /**
         * The combined slit's name contains spaces, and getName and toString both return it, so it
         * differs from name().
         */
        S200A1_S200A2("S200A1 and S200A2");

        private final String fName;

        NirSpecSlit(String name)
        {
            fName = name;
        }

        public String getName()
        {
            return fName;
        }

        @Override
        public String toString()
        {
            return fName;
        }
    }

    public enum NirSpecLamp
    {
        NONE,

        FLAT1, FLAT2, FLAT3, FLAT4, FLAT5,

        /**
         * Only the four LINE lamps override isLineLamp to return true. NONE, the FLAT lamps, REF
         * and TEST keep the default false.
         */
        LINE1 {
            @Override
            public boolean isLineLamp()
            {
                return true;
            }
        }, LINE2 {
            @Override
            public boolean isLineLamp()
            {
                return true;
            }
        }, LINE3 {
            @Override
            public boolean isLineLamp()
            {
                return true;
            }
        }, LINE4 {
            @Override
            public boolean isLineLamp()
            {
                return true;
            }
        },

        REF,

        TEST;

        public boolean isLineLamp()
        {
            return false;
        }

    }

    public enum NirSpecAutocal
    {
        NONE, WAVECAL, FLAT, BOTH
    }

    public enum NirSpecFocusDirection
    {
        FORWARD, REVERSE
    }

    public enum NirSpecMaskType
    {
        ZERO_POTENTIAL, TRI_STATE
    }

    public enum NirSpecErrorResponse
    {
        PROCEED, SAFE
    }

    public enum NirSpecRegionCheck
    {
        ALL, STANDARD
    }

    public enum NirSpecWheelTestType
    {
        CHARACTERIZE, RUNIN
    }

    public enum NirSpecWheelDirection
    {
        FORWARD, REVERSE, BOTH
    }

    public enum NirSpecMechanism
    {
        FILTER, GRATING
    }

    public enum NirSpecTaMethod
    {

        NONE, MSATA, VERIFY_ONLY, WATA;

        /**
         * The list order differs from declaration order: WATA comes before VERIFY_ONLY.
         */
        public static final List<NirSpecTaMethod> DEFAULT_VALUES = Arrays.asList(NONE, MSATA, WATA, VERIFY_ONLY);

        public static final List<NirSpecTaMethod> NONE_WATA_VALUES = Arrays.asList(NONE, WATA);

        public static final List<NirSpecTaMethod> NO_MSATA_VALUES = Arrays.asList(NONE, WATA, VERIFY_ONLY);

        /**
         * Leaves out WATA, while NONE_WATA_VALUES and NO_MSATA_VALUES include it.
         */
        public static final List<NirSpecTaMethod> MPT_VALUES = Arrays.asList(NONE, MSATA, VERIFY_ONLY);

    }

    public enum NirSpecOpMode
    {
        MSASPEC, IFU, IMAGE, FIXEDSLIT, BRIGHTOBJ, GRATING_ONLY
    }

    public enum NirSpecMimfSearch
    {
        MSAQ1,
        MSAQ2,
        MSAQ3,
        MSAQ4,
        SQUARE_AP
    }

    public enum NirSpecOptionalConfirmationImage
    {

        NO("No"),
        AFTER_TARGET_ACQ("After Target ACQ"),
        /**
         * toString gives this display text, so the user-facing name differs from name().
         */
        AFTER_TARGET_ACQ_AND_NEW_MSA_CONFIG("After Target ACQ and New MSA Config");

        private final String name;

        NirSpecOptionalConfirmationImage(String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name;
        }

    }

    // Singleton
    // ---------
    private class NirSpecInstrumentFactory implements MsaInstrumentModel.InstrumentFactory
    {
        @Override
        public GratingFilter getGratingFilter(String id)
        {
            // Null maps to null. A name that matches no constant makes valueOf throw
            // IllegalArgumentException.
            return (id == null ? null : NirSpecGratingFilter.valueOf(id));
        }

        @Override
        public MsaSlitlet getMsaSlitlet(String id)
        {
            // Same contract as getGratingFilter, resolving MSA_SLITLET constant names.
            return (id == null ? null : MSA_SLITLET.valueOf(id));
        }
    }

    private NirSpecInstrument()
    {
        super("NIRSPEC", true);
        // The private constructor runs only for NIRSPEC_INSTRUMENT, so the factory is installed in
        // the MsaInstrumentModel singleton when this class initializes.
        MsaInstrumentModel.getInstance().setInstrumentFactory(new NirSpecInstrumentFactory());
    }

    public static NirSpecInstrument getInstance()
    {
        // Returns the one instance built during class initialization.
        return NIRSPEC_INSTRUMENT;
    }

}
