/*
 * Models the NIRCam instrument as one shared instance plus nested enums and constant tables that
 * observation templates use to build and check their settings. The instance registers every NIRCam
 * template factory and hands out fixed lists of acquisition filters, acquisition subarrays and
 * readout patterns, picking the FULL4 or SUB_FULL1 pattern list by a flag. Subarray properties
 * such as rows, columns, frame read time, outputs and source kind are not stored here; they are
 * looked up in the PRD manager by each subarray's id and the project. Filter and pupil enums index
 * themselves by camera in static blocks. The coronagraph mask enum ties each mask to its legal
 * filter lists and to a module A or module B subarray.
 */
package edu.belsavel.jwst.apt.model.instrument;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Singleton subclass of JwstInstrument; callers reach it only through getInstance, since the
 * constructor is private.
 */
public class NirCamInstrument extends JwstInstrument {

    /**
     * Created first among the statics. Java runs static initializers in textual order, so anything
     * reached from the constructor that reads ACQ_FILTERS, DEFAULT_APERTURE, sPrd or the lists
     * below would still see null. ACQ_FILTERS and the two ENG filter lists are fixed-size
     * Arrays.asList views, so add and remove on them throw. DEFAULT_APERTURE is fetched once, by
     * name, from the PRD SIAF during class initialization.
     */
    private static final NirCamInstrument NIRCAM_INSTRUMENT = new NirCamInstrument();

    /** List of Individual Filters Available for the Target Acquisition */
    private static final List<NirCamFilter> ACQ_FILTERS = Arrays.asList(new NirCamFilter[]{NirCamFilter.F210M, NirCamFilter.F335M, NirCamFilter.F405N_F444W});

    /** List of Short Wavelength Filters */
    public static final List<NirCamFilter> ENG_SHORT_FILTERS = Arrays.asList(new NirCamFilter[]{
        NirCamFilter.F070W,
        NirCamFilter.F090W,
        NirCamFilter.F115W,
        NirCamFilter.F150W,
        NirCamFilter.F150W2,
        NirCamFilter.WLP4,
        NirCamFilter.F200W,
        NirCamFilter.F140M,
        NirCamFilter.F182M,
        NirCamFilter.F210M,
        NirCamFilter.F187N,
        NirCamFilter.F212N});

    /** List of Long Wavelength Filters */
    public static final List<NirCamFilter> ENG_LONG_FILTERS = Arrays.asList(new NirCamFilter[]{
        NirCamFilter.F277W,
        NirCamFilter.F322W2,
        NirCamFilter.F356W,
        NirCamFilter.F444W,
        NirCamFilter.F250M,
        NirCamFilter.F300M,
        NirCamFilter.F335M,
        NirCamFilter.F360M,
        NirCamFilter.F410M,
        NirCamFilter.F430M,
        NirCamFilter.F460M,
        NirCamFilter.F480M});

    /** Default Siaf Entry */
    public static final SiafEntry DEFAULT_APERTURE = PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL");

    //  PRD Manager
    private static final PrdManager sPrd = PrdManager.getInstance();

    /**
     * getSciPatterns returns this list when isFull4 is true. List.of makes it immutable and
     * rejects null entries. It holds eleven patterns and no DHS ones.
     */
    public final static List<NirCamReadoutPattern> NIRCAM_FULL4_PATTERNS = List.of (
        NirCamReadoutPattern.Full4.RAPID,
        NirCamReadoutPattern.Full4.BRIGHT1,
        NirCamReadoutPattern.Full4.BRIGHT2,
        NirCamReadoutPattern.Full4.SHALLOW2,
        NirCamReadoutPattern.Full4.SHALLOW4,
        NirCamReadoutPattern.Full4.MEDIUM2,
        NirCamReadoutPattern.Full4.MEDIUM8,
        NirCamReadoutPattern.Full4.MEDIUMDEEP2,
        NirCamReadoutPattern.Full4.MEDIUMDEEP8,
        NirCamReadoutPattern.Full4.DEEP2,
        NirCamReadoutPattern.Full4.DEEP8
    );

    /**
     * The FULL4 science list without MEDIUMDEEP2 and MEDIUMDEEP8, nine patterns in all.
     */
    public final static List<NirCamReadoutPattern> NIRCAM_FULL4_CLASSIC_PATTERNS = List.of (
        NirCamReadoutPattern.Full4.RAPID,
        NirCamReadoutPattern.Full4.BRIGHT1,
        NirCamReadoutPattern.Full4.BRIGHT2,
        NirCamReadoutPattern.Full4.SHALLOW2,
        NirCamReadoutPattern.Full4.SHALLOW4,
        NirCamReadoutPattern.Full4.MEDIUM2,
        NirCamReadoutPattern.Full4.MEDIUM8,
        NirCamReadoutPattern.Full4.DEEP2,
        NirCamReadoutPattern.Full4.DEEP8
    );

    /**
     * This is the whole list of readout patterns.  We use this list if the instrument is
     * configured for Engineering APT.
     */
    public final static List<NirCamReadoutPattern> NIRCAM_FULL4_ENG_PATTERNS = List.of (
        NirCamReadoutPattern.Full4.RAPID,
        NirCamReadoutPattern.Full4.BRIGHT1,
        NirCamReadoutPattern.Full4.BRIGHT2,
        NirCamReadoutPattern.Full4.SHALLOW2,
        NirCamReadoutPattern.Full4.SHALLOW4,
        NirCamReadoutPattern.Full4.MEDIUM2,
        NirCamReadoutPattern.Full4.MEDIUM8,
        NirCamReadoutPattern.Full4.MEDIUMDEEP2,
        NirCamReadoutPattern.Full4.MEDIUMDEEP8,
        NirCamReadoutPattern.Full4.DEEP2,
        NirCamReadoutPattern.Full4.DEEP8,
        NirCamReadoutPattern.Full4.DHS3,
        NirCamReadoutPattern.Full4.DHS4,
        NirCamReadoutPattern.Full4.DHS5,
        NirCamReadoutPattern.Full4.DHS6,
        NirCamReadoutPattern.Full4.DHS7
);

    /**
     * SUB_FULL1 counterparts of the FULL4 lists. Its SubFull1 constants carry the same data mode
     * ids as Full4 but are different objects, so contains() with a Full4 constant is false for
     * this list.
     */
    public final static List<NirCamReadoutPattern> NIRCAM_SUB_FULL1_PATTERNS = List.of (
        NirCamReadoutPattern.SubFull1.RAPID,
        NirCamReadoutPattern.SubFull1.BRIGHT1,
        NirCamReadoutPattern.SubFull1.BRIGHT2,
        NirCamReadoutPattern.SubFull1.SHALLOW2,
        NirCamReadoutPattern.SubFull1.SHALLOW4,
        NirCamReadoutPattern.SubFull1.MEDIUM2,
        NirCamReadoutPattern.SubFull1.MEDIUM8,
        NirCamReadoutPattern.SubFull1.MEDIUMDEEP2,
        NirCamReadoutPattern.SubFull1.MEDIUMDEEP8,
        NirCamReadoutPattern.SubFull1.DEEP2,
        NirCamReadoutPattern.SubFull1.DEEP8
    );

    /**
     * Nine SubFull1 patterns: the SUB_FULL1 science list without the two MEDIUMDEEP entries.
     */
    public final static List<NirCamReadoutPattern> NIRCAM_SUB_FULL1_CLASSIC_PATTERNS = List.of (
        NirCamReadoutPattern.SubFull1.RAPID,
        NirCamReadoutPattern.SubFull1.BRIGHT1,
        NirCamReadoutPattern.SubFull1.BRIGHT2,
        NirCamReadoutPattern.SubFull1.SHALLOW2,
        NirCamReadoutPattern.SubFull1.SHALLOW4,
        NirCamReadoutPattern.SubFull1.MEDIUM2,
        NirCamReadoutPattern.SubFull1.MEDIUM8,
        NirCamReadoutPattern.SubFull1.DEEP2,
        NirCamReadoutPattern.SubFull1.DEEP8
    );
    /**
     * This is the whole list of readout patterns.  We use this list if the instrument is
     * configured for Engineering APT.
     */
    public final static List<NirCamReadoutPattern> NIRCAM_SUB_FULL1_ENG_PATTERNS = List.of (
        NirCamReadoutPattern.SubFull1.RAPID,
        NirCamReadoutPattern.SubFull1.BRIGHT1,
        NirCamReadoutPattern.SubFull1.BRIGHT2,
        NirCamReadoutPattern.SubFull1.SHALLOW2,
        NirCamReadoutPattern.SubFull1.SHALLOW4,
        NirCamReadoutPattern.SubFull1.MEDIUM2,
        NirCamReadoutPattern.SubFull1.MEDIUM8,
        NirCamReadoutPattern.SubFull1.MEDIUMDEEP2,
        NirCamReadoutPattern.SubFull1.MEDIUMDEEP8,
        NirCamReadoutPattern.SubFull1.DEEP2,
        NirCamReadoutPattern.SubFull1.DEEP8,
        NirCamReadoutPattern.SubFull1.DHS3,
        NirCamReadoutPattern.SubFull1.DHS4,
        NirCamReadoutPattern.SubFull1.DHS5,
        NirCamReadoutPattern.SubFull1.DHS6,
        NirCamReadoutPattern.SubFull1.DHS7
    );

    /**
     * Every coronagraph mask uses this as its short-wavelength list, and MASK210R and MASKSWB also
     * use it as their pre-OSS9 list.
     */
    private static final List<NirCamFilter> SW_FILTERS = ImmutableList.of(
        NirCamFilter.F182M,
        NirCamFilter.F210M,
        NirCamFilter.F187N,
        NirCamFilter.F212N,
        NirCamFilter.F200W);
    // Only long filters that are legal for LWB_A and B mask targets.
    private static final List<NirCamFilter> LWB_FILTERS = ImmutableList.of(
        NirCamFilter.F250M,
        NirCamFilter.F300M,
        NirCamFilter.F335M,
        NirCamFilter.F360M,
        NirCamFilter.F410M,
        NirCamFilter.F430M,
        NirCamFilter.F460M,
        NirCamFilter.F480M,
        NirCamFilter.F277W,
        NirCamFilter.F356W,
        NirCamFilter.F444W);

    /**
     * Long list and pre-OSS9 list for MASK335R. F430R_FILTERS below holds the same eleven filters
     * in the same order.
     */
    private static final List<NirCamFilter> F335R_FILTERS  = ImmutableList.of(
        NirCamFilter.F250M,
        NirCamFilter.F300M,
        NirCamFilter.F335M,
        NirCamFilter.F360M,
        NirCamFilter.F410M,
        NirCamFilter.F430M,
        NirCamFilter.F460M,
        NirCamFilter.F480M,
        NirCamFilter.F356W,
        NirCamFilter.F444W,
        NirCamFilter.F322W2);
    // Legal F430R subset is the same as the 335.
    private static final List<NirCamFilter> F430R_FILTERS = ImmutableList.of(
        NirCamFilter.F250M,
        NirCamFilter.F300M,
        NirCamFilter.F335M,
        NirCamFilter.F360M,
        NirCamFilter.F410M,
        NirCamFilter.F430M,
        NirCamFilter.F460M,
        NirCamFilter.F480M,
        NirCamFilter.F356W,
        NirCamFilter.F444W,
        NirCamFilter.F322W2);

    /**
     * Long list for MASK210R, made of F335R_FILTERS followed by F430R_FILTERS.
     * ImmutableList.Builder keeps duplicates, so a filter found in both sources appears twice.
     * contains() gives the same answer as either source list, but size and iteration see both
     * copies.
     */
    private static final List<NirCamFilter> MASK_210R_LONG_FILTERS = ImmutableList.<NirCamFilter>builder()
        .addAll(F335R_FILTERS)
        .addAll(F430R_FILTERS)
        .build();

    /**
     * Private so that NIRCAM_INSTRUMENT stays the only instance.
     */
    private NirCamInstrument() {
        super("NIRCAM", true);
    }

    public static NirCamInstrument getInstance() {
        return NIRCAM_INSTRUMENT;
    }

    @Override
    public List<NirCamFilter> getAcqFilters() {
        // Returns the shared list itself, holding F210M, F335M and the crossed F405N_F444W. A
        // set() by one caller would change what every later caller sees.
        return ACQ_FILTERS;
    }

    public List<NirCamSubarray> getAcqSubarrays() {
        // Builds a new immutable list on each call. Any add or set on the result throws
        // UnsupportedOperationException.
        return List.of(NirCamSubarray.SUB32TATS, NirCamSubarray.SUB32TATSGRISM, NirCamSubarray.SUB32TA_DHS);
    }

    @Override
    public double computeOverheadTime() {
        // Every call throws UnsupportedOperationException, so callers must not invoke this on the
        // NIRCam instance.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void registerTemplates() {
        // Registers each NirCamTemplateFactory constant, in declaration order, against this
        // instance in the shared JwstTemplateFactoryMap. A new factory constant is therefore
        // registered with no change here.
        NirCamTemplateFactory factorys[] = NirCamTemplateFactory.values();
        for (NirCamTemplateFactory factory : factorys) {
            JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
        }
    }

    /**
     * Obtain all available science readout patterns.
     */
    public static List<NirCamReadoutPattern> getSciPatterns(Project project, boolean isFull4) {
        // The project argument is never read; only isFull4 chooses the list, and the shared
        // immutable list is returned rather than a copy. For example, isFull4 false returns
        // NIRCAM_SUB_FULL1_PATTERNS with its eleven SubFull1 entries.
        return isFull4 ? NIRCAM_FULL4_PATTERNS : NIRCAM_SUB_FULL1_PATTERNS;
    }

    /**
     * Obtain all available engineering readout patterns.
     */
    public static List<NirCamReadoutPattern> getEngPatterns(Project project, boolean isFull4) {
        // Uses the same flag to pick between the engineering lists. These add DHS3 through DHS7 to
        // the science patterns, giving sixteen entries each.
        return isFull4 ? NIRCAM_FULL4_ENG_PATTERNS : NIRCAM_SUB_FULL1_ENG_PATTERNS;
    }

    public static boolean isPattern(NirCamReadoutPattern pattern, Predicate<NirCamReadoutPattern> predicate) {
        // A null pattern becomes an empty Optional, so the result is false and the predicate is
        // never called. For example, isPattern(p, NirCamReadoutPattern::isDhs) is true for DHS5
        // (id 38) and false for RAPID or null.
        return Optional.ofNullable(pattern).filter(predicate).isPresent();
    }

    /**
     * Marker interface with no methods, shared by NirCamFilter and NirCamPupil so either can be
     * handled under one type.
     */
    public interface NirCamOpticalElement {}

    public enum NirCamDarkScienceTemplate {
        Imaging, Coronagraphy, TimeSeries, GrismTimeSeries
    }

    /**
     * Each module records its detector count and a group tag. A, B and BOTH count 5, ALL counts
     * 10, ASHORT and BSHORT count 4, and each single detector, ALONG and BLONG count 1.
     */
    public enum NirCamModule {
        A(5, ModuleType._A),
        B(5, ModuleType._B),
        BOTH(5, ModuleType._MIXED),
        ALL(10, ModuleType._MIXED),
        ASHORT(4, ModuleType._A), // All 4 short wavelength detectors on the module A
        A1(1, ModuleType._A),
        A2(1, ModuleType._A),
        A3(1, ModuleType._A),
        A4(1, ModuleType._A),
        ALONG(1, ModuleType._A),
        BSHORT(4, ModuleType._B),
        B1(1, ModuleType._B),
        B2(1, ModuleType._B),
        B3(1, ModuleType._B),
        B4(1, ModuleType._B),
        BLONG(1, ModuleType._B);

        private final int fNumScas;
        /**
         * The group tag is read only by getModuleCategory.
         */
        private final ModuleType fModuleType;

        NirCamModule(int scas, ModuleType type) {
            fNumScas = scas;
            fModuleType = type;
        }

        public int getNumScas() {
            return fNumScas;
        }

        public NirCamModule getModuleCategory() {
            // Collapses any module to A, B or BOTH by its tag. A3 and ALONG map to A and B2 maps
            // to B. Both BOTH and ALL map to BOTH, so ALL never maps to itself.
            switch (fModuleType) {
                case _A:
                    return A;
                case _B:
                    return B;
                case _MIXED:
                    return BOTH;
            }
            // Java requires a return or throw after a switch over an enum, even when every
            // constant has a case. This throw runs only if a ModuleType constant is added without
            // a matching case.
            throw new IllegalStateException();
        }

        protected enum ModuleType {
            _A, _B, _MIXED
        }
    }

    public enum NirCamReacquisition {
        REACQ, NOREACQ
    }

    /**
     * The value of getId is the key for every PRD lookup below. Pixel counts, frame times, reset
     * rows, outputs and source kinds all come from sPrd, keyed by that id and the project.
     */
    public enum NirCamSubarray implements JwstSubarray<NirCamReadoutPattern> {
        //FULL SUBARRAYS
        FULL,
        FULLP,
        FULLMS510,
        FULLMS120,
        FULLMS024,
        FULLMS008,
        FULLMS510P,
        FULLMS120P,
        FULLMS024P,
        FULLMS008P,
        SUB640,
        SUB320,
        SUB160,
        SUB400P,
        SUB160P,
        SUB64P,
        SUB64SP32P,
        SUB64SP08P,
        SUB64MS02P,
        SUBGRISM256,
        SUBGRISM128,
        SUBGRISM64,
        /**
         * These four stripe subarrays replace the PRD display name with a fixed toString string.
         * getId, and so every PRD lookup, still uses the constant name.
         */
        SUB41STRIPE1_DHS {
            @Override
            public String toString() { return "SUB41S1_2-SPECTRA"; }
        },
        SUB82STRIPE2_DHS {
            @Override
            public String toString() { return "SUB82S2_4-SPECTRA"; }
        },
        SUB164STRIPE4_DHS {
            @Override
            public String toString() { return "SUB164S4_8-SPECTRA"; }
        },
        SUB260STRIPE4_DHS {
            @Override
            public String toString() { return "SUB260S4_8-SPECTRA"; }
        },
        SUB64FP1A,
        SUB64FP1B,
        SUB8FP1A,
        SUB8FP6A,
        SUB8FP1B,
        SUB64FP6A,
        SUB96DHSPILA,
        SUB96DHSPILB,
        /**
         * getId returns a PRD id that differs from the constant name. PRD lookups and
         * getSubarrayName therefore use "SUBFSA210R", while toString and valueOf use "SUBTA128".
         */
        SUBTA128 { @Override public String getId() { return "SUBFSA210R"; }; @Override public String toString() { return name(); }},
        /**
         * Same arrangement as SUBTA128, with "SUBFSA335R" as the PRD id.
         */
        SUBTA64  { @Override public String getId() { return "SUBFSA335R"; }; @Override public String toString() { return name(); }},
        SUBTA32,
        SUB32TATS,
        SUB32TATSGRISM,
        SUB32TA_DHS,
        SUB640A210R,
        SUB320A335R,
        SUB320A430R,
        SUB640ASWB,
        SUB320ALWB,
        SUB400X256ALWB,
        SUB640B210R,
        SUB320B335R,
        SUB320B430R,
        SUB640BSWB,
        SUB320BLWB;

        static public String getUserFacingName(String subarrayName) {
            // Null and empty input come back unchanged rather than as null.
            if ((subarrayName == null) || (subarrayName.isEmpty())) return subarrayName;
            // Trims and upper-cases the input, then matches it against constant names, not PRD
            // ids. " sub640 " resolves to SUB640 and returns its PRD display name, and " subta64"
            // returns "SUBTA64". "SUBFSA335R" or any unknown name makes valueOf throw, and the
            // method returns null.
            try { return valueOf(subarrayName.trim().toUpperCase()).toString(); }
            catch (IllegalArgumentException e) { return null; }
        }

        /**
         * By default the PRD id is the constant name; only SUBTA128 and SUBTA64 override it.
         */
        public String getId() { return name(); }

        /**
         * The display name comes from the PRD for this id, so it can differ from name(). The DHS
         * stripe constants and the two SUBTA constants override this method.
         */
        @Override public String toString() { return sPrd.getNirCamSubarrayUserFacingName(getId()); }

        @Override
        public int getNumberOfPixels(NirCamReadoutPattern readoutPattern, Project project) {
            // Multiplies PRD rows by PRD columns for this id and project; the readout pattern is
            // not used. For example, 64 rows and 64 columns give 4096.
            return sPrd.getNirCamRows(getId(), project) * sPrd.getNirCamColumns(getId(), project);
        }

        @Override
        public double getFrameReadTime(NirCamReadoutPattern readoutPattern, Project project) {
            // Ignores the pattern and asks the PRD for the read time without an output count. The
            // two methods below pass 4 and 1 outputs explicitly.
            return sPrd.getNirCamFrameReadTime(getId(), project);
        }

        public double getFrameReadTime4Out(Project p) { return sPrd.getNirCamFrameReadTime(getId(), 4, p); }

        public double getFrameReadTime1Out(Project p) {return sPrd.getNirCamFrameReadTime(getId(), 1, p);}

        /**
         * This check and the three below each return a PRD flag for this id and project. No local
         * state is involved.
         */
        public boolean isPointSource(Project project) { return sPrd.isNirCamPointSource(getId(), project); }

        public boolean isExtendedSource(Project project) { return sPrd.isNirCamExtendedSource(getId(), project); }

        public boolean isSubGrism(Project project) { return sPrd.isNirCamSubGrism(getId(), project); }

        public boolean isAsicStripe(Project project) { return sPrd.isNirCamAsicStripe(getId(), project); }

        public boolean isSuperStripe(Project project) { return sPrd.isNirCamSuperStripe(getId(), project);}

        /**
         * True only when the PRD marks the subarray as both an ASIC stripe and a sub-grism. When
         * the stripe flag is false, && skips the second lookup.
         */
        public boolean isDhs(Project project) { return isAsicStripe(project) && isSubGrism(project);}

        @Override
        public int getNumberOfBackgroundRowResets(Project project) {
            // Reset row count comes from the PRD for this id and project.
            return sPrd.getNirCamNumResetRows(getId(), project);
        }

        /**
         * Get the number of outputs to use when integrating on this subarray.
         *
         * @return the number of outputs to use
         */
        @Override
        public int getNumberOfOutputs(NirCamReadoutPattern pattern, Project project) {
            // Passes the constant itself rather than getId() and ignores the pattern, so the
            // result depends only on this subarray and the project.
            return sPrd.getDefaultNirCamDetectorOutputs(this, project);
        }

        @Override
        public String getInstrument() {
            // Mixed-case instrument label, unlike the "NIRCAM" string given to the JwstInstrument
            // constructor.
            return "NIRCam";
        }

        @Override
        public String getSubarrayName() {
            // Returns the PRD id, so SUBTA128 reports "SUBFSA210R" here.
            return getId();
        }

    }

    /**
     * Each camera carries a dither size: 1 for SHORT and 2 for LONG.
     */
    public enum NirCamCamera {
        SHORT(1),
        LONG(2);

        private final int fDitherSize;

        NirCamCamera(int ditherSize) {
            fDitherSize = ditherSize;
        }

        public int getDitherSize() {
            return fDitherSize;
        }
    }

    /**
     * A pupil element combined with a filter for one camera.
     */
    public enum NirCamPupilFilter {
        /**
         * Each constant pairs a pupil with a filter on one camera. Its display string joins the
         * pupil and filter names with '+', and toString and getName both return it.
         */
        CLEAR_WLP4 (NirCamPupil.CLEAR, NirCamFilter.WLP4, NirCamCamera.SHORT, "CLEAR+WLP4"),
        WLP8_F070W (NirCamPupil.WLP8, NirCamFilter.F070W, NirCamCamera.SHORT, "WLP8+F070W"),
        WLP8_F140M (NirCamPupil.WLP8, NirCamFilter.F140M, NirCamCamera.SHORT, "WLP8+F140M"),
        WLP8_F182M (NirCamPupil.WLP8, NirCamFilter.F182M, NirCamCamera.SHORT, "WLP8+F182M"),
        WLP8_F210M (NirCamPupil.WLP8, NirCamFilter.F210M, NirCamCamera.SHORT, "WLP8+F210M"),
        WLP8_F187N (NirCamPupil.WLP8, NirCamFilter.F187N, NirCamCamera.SHORT, "WLP8+F187N"),
        WLP8_F212N (NirCamPupil.WLP8, NirCamFilter.F212N, NirCamCamera.SHORT, "WLP8+F212N"),

        GDHS0_F150W2 (NirCamPupil.GDHS0, NirCamFilter.F150W2, NirCamCamera.SHORT, "GDHS0+F150W2"),
        GDHS0_F150W (NirCamPupil.GDHS0, NirCamFilter.F150W, NirCamCamera.SHORT, "GDHS0+F150W"),
        GDHS0_F115W (NirCamPupil.GDHS0, NirCamFilter.F115W, NirCamCamera.SHORT, "GDHS0+F115W"),
        GDHS0_F200W (NirCamPupil.GDHS0, NirCamFilter.F200W, NirCamCamera.SHORT, "GDHS0+F200W"),
        GDHS0_F090W (NirCamPupil.GDHS0, NirCamFilter.F090W, NirCamCamera.SHORT, "GDHS0+F090W"),
        GDHS0_F070W (NirCamPupil.GDHS0, NirCamFilter.F070W, NirCamCamera.SHORT, "GDHS0+F070W"),

        GRISMR_F277W (NirCamPupil.GRISMR, NirCamFilter.F277W, NirCamCamera.LONG, "GRISMR+F277W"),
        GRISMR_F322W2 (NirCamPupil.GRISMR, NirCamFilter.F322W2, NirCamCamera.LONG, "GRISMR+F322W2"),
        GRISMR_F356W (NirCamPupil.GRISMR, NirCamFilter.F356W, NirCamCamera.LONG, "GRISMR+F356W"),
        GRISMR_F444W (NirCamPupil.GRISMR, NirCamFilter.F444W, NirCamCamera.LONG, "GRISMR+F444W");

        private final NirCamPupil pupil;
        private final NirCamFilter filter;
        private final NirCamCamera cam;
        private final String name;

        NirCamPupilFilter(NirCamPupil pupil, NirCamFilter filter, NirCamCamera cam, String name) {
            this.pupil = pupil;
            this.filter = filter;
            this.cam = cam;
            this.name = name;
        }

        @Override
        public String toString() { return name; }

        public NirCamPupil getPupil() {return pupil;}
        public NirCamFilter getFilter() {return filter;}
        public NirCamCamera getCam() {return cam;}
        public String getName() {return name;}
    }

    /**
     * Plain filters default to the CLEAR pupil. Crossed combinations carry their own pupil and a
     * '+' in the name, and each constant is tagged with exactly one camera.
     */
    public enum NirCamFilter implements JwstFilter, NirCamOpticalElement {
        F070W ("F070W", NirCamCamera.SHORT),
        F090W ("F090W", NirCamCamera.SHORT),
        F115W ("F115W", NirCamCamera.SHORT),
        F150W ("F150W", NirCamCamera.SHORT),
        F150W2 ("F150W2", NirCamCamera.SHORT),
        WLP4 ("WLP4", NirCamCamera.SHORT),
        WLP8_F150W ("WLP8+F150W", NirCamCamera.SHORT, NirCamPupil.WLP8),
        WLP8_F200W ("WLP8+F200W", NirCamCamera.SHORT, NirCamPupil.WLP8),
        WLP8_F150W2 ("WLP8+F150W2", NirCamCamera.SHORT, NirCamPupil.WLP8),
        WLM8_F150W ("WLM8+F150W", NirCamCamera.SHORT, NirCamPupil.WLM8),
        WLM8_F200W ("WLM8+F200W", NirCamCamera.SHORT, NirCamPupil.WLM8),
        WLM8_F150W2 ("WLM8+F150W2", NirCamCamera.SHORT, NirCamPupil.WLM8),
        F200W ("F200W", NirCamCamera.SHORT),
        F140M ("F140M", NirCamCamera.SHORT),
        F182M ("F182M", NirCamCamera.SHORT),
        F210M ("F210M", NirCamCamera.SHORT),
        F187N ("F187N", NirCamCamera.SHORT),
        F212N ("F212N", NirCamCamera.SHORT),

        F162M_F150W2 ("F162M+F150W2", NirCamCamera.SHORT, NirCamPupil.F162M),
        F164N_F150W ("F164N+F150W", NirCamCamera.SHORT, NirCamPupil.F164N),
        F164N_F150W2 ("F164N+F150W2", NirCamCamera.SHORT, NirCamPupil.F164N),

        PINHOLES_F150W ("PINHOLES+F150W", NirCamCamera.SHORT, NirCamPupil.PINHOLES),
        PINHOLES_F200W ("PINHOLES+F200W", NirCamCamera.SHORT, NirCamPupil.PINHOLES),
        PINHOLES_F212N ("PINHOLES+F212N", NirCamCamera.SHORT, NirCamPupil.PINHOLES),
        PINHOLES_F187N ("PINHOLES+F187N", NirCamCamera.SHORT, NirCamPupil.PINHOLES),

        GDHS0_F140M ("GDHS0+F140M", NirCamCamera.SHORT, NirCamPupil.GDHS0),
        GDHS0_F150W2 ("GDHS0+F150W2", NirCamCamera.SHORT, NirCamPupil.GDHS0),
        GDHS0_F140W ("GDHS0+F140W", NirCamCamera.SHORT, NirCamPupil.GDHS0),
        GDHS60_F140M ("GDHS60+F140M", NirCamCamera.SHORT, NirCamPupil.GDHS60),
        GDHS60_F150W2 ("GDHS60+F150W2", NirCamCamera.SHORT, NirCamPupil.GDHS60),

        MASKRND_F150W ("MASKRND+F150W", NirCamCamera.SHORT, NirCamPupil.MASKRND),
        MASKRND_F200W ("MASKRND+F200W", NirCamCamera.SHORT, NirCamPupil.MASKRND),
        MASKRND_F150W2 ("MASKRND+F150W2", NirCamCamera.SHORT, NirCamPupil.MASKRND),
        MASKBAR_F150W ("MASKBAR+F150W", NirCamCamera.SHORT, NirCamPupil.MASKBAR),
        MASKBAR_F200W ("MASKBAR+F200W", NirCamCamera.SHORT, NirCamPupil.MASKBAR),
        MASKBAR_F150W2 ("MASKBAR+F150W2", NirCamCamera.SHORT, NirCamPupil.MASKBAR),
        MASKIPR_F150W ("MASKIPR+F150W", NirCamCamera.SHORT, NirCamPupil.MASKIPR),
        MASKIPR_F200W ("MASKIPR+F200W", NirCamCamera.SHORT, NirCamPupil.MASKIPR),
        MASKIPR_F150W2 ("MASKIPR+F150W2", NirCamCamera.SHORT, NirCamPupil.MASKIPR),

        F277W ("F277W", NirCamCamera.LONG),
        F322W2 ("F322W2", NirCamCamera.LONG),
        F356W ("F356W", NirCamCamera.LONG),
        F444W ("F444W", NirCamCamera.LONG),

        F250M ("F250M", NirCamCamera.LONG),
        F300M ("F300M", NirCamCamera.LONG),
        F335M ("F335M", NirCamCamera.LONG),
        F360M ("F360M", NirCamCamera.LONG),
        F410M ("F410M", NirCamCamera.LONG),
        F430M ("F430M", NirCamCamera.LONG),
        F460M ("F460M", NirCamCamera.LONG),
        F480M ("F480M", NirCamCamera.LONG),

        F323N_F356W ("F323N+F356W", NirCamCamera.LONG, NirCamPupil.F323N),
        F323N_F322W2 ("F323N+F322W2", NirCamCamera.LONG, NirCamPupil.F323N),
        F405N_F444W ("F405N+F444W", NirCamCamera.LONG, NirCamPupil.F405N),
        F405N_F410M ("F405N+F410M", NirCamCamera.LONG, NirCamPupil.F405N),
        F466N_F444W ("F466N+F444W", NirCamCamera.LONG, NirCamPupil.F466N),
        F466N_F460M ("F466N+F460M", NirCamCamera.LONG, NirCamPupil.F466N),
        F470N_F444W ("F470N+F444W", NirCamCamera.LONG, NirCamPupil.F470N);

        /**
         * Predicate form of areCrossedFilters, usable with isPattern-style or stream filtering. It
         * is true for F405N_F444W and false for F444W.
         */
        public static final Predicate<NirCamFilter> IS_CROSSED_FILTER = NirCamFilter::areCrossedFilters;

        /**
         * The display string drives areCrossedFilters and getFilter, so editing a name changes
         * what those return.
         */
        private final String name;
        private final NirCamCamera camera;
        private final NirCamPupil pupil;

        NirCamFilter(String name, NirCamCamera camera) {
            this(name, camera, NirCamPupil.CLEAR);
        }

        NirCamFilter(String name, NirCamCamera camera, NirCamPupil pupil) {
            this.name = name;
            this.camera = camera;
            this.pupil = pupil;
        }

        public NirCamCamera getCamera() { return camera; }

        public NirCamPupil getPupil() { return pupil; }

        /**
         * For a crossed filter, takes the text after the first '+' and resolves it as a constant
         * name. "WLP8+F150W" gives F150W and "F405N+F410M" gives F410M. If that text is not a
         * constant name, valueOf throws IllegalArgumentException. A plain filter returns itself.
         */
        public NirCamFilter getFilter() { return (areCrossedFilters()) ? valueOf(name.substring(name.indexOf('+') + 1)) : this; }

        public boolean isShort() { return (getCamera() == NirCamCamera.SHORT); }

        /**
         * Any '+' in the display name counts as crossed. In this enum that matches exactly the
         * constants built with an explicit pupil argument.
         */
        public boolean areCrossedFilters() { return name.contains("+"); }

        @Override
        public String toString() { return name; }

        /**
         * These sets are declared after the constants, so they are still null while the constant
         * constructors run. That is why registration happens in the static block below and not in
         * the constructor.
         */
        private static final EnumSet<NirCamFilter> SHORT_FILTERS = EnumSet.noneOf(NirCamFilter.class);
        private static final EnumSet<NirCamFilter> LONG_FILTERS = EnumSet.noneOf(NirCamFilter.class);

        static {
            // Each filter has one camera, so every constant lands in exactly one of the two sets.
            for (NirCamFilter filter : NirCamFilter.values()) {
                registerCamera(filter.getCamera(), filter);
            }
        }

        private static void registerCamera(NirCamCamera camera, NirCamFilter filter) {
            switch (camera) {
                case SHORT : {
                    SHORT_FILTERS.add(filter);
                    return;
                }
                case LONG : {
                    LONG_FILTERS.add(filter);
                    return;
                }
                // Runs only if a camera constant is added without a case here. The empty anonymous
                // subclass is still an IllegalArgumentException.
                default : throw new IllegalArgumentException() {};
            }
        }

        /**
         * Returns the shared EnumSet itself, not a copy. A caller that adds or removes entries
         * changes the index for everyone, so copy it before modifying.
         */
        public static EnumSet<NirCamFilter> getFilters(NirCamCamera camera) {
            switch (camera) {
                case SHORT : return SHORT_FILTERS;
                case LONG : return LONG_FILTERS;
                default : throw new IllegalArgumentException() {};
            }
        }
    }

    /**
     * Each pupil element records the set of cameras it can be used with.
     */
    public enum NirCamPupil implements NirCamOpticalElement {
        CLEAR(EnumSet.allOf(NirCamCamera.class)),
        MASKRND (EnumSet.allOf(NirCamCamera.class)),
        MASKBAR (EnumSet.allOf(NirCamCamera.class)),
        MASKIPR (EnumSet.allOf(NirCamCamera.class)),

        F162M (EnumSet.of(NirCamCamera.SHORT)),
        F164N (EnumSet.of(NirCamCamera.SHORT)),
        GDHS0 (EnumSet.of(NirCamCamera.SHORT)),
        GDHS60 (EnumSet.of(NirCamCamera.SHORT)),

        F323N (EnumSet.of(NirCamCamera.LONG)),
        F405N (EnumSet.of(NirCamCamera.LONG)),
        F466N (EnumSet.of(NirCamCamera.LONG)),
        F470N (EnumSet.of(NirCamCamera.LONG)),

        GRISMR (EnumSet.of(NirCamCamera.LONG)),
        GRISMC (EnumSet.of(NirCamCamera.LONG)),

        PINHOLES (EnumSet.allOf(NirCamCamera.class)),
        WLP8 (EnumSet.of(NirCamCamera.SHORT)),
        WLM8 (EnumSet.of(NirCamCamera.SHORT)),
        FLAT (EnumSet.of(NirCamCamera.LONG));

        /**
         * The constant's own camera set, returned directly by getCameras.
         */
        private final EnumSet<NirCamCamera> cameras;

        NirCamPupil(EnumSet<NirCamCamera> cameras) {
            this.cameras = cameras;
        }

        public EnumSet<NirCamCamera> getCameras() { return cameras; }

        /**
         * Filled in the static block for the same init-order reason as the filter index sets.
         */
        private static final EnumSet<NirCamPupil> SHORT_PUPILS = EnumSet.noneOf(NirCamPupil.class);
        private static final EnumSet<NirCamPupil> LONG_PUPILS = EnumSet.noneOf(NirCamPupil.class);

        static {
            for (NirCamPupil pupil : NirCamPupil.values()) {
                // A pupil tagged for both cameras is added to both sets. CLEAR, the three masks
                // and PINHOLES appear in SHORT_PUPILS and LONG_PUPILS, while GRISMR appears only
                // in LONG_PUPILS.
                for (NirCamCamera camera : pupil.getCameras()) {
                    registerCameras(camera, pupil);
                }
            }
        }

        private static void registerCameras(NirCamCamera camera, NirCamPupil pupil) {
            switch (camera) {
                case SHORT : {
                    SHORT_PUPILS.add(pupil);
                    return;
                }
                case LONG : {
                    LONG_PUPILS.add(pupil);
                    return;
                }
                default : throw new IllegalArgumentException() {};
            }
        }

        /**
         * Like NirCamFilter.getFilters, returns the live shared set.
         */
        public static EnumSet<NirCamPupil> getPupils(NirCamCamera camera) {
            switch (camera) {
                case SHORT : return SHORT_PUPILS;
                case LONG : return LONG_PUPILS;
                default : throw new IllegalArgumentException() {};
            }
        }
    }

    /**
     * Each predicate compares getDataModeId with a fixed id. The predicates match the constant
     * names only while the ids stay as assigned in Full4 and SubFull1 below.
     */
    public interface NirCamReadoutPattern extends JwstReadoutPattern {

        default boolean isRapid() { return getDataModeId() == 33; }

        default boolean isBright1() { return getDataModeId() == 32; }

        default boolean isBright2() { return getDataModeId() == 31; }

        default boolean isMedium2() { return getDataModeId() == 28; }

        default boolean isMedium8() { return getDataModeId() == 27; }

        default boolean isDeep2() { return getDataModeId() == 26; }

        default boolean isDeep8() { return getDataModeId() == 25; }

        /**
         * Inclusive range 36 to 40, which covers exactly DHS3 through DHS7 in both enums.
         */
        default boolean isDhs() { return getDataModeId() >= 36 && getDataModeId() <= 40; }

        /**
         * True for every pattern except RAPID (33), BRIGHT1 (32) and the DHS ids. BRIGHT2 (31) and
         * MEDIUMDEEP8 (34) give true, while RAPID and DHS4 (37) give false.
         */
        default boolean isGrpAvg() { return !isRapid() && !isBright1() && !isDhs(); }

        /**
         * Data mode ids read by the predicates above. SubFull1 uses the same name-to-id mapping.
         */
        enum Full4 implements NirCamReadoutPattern {
            DHS3(36),
            DHS4(37),
            DHS5(38),
            DHS6(39),
            DHS7(40),
            MEDIUMDEEP2(35),
            MEDIUMDEEP8(34),
            RAPID(33),
            BRIGHT1(32),
            BRIGHT2(31),
            SHALLOW2(30),
            SHALLOW4(29),
            MEDIUM2(28),
            MEDIUM8(27),
            DEEP2(26),
            DEEP8(25);

            private final int fDataModeID;

            Full4(int dataModeID) {
                fDataModeID = dataModeID;
            }

            @Override
            public int getDataModeId() {
                return fDataModeID;
            }

            /**
             * Full4 fixes getNumResets1 at 0; SubFull1 does not override it.
             */
            @Override
            public int getNumResets1() {
                return 0;
            }
        }

        enum SubFull1 implements NirCamReadoutPattern {
            DHS3(36),
            DHS4(37),
            DHS5(38),
            DHS6(39),
            DHS7(40),
            MEDIUMDEEP2(35),
            MEDIUMDEEP8(34),
            RAPID(33),
            BRIGHT1(32),
            BRIGHT2(31),
            SHALLOW2(30),
            SHALLOW4(29),
            MEDIUM2(28),
            MEDIUM8(27),
            DEEP2(26),
            DEEP8(25);

            private final int fDataModeID;

            SubFull1(int dataModeID) {
                fDataModeID = dataModeID;
            }

            @Override
            public int getDataModeId() {
                return fDataModeID;
            }
        }
    }

    public enum NirCamCoronMaskShape {
        ROUND, BAR
    }

    /**
     * Each mask holds its acquisition filter, short and long legal filter lists, module A and B
     * subarrays, primary camera and pre-OSS9 legal list. The pre-OSS9 list is the last constructor
     * argument.
     */
    public enum NirCamCoronMask{
        /**
         * The long list is the merged MASK_210R_LONG_FILTERS, while the pre-OSS9 list is the short
         * SW_FILTERS.
         */
        MASK210R(NirCamFilter.F210M,
            SW_FILTERS,
            MASK_210R_LONG_FILTERS,
            NirCamSubarray.SUB640A210R,
            NirCamSubarray.SUB640B210R,
            NirCamCamera.SHORT,
            SW_FILTERS),
        MASKSWB(NirCamFilter.F210M,
            SW_FILTERS,
            LWB_FILTERS,
            NirCamSubarray.SUB640ASWB,
            NirCamSubarray.SUB640BSWB,
            NirCamCamera.SHORT,
            SW_FILTERS),
        /**
         * The long-camera masks use their long filter list as the pre-OSS9 list as well.
         */
        MASK335R(NirCamFilter.F335M,
            SW_FILTERS,
            F335R_FILTERS,
            NirCamSubarray.SUB320A335R,
            NirCamSubarray.SUB320B335R,
            NirCamCamera.LONG,
            F335R_FILTERS),
        MASK430R(NirCamFilter.F335M,
            SW_FILTERS,
            F430R_FILTERS,
            NirCamSubarray.SUB320A430R,
            NirCamSubarray.SUB320B430R,
            NirCamCamera.LONG,
            F430R_FILTERS),
        MASKLWB(NirCamFilter.F335M,
            SW_FILTERS,
            LWB_FILTERS,
            NirCamSubarray.SUB400X256ALWB,
            NirCamSubarray.SUB320BLWB,
            NirCamCamera.LONG,
            LWB_FILTERS) {
            @Override
            public NirCamSubarray getMatchedSubarray(NirCamModule module, boolean isPreOss9) {
                // Takes the base module choice first. Only when isPreOss9 is false and that choice
                // is SUB400X256ALWB is it replaced. With module A3, false yields SUB320ALWB and
                // true yields SUB400X256ALWB. Module B1 gives SUB320BLWB either way.
                final NirCamSubarray matchedSubarray = super.getMatchedSubarray(module, isPreOss9);

                if (!isPreOss9) {
                    // Prefer SUB320 for OSS-9 and after.
                    if (matchedSubarray == NirCamSubarray.SUB400X256ALWB) return NirCamSubarray.SUB320ALWB;
                }
                return matchedSubarray;
            }
        };


        private final NirCamFilter tacqFilter;
        private final List<NirCamFilter> fShortFilters;
        private final List<NirCamFilter> fLongFilters;
        private final List<NirCamFilter> fPreOss9Filters;
        private final NirCamSubarray fModuleASubarray;
        private final NirCamSubarray fModuleBSubarray;
        private final NirCamCamera fPrimaryCamera;

        NirCamCoronMask(NirCamFilter tacqFilter,
            List<NirCamFilter> shortFilters,
            List<NirCamFilter> longFilters,
            NirCamSubarray fModuleASubarray,
            NirCamSubarray fModuleBSubarray,
            NirCamCamera fPrimaryCamera,
            List<NirCamFilter> preOss9Filters) {
            // A null filter list or acquisition filter makes checkNotNull throw during enum
            // initialization, which fails the whole NirCamCoronMask class. The subarrays and
            // camera are not checked.
            this.fPreOss9Filters = Preconditions.checkNotNull(preOss9Filters);
            this.tacqFilter = Preconditions.checkNotNull(tacqFilter);
            this.fShortFilters = Preconditions.checkNotNull(shortFilters);
            this.fLongFilters = Preconditions.checkNotNull(longFilters);
            this.fModuleASubarray = fModuleASubarray;
            this.fModuleBSubarray = fModuleBSubarray;
            this.fPrimaryCamera = fPrimaryCamera;
        }

        public NirCamFilter getTacqFilter() {
            return tacqFilter;
        }

        public List<NirCamFilter> getShortFilters() {
            return fShortFilters;
        }

        public List<NirCamFilter> getLongFilters() {
            return fLongFilters;
        }

        public NirCamSubarray getMatchedSubarray(NirCamModule module, boolean isPreOss9) {
            // Selects the module B subarray only when the category is B. Null, A-group modules,
            // BOTH and ALL all pick module A; for example, B4 gives the B subarray and ALL gives
            // the A subarray. isPreOss9 is not used here, only in the MASKLWB override.
            return (module == null || module.getModuleCategory() != NirCamModule.B) ? fModuleASubarray : fModuleBSubarray;
        }
        
        public List<NirCamFilter> getPreOSS9LegalValues() {
            // Returns the shared immutable list passed in at construction.
            return fPreOss9Filters;
        }
        
        public NirCamCamera getCamera() {
            return fPrimaryCamera;
        }

        public NirCamCoronMaskShape getMaskShape() {
            // Only MASKSWB and MASKLWB are BAR; every other mask, present or added later, reports
            // ROUND unless listed here.
            return (this == MASKSWB || this == MASKLWB) ? NirCamCoronMaskShape.BAR : NirCamCoronMaskShape.ROUND;
        }
    }

    public enum NirCamMechanism{
        FILTER,
        PUPIL
    }
    
    /**
     * Each wheel maps to a module. ALL maps to the ten-detector ALL module, and the A and B wheels
     * map to the A and B groups.
     */
    public enum NirCamWheel {
        ALL(NirCamModule.ALL),
        LONGA(NirCamModule.A),
        LONGB(NirCamModule.B),
        SHORTA(NirCamModule.A),
        SHORTB(NirCamModule.B);
        
        private final NirCamModule module;
        /**
         * Enum::compareTo orders wheels by declaration as ALL, LONGA, LONGB, SHORTA, SHORTB.
         * Reordering the constants changes any sort that uses this comparator.
         */
        static final Comparator<NirCamWheel> comparator = Enum::compareTo;
        
        NirCamWheel(NirCamModule module) {
            this.module = module;
        }

        public NirCamModule getModule() {return module;}

        public static Comparator<NirCamWheel> getComparator() {return comparator;}
    }

    /**
     * The trailing comma after BOTH is legal in an enum constant list and adds no constant.
     */
    public enum NirCamGrism {
        GRISMR,
        GRISMC,
        BOTH,
    }

    public enum NirCamLedLamp{
        PRIME,
        REDUNDANT,
        BOTH
        
    }
    
    
}
