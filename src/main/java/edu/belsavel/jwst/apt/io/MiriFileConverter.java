/*
 * Converts MIRI observation templates between the in-memory proposal model and the JAXB binding
 * objects used for XML, in both directions. Each template kind has a convertToJaxb overload that
 * builds and returns a new binding object, reading the model only, and a convertToDm overload that
 * fills a template the caller already holds. Nested parts such as exposures, dithers, filter
 * configs and exposure sequences have their own overloads, which the template-level methods call
 * in list order. The only shared state is the static two-way maps, which pair model constants with
 * binding constants for subarrays, filters, coronagraph filters, detectors, masks and test
 * patterns. On read, template-level settings such as detector, pointing type and lamp use are set
 * before any exposures are built, because the exposure readers look them up through getTemplate().
 * Readout patterns pass through convertOldReadoutPatterns on read, so old FAST and SLOW names load
 * under their R1 names outside engineering proposals.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbMaskType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbTestPatternType;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingPatternSize;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither.MiriLrsDitherType;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriCoronFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriLampUse;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMask;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriTestPattern;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatPrimaryExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssPureParallelExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate.MiriWfssExposureSequenceSelector;
import edu.belsavel.jwst.apt.template.mirianneal.JaxbMiriAnneal;
import edu.belsavel.jwst.apt.template.miricoron.JaxbMiriCoron;
import edu.belsavel.jwst.apt.template.miricpc.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.miricpc.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.miricpc.JaxbMiriCpc;
import edu.belsavel.jwst.apt.template.miridark.JaxbMiriDark;
import edu.belsavel.jwst.apt.template.miriexternalflat.JaxbExposureListType;
import edu.belsavel.jwst.apt.template.miriexternalflat.JaxbExposureType;
import edu.belsavel.jwst.apt.template.miriexternalflat.JaxbFlatDitherSpecificationType;
import edu.belsavel.jwst.apt.template.miriexternalflat.JaxbMiriExternalFlat;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDitherSpecificationType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDithersType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbMiriImaging;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLRS;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLrsDitherType;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMiriMRS;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMrsDitherSpecificationType;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMrsDithersType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbDirectImageExposureType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureSequenceListType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureSequenceType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbMiriWfss;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbPureParallelExposureType;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbWfssDitherSpecificationType;
import edu.belsavel.util.EmptyUtils;

import java.util.List;
import java.util.Optional;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.ALL;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRS;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriLampUse.OFF_THEN_ON;

/**
 * Package-private with only static members. The six maps are filled in static initializers when
 * the class loads and are only looked up after that: getValueFromKey on the write side and
 * getKeyFromValue on the read side.
 */
class MiriFileConverter {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Hash tables for translating fixed values between APT text and DM representations.
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static final TwoWayHashMap<MiriSubarray, JaxbSubarrayType> MiriSubarray_JaxbSubarrayType = new TwoWayHashMap<>();
    static {
        // Each put pairs one model constant with one binding constant. For a written value to read
        // back as the same constant, every binding value must appear in only one pair of this map.
        // The binding names split digits with underscores, so SUB256 pairs with SUB_256.
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.BRIGHTSKY, JaxbSubarrayType.BRIGHTSKY);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.FULL, JaxbSubarrayType.FULL);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUB256, JaxbSubarrayType.SUB_256);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUB128, JaxbSubarrayType.SUB_128);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUB64, JaxbSubarrayType.SUB_64);
        // The IP variants are separate constants with their own pairs. A subarray constant that
        // has no pair here has no binding value for the imaging, dark, LRS or coronagraph writers
        // to put out.
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUB128_IP, JaxbSubarrayType.SUB_128_IP);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUB64_IP, JaxbSubarrayType.SUB_64_IP);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SLITLESSPRISM, JaxbSubarrayType.SLITLESSPRISM);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.MASK1065, JaxbSubarrayType.MASK_1065);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.MASK1140, JaxbSubarrayType.MASK_1140);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.MASK1550, JaxbSubarrayType.MASK_1550);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.MASKLYOT, JaxbSubarrayType.MASKLYOT);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SLITLESSPRISM_IP, JaxbSubarrayType.SLITLESSPRISM_IP);
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SLITLESSPRISM_IPS, JaxbSubarrayType.SLITLESSPRISM_IPS);
        // SUBSLIT keeps the same spelling on both sides, like BRIGHTSKY, FULL, MASKLYOT and
        // SLITLESSPRISM.
        MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUBSLIT, JaxbSubarrayType.SUBSLIT);
    }

    /**
     * Used for imaging exposure filters and for the acquisition filters of the MRS, LRS and
     * coronagraph templates. CPC, external-flat and MRS exposure filters are written as plain
     * strings and never pass through this map.
     */
    private static final TwoWayHashMap<MiriFilter, JaxbFilterType> MiriFilter_JaxbFilterType = new TwoWayHashMap<>();
    static {
        // Binding constants separate the number from the letters, so F560W pairs with F_560_W and
        // F2550WR with F_2550_WR.
        MiriFilter_JaxbFilterType.put(MiriFilter.F560W, JaxbFilterType.F_560_W);
        MiriFilter_JaxbFilterType.put(MiriFilter.F770W, JaxbFilterType.F_770_W);
        MiriFilter_JaxbFilterType.put(MiriFilter.F1000W, JaxbFilterType.F_1000_W);
        MiriFilter_JaxbFilterType.put(MiriFilter.F1065C, JaxbFilterType.F_1065_C);
        MiriFilter_JaxbFilterType.put(MiriFilter.F1130W, JaxbFilterType.F_1130_W);
        MiriFilter_JaxbFilterType.put(MiriFilter.F1140C, JaxbFilterType.F_1140_C);
        MiriFilter_JaxbFilterType.put(MiriFilter.F1280W, JaxbFilterType.F_1280_W);
        MiriFilter_JaxbFilterType.put(MiriFilter.F1500W, JaxbFilterType.F_1500_W);
        MiriFilter_JaxbFilterType.put(MiriFilter.F1550C, JaxbFilterType.F_1550_C);
        MiriFilter_JaxbFilterType.put(MiriFilter.F1800W, JaxbFilterType.F_1800_W);
        MiriFilter_JaxbFilterType.put(MiriFilter.F2100W, JaxbFilterType.F_2100_W);
        MiriFilter_JaxbFilterType.put(MiriFilter.F2300C, JaxbFilterType.F_2300_C);
        MiriFilter_JaxbFilterType.put(MiriFilter.F2550W, JaxbFilterType.F_2550_W);
        MiriFilter_JaxbFilterType.put(MiriFilter.F2550WR, JaxbFilterType.F_2550_WR);
        MiriFilter_JaxbFilterType.put(MiriFilter.P750L, JaxbFilterType.P_750_L);
        // FND has no number to split, so the name is identical on both sides.
        MiriFilter_JaxbFilterType.put(MiriFilter.FND, JaxbFilterType.FND);
    }

    /**
     * Coronagraph filters share their JAXB filter values with the general filter map but map back
     * to MiriCoronFilter. The key is the mask-qualified coronagraph name.
     */
    private static final TwoWayHashMap<MiriCoronFilter, JaxbFilterType> MiriFilter_JaxbCoronFilterType = new TwoWayHashMap<>();
    static {
        // Example round trip: writing _4QPMF1065C gives F_1065_C, and reading F_1065_C back
        // through this map gives _4QPMF1065C again. The same binding value read through the
        // general filter map gives the plain MiriFilter.F1065C instead.
        MiriFilter_JaxbCoronFilterType.put(MiriCoronFilter._4QPMF1065C, JaxbFilterType.F_1065_C);
        MiriFilter_JaxbCoronFilterType.put(MiriCoronFilter._4QPMF1140C, JaxbFilterType.F_1140_C);
        MiriFilter_JaxbCoronFilterType.put(MiriCoronFilter._4QPMF1550C, JaxbFilterType.F_1550_C);
        // F_2300_C is paired only with the LYOT-qualified name, while the other three values are
        // paired with 4QPM-qualified names.
        MiriFilter_JaxbCoronFilterType.put(MiriCoronFilter.LYOTF2300C, JaxbFilterType.F_2300_C);
    }

    /**
     * Used only by the anneal and dark templates. The external-flat and MRS templates write their
     * detector as a plain string and read it back with setDetectorFromString.
     */
    private static final TwoWayHashMap<MiriDetector, JaxbDetectorType> MiriDetector_JaxbDetectorType = new TwoWayHashMap<>();
    static {
        MiriDetector_JaxbDetectorType.put(MiriDetector.IMAGER, JaxbDetectorType.IMAGER);
        MiriDetector_JaxbDetectorType.put(MiriDetector.MRS, JaxbDetectorType.MRS);
        MiriDetector_JaxbDetectorType.put(MiriDetector.MRSLONG, JaxbDetectorType.MRSLONG);
        MiriDetector_JaxbDetectorType.put(MiriDetector.MRSSHORT, JaxbDetectorType.MRSSHORT);
        // ALL is its own constant. The exposure code compares detectors with ==, against IMAGER,
        // MRS and ALL only, so MRSLONG and MRSSHORT match none of those branches and get only the
        // fields shared by every detector.
        MiriDetector_JaxbDetectorType.put(MiriDetector.ALL, JaxbDetectorType.ALL);
    }

    /**
     * Its only user in this class is the coronagraph writer, which maps the mask string before
     * writing it. The coronagraph reader does not read a mask element.
     */
    private static final TwoWayHashMap<MiriMask, JaxbMaskType> MiriMask_JaxbMaskType = new TwoWayHashMap<>();
    static {
        // MiriMask constants cannot start with a digit, hence the leading underscore. JAXB uses
        // FOUR_QPM for the same mask.
        MiriMask_JaxbMaskType.put(MiriMask._4QPM, JaxbMaskType.FOUR_QPM);
        // LYOT keeps the same name on both sides. Only the 4QPM mask needs differing names.
        MiriMask_JaxbMaskType.put(MiriMask.LYOT, JaxbMaskType.LYOT);
    }

    /**
     * Used only by the dark template, on write and on read.
     */
    private static final TwoWayHashMap<MiriTestPattern, JaxbTestPatternType> MiriTestPattern_JaxbTestPatternType = new TwoWayHashMap<>();
    static {
        // NONE is also the value the dark reader sets when the file has no test pattern element.
        MiriTestPattern_JaxbTestPatternType.put(MiriTestPattern.NONE, JaxbTestPatternType.NONE);
        MiriTestPattern_JaxbTestPatternType.put(MiriTestPattern.COLUMNS, JaxbTestPatternType.COLUMNS);
        MiriTestPattern_JaxbTestPatternType.put(MiriTestPattern.ROWS, JaxbTestPatternType.ROWS);
        MiriTestPattern_JaxbTestPatternType.put(MiriTestPattern.FRAMES, JaxbTestPatternType.FRAMES);
        MiriTestPattern_JaxbTestPatternType.put(MiriTestPattern.ALL, JaxbTestPatternType.ALL);
    }

    /**
     * This class has only static conversions and is never instantiated.
     */
    private MiriFileConverter() {}

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    /// Convenience method: Translates the deprecated values for MIRI readout pattern into current
    ///  values.
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static String convertOldReadoutPatterns(String aReadoutPattern, JwstProposalSpecification aPropspec) {

        // If this is an engineering proposal, do no real translation here. Otherwise, any old
        //  "FAST" and "SLOW" readout patterns are automatically converted to "FASTR1" and SLOWR1"
        //  regardless of what is specified.

        if (aPropspec != null && aPropspec.getProposalInformation() != null && aPropspec.getProposalInformation().getCategory() != null &&
            !aPropspec.getProposalInformation().getCategory().isEngineering()) {

            // The upgrade runs only when every link from proposal to category is non-null and the
            // category is not engineering. A null proposal, information block or category leaves
            // the pattern unchanged, just as an engineering category does. The literal is the
            // receiver of equals, so a null pattern is compared safely and falls through. Example:
            // a non-engineering proposal turns "FAST" into "FASTR1", while "FASTR1" itself matches
            // neither test and comes back unchanged.
            if ("FAST".equals(aReadoutPattern)) {
                // Only the exact uppercase name matches, because equals is case-sensitive. "fast"
                // is returned as is.
                return "FASTR1";
            } else if ("SLOW".equals(aReadoutPattern)) {
                return "SLOWR1";
            }

        }

        // Reached for engineering or incomplete proposals and for any pattern other than the two
        // old names. A null input comes back as null, so every caller hands the result straight to
        // its setter.
        return aReadoutPattern;

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // DM <=> JaxB conversion methods.
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////
    // MIRI CPC TEMPLATE
    ///////////////////

    // MiriCpcTemplate <=> JaxbMiriCpc

    public static JaxbMiriCpc convertToJaxb(MiriCpcTemplate miriCpcTemplate) {
        // Write path for the CPC template. It creates the binding object and sets the subarray and
        // one filter config per exposure, without changing the model.
        JaxbMiriCpc jaxbMiriCpc = new JaxbMiriCpc();

        // Unlike other templates, the CPC subarray string is written as given, without going
        // through the subarray map.
        jaxbMiriCpc.setSubarray(miriCpcTemplate.getSubarrayAsString());

        // The filter configs are appended in the order getExposures returns them. The reader
        // rebuilds exposures in file order, so the order survives a round trip. The filters
        // element is set even when there are no exposures.
        JaxbFiltersType jaxbFilterConfigList = new JaxbFiltersType();
        for (MiriCpcExposureSpecification baseExposure : miriCpcTemplate.getExposures())
            jaxbFilterConfigList.getFilterConfig().add(convertToJaxb(baseExposure));
        // The reader iterates getFilters() without a null check, so this element must be present
        // in every file this method writes.
        jaxbMiriCpc.setFilters(jaxbFilterConfigList);

        return jaxbMiriCpc;
    }

    /**
     * Read path for the CPC template. It fills the given template and appends one new exposure per
     * filter config. Nothing here clears exposures the template already holds.
     */
    public static void convertToDm(JaxbMiriCpc jaxbMiriCpc, MiriCpcTemplate miriCpcTemplate) {
        // A missing subarray element keeps the template's current subarray. When present, the
        // string is passed as is, matching the writer, which also skips the subarray map.
        if (jaxbMiriCpc.getSubarray() != null)
            miriCpcTemplate.setSubarrayFromString(jaxbMiriCpc.getSubarray());

        // getFilters() is dereferenced without a check, so a CPC file must carry the filters
        // element.
        for (JaxbFilterConfigType jaxbFilterConfig : jaxbMiriCpc.getFilters().getFilterConfig()) {
            MiriCpcExposureSpecification miriCpcExpSpec = new MiriCpcExposureSpecification(miriCpcTemplate);
            // The exposure is created with its owning template and added before conversion. The
            // converter then reads getTinaDocument() from it for the readout-pattern upgrade.
            miriCpcTemplate.addExposure(miriCpcExpSpec);
            convertToDm(jaxbFilterConfig, miriCpcExpSpec);
        }


    }

    // MiriCpcExposureSpecification <=> JaxbFilterConfigType

    public static JaxbFilterConfigType convertToJaxb(MiriCpcExposureSpecification miriCpcExpSpec) {
        // An empty filter, exposure count or readout pattern string is skipped, so that element
        // stays absent in the file. Groups, integrations and ETC ID are set whatever their value.
        JaxbFilterConfigType jaxbFilterConfigType = new JaxbFilterConfigType();

        if (!miriCpcExpSpec.getPrimaryFilterAsString().isEmpty())
            jaxbFilterConfigType.setFilter(miriCpcExpSpec.getPrimaryFilterAsString());
        if (!miriCpcExpSpec.getNumberOfExposuresAsString().isEmpty())
            jaxbFilterConfigType.setExposures(miriCpcExpSpec.getNumberOfExposuresAsString());
        // Set even when empty. The reader passes these strings straight back to the matching
        // FromString setters.
        jaxbFilterConfigType.setGroups(miriCpcExpSpec.getNumberOfGroupsAsString());
        jaxbFilterConfigType.setIntegrations(miriCpcExpSpec.getNumberOfIntegrationsAsString());
        jaxbFilterConfigType.setEtcId(miriCpcExpSpec.getEtcId());
        if (!miriCpcExpSpec.getReadoutPatternAsString().isEmpty())
            jaxbFilterConfigType.setReadoutPattern(miriCpcExpSpec.getReadoutPatternAsString());

        return jaxbFilterConfigType;
    }

    /**
     * Read path for one CPC filter config. Filter and readout pattern are touched only when their
     * element is present. Counts and ETC ID go to their setters as is, null included.
     */
    public static void convertToDm(JaxbFilterConfigType jaxbFilterConfig, MiriCpcExposureSpecification miriCpcExpSpec){
        if (jaxbFilterConfig.getFilter() != null) {
            // The filter is matched by its model constant name, not through the JAXB filter map.
            MiriFilter miriFilter = MiriFilter.valueOf(jaxbFilterConfig.getFilter());
            if(miriFilter != null) {
                miriCpcExpSpec.setPrimaryFilter(miriFilter);
            }
        }

        // When an element is missing, these setters receive null. What null means is left to the
        // exposure specification.
        miriCpcExpSpec.setNumberOfExposuresFromString(jaxbFilterConfig.getExposures());
        miriCpcExpSpec.setNumberOfGroupsFromString(jaxbFilterConfig.getGroups());
        miriCpcExpSpec.setNumberOfIntegrationsFromString(jaxbFilterConfig.getIntegrations());

        miriCpcExpSpec.setEtcId(jaxbFilterConfig.getEtcId());

        if(jaxbFilterConfig.getReadoutPattern() != null) {
            // The parsed pattern serves only as a validity check. The raw string, upgraded where
            // needed, is what gets stored.
            MiriReadoutPattern miriReadoutPattern = MiriReadoutPattern.valueOf(jaxbFilterConfig.getReadoutPattern());
            if(miriReadoutPattern != null) {
                // Example: in a non-engineering proposal a stored SLOW is saved as SLOWR1. The
                // valueOf check above runs on the original string, so the old names must still be
                // accepted by MiriReadoutPattern.valueOf for older files to load this field.
                miriCpcExpSpec.setReadoutPatternFromString(convertOldReadoutPatterns(jaxbFilterConfig.getReadoutPattern(), miriCpcExpSpec.getTinaDocument()));
            }
        }

    }

    //////////////////////
    // MIRI IMAGING TEMPLATE
    //////////////////////

    // MiriImagingTemplate <=> JaxbMiriImaging

    public static JaxbMiriImaging convertToJaxb(MiriImagingTemplate miriImagingTemplate) {
        // Write path for imaging. It puts out the mapped subarray, the parallels value while
        // active, the dithers only when there are any, and the filters element always.
        JaxbMiriImaging jaxbMiriImaging = new JaxbMiriImaging();

        // The model string is parsed back into a constant by name and then mapped. For example
        // "SUB256" becomes MiriSubarray.SUB256 and then JaxbSubarrayType.SUB_256, so the string
        // must be a constant name rather than a display label.
        if (!miriImagingTemplate.getSubarrayAsString().isEmpty())
            jaxbMiriImaging.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriSubarray.valueOf(miriImagingTemplate.getSubarrayAsString())));

        // The parallels value is written only while isDitherDirectImageActive() is true. Otherwise
        // the element is absent, and the reader then leaves the template's value alone.
        if(miriImagingTemplate.isDitherDirectImageActive()) {
            jaxbMiriImaging.setDitherDirectImageParallels(miriImagingTemplate.getDitherDirectImageAsString());
        }

        // Dithers are converted in template order, and the reader adds them back in file order, so
        // their order is kept.
        JaxbDithersType jaxbDithers = new JaxbDithersType();
        for (MiriImagingDither miriImagingDither : miriImagingTemplate.getDithers()) {
            jaxbDithers.getDitherSpecification().add(convertToJaxb(miriImagingDither));
        }
        // The dithers element is written only when there is at least one dither, so a template
        // with none produces no empty element.
        if(jaxbDithers.getDitherSpecification().size() > 0) {
            jaxbMiriImaging.setDithers(jaxbDithers);
        }

        // Fully qualified because the simple name JaxbFiltersType is already imported from the CPC
        // binding package. The same clash applies to the imaging JaxbFilterConfigType.
        edu.belsavel.jwst.apt.template.miriimaging.JaxbFiltersType jaxbFiltersType = new edu.belsavel.jwst.apt.template.miriimaging.JaxbFiltersType();
        for (MiriImagingExposureSpecification miriImagingExposureSpecification : miriImagingTemplate.getExposures()) {
            jaxbFiltersType.getFilterConfig().add(convertToJaxb(miriImagingExposureSpecification));
        }
        // Unlike the dithers, the filters element is set even with no exposures. The imaging
        // reader iterates it without a null check.
        jaxbMiriImaging.setFilters(jaxbFiltersType);

        return jaxbMiriImaging;
    }

    /**
     * Read path for imaging. It sets the subarray and the optional parallels value, then appends
     * all dithers, then all exposures, and each new object is added to the template before its
     * fields are filled.
     */
    public static void convertToDm(JaxbMiriImaging jaxbMiriImaging, MiriImagingTemplate miriImagingTemplate) {
        // The subarray is looked up from the JAXB value through the two-way map. An unmapped or
        // absent value gives whatever the map returns for a missing key.
        miriImagingTemplate.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(jaxbMiriImaging.getSubarray()));

        // An absent or empty dither-direct-image value leaves the template's default in place.
        if (jaxbMiriImaging.getDitherDirectImageParallels() != null && !jaxbMiriImaging.getDitherDirectImageParallels().isEmpty())
            miriImagingTemplate.setDitherDirectImageFromString(jaxbMiriImaging.getDitherDirectImageParallels());

        // A file without a dithers element adds no dithers. The writer leaves that element out for
        // an empty list, so "no dithers" survives a round trip.
        JaxbDithersType jaxbDithers = jaxbMiriImaging.getDithers();
        if (jaxbDithers != null) {
            for (JaxbDitherSpecificationType jaxbDitherSpecification : jaxbDithers.getDitherSpecification()) {
                MiriImagingDither miriImagingDither = new MiriImagingDither();
                // Each dither is added to the template before its fields are set.
                miriImagingTemplate.addDither(miriImagingDither);
                convertToDm(jaxbDitherSpecification, miriImagingDither);
            }
        }

        // getFilters() is not null-checked, so an imaging file must include the filters element,
        // which the imaging writer always sets.
        for (edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType jaxbFilterConfig : jaxbMiriImaging.getFilters().getFilterConfig()) {
            MiriImagingExposureSpecification miriImagingExpSpec = new MiriImagingExposureSpecification(miriImagingTemplate);
            miriImagingTemplate.addExposure(miriImagingExpSpec);
            // Exposures are read only after every dither has been added, so each exposure's
            // setDitherFromString call runs with the full dither list already in the template.
            convertToDm(jaxbFilterConfig, miriImagingExpSpec);
        }
    }

    // MiriImagingDitherSpecification <=> JaxbDitherSpecificationType

    public static JaxbDitherSpecificationType convertToJaxb(MiriImagingDither miriImagingDitherSpecification) {
        // Each of the nine fields is copied only when its model string is non-empty. An unset
        // field leaves no element, and the reader then sees null for it.
        JaxbDitherSpecificationType jaxbDitherSpecificationType = new JaxbDitherSpecificationType();

        String ditherType = miriImagingDitherSpecification.getDitherTypeAsString();
        if (!ditherType.isEmpty()) {
            jaxbDitherSpecificationType.setDitherType(ditherType);
        }

        String startingPoint = miriImagingDitherSpecification.getStartingPointAsString();
        if (!startingPoint.isEmpty()) {
            jaxbDitherSpecificationType.setStartingPoint(startingPoint);
        }

        String numberOfPoints = miriImagingDitherSpecification.getNumberOfPointsAsString();
        if (!numberOfPoints.isEmpty()) {
            jaxbDitherSpecificationType.setNumberOfPoints(numberOfPoints);
        }

        String patternSize = miriImagingDitherSpecification.getPatternSizeAsString();
        if (!patternSize.isEmpty()) {
            jaxbDitherSpecificationType.setPatternSize(patternSize);
        }

        String numberOfSets = miriImagingDitherSpecification.getNumberOfSetsAsString();
        if (!numberOfSets.isEmpty()) {
            jaxbDitherSpecificationType.setNumberOfSets(numberOfSets);
        }

        String startingSet = miriImagingDitherSpecification.getStartingSetAsString();
        if (!startingSet.isEmpty()) {
            jaxbDitherSpecificationType.setStartingSet(startingSet);
        }

        String direction = miriImagingDitherSpecification.getDirectionAsString();
        if (!direction.isEmpty()) {
            jaxbDitherSpecificationType.setDirection(direction);
        }

        // The model calls this optimized-for, while the binding setter is setOptimizeFor. The
        // reader maps it back through getOptimizeFor.
        String optimizedfor = miriImagingDitherSpecification.getOptimizedForAsString();
        if (!optimizedfor.isEmpty()) {
            jaxbDitherSpecificationType.setOptimizeFor(optimizedfor);
        }

        // The points are carried as one string, and the reader hands it to setPointsFrom as is.
        String points = miriImagingDitherSpecification.getPointsAsString();
        if (!points.isEmpty()) {
            jaxbDitherSpecificationType.setPoints(points);
        }

        return jaxbDitherSpecificationType;
    }

    /**
     * Read path for one imaging dither. Apart from the dither type and pattern size, every field
     * goes to its setter as is, so an element the writer left out arrives as null.
     */
    public static void convertToDm(JaxbDitherSpecificationType jaxbDitherSpecification, MiriImagingDither miriImagingDitherSpecification) {
        // Dither Type can be null or empty, in which case the default is kept

        final String ditherType = jaxbDitherSpecification.getDitherType();

        // An absent or empty dither type keeps the dither's default type.
        if ((ditherType != null) && (!ditherType.isEmpty())) {
            miriImagingDitherSpecification.setDitherTypeFromString(ditherType);
        }

        miriImagingDitherSpecification.setStartingPointFromString(jaxbDitherSpecification.getStartingPoint());
        miriImagingDitherSpecification.setNumberOfPointsFromString(jaxbDitherSpecification.getNumberOfPoints());
        miriImagingDitherSpecification.setStartingSetFromString(jaxbDitherSpecification.getStartingSet());
        miriImagingDitherSpecification.setNumberOfSetsFromString(jaxbDitherSpecification.getNumberOfSets());
        miriImagingDitherSpecification.setOptimizedForFromString(jaxbDitherSpecification.getOptimizeFor());
        miriImagingDitherSpecification.setDirectionFromString(jaxbDitherSpecification.getDirection());
        miriImagingDitherSpecification.setPointsFrom(jaxbDitherSpecification.getPoints());

        String patternSize = jaxbDitherSpecification.getPatternSize();
        // The pattern size is parsed by constant name. An unknown name makes valueOf throw before
        // the null check is ever reached.
        if(patternSize != null) {
            MiriImagingPatternSize miriPattern = MiriImagingPatternSize.valueOf(jaxbDitherSpecification.getPatternSize());

            if(miriPattern != null) {
                miriImagingDitherSpecification.setPatternSize(miriPattern);
            }
        }
    }

    // MiriImagingExposureSpecification <=> JaxbFilterConfigType

    public static edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType convertToJaxb(MiriImagingExposureSpecification miriImagingExpSpec) {
        // Unlike the CPC writer, the filter goes through the filter map. For example "F770W"
        // becomes MiriFilter.F770W and then JaxbFilterType.F_770_W. An empty exposure count,
        // filter or readout pattern is skipped, while groups, integrations and ETC ID are always
        // set.
        edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType jaxbFilterConfigType = new edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType();

        if (!miriImagingExpSpec.getNumberOfExposuresAsString().isEmpty())
            jaxbFilterConfigType.setExposures(miriImagingExpSpec.getNumberOfExposuresAsString());
        if (!miriImagingExpSpec.getPrimaryFilterAsString().isEmpty())
            jaxbFilterConfigType.setFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(miriImagingExpSpec.getPrimaryFilterAsString())));
        jaxbFilterConfigType.setGroups(miriImagingExpSpec.getNumberOfGroupsAsString());
        jaxbFilterConfigType.setIntegrations(miriImagingExpSpec.getNumberOfIntegrationsAsString());
        jaxbFilterConfigType.setEtcId(miriImagingExpSpec.getEtcId());
        if (!miriImagingExpSpec.getReadoutPatternAsString().isEmpty())
            jaxbFilterConfigType.setReadoutPattern(miriImagingExpSpec.getReadoutPatternAsString());
        // The dither is written only when the exposure references one.
        if (miriImagingExpSpec.getDither() != null)
            jaxbFilterConfigType.setDither(miriImagingExpSpec.getDitherAsString());

        return jaxbFilterConfigType;
    }

    /**
     * Read path for one imaging exposure. The filter is the only field mapped through a table. The
     * rest go to their string setters, with the readout pattern upgraded first.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType jaxbFilterConfig, MiriImagingExposureSpecification miriImagingExpSpec){
        // This is the inverse of the write step: F_770_W read back gives MiriFilter.F770W.
        miriImagingExpSpec.setPrimaryFilter(MiriFilter_JaxbFilterType.getKeyFromValue(jaxbFilterConfig.getFilter()));
        miriImagingExpSpec.setNumberOfExposuresFromString(jaxbFilterConfig.getExposures());
        miriImagingExpSpec.setNumberOfGroupsFromString(jaxbFilterConfig.getGroups());
        miriImagingExpSpec.setNumberOfIntegrationsFromString(jaxbFilterConfig.getIntegrations());
        miriImagingExpSpec.setEtcId(jaxbFilterConfig.getEtcId());
        // Old FAST and SLOW readout names are upgraded on load, except in engineering proposals.
        miriImagingExpSpec.setReadoutPatternFromString(convertOldReadoutPatterns(jaxbFilterConfig.getReadoutPattern(), miriImagingExpSpec.getTinaDocument()));
        // The dither reference is set last, after the counts and readout pattern.
        miriImagingExpSpec.setDitherFromString(jaxbFilterConfig.getDither());
    }

    /////////////////////
    // MIRI ANNEAL TEMPLATE
    /////////////////////

    // MiriAnnealTemplate <=> JaxbMiriAnneal

    public static JaxbMiriAnneal convertToJaxb(MiriAnnealTemplate miriAnnealTemplate) {
        // An anneal template carries only a detector. Its string is parsed by constant name, for
        // example "MRS" to MiriDetector.MRS, and then mapped to JaxbDetectorType.MRS. An empty
        // string leaves the detector element absent.
        JaxbMiriAnneal jaxbMiriAnneal = new JaxbMiriAnneal();

        if (!miriAnnealTemplate.getDetectorAsString().isEmpty())
            jaxbMiriAnneal.setDetector(MiriDetector_JaxbDetectorType.getValueFromKey(MiriDetector.valueOf(miriAnnealTemplate.getDetectorAsString())));

        return jaxbMiriAnneal;
    }

    public static void convertToDm(JaxbMiriAnneal jaxbMiriAnneal, MiriAnnealTemplate miriAnnealTemplate) {
        // The whole anneal read is this one lookup. A missing detector element reaches
        // getKeyFromValue as null, and whatever that returns is set on the template.
        miriAnnealTemplate.setDetector(MiriDetector_JaxbDetectorType.getKeyFromValue(jaxbMiriAnneal.getDetector()));
    }

    //////////////////////////
    // MIRI EXTERNAL FLAT TEMPLATE
    //////////////////////////

    // MiriExternalFlatTemplate <=> JaxbMiriExternalFlat

    public static JaxbMiriExternalFlat convertToJaxb(MiriExternalFlatTemplate miriExternalFlatTemplate) {
        // Write path for external flats. Template-level values are written as plain strings, not
        // through the maps. The per-exposure writer then chooses fields from the template's
        // detector and lamp use.
        JaxbMiriExternalFlat jaxbMiriExternalFlat = new JaxbMiriExternalFlat();

        if (!miriExternalFlatTemplate.getPointingTypeAsString().isEmpty())
            jaxbMiriExternalFlat.setPointingType(miriExternalFlatTemplate.getPointingTypeAsString());

        if(!miriExternalFlatTemplate.getDetectorAsString().isEmpty())
            jaxbMiriExternalFlat.setDetector(miriExternalFlatTemplate.getDetectorAsString());

        // The use-dither flag string is written even when empty, while the dither spec that
        // follows depends on hasDithering().
        jaxbMiriExternalFlat.setDither(miriExternalFlatTemplate.getUseDitherAsString());
        // The dither spec is written only when the template reports dithering. The dither flag
        // itself is always written.
        if (miriExternalFlatTemplate.hasDithering())
            jaxbMiriExternalFlat.setDitherSpec(convertToJaxb(miriExternalFlatTemplate.getDither()));

        // The lamp use is written only when non-empty. The reader passes the element to
        // setLampUseFromString even when it is absent.
        if(!miriExternalFlatTemplate.getLampUseAsString().isEmpty())
            jaxbMiriExternalFlat.setLamp(miriExternalFlatTemplate.getLampUseAsString());

        // The subarray is written only for IMAGER or ALL, and only when it is not empty. The read
        // side at line 643 uses the same detector rule.
        if ((miriExternalFlatTemplate.getDetector() == IMAGER) || miriExternalFlatTemplate.getDetector() == ALL)
            if(!miriExternalFlatTemplate.getSubarrayAsString().isEmpty())
            jaxbMiriExternalFlat.setSubarray(miriExternalFlatTemplate.getSubarrayAsString());

        // Written unconditionally. The reader applies it only when the element is present, so an
        // absent element keeps the template's current direction.
        jaxbMiriExternalFlat.setGratingWheelADirection(miriExternalFlatTemplate.getGratingWheelADirectionAsString());

        // Exposures come from getPrimaryExposures in order. The reader rebuilds them in file order
        // with addExposure, and the list element is set even when empty.
        JaxbExposureListType jaxbExposureListType = new JaxbExposureListType();
        for (MiriExternalFlatPrimaryExposureSpecification miriExternalFlatExposureSpecification : miriExternalFlatTemplate.getPrimaryExposures()) {
            jaxbExposureListType.getExposure().add(convertToJaxb(miriExternalFlatExposureSpecification));
        }
        jaxbMiriExternalFlat.setExposureList(jaxbExposureListType);

        return jaxbMiriExternalFlat;
    }

    /**
     * Example: with detector MRS and lamp use OFF_THEN_ON, the output holds the exposure count,
     * the MRS long and short values and the MRS shadow values, but no filter, no imager values and
     * no short readout pattern. With detector IMAGER and any other lamp use, it holds the count
     * plus the imager filter, pattern, groups, integrations and ETC ID.
     */
    public static JaxbExposureType convertToJaxb(MiriExternalFlatPrimaryExposureSpecification miriExternalFlatPrimaryExposureSpecification) {

        // The template's detector decides which fields are written. Fields for a detector that is
        // not in use are left out of the output.
        final MiriDetector detector = miriExternalFlatPrimaryExposureSpecification.getTemplate().getDetector();
        
        JaxbExposureType jaxbExposureType = new JaxbExposureType();

        // These fields always apply, regardless of detector.
        
        if (!miriExternalFlatPrimaryExposureSpecification.getNumberOfExposuresAsString().isEmpty())
            jaxbExposureType.setExposures(miriExternalFlatPrimaryExposureSpecification.getNumberOfExposuresAsString());

        // Filter, readout pattern, number of groups, number of integrations, and ETC ID all apply only to
        //  the imager detector.
        
        if ((detector == IMAGER) || (detector == ALL)) {
        
            // Within the imager branch the filter and readout pattern are skipped when empty,
            // while groups, integrations and ETC ID are set whatever their value.
            if (!miriExternalFlatPrimaryExposureSpecification.getPrimaryFilterAsString().isEmpty())
                jaxbExposureType.setFilter(miriExternalFlatPrimaryExposureSpecification.getPrimaryFilterAsString());
    
            if (!miriExternalFlatPrimaryExposureSpecification.getReadoutPatternImagerAsString().isEmpty())
                jaxbExposureType.setReadoutPattern(miriExternalFlatPrimaryExposureSpecification.getReadoutPatternImagerAsString());
    
            jaxbExposureType.setGroups(miriExternalFlatPrimaryExposureSpecification.getNumberOfGroupsImagerAsString());
            jaxbExposureType.setIntegrations(miriExternalFlatPrimaryExposureSpecification.getNumberOfIntegrationsImagerAsString());
            jaxbExposureType.setEtcId(miriExternalFlatPrimaryExposureSpecification.getEtcIdImagerAsString());
            
        }

        // The wavelengths apply only to the MRS detectors.
        
        if ((detector == MRS) || (detector == ALL)) {

            // The two subarray strings are handed to EmptyUtils.ifNonEmpty with the binding setter
            // as a method reference, and the reader uses the same helper on the way back.
            EmptyUtils.ifNonEmpty(miriExternalFlatPrimaryExposureSpecification.getSubarrayLongAsString(), jaxbExposureType::setSubarrayLong);
            EmptyUtils.ifNonEmpty(miriExternalFlatPrimaryExposureSpecification.getSubarrayShortAsString(), jaxbExposureType::setSubarrayShort);

            if (!miriExternalFlatPrimaryExposureSpecification.getReadoutPatternLongAsString().isEmpty())
                jaxbExposureType.setReadoutPatternLong(miriExternalFlatPrimaryExposureSpecification.getReadoutPatternLongAsString());
            
            if (!miriExternalFlatPrimaryExposureSpecification.getNumberOfGroupsLongAsString().isEmpty())
                jaxbExposureType.setGroupsLong(miriExternalFlatPrimaryExposureSpecification.getNumberOfGroupsLongAsString());
            
            if (!miriExternalFlatPrimaryExposureSpecification.getNumberOfGroupsShortAsString().isEmpty())
                jaxbExposureType.setGroupsShort(miriExternalFlatPrimaryExposureSpecification.getNumberOfGroupsShortAsString());
            
            if (!miriExternalFlatPrimaryExposureSpecification.getNumberOfIntegrationsLongAsString().isEmpty())
                jaxbExposureType.setIntegrationsLong(miriExternalFlatPrimaryExposureSpecification.getNumberOfIntegrationsLongAsString());
            
            if (!miriExternalFlatPrimaryExposureSpecification.getNumberOfIntegrationsShortAsString().isEmpty())
                jaxbExposureType.setIntegrationsShort(miriExternalFlatPrimaryExposureSpecification.getNumberOfIntegrationsShortAsString());
            
            // The wavelengths are written only in this branch, so an IMAGER-only template never
            // puts them out from this method, whatever the model holds.
            if (!miriExternalFlatPrimaryExposureSpecification.getWavelength1_4AsString().isEmpty())
                jaxbExposureType.setWavelength14(miriExternalFlatPrimaryExposureSpecification.getWavelength1_4AsString());
            
            if (!miriExternalFlatPrimaryExposureSpecification.getWavelength2_3AsString().isEmpty())
                jaxbExposureType.setWavelength23(miriExternalFlatPrimaryExposureSpecification.getWavelength2_3AsString());
            
            // The long and short ETC IDs are set without an empty check, like the imager ETC ID.
            jaxbExposureType.setEtcIdLong(miriExternalFlatPrimaryExposureSpecification.getEtcIdLongAsString());
            jaxbExposureType.setEtcIdShort(miriExternalFlatPrimaryExposureSpecification.getEtcIdShortAsString());
            
        }
        
        // The short readout pattern applies only when all detectors are used.
                
        if (detector == ALL) {
            // With MRS alone the short readout pattern is left out, even though the short groups
            // and integrations above are written. The reader follows the same rule.
            if (!miriExternalFlatPrimaryExposureSpecification.getReadoutPatternShortAsString().isEmpty())
                jaxbExposureType.setReadoutPatternShort(miriExternalFlatPrimaryExposureSpecification.getReadoutPatternShortAsString());
        }
        
        // Values for the shadow mask only apply if the OFF_THEN_ON lamp option has been selected.
        
        if (miriExternalFlatPrimaryExposureSpecification.getTemplate().getLampUse() == OFF_THEN_ON) {
            
            // The shadow values reuse the detector split of the main values. With any lamp use
            // other than OFF_THEN_ON, no shadow element is written at all.
            if ((detector == IMAGER) || (detector == ALL)) {
                
                if (!miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfGroupsImagerAsString().isEmpty())
                    jaxbExposureType.setGroupsShadow(miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfGroupsImagerAsString());
                
                if (!miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfIntegrationsImagerAsString().isEmpty())
                    jaxbExposureType.setIntegrationsShadow(miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfIntegrationsImagerAsString());

                // The shadow ETC ID is set even when empty, as the non-shadow ETC IDs are.
                jaxbExposureType.setEtcIdShadow(miriExternalFlatPrimaryExposureSpecification.getShadowEtcIdImagerAsString());

            }
            
            if ((detector == MRS) || (detector == ALL)) {
                
                // The MRS shadow values come in long and short pairs, each skipped when empty,
                // while the two shadow ETC IDs below are always set.
                if (!miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfGroupsLongAsString().isEmpty())
                    jaxbExposureType.setGroupsLongShadow(miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfGroupsLongAsString());
                
                if (!miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfGroupsShortAsString().isEmpty())
                    jaxbExposureType.setGroupsShortShadow(miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfGroupsShortAsString());

                if (!miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfIntegrationsLongAsString().isEmpty())
                    jaxbExposureType.setIntegrationsLongShadow(miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfIntegrationsLongAsString());

                if (!miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfIntegrationsShortAsString().isEmpty())
                    jaxbExposureType.setIntegrationsShortShadow(miriExternalFlatPrimaryExposureSpecification.getShadowNumberOfIntegrationsShortAsString());
                
                jaxbExposureType.setEtcIdLongShadow(miriExternalFlatPrimaryExposureSpecification.getShadowEtcIdLongAsString());
                jaxbExposureType.setEtcIdShortShadow(miriExternalFlatPrimaryExposureSpecification.getShadowEtcIdShortAsString());
                
            }
            
        }
        
        return jaxbExposureType;
    }

    /**
     * Same empty-skip rule as the imaging dither writer, with a primary channel field added. It is
     * private, and the external-flat template writer is its only caller.
     */
    private static JaxbFlatDitherSpecificationType convertToJaxb(MiriExternalFlatDither miriExternalFlatDitherSpecification) {
        JaxbFlatDitherSpecificationType jaxbFlatDitherSpecificationType = new JaxbFlatDitherSpecificationType();

        final String ditherType = miriExternalFlatDitherSpecification.getDitherTypeAsString();
        if (!ditherType.isEmpty()) jaxbFlatDitherSpecificationType.setDitherType(ditherType);

        final String startingPoint = miriExternalFlatDitherSpecification.getStartingPointAsString();
        if (!startingPoint.isEmpty()) jaxbFlatDitherSpecificationType.setStartingPoint(startingPoint);

        final String numberOfPoints = miriExternalFlatDitherSpecification.getNumberOfPointsAsString();
        if (!numberOfPoints.isEmpty()) jaxbFlatDitherSpecificationType.setNumberOfPoints(numberOfPoints);

        final String patternSize = miriExternalFlatDitherSpecification.getPatternSizeAsString();
        if (!patternSize.isEmpty()) jaxbFlatDitherSpecificationType.setPatternSize(patternSize);

        final String numberOfSets = miriExternalFlatDitherSpecification.getNumberOfSetsAsString();
        if (!numberOfSets.isEmpty()) jaxbFlatDitherSpecificationType.setNumberOfSets(numberOfSets);

        final String startingSet = miriExternalFlatDitherSpecification.getStartingSetAsString();
        if (!startingSet.isEmpty()) jaxbFlatDitherSpecificationType.setStartingSet(startingSet);

        // The primary channel is the one field this dither has that the imaging and WFSS dither
        // writers do not write.
        final String primaryChannel = miriExternalFlatDitherSpecification.getPrimaryChannelAsString();
        if (!primaryChannel.isEmpty()) jaxbFlatDitherSpecificationType.setPrimaryChannel(primaryChannel);

        final String direction = miriExternalFlatDitherSpecification.getDirectionAsString();
        if (!direction.isEmpty()) jaxbFlatDitherSpecificationType.setDirection(direction);

        final String optimizedfor = miriExternalFlatDitherSpecification.getOptimizedForAsString();
        if (!optimizedfor.isEmpty()) jaxbFlatDitherSpecificationType.setOptimizeFor(optimizedfor);

        final String points = miriExternalFlatDitherSpecification.getPointsAsString();
        if (!points.isEmpty()) jaxbFlatDitherSpecificationType.setPoints(points);

        return jaxbFlatDitherSpecificationType;
    }

    /**
     * Read path for external flats. The steps run in this order: pointing type, legal lamp uses,
     * detector, subarray, grating direction, lamp use, dither flag, dither spec, exposures.
     * Several later steps read values that earlier ones set on the template.
     */
    public static void convertToDm(JaxbMiriExternalFlat jaxbMiriExternalFlat, MiriExternalFlatTemplate miriExternalFlatTemplate) {
        // The pointing type must be set first, because the legal lamp-use list just below depends
        // on it.
        miriExternalFlatTemplate.setPointingTypeFromString(jaxbMiriExternalFlat.getPointingType());
        // For a parallel pointing the only legal lamp use is ON_ONLY. The legal values are
        // narrowed before the lamp is read at line 648, so that the lamp value is checked against
        // the right list.
        if (miriExternalFlatTemplate.getPointingType().equals(JwstInstrument.CalibrationPointingType.PARALLEL))
            miriExternalFlatTemplate.setLampUseLegalValues(ImmutableList.of(MiriLampUse.ON_ONLY));
        else miriExternalFlatTemplate.setLampUseLegalValues(MiriExternalFlatTemplate.LEGAL_LAMPUSE);

        // The detector is set before anything that depends on it. The subarray and each exposure's
        // fields below are read only for the detector that is set now.
        miriExternalFlatTemplate.setDetectorFromString(jaxbMiriExternalFlat.getDetector());

        // The detector is read back from the template after it is set, so the branch below sees
        // the value the template actually holds rather than the raw file string.
        final MiriDetector detector = miriExternalFlatTemplate.getDetector();

        // With MRS, MRSLONG or MRSSHORT the subarray element is skipped, mirroring the writer,
        // which writes no subarray for those detectors.
        if ((detector == IMAGER) || (detector == ALL))
            miriExternalFlatTemplate.setSubarrayFromString(jaxbMiriExternalFlat.getSubarray());

        // Changed only when the element is present. Otherwise the template keeps its current
        // grating direction.
        Optional.ofNullable(jaxbMiriExternalFlat.getGratingWheelADirection()).ifPresent(miriExternalFlatTemplate::setGratingWheelADirectionFromString);

        // The lamp use must be set before the exposures are built, because the shadow fields in
        // each exposure are read only when the lamp use is OFF_THEN_ON.
        miriExternalFlatTemplate.setLampUseFromString(jaxbMiriExternalFlat.getLamp());

        // The use-dither flag is set before the dither is fetched. The dither spec is only applied
        // when the template returns a dither object.
        miriExternalFlatTemplate.setUseDitherFromString(jaxbMiriExternalFlat.getDither());

        final JaxbFlatDitherSpecificationType ditherSpecification = jaxbMiriExternalFlat.getDitherSpec();
        final MiriExternalFlatDither externalFlatDither = miriExternalFlatTemplate.getDither();

        // The dither is filled in only when the template has a dither and the file carries a spec.
        // If either is missing the spec in the file is ignored.
        if ((externalFlatDither != null) && (ditherSpecification != null)) {

            // Only a null dither type keeps the current type. Unlike the imaging dither reader, an
            // empty string is still passed to the setter.
            if (ditherSpecification.getDitherType() != null)
                externalFlatDither.setDitherTypeFromString(ditherSpecification.getDitherType());

            // The remaining dither fields are passed as is, null included.
            externalFlatDither.setStartingPointFromString(ditherSpecification.getStartingPoint());
            externalFlatDither.setNumberOfPointsFromString(ditherSpecification.getNumberOfPoints());
            externalFlatDither.setStartingSetFromString(ditherSpecification.getStartingSet());
            externalFlatDither.setNumberOfSetsFromString(ditherSpecification.getNumberOfSets());
            externalFlatDither.setPrimaryChannelFromString(ditherSpecification.getPrimaryChannel());
            externalFlatDither.setDirectionFromString(ditherSpecification.getDirection());
            externalFlatDither.setOptimizedForFromString(ditherSpecification.getOptimizeFor());
            externalFlatDither.setPointsFrom(ditherSpecification.getPoints());

            MiriImagingPatternSize patternSize = null;
            if(ditherSpecification.getPatternSize() != null) {
                // The external-flat dither uses the imaging pattern-size type, parsed by constant
                // name as in the imaging dither reader.
                patternSize = MiriImagingPatternSize.valueOf(ditherSpecification.getPatternSize());
                if(patternSize != null) {
                    externalFlatDither.setPatternSize(patternSize);
                }
            }
        }

        // A file without an exposure list adds no exposures. The writer always sets the list, so
        // an empty one reads back as no exposures.
        if (jaxbMiriExternalFlat.getExposureList() != null) {

            for (JaxbExposureType jaxbExposureType : jaxbMiriExternalFlat.getExposureList().getExposure()) {
                // Each exposure is added to the template before its fields are converted, since
                // the conversion reads the template's detector and lamp use through the exposure.
                MiriExternalFlatPrimaryExposureSpecification miriExternalFlatPrimaryExposureSpecification = new MiriExternalFlatPrimaryExposureSpecification(miriExternalFlatTemplate);
                miriExternalFlatTemplate.addExposure(miriExternalFlatPrimaryExposureSpecification);
                convertToDm(jaxbExposureType, miriExternalFlatPrimaryExposureSpecification);
            }

        }

    }

    /**
     * Inverse of the exposure writer. The same detector and lamp-use tests choose which elements
     * are read, so fields the writer left out are never read back, and elements present for an
     * unused detector are ignored.
     */
    public static void convertToDm(JaxbExposureType jaxbExposureType, MiriExternalFlatPrimaryExposureSpecification miriExternalFlatPrimaryExposureSpecification){

        // The detector comes from the owning template, which must already be set. It decides which
        // group of fields is read here.
        final MiriDetector detector = miriExternalFlatPrimaryExposureSpecification.getTemplate().getDetector();

        // These fields always apply, regardless of detector.

        miriExternalFlatPrimaryExposureSpecification.setNumberOfExposuresFromString(jaxbExposureType.getExposures());

        // Filter, readout pattern, number of groups, number of integrations, and ETC ID all apply only to
        //  the imager detector.
        
        if ((detector == IMAGER) || (detector == ALL)) {
        
            // The filter is read as a raw string, not through the filter map, matching the writer,
            // which also writes the plain string.
            miriExternalFlatPrimaryExposureSpecification.setFilterFromString(jaxbExposureType.getFilter());
            // Example: in a non-engineering proposal a stored SLOW reaches the imager setter as
            // SLOWR1.
            miriExternalFlatPrimaryExposureSpecification.setReadoutPatternImagerFromString(convertOldReadoutPatterns(jaxbExposureType.getReadoutPattern(), miriExternalFlatPrimaryExposureSpecification.getTinaDocument()));
            miriExternalFlatPrimaryExposureSpecification.setNumberOfGroupsImagerFromString(jaxbExposureType.getGroups());
            miriExternalFlatPrimaryExposureSpecification.setNumberOfIntegrationsImagerFromString(jaxbExposureType.getIntegrations());
            miriExternalFlatPrimaryExposureSpecification.setEtcIdImagerFromString(jaxbExposureType.getEtcId());
            
        }

        // The wavelengths apply only to the MRS detectors.
        
        if ((detector == MRS) || (detector == ALL)) {

            // For MRS the long readout pattern comes from the separate long element, unlike the
            // dark template's MRS-only branch, which reads the plain readout pattern.
            miriExternalFlatPrimaryExposureSpecification.setReadoutPatternLongFromString(convertOldReadoutPatterns(jaxbExposureType.getReadoutPatternLong(), miriExternalFlatPrimaryExposureSpecification.getTinaDocument()));

            EmptyUtils.ifNonEmpty(jaxbExposureType.getSubarrayLong(), miriExternalFlatPrimaryExposureSpecification::setSubarrayLongFromString);
            EmptyUtils.ifNonEmpty(jaxbExposureType.getSubarrayShort(), miriExternalFlatPrimaryExposureSpecification::setSubarrayShortFromString);

            miriExternalFlatPrimaryExposureSpecification.setWavelength1_4FromString(jaxbExposureType.getWavelength14());
            miriExternalFlatPrimaryExposureSpecification.setWavelength2_3FromString(jaxbExposureType.getWavelength23());

            // The MRS groups, integrations and ETC IDs are read for both MRS and ALL, whether or
            // not the writer skipped them as empty.
            miriExternalFlatPrimaryExposureSpecification.setNumberOfGroupsLongFromString(jaxbExposureType.getGroupsLong());
            miriExternalFlatPrimaryExposureSpecification.setNumberOfGroupsShortFromString(jaxbExposureType.getGroupsShort());
            miriExternalFlatPrimaryExposureSpecification.setNumberOfIntegrationsLongFromString(jaxbExposureType.getIntegrationsLong());
            miriExternalFlatPrimaryExposureSpecification.setNumberOfIntegrationsShortFromString(jaxbExposureType.getIntegrationsShort());

            miriExternalFlatPrimaryExposureSpecification.setEtcIdLongFromString(jaxbExposureType.getEtcIdLong());
            miriExternalFlatPrimaryExposureSpecification.setEtcIdShortFromString(jaxbExposureType.getEtcIdShort());
            
        }

        // The short readout pattern applies only when all detectors are used.
        
        if (detector == ALL)
                miriExternalFlatPrimaryExposureSpecification.setReadoutPatternShortFromString(convertOldReadoutPatterns(jaxbExposureType.getReadoutPatternShort(), miriExternalFlatPrimaryExposureSpecification.getTinaDocument()));

        // Values for the shadow mask only apply if the OFF_THEN_ON lamp option has been selected.
        
        if ((miriExternalFlatPrimaryExposureSpecification.getTemplate().getLampUse() != null) && (miriExternalFlatPrimaryExposureSpecification.getTemplate().getLampUse() == OFF_THEN_ON)) {
        
            // The lamp use tested above is the template's, set from the file before any exposure
            // was built, so each exposure sees the same decision.
            if ((detector == IMAGER) || (detector == ALL)) {
            
                // Shadow values go to their own setters and never overwrite the main imager values
                // read earlier.
                miriExternalFlatPrimaryExposureSpecification.setShadowNumberOfGroupsImagerFromString(jaxbExposureType.getGroupsShadow());
                miriExternalFlatPrimaryExposureSpecification.setShadowNumberOfIntegrationsImagerFromString(jaxbExposureType.getIntegrationsShadow());
                miriExternalFlatPrimaryExposureSpecification.setShadowEtcIdImagerFromString(jaxbExposureType.getEtcIdShadow());
                
            }
            
            if ((detector == MRS) || (detector == ALL)) {
        
                // These MRS shadow fields are read for MRS and ALL, the same detector set that
                // wrote them.
                miriExternalFlatPrimaryExposureSpecification.setShadowNumberOfGroupsLongFromString(jaxbExposureType.getGroupsLongShadow());
                miriExternalFlatPrimaryExposureSpecification.setShadowNumberOfGroupsShortFromString(jaxbExposureType.getGroupsShortShadow());
                miriExternalFlatPrimaryExposureSpecification.setShadowNumberOfIntegrationsLongFromString(jaxbExposureType.getIntegrationsLongShadow());
                miriExternalFlatPrimaryExposureSpecification.setShadowNumberOfIntegrationsShortFromString(jaxbExposureType.getIntegrationsShortShadow());
                miriExternalFlatPrimaryExposureSpecification.setShadowEtcIdLongFromString(jaxbExposureType.getEtcIdLongShadow());
                miriExternalFlatPrimaryExposureSpecification.setShadowEtcIdShortFromString(jaxbExposureType.getEtcIdShortShadow());
            
            }
        }
    }

    ///////////////////
    // MIRI DARK TEMPLATE
    ///////////////////

    // MiriDarkTemplate <=> JaxbMiriDark

    public static JaxbMiriDark convertToJaxb(MiriDarkTemplate miriDarkTemplate) {
        // Write path for darks. Detector and test pattern go through their maps, the subarray goes
        // through its map only for IMAGER or ALL, and then one filter config is written per
        // exposure.
        JaxbMiriDark jaxbMiriDark = new JaxbMiriDark();

        // Example: "ALL" is parsed to MiriDetector.ALL and mapped to JaxbDetectorType.ALL. An
        // empty detector string leaves the element absent.
        if (!miriDarkTemplate.getDetectorAsString().isEmpty())
            jaxbMiriDark.setDetector(MiriDetector_JaxbDetectorType.getValueFromKey(MiriDetector.valueOf(miriDarkTemplate.getDetectorAsString())));

        // The test pattern is mapped without checking for an empty string. An empty value here
        // would make valueOf throw.
        jaxbMiriDark.setTestPattern(MiriTestPattern_JaxbTestPatternType.getValueFromKey(MiriTestPattern.valueOf(miriDarkTemplate.getTestPatternAsString())));

        // With MRS, MRSLONG or MRSSHORT no subarray is written, and the reader skips the subarray
        // for the same detectors.
        if (miriDarkTemplate.getDetector() == IMAGER || miriDarkTemplate.getDetector() == ALL)
            if (!miriDarkTemplate.getSubarrayAsString().isEmpty())
                jaxbMiriDark.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriSubarray.valueOf(miriDarkTemplate.getSubarrayAsString())));

        // Fully qualified because the imported simple name JaxbFiltersType belongs to the CPC
        // binding package.
        edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType jaxbFilterList = new edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType();
        for (MiriDarkExposureSpecification miriDarkExposureSpecification : miriDarkTemplate.getExposures()) {
            jaxbFilterList.getFilterConfig().add(convertToJaxb(miriDarkExposureSpecification));
        }
        // Always set, even with no exposures. The dark reader iterates it without a null check.
        jaxbMiriDark.setFilters(jaxbFilterList);

        return jaxbMiriDark;
    }

    /**
     * Read path for darks. It sets the detector, the test pattern and the subarray, then appends
     * one exposure per filter config.
     */
    public static void convertToDm(JaxbMiriDark jaxbMiriDark, MiriDarkTemplate miriDarkTemplate) {
        // The detector is set first, because the subarray and every exposure branch below depend
        // on it.
        miriDarkTemplate.setDetector(MiriDetector_JaxbDetectorType.getKeyFromValue(jaxbMiriDark.getDetector()));
        if(jaxbMiriDark.getTestPattern() != null) {
            miriDarkTemplate.setTestPattern(MiriTestPattern_JaxbTestPatternType.getKeyFromValue(jaxbMiriDark.getTestPattern()));
        } else {
            // A missing test pattern means NONE.
            miriDarkTemplate.setTestPattern(MiriTestPattern.NONE);
        }


        // The subarray is only read for IMAGER or ALL. For other detectors the subarray in the
        // file is ignored.
        if (miriDarkTemplate.getDetector() == IMAGER || miriDarkTemplate.getDetector() == ALL)
            miriDarkTemplate.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(jaxbMiriDark.getSubarray()) );

        // getFilters() is not null-checked, so a dark file must include the filters element.
        for (edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType jaxbFilterConfig : jaxbMiriDark.getFilters().getFilterConfig()) {
            // The exposure is added before conversion because its conversion reads the template's
            // detector.
            MiriDarkExposureSpecification miriDarkExpSpec = new MiriDarkExposureSpecification(miriDarkTemplate);
            miriDarkTemplate.addExposure(miriDarkExpSpec);
            convertToDm(jaxbFilterConfig, miriDarkExpSpec);
        }
    }

    // MiriDarkExposureSpecification <=> JaxbFilterConfigType

    public static edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType convertToJaxb(MiriDarkExposureSpecification miriDarkExpSpec) {
        // The fields written depend on the template's detector. IMAGER writes the imager pattern,
        // groups, integrations and ETC ID. MRS writes its long pattern into the plain readout
        // pattern element plus the long and short values. ALL writes all three sets, with separate
        // long and short pattern elements. Any other detector writes only the exposure count.
        edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType jaxbFilterConfigType = new edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType();

        if (!miriDarkExpSpec.getNumberOfExposuresAsString().isEmpty())
            jaxbFilterConfigType.setExposures(miriDarkExpSpec.getNumberOfExposuresAsString());

        // The dark exposure uses separate branches for each detector. For MRS the plain readout
        // pattern element holds the long pattern, while for ALL the long and short patterns have
        // their own elements.
        if (miriDarkExpSpec.getTemplate().getDetector() == IMAGER) {

            // Only the imager readout pattern is skipped when empty. Groups, integrations and ETC
            // ID are written as is.
            if (!miriDarkExpSpec.getReadoutPatternImagerAsString().isEmpty())
                jaxbFilterConfigType.setReadoutPattern(miriDarkExpSpec.getReadoutPatternImagerAsString());

            jaxbFilterConfigType.setGroups(miriDarkExpSpec.getNumberOfGroupsImagerAsString());
            jaxbFilterConfigType.setIntegrations(miriDarkExpSpec.getNumberOfIntegrationsImagerAsString());
            jaxbFilterConfigType.setEtcId(miriDarkExpSpec.getEtcIdImagerAsString());

        } else if (miriDarkExpSpec.getTemplate().getDetector() == MRS) {

            // For MRS alone the long pattern goes into the plain readout pattern field. Line 885
            // reads it back from that same field.
            jaxbFilterConfigType.setReadoutPattern(miriDarkExpSpec.getReadoutPatternLongAsString());

            // This MRS-only branch writes no short readout pattern. Only the long pattern is
            // saved, through the plain element above.
            EmptyUtils.ifNonEmpty(miriDarkExpSpec.getSubarrayLongAsString(), jaxbFilterConfigType::setSubarrayLong);

            jaxbFilterConfigType.setGroupsLong(miriDarkExpSpec.getNumberOfGroupsLongAsString());
            jaxbFilterConfigType.setIntegrationsLong(miriDarkExpSpec.getNumberOfIntegrationsLongAsString());
            jaxbFilterConfigType.setEtcIdLong(miriDarkExpSpec.getEtcIdLongAsString());

            EmptyUtils.ifNonEmpty(miriDarkExpSpec.getSubarrayShortAsString(), jaxbFilterConfigType::setSubarrayShort);

            jaxbFilterConfigType.setGroupsShort(miriDarkExpSpec.getNumberOfGroupsShortAsString());
            jaxbFilterConfigType.setIntegrationsShort(miriDarkExpSpec.getNumberOfIntegrationsShortAsString());
            jaxbFilterConfigType.setEtcIdShort(miriDarkExpSpec.getEtcIdShortAsString());

        } else if (miriDarkExpSpec.getTemplate().getDetector() == ALL) {

            if (!miriDarkExpSpec.getReadoutPatternImagerAsString().isEmpty())
                jaxbFilterConfigType.setReadoutPattern(miriDarkExpSpec.getReadoutPatternImagerAsString());

            jaxbFilterConfigType.setGroups(miriDarkExpSpec.getNumberOfGroupsImagerAsString());
            jaxbFilterConfigType.setIntegrations(miriDarkExpSpec.getNumberOfIntegrationsImagerAsString());
            jaxbFilterConfigType.setEtcId(miriDarkExpSpec.getEtcIdImagerAsString());

            EmptyUtils.ifNonEmpty(miriDarkExpSpec.getSubarrayLongAsString(), jaxbFilterConfigType::setSubarrayLong);

            // In the ALL branch the long and short readout patterns are written without an empty
            // check, unlike the imager pattern above.
            jaxbFilterConfigType.setReadoutPatternLong(miriDarkExpSpec.getReadoutPatternLongAsString());
            jaxbFilterConfigType.setGroupsLong(miriDarkExpSpec.getNumberOfGroupsLongAsString());
            jaxbFilterConfigType.setIntegrationsLong(miriDarkExpSpec.getNumberOfIntegrationsLongAsString());
            jaxbFilterConfigType.setEtcIdLong(miriDarkExpSpec.getEtcIdLongAsString());

            EmptyUtils.ifNonEmpty(miriDarkExpSpec.getSubarrayShortAsString(), jaxbFilterConfigType::setSubarrayShort);

            jaxbFilterConfigType.setReadoutPatternShort(miriDarkExpSpec.getReadoutPatternShortAsString());
            jaxbFilterConfigType.setGroupsShort(miriDarkExpSpec.getNumberOfGroupsShortAsString());
            jaxbFilterConfigType.setIntegrationsShort(miriDarkExpSpec.getNumberOfIntegrationsShortAsString());
            jaxbFilterConfigType.setEtcIdShort(miriDarkExpSpec.getEtcIdShortAsString());

        }

        return jaxbFilterConfigType;
    }

    /**
     * Each branch reads back exactly the elements its matching writer branch wrote. Every readout
     * pattern passes through convertOldReadoutPatterns, so old FAST or SLOW names load under their
     * R1 names.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType jaxbFilterConfig, MiriDarkExposureSpecification miriDarkExpSpec){

        miriDarkExpSpec.setNumberOfExposuresFromString(jaxbFilterConfig.getExposures());


        // Reading mirrors line 818: the element a value comes from depends on the detector. If the
        // detector is none of IMAGER, MRS or ALL, only the exposure count is read.
        if (miriDarkExpSpec.getTemplate().getDetector() == IMAGER) {

            miriDarkExpSpec.setReadoutPatternImagerFromString(convertOldReadoutPatterns(jaxbFilterConfig.getReadoutPattern(), miriDarkExpSpec.getTinaDocument()));
            miriDarkExpSpec.setNumberOfGroupsImagerFromString(jaxbFilterConfig.getGroups());
            miriDarkExpSpec.setNumberOfIntegrationsImagerFromString(jaxbFilterConfig.getIntegrations());
            miriDarkExpSpec.setEtcIdImagerFromString(jaxbFilterConfig.getEtcId());

        } else if (miriDarkExpSpec.getTemplate().getDetector() == MRS) {

            // For MRS the long pattern is read from the plain readout pattern element, where the
            // writer put it. Example: in a non-engineering proposal, a plain element holding FAST
            // is stored as the long pattern FASTR1.
            miriDarkExpSpec.setReadoutPatternLongFromString(convertOldReadoutPatterns(jaxbFilterConfig.getReadoutPattern(), miriDarkExpSpec.getTinaDocument()));

            EmptyUtils.ifNonEmpty(jaxbFilterConfig.getSubarrayLong(), miriDarkExpSpec::setSubarrayLongFromString);
            // For MRS alone the short subarray is read here. For ALL it is read after the short
            // readout pattern, at line 915.
            EmptyUtils.ifNonEmpty(jaxbFilterConfig.getSubarrayShort(), miriDarkExpSpec::setSubarrayShortFromString);

            // The MRS-only branch reads both long and short counts and ETC IDs, matching what its
            // writer branch wrote.
            miriDarkExpSpec.setNumberOfGroupsLongFromString(jaxbFilterConfig.getGroupsLong());
            miriDarkExpSpec.setNumberOfIntegrationsLongFromString(jaxbFilterConfig.getIntegrationsLong());
            miriDarkExpSpec.setEtcIdLongFromString(jaxbFilterConfig.getEtcIdLong());

            miriDarkExpSpec.setNumberOfGroupsShortFromString(jaxbFilterConfig.getGroupsShort());
            miriDarkExpSpec.setNumberOfIntegrationsShortFromString(jaxbFilterConfig.getIntegrationsShort());
            miriDarkExpSpec.setEtcIdShortFromString(jaxbFilterConfig.getEtcIdShort());

        } else if (miriDarkExpSpec.getTemplate().getDetector() == ALL) {

            // For ALL the plain element is the imager pattern, and the long pattern has its own
            // element. The same plain element therefore lands in a different model field depending
            // on the detector.
            miriDarkExpSpec.setReadoutPatternImagerFromString(convertOldReadoutPatterns(jaxbFilterConfig.getReadoutPattern(), miriDarkExpSpec.getTinaDocument()));
            miriDarkExpSpec.setNumberOfGroupsImagerFromString(jaxbFilterConfig.getGroups());
            miriDarkExpSpec.setNumberOfIntegrationsImagerFromString(jaxbFilterConfig.getIntegrations());
            miriDarkExpSpec.setEtcIdImagerFromString(jaxbFilterConfig.getEtcId());

            miriDarkExpSpec.setReadoutPatternLongFromString(convertOldReadoutPatterns(jaxbFilterConfig.getReadoutPatternLong(), miriDarkExpSpec.getTinaDocument()));

            EmptyUtils.ifNonEmpty(jaxbFilterConfig.getSubarrayLong(), miriDarkExpSpec::setSubarrayLongFromString);
    
            miriDarkExpSpec.setNumberOfGroupsLongFromString(jaxbFilterConfig.getGroupsLong());
            miriDarkExpSpec.setNumberOfIntegrationsLongFromString(jaxbFilterConfig.getIntegrationsLong());
            miriDarkExpSpec.setEtcIdLongFromString(jaxbFilterConfig.getEtcIdLong());

            // Only ALL reads a short readout pattern. The MRS-only writer never wrote one.
            miriDarkExpSpec.setReadoutPatternShortFromString(convertOldReadoutPatterns(jaxbFilterConfig.getReadoutPatternShort(), miriDarkExpSpec.getTinaDocument()));

            EmptyUtils.ifNonEmpty(jaxbFilterConfig.getSubarrayShort(), miriDarkExpSpec::setSubarrayShortFromString);

            miriDarkExpSpec.setNumberOfGroupsShortFromString(jaxbFilterConfig.getGroupsShort());
            miriDarkExpSpec.setNumberOfIntegrationsShortFromString(jaxbFilterConfig.getIntegrationsShort());
            miriDarkExpSpec.setEtcIdShortFromString(jaxbFilterConfig.getEtcIdShort());

        }
    }

    ///////////////////
    // MIRI MRS TEMPLATE
    ///////////////////

    // MiriMrsTemplate <=> JaxbMiriMRS

    public static JaxbMiriMRS convertToJaxb(MiriMrsTemplate miriMrsTemplate) {
        // Write path for MRS templates. Detector, primary channel and subarray are written as
        // plain strings, and only the acquisition filter goes through the filter map.
        JaxbMiriMRS jaxbMiriMrs = new JaxbMiriMRS();

        if (!miriMrsTemplate.getDetectorAsString().isEmpty())
            jaxbMiriMrs.setDetector(miriMrsTemplate.getDetectorAsString());

        // The acquisition values use the template's serialization-string getters, and the reader
        // uses the matching FromSerializationString setters.
        jaxbMiriMrs.setAcqTargetID(miriMrsTemplate.getAcqTargetAsSerializationString());

        // Example: "F560W" becomes MiriFilter.F560W and then JaxbFilterType.F_560_W. An empty
        // acquisition filter leaves the element absent.
        if (!miriMrsTemplate.getAcqFilterAsString().isEmpty())
            jaxbMiriMrs.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(miriMrsTemplate.getAcqFilterAsString())));

        jaxbMiriMrs.setAcqReadoutPattern(miriMrsTemplate.getAcqReadoutPatternAsSerializationString());
        jaxbMiriMrs.setAcqGroups(miriMrsTemplate.getAcqGroupsAsSerializationString());
        jaxbMiriMrs.setAcqEtcId(miriMrsTemplate.getAcqEtcIdAsString());

        if (!miriMrsTemplate.getPrimaryChannelAsString().isEmpty())
            jaxbMiriMrs.setPrimaryChannel(miriMrsTemplate.getPrimaryChannelAsString());

        // The grating direction is written unconditionally, and the reader applies it only when
        // the element is present.
        jaxbMiriMrs.setGratingWheelADirection(miriMrsTemplate.getGratingWheelADirectionAsString());
        
        JaxbMrsDithersType jaxbMrsDitherSpecificationList = new JaxbMrsDithersType();
        for (MiriMrsDither miriMrsDitherSpecification : miriMrsTemplate.getDithers()) {
            jaxbMrsDitherSpecificationList.getMrsDitherSpecification().add(convertToJaxb(miriMrsDitherSpecification));
        }
        // As with imaging, the dithers element is left out when there are no dithers. The reader
        // then adds none.
        if(jaxbMrsDitherSpecificationList.getMrsDitherSpecification().size() > 0) {
            jaxbMiriMrs.setDithers(jaxbMrsDitherSpecificationList);
        }

        if(!miriMrsTemplate.getSimultaneousImagingAsString().isEmpty()) {
            jaxbMiriMrs.setSimultaneousImaging(miriMrsTemplate.getSimultaneousImagingAsString());
        }

        if(!miriMrsTemplate.getSubarrayAsString().isEmpty()){
            jaxbMiriMrs.setSubarray(miriMrsTemplate.getSubarrayAsString());
        }

        // Fully qualified because the simple name JaxbExposureListType is imported from the
        // external-flat binding package.
        edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureListType jaxbExposureList = new edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureListType();
        for (MiriMrsExposureSpecification miriMrsExposureSpecification : miriMrsTemplate.getExposures()) {
            jaxbExposureList.getExposure().add(convertToJaxb(miriMrsExposureSpecification));
        }
        jaxbMiriMrs.setExposureList(jaxbExposureList);

        return jaxbMiriMrs;
    }

    /**
     * Example: with detector MRS only the count, dither, wavelength and the long and short channel
     * values are written. ALL adds the filter, the imager and short readout patterns and the
     * imager groups, integrations and ETC ID. Any other detector writes just count, dither and
     * wavelength.
     */
    public static edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType convertToJaxb(MiriMrsExposureSpecification miriMrsExposureSpecification) {

        final MiriDetector detector = miriMrsExposureSpecification.getTemplate().getDetector();
        edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType jaxbExposureType = new edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType();

        if (!miriMrsExposureSpecification.getNumberOfExposuresAsString().isEmpty())
            jaxbExposureType.setExposures(miriMrsExposureSpecification.getNumberOfExposuresAsString());

        // The dither string is set without an empty check, unlike the count and wavelength around
        // it.
        jaxbExposureType.setDither(miriMrsExposureSpecification.getDitherAsString());

        if (!miriMrsExposureSpecification.getWavelengthAsString().isEmpty())
            jaxbExposureType.setWavelength(miriMrsExposureSpecification.getWavelengthAsString());

        // With detector ALL, the imager fields and the short readout pattern are written. MRS
        // alone writes only the long and short channel values below.
        if (detector == ALL) {
            // The filter is written as the raw string, not mapped, and read back with
            // setFilterFromString.
            if (!miriMrsExposureSpecification.getPrimaryFilterAsString().isEmpty())
                jaxbExposureType.setFilter(miriMrsExposureSpecification.getPrimaryFilterAsString());

            if(!miriMrsExposureSpecification.getReadoutPatternImagerAsString().isEmpty())
                jaxbExposureType.setReadoutPattern(miriMrsExposureSpecification.getReadoutPatternImagerAsString());

            // The short readout pattern is written only for ALL, even though the short groups and
            // integrations below are written for MRS as well.
            if (!miriMrsExposureSpecification.getReadoutPatternShortAsString().isEmpty()) {
                jaxbExposureType.setReadoutPatternShort(miriMrsExposureSpecification.getReadoutPatternShortAsString());
            }

            jaxbExposureType.setGroups(miriMrsExposureSpecification.getNumberOfGroupsImagerAsString());
            jaxbExposureType.setIntegrations(miriMrsExposureSpecification.getNumberOfIntegrationsImagerAsString());
            jaxbExposureType.setEtcId(miriMrsExposureSpecification.getEtcIdImagerAsString());
        }

        if ((detector == MRS) || (detector == ALL)) {
            EmptyUtils.ifNonEmpty(miriMrsExposureSpecification.getSubarrayLongAsString(), jaxbExposureType::setSubarrayLong);
            EmptyUtils.ifNonEmpty(miriMrsExposureSpecification.getSubarrayShortAsString(), jaxbExposureType::setSubarrayShort);

            if (!miriMrsExposureSpecification.getReadoutPatternLongAsString().isEmpty()) {
                jaxbExposureType.setReadoutPatternLong(miriMrsExposureSpecification.getReadoutPatternLongAsString());
            }

            if (!miriMrsExposureSpecification.getNumberOfGroupsLongAsString().isEmpty()) {
                jaxbExposureType.setGroupsLong(miriMrsExposureSpecification.getNumberOfGroupsLongAsString());
            }

            if (!miriMrsExposureSpecification.getNumberOfGroupsShortAsString().isEmpty()) {
                jaxbExposureType.setGroupsShort(miriMrsExposureSpecification.getNumberOfGroupsShortAsString());
            }

            if (!miriMrsExposureSpecification.getNumberOfIntegrationsLongAsString().isEmpty()) {
                jaxbExposureType.setIntegrationsLong(miriMrsExposureSpecification.getNumberOfIntegrationsLongAsString());
            }

            if (!miriMrsExposureSpecification.getNumberOfIntegrationsShortAsString().isEmpty()) {
                jaxbExposureType.setIntegrationsShort(miriMrsExposureSpecification.getNumberOfIntegrationsShortAsString());
            }

            // The long and short ETC IDs are always set in this branch, even when empty.
            jaxbExposureType.setEtcIdLong(miriMrsExposureSpecification.getEtcIdLongAsString());
            jaxbExposureType.setEtcIdShort(miriMrsExposureSpecification.getEtcIdShortAsString());
        }

        return jaxbExposureType;
    }

    /**
     * Read path for MRS. It sets the detector if present, then the acquisition fields,
     * simultaneous imaging, subarray, channel and grating direction, then dithers, then exposures,
     * whose reader branches on the detector set here.
     */
    static public void convertToDm(JaxbMiriMRS jaxbMiriMrs, MiriMrsTemplate miriMrsTemplate) {

        // The detector is only changed when the file names one. Otherwise the template's existing
        // detector is kept, and the exposures below branch on that value.
        final String jaxbDetector= jaxbMiriMrs.getDetector();
        if (jaxbDetector != null) miriMrsTemplate.setDetectorFromString(jaxbDetector);

        miriMrsTemplate.setAcqTargetFromSerializationString(jaxbMiriMrs.getAcqTargetID());
        // Mapped back through the filter map: a file value of F_560_W gives MiriFilter.F560W.
        miriMrsTemplate.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(jaxbMiriMrs.getAcqFilter()));
        miriMrsTemplate.setAcqReadoutPatternFromSerializationString(jaxbMiriMrs.getAcqReadoutPattern());
        miriMrsTemplate.setAcqGroupsFromSerializationString(jaxbMiriMrs.getAcqGroups());
        miriMrsTemplate.setAcqEtcIdFromString(jaxbMiriMrs.getAcqEtcId());

        // Simultaneous imaging, subarray and primary channel go to their setters even when their
        // element is absent. Only the detector and the grating direction are guarded.
        miriMrsTemplate.setSimultaneousImagingFromString(jaxbMiriMrs.getSimultaneousImaging());

        miriMrsTemplate.setSubarrayFromString(jaxbMiriMrs.getSubarray());

        miriMrsTemplate.setPrimaryChannelFromString(jaxbMiriMrs.getPrimaryChannel());

        Optional.ofNullable(jaxbMiriMrs.getGratingWheelADirection()).ifPresent(miriMrsTemplate::setGratingWheelADirectionFromString);

        JaxbMrsDithersType jaxbMrsDithers = jaxbMiriMrs.getDithers();
        // A file without a dithers element adds no dithers.
        if (jaxbMrsDithers != null) {
            for (JaxbMrsDitherSpecificationType jaxbMrsDitherSpecification : jaxbMrsDithers.getMrsDitherSpecification()) {
                MiriMrsDither miriMrsDither = new MiriMrsDither();
                miriMrsTemplate.addDither(miriMrsDither);
                convertToDm(jaxbMrsDitherSpecification, miriMrsDither);
            }
        }

        // No exposures are added when the list element is absent.
        if (jaxbMiriMrs.getExposureList() != null) {
            for (edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType jaxbExposureType : jaxbMiriMrs.getExposureList().getExposure()) {
                // Each exposure is attached before conversion so that the template's detector is
                // visible during conversion.
                MiriMrsExposureSpecification miriMrsExposureSpecification = new MiriMrsExposureSpecification(miriMrsTemplate);
                miriMrsTemplate.addExposure(miriMrsExposureSpecification);
                convertToDm(jaxbExposureType, miriMrsExposureSpecification);
            }
        }

    }

    // MiriMrsDitherSpecification <=> JaxbMrsDitherSpecificationType

    public static JaxbMrsDitherSpecificationType convertToJaxb(MiriMrsDither miriMrsDitherSpecification) {
        // An MRS dither has only three fields, each skipped when empty. This binding's setter is
        // setOptimizedFor, unlike setOptimizeFor in the imaging and WFSS dither types.
        JaxbMrsDitherSpecificationType jaxbMrsDithersType = new JaxbMrsDitherSpecificationType();

        String ditherType = miriMrsDitherSpecification.getDitherTypeAsString();
        if(!ditherType.isEmpty()) {
            jaxbMrsDithersType.setDitherType(ditherType);
        }

        String optimizedFor = miriMrsDitherSpecification.getOptimizedForAsString();
        if(!optimizedFor.isEmpty()) {
            jaxbMrsDithersType.setOptimizedFor(optimizedFor);
        }

        String direction = miriMrsDitherSpecification.getDirectionAsString();
        if(!direction.isEmpty()) {
            jaxbMrsDithersType.setDirection(direction);
        }

        return jaxbMrsDithersType;
    }

    /**
     * Only a null dither type keeps the current type. Optimized-for and direction are passed as
     * is, null included.
     */
    public static void convertToDm(JaxbMrsDitherSpecificationType jaxbMrsDitherSpecification, MiriMrsDither miriMrsDitherSpecification) {
        final String jaxbDitherType = jaxbMrsDitherSpecification.getDitherType();
        if (jaxbDitherType != null) miriMrsDitherSpecification.setDitherTypeFromString(jaxbDitherType);

        miriMrsDitherSpecification.setOptimizedForFromString(jaxbMrsDitherSpecification.getOptimizedFor());
        miriMrsDitherSpecification.setDirectionFromString(jaxbMrsDitherSpecification.getDirection());
    }

    // MiriMrsExposureSpecification <=> JaxbExposureType

    public static void convertToDm(edu.belsavel.jwst.apt.template.mirimrs.JaxbExposureType jaxbExposureType, MiriMrsExposureSpecification miriMrsExposureSpecification) {
        // Imager and short-pattern fields are only read for ALL. MRS-only exposures read only the
        // long and short channel values.
        final MiriDetector detector = miriMrsExposureSpecification.getTemplate().getDetector();

        // Count, dither and wavelength are read for every detector, matching the writer, which
        // writes them regardless of detector.
        miriMrsExposureSpecification.setNumberOfExposuresFromString(jaxbExposureType.getExposures());

        miriMrsExposureSpecification.setDitherFromString(jaxbExposureType.getDither());

        miriMrsExposureSpecification.setWavelengthFromString(jaxbExposureType.getWavelength());

        // These fields are read for ALL only, mirroring the writer's ALL branch.
        if(detector == ALL) {
            miriMrsExposureSpecification.setFilterFromString(jaxbExposureType.getFilter());
            // Both the imager and the short patterns go through the old-name upgrade, so a
            // non-engineering SLOW in either one is stored as SLOWR1.
            miriMrsExposureSpecification.setReadoutPatternImagerFromString(convertOldReadoutPatterns(jaxbExposureType.getReadoutPattern(), miriMrsExposureSpecification.getTinaDocument()));
            miriMrsExposureSpecification.setReadoutPatternShortFromString(convertOldReadoutPatterns(jaxbExposureType.getReadoutPatternShort(), miriMrsExposureSpecification.getTinaDocument()));
            miriMrsExposureSpecification.setNumberOfGroupsImagerFromString(jaxbExposureType.getGroups());
            miriMrsExposureSpecification.setNumberOfIntegrationsImagerFromString(jaxbExposureType.getIntegrations());
            miriMrsExposureSpecification.setEtcIdImagerFromString(jaxbExposureType.getEtcId());
        }

        // The long and short channel values are read for MRS and ALL, the same detectors that
        // wrote them.
        if((detector == MRS) || (detector == ALL)) {

            EmptyUtils.ifNonEmpty(jaxbExposureType.getSubarrayLong(), miriMrsExposureSpecification::setSubarrayLongFromString);
            EmptyUtils.ifNonEmpty(jaxbExposureType.getSubarrayShort(), miriMrsExposureSpecification::setSubarrayShortFromString);

            miriMrsExposureSpecification.setReadoutPatternLongFromString(convertOldReadoutPatterns(jaxbExposureType.getReadoutPatternLong(), miriMrsExposureSpecification.getTinaDocument()));

            miriMrsExposureSpecification.setNumberOfGroupsLongFromString(jaxbExposureType.getGroupsLong());
            miriMrsExposureSpecification.setNumberOfGroupsShortFromString(jaxbExposureType.getGroupsShort());
            miriMrsExposureSpecification.setNumberOfIntegrationsLongFromString(jaxbExposureType.getIntegrationsLong());
            miriMrsExposureSpecification.setNumberOfIntegrationsShortFromString(jaxbExposureType.getIntegrationsShort());

            miriMrsExposureSpecification.setEtcIdLongFromString(jaxbExposureType.getEtcIdLong());
            miriMrsExposureSpecification.setEtcIdShortFromString(jaxbExposureType.getEtcIdShort());
        }
    }

    ///////////////////
    // MIRI LRS TEMPLATE
    ///////////////////

    // MiriLrsTemplate <=> JaxbMiriLRS

    public static JaxbMiriLRS convertToJaxb(MiriLrsTemplate miriLrsTemplate) {
        // Write path for LRS, whose exposure values sit at template level. Acquisition filter and
        // subarray go through their maps. Readout pattern, counts, dither steps and verification
        // settings are written as strings.
        JaxbMiriLRS jaxbMiriLrs = new JaxbMiriLRS();

        jaxbMiriLrs.setAcqTargetID(miriLrsTemplate.getAcqTargetAsSerializationString());

        if (!miriLrsTemplate.getAcqFilterAsString().isEmpty())
            jaxbMiriLrs.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(miriLrsTemplate.getAcqFilterAsString())));

        jaxbMiriLrs.setAcqReadoutPattern(miriLrsTemplate.getAcqReadoutPatternAsSerializationString());
        jaxbMiriLrs.setAcqGroups(miriLrsTemplate.getAcqGroupsAsSerializationString());
        jaxbMiriLrs.setAcqEtcId(miriLrsTemplate.getAcqEtcIdAsString());

        if (!miriLrsTemplate.getSubarrayAsString().isEmpty())
            jaxbMiriLrs.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriSubarray.valueOf(miriLrsTemplate.getSubarrayAsString())));

        // The verification flag string is written unconditionally. The reader derives a default
        // only when this element is missing.
        jaxbMiriLrs.setOptionalVerificationImage(miriLrsTemplate.isVerificationAsString());

        if (!miriLrsTemplate.getNumberOfExposuresAsString().isEmpty()) {
            jaxbMiriLrs.setExposures(miriLrsTemplate.getNumberOfExposuresAsString());
        }

        if(!miriLrsTemplate.getReadoutPatternAsString().isEmpty()) {
            jaxbMiriLrs.setReadoutPattern(miriLrsTemplate.getReadoutPatternAsString());
        }

        // Groups, integrations and ETC ID are set even when empty.
        jaxbMiriLrs.setGroups(miriLrsTemplate.getNumberOfGroupsAsString());
        jaxbMiriLrs.setIntegrations(miriLrsTemplate.getNumberOfIntegrationsAsString());
        jaxbMiriLrs.setEtcId(miriLrsTemplate.getEtcId());

        MiriLrsDitherType ditherType = miriLrsTemplate.getDitherType();

        // Dither Type is an optional value
        if (ditherType != null) {
            // The model enum and the JAXB enum are matched by constant name. A model constant with
            // no JAXB constant of the same name makes valueOf throw.
            jaxbMiriLrs.setDitherType(JaxbMiriLrsDitherType.valueOf(ditherType.name()));
        }

        // The four step values are each skipped when empty, so they read back as null.
        final String numberOfSpectralSteps = miriLrsTemplate.getNumberOfSpectralStepsAsString();
        if (!numberOfSpectralSteps.isEmpty())
            jaxbMiriLrs.setNumberOfSpectralSteps(numberOfSpectralSteps);

        final String spectralStepOffset = miriLrsTemplate.getSpectralStepOffsetAsString();
        if (!spectralStepOffset.isEmpty())
            jaxbMiriLrs.setSpectralStepOffset(spectralStepOffset);

        final String numberOfSpatialSteps = miriLrsTemplate.getNumberOfSpatialStepsAsString();
        if (!numberOfSpatialSteps.isEmpty())
            jaxbMiriLrs.setNumberOfSpatialSteps(numberOfSpatialSteps);

        final String spatialStepOffset = miriLrsTemplate.getSpatialStepOffsetAsString();
        if (!spatialStepOffset.isEmpty())
            jaxbMiriLrs.setSpatialStepOffset(spatialStepOffset);

        // All four verification fields are written whatever the verification flag says.
        jaxbMiriLrs.setVerificationFilter(miriLrsTemplate.getVerificationFilterAsString());
        jaxbMiriLrs.setVerificationReadoutPattern(miriLrsTemplate.getVerificationReadoutPatternAsString());
        jaxbMiriLrs.setVerificationGroups(miriLrsTemplate.getVerificationGroupsAsString());
        jaxbMiriLrs.setVerificationIntegrations(miriLrsTemplate.getVerificationIntegrationsAsString());

        return jaxbMiriLrs;
    }

    /**
     * Read path for LRS. It sets the acquisition fields, then subarray and verification, exposure
     * count, readout pattern, counts, dither type, step values and finally the verification
     * settings.
     */
    public static void convertToDm(JaxbMiriLRS jaxbMiriLRS, MiriLrsTemplate miriLrsTemplate) {
        miriLrsTemplate.setAcqTargetFromSerializationString(jaxbMiriLRS.getAcqTargetID());
        miriLrsTemplate.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(jaxbMiriLRS.getAcqFilter()));
        miriLrsTemplate.setAcqReadoutPatternFromSerializationString(jaxbMiriLRS.getAcqReadoutPattern());
        miriLrsTemplate.setAcqGroupsFromSerializationString(jaxbMiriLRS.getAcqGroups());
        miriLrsTemplate.setAcqEtcIdFromString(jaxbMiriLRS.getAcqEtcId());
        // The subarray has to be set before the verification default below, because that default
        // reads it back from the template.
        miriLrsTemplate.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(jaxbMiriLRS.getSubarray()));
        
        // Example: a file with subarray SLITLESSPRISM and no verification element gets "true",
        // while FULL or SLITLESSPRISM_IP gets "false", because equals matches only the exact
        // SLITLESSPRISM constant.
        if (jaxbMiriLRS.getOptionalVerificationImage() == null) {
            
            // When the file has no verification image element, the default depends on the
            // subarray: SLITLESSPRISM gives "true" and anything else gives "false". This means the
            // subarray must be set above before this line runs.
            miriLrsTemplate.setVerificationFromString((MiriSubarray.SLITLESSPRISM.equals(miriLrsTemplate.getSubarray())) ? "true" : "false");
            
        } else {
            
            // An explicit element wins, whatever the subarray.
            miriLrsTemplate.setVerificationFromString(jaxbMiriLRS.getOptionalVerificationImage());

        }

        miriLrsTemplate.setNumberOfExposuresFromString(jaxbMiriLRS.getExposures());

        // The proposal document for the category check is reached through the template's exposure,
        // so the exposure must already exist when this line runs.
        miriLrsTemplate.setReadoutPatternFromString(convertOldReadoutPatterns(jaxbMiriLRS.getReadoutPattern(), miriLrsTemplate.getExposure().getTinaDocument()));
        miriLrsTemplate.setNumberOfGroupsFromString(jaxbMiriLRS.getGroups());
        miriLrsTemplate.setNumberOfIntegrationsFromString(jaxbMiriLRS.getIntegrations());
        miriLrsTemplate.setEtcId(jaxbMiriLRS.getEtcId());

        // The dither type is optional.
        final JaxbMiriLrsDitherType ditherType = jaxbMiriLRS.getDitherType();
        if (ditherType != null) {
            // This is the reverse name match. A JAXB constant with no model counterpart makes
            // valueOf throw, so the null check after it never catches that case.
            MiriLrsDitherType miriDitherType = MiriLrsDitherType.valueOf(ditherType.toString());
            if(miriDitherType != null) {
                miriLrsTemplate.setDitherType(miriDitherType);
            }
        }

        // Step values go to their setters as is. The writer omits empty ones, so those arrive as
        // null.
        miriLrsTemplate.setNumberOfSpectralStepsFromString(jaxbMiriLRS.getNumberOfSpectralSteps());
        miriLrsTemplate.setSpectralStepOffsetFromString(jaxbMiriLRS.getSpectralStepOffset());
        miriLrsTemplate.setNumberOfSpatialStepsFromString(jaxbMiriLRS.getNumberOfSpatialSteps());
        miriLrsTemplate.setSpatialStepOffsetFromString(jaxbMiriLRS.getSpatialStepOffset());

        // The verification settings are read whatever the verification flag holds, matching the
        // writer.
        miriLrsTemplate.setVerificationFilterFromString(jaxbMiriLRS.getVerificationFilter());
        miriLrsTemplate.setVerificationReadoutPatternFromString(jaxbMiriLRS.getVerificationReadoutPattern());
        miriLrsTemplate.setVerificationGroupsFromString(jaxbMiriLRS.getVerificationGroups());
        miriLrsTemplate.setVerificationIntegrationsFromString(jaxbMiriLRS.getVerificationIntegrations());

    }

    ///////////////////
    // MIRI CORON TEMPLATE
    ///////////////////

    // MiriCoronTemplate <=> JaxbMiriCoron

    public static JaxbMiriCoron convertToJaxb(MiriCoronTemplate miriCoronTemplate) {
        // Write path for coronagraphy. The template's one exposure is written as the only filter
        // config in the list, after the acquisition and template-level fields.
        JaxbMiriCoron jaxbMiriCoron = new JaxbMiriCoron();

        jaxbMiriCoron.setAcqTargetID(miriCoronTemplate.getAcqTargetAsSerializationString());

        if (!miriCoronTemplate.getAcqFilterAsString().isEmpty())
            jaxbMiriCoron.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(miriCoronTemplate.getAcqFilterAsString())));

        jaxbMiriCoron.setAcqReadoutPattern(miriCoronTemplate.getAcqReadoutPatternAsSerializationString());
        jaxbMiriCoron.setAcqGroups(miriCoronTemplate.getAcqGroupsAsSerializationString());
        jaxbMiriCoron.setAcqEtcId(miriCoronTemplate.getAcqEtcIdAsString());

        // Quadrant, second exposure and dither are each written only when non-empty. The reader
        // changes each one only when its element is present.
        if (!miriCoronTemplate.getQuadrantAsString().isEmpty()) {
            jaxbMiriCoron.setAcqQuadrant(miriCoronTemplate.getQuadrantAsString());
        }

        if (!miriCoronTemplate.getSecondExposureAsString().isEmpty()) {
            jaxbMiriCoron.setSecondExposure(miriCoronTemplate.getSecondExposureAsString());
        }

        if (!miriCoronTemplate.getDitherAsString().isEmpty()) {
            jaxbMiriCoron.setDither(miriCoronTemplate.getDitherAsString());
        }

        edu.belsavel.jwst.apt.template.miricoron.JaxbFiltersType jaxbFilterList = new edu.belsavel.jwst.apt.template.miricoron.JaxbFiltersType();

        // getExposure() gives the template's single exposure, which is used without a null check.
        MiriCoronExposureSpecification miriCoronExpSpec = miriCoronTemplate.getExposure();
        edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType jaxFilterConfig = new edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType();

        // Example: mask string "4QPM" becomes "_4QPM", which MiriMask.valueOf accepts and which
        // maps to JaxbMaskType.FOUR_QPM. "LYOT" needs no prefix and maps to JaxbMaskType.LYOT.
        if (!miriCoronExpSpec.getMaskAsString().isEmpty()) {
            String maskType = miriCoronExpSpec.getMaskAsString();
            // Enum names cannot start with a digit, so a leading 4 gets an underscore prefix
            if (maskType.startsWith("4")) {
                maskType = "_" + maskType;
            }
            jaxFilterConfig.setMask(MiriMask_JaxbMaskType.getValueFromKey(MiriMask.valueOf(maskType)));
        }

        // Example: "LYOT/F2300C" gets no prefix, loses its slash to become "LYOTF2300C", and maps
        // through the coronagraph map to F_2300_C.
        if (!miriCoronExpSpec.getCoronFilterAsString().isEmpty()) {
            String coronagraphicFilterAsString = miriCoronExpSpec.getCoronFilterAsString();
            // Enum names cannot start with a digit, so a leading 4 gets an underscore prefix
            if (coronagraphicFilterAsString.startsWith("4")) {
                coronagraphicFilterAsString = "_" + coronagraphicFilterAsString;
            }
            // The underscore is added before the slash is stripped, so a display string like
            // "4QPM/F1065C" becomes "_4QPMF1065C", which matches a MiriCoronFilter constant.
            // Changing the order of these two steps does not change the result, but both steps are
            // needed.
            coronagraphicFilterAsString = coronagraphicFilterAsString.replace("/", "");
            jaxFilterConfig.setFilter(MiriFilter_JaxbCoronFilterType.getValueFromKey(MiriCoronFilter.valueOf(coronagraphicFilterAsString)));
        }

        if (!miriCoronExpSpec.getNumberOfExposuresAsString().isEmpty())
            jaxFilterConfig.setExposures(miriCoronExpSpec.getNumberOfExposuresAsString());

        if (!miriCoronExpSpec.getReadoutPatternAsString().isEmpty())
            jaxFilterConfig.setReadoutPattern(miriCoronExpSpec.getReadoutPatternAsString());

        // The subarray is written only when it is set.
        Optional.ofNullable(miriCoronExpSpec.getSubarray()).ifPresent(sub -> jaxFilterConfig.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(sub)));

        // Groups, integrations and ETC ID are set even when empty.
        jaxFilterConfig.setGroups(miriCoronExpSpec.getNumberOfGroupsAsString());
        jaxFilterConfig.setIntegrations(miriCoronExpSpec.getNumberOfIntegrationsAsString());
        jaxFilterConfig.setEtcId(miriCoronExpSpec.getEtcId());
        // The list always holds exactly one filter config.
        jaxbFilterList.getFilterConfig().add(jaxFilterConfig);
        jaxbMiriCoron.setFilters(jaxbFilterList);

        // The PSF reference flag comes from the template, while the justification and observations
        // come from getPsfReferences(). The reader sets all three on getPsfReferences().
        jaxbMiriCoron.setPsfReference(miriCoronTemplate.isPsfReference());
        jaxbMiriCoron.setPsfJustification(miriCoronTemplate.getPsfReferences().isPsfJustification());
        jaxbMiriCoron.setPsfReferenceObservations(miriCoronTemplate.getPsfReferences().getPsfReferenceObservationsAsString());

        return jaxbMiriCoron;
    }

    /**
     * Read path for coronagraphy. It sets the acquisition fields, the PSF reference settings, and
     * the optional quadrant, second exposure and dither, then applies each filter config in turn.
     */
    public static void convertToDm(JaxbMiriCoron jaxbMiriCoron, MiriCoronTemplate miriCoronTemplate) {

        miriCoronTemplate.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(jaxbMiriCoron.getAcqFilter()));

        miriCoronTemplate.setAcqTargetFromSerializationString(jaxbMiriCoron.getAcqTargetID());
        miriCoronTemplate.setAcqReadoutPatternFromSerializationString(jaxbMiriCoron.getAcqReadoutPattern());
        miriCoronTemplate.setAcqGroupsFromSerializationString(jaxbMiriCoron.getAcqGroups());
        miriCoronTemplate.setAcqEtcIdFromString(jaxbMiriCoron.getAcqEtcId());

        // The PSF values go into the template's existing PSF-references object.
        miriCoronTemplate.getPsfReferences().setPsfReference(jaxbMiriCoron.isPsfReference());

        miriCoronTemplate.getPsfReferences().setPsfJustification(jaxbMiriCoron.isPsfJustification());

        miriCoronTemplate.getPsfReferences().setPsfReferenceObservationsFromString(jaxbMiriCoron.getPsfReferenceObservations());

        Optional.ofNullable(jaxbMiriCoron.getAcqQuadrant()).ifPresent(miriCoronTemplate::setQuadrantFromString);
        Optional.ofNullable(jaxbMiriCoron.getSecondExposure()).ifPresent(miriCoronTemplate::setSecondExposureFromString);
        // Each of these optional elements changes the template only when it is present in the
        // file.
        Optional.ofNullable(jaxbMiriCoron.getDither()).ifPresent(miriCoronTemplate::setDitherFromString);

        // Each filter config overwrites the same single exposure and template fields. If the file
        // holds more than one config, only the last one's values survive.
        for (edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType jaxbFilterConfig : jaxbMiriCoron.getFilters().getFilterConfig()) {

            // The coronagraph map, not the general filter map, turns F_1065_C back into
            // _4QPMF1065C, so the result carries its mask in the constant name.
            final MiriCoronFilter coronFilter = MiriFilter_JaxbCoronFilterType.getKeyFromValue(jaxbFilterConfig.getFilter());

            // The coronagraph filter is set on the template. Exposure count, readout pattern,
            // subarray and ETC ID go to its exposure, while groups and integrations are set on the
            // template.
            miriCoronTemplate.setCoronFilter(coronFilter);
            miriCoronTemplate.getExposure().setNumberOfExposuresFromString(jaxbFilterConfig.getExposures());
            // The readout pattern is translated using the observation's document, not the
            // exposure's, which is the source for the proposal category check.
            miriCoronTemplate.getExposure().setReadoutPatternFromString(convertOldReadoutPatterns(jaxbFilterConfig.getReadoutPattern(), miriCoronTemplate.getObservation().getTinaDocument()));
            
            // Without an explicit subarray, the filter's legacy subarray is used.
            if (coronFilter != null) {
                JaxbSubarrayType jSub = jaxbFilterConfig.getSubarray();
                // An explicit subarray in the file wins. Only when the file has none does the
                // filter's legacy subarray apply, so files written before the subarray element
                // existed still load with a sensible value.
                MiriSubarray subArray = jSub!=null ? MiriSubarray_JaxbSubarrayType.getKeyFromValue(jSub) : coronFilter.getLegacySubarray();
                // If the filter lookup comes back null, this block is skipped and the exposure
                // keeps whatever subarray it had before.
                miriCoronTemplate.getExposure().setSubarray(subArray);
            }
            
            miriCoronTemplate.setNumberOfGroupsFromString(jaxbFilterConfig.getGroups());
            miriCoronTemplate.setNumberOfIntegrationsFromString(jaxbFilterConfig.getIntegrations());
            miriCoronTemplate.getExposure().setEtcId(jaxbFilterConfig.getEtcId());

        }

    }

    ///////////////////
    // MIRI WFSS TEMPLATE
    ///////////////////

    // MiriWfssTemplate <=> JaxbMiriWfss

    public static JaxbMiriWfss convertToJaxb(MiriWfssTemplate miriWfssTemplate) {
        // Write path for WFSS. It writes the dither spec, one sequence per selector and, for
        // pure-parallel templates, the pure-parallel exposure and possibly associations.
        JaxbMiriWfss jaxbMiriWfss = new JaxbMiriWfss();

        // The dither spec is always written, so the template must have a dither here.
        jaxbMiriWfss.setDitherSpec(convertToJaxb(miriWfssTemplate.getDither()));

        JaxbExposureSequenceListType jaxbExposureSequenceList = new JaxbExposureSequenceListType();
        // The sequences are gathered in a throwaway list and then copied into the list that is
        // kept. The result is the same as adding them directly.
        List<JaxbExposureSequenceType> jaxbExposureSequenceTypesList = new JaxbExposureSequenceListType().getExposureSequence();
        // Sequences are written in the order getExposureSequences returns them. The reader adds
        // selectors back in file order.
        for (MiriWfssExposureSequenceSelector miriWfssExposureSequenceSelector : miriWfssTemplate.getExposureSequences()) {
            jaxbExposureSequenceTypesList.add(convertToJaxb(miriWfssExposureSequenceSelector));
        }
        jaxbExposureSequenceList.getExposureSequence().addAll(jaxbExposureSequenceTypesList);
        jaxbMiriWfss.setExposureSequenceList(jaxbExposureSequenceList);


        // The pure-parallel exposure is written only for pure-parallel templates. Associations are
        // added only when the template also requires them.
        if (miriWfssTemplate.isPureParallel()) {
            // A non-pure-parallel template writes neither the pure-parallel exposure nor
            // associations.
            jaxbMiriWfss.setPureParallelExposure(convertToJaxb(miriWfssTemplate.getPureParallelExposure()));
            if(miriWfssTemplate.requiresAssociations())
                jaxbMiriWfss.setAssociations(miriWfssTemplate.getAssociationsAsSerializationString());
        }

        return jaxbMiriWfss;
    }

    /**
     * A pure-parallel exposure writes every field as is, including empty strings.
     */
    private static JaxbPureParallelExposureType convertToJaxb(MiriWfssPureParallelExposureSpecification miriWfssPureParallelExposureSpecification) {
        JaxbPureParallelExposureType jaxbPureParallelExposureType = new JaxbPureParallelExposureType();

        jaxbPureParallelExposureType.setMode(miriWfssPureParallelExposureSpecification.getModeAsString());
        jaxbPureParallelExposureType.setFilter(miriWfssPureParallelExposureSpecification.getPrimaryFilterAsString());
        jaxbPureParallelExposureType.setDisperser(miriWfssPureParallelExposureSpecification.getWfssDisperserAsString());
        jaxbPureParallelExposureType.setReadoutPattern(miriWfssPureParallelExposureSpecification.getReadoutPatternAsString());
        jaxbPureParallelExposureType.setGroups(miriWfssPureParallelExposureSpecification.getNumberOfGroupsAsString());
        jaxbPureParallelExposureType.setIntegrations(miriWfssPureParallelExposureSpecification.getNumberOfIntegrationsAsString());
        jaxbPureParallelExposureType.setEtcId(miriWfssPureParallelExposureSpecification.getEtcId());

        return jaxbPureParallelExposureType;
    }

    /**
     * Same empty-skip rule and the same nine fields as the imaging dither writer, applied to the
     * WFSS dither.
     */
    private static JaxbWfssDitherSpecificationType convertToJaxb(MiriWfssDither miriWfssDitherSpecification) {
        JaxbWfssDitherSpecificationType jaxbWfssDitherSpecificationType = new JaxbWfssDitherSpecificationType();

        String ditherType = miriWfssDitherSpecification.getDitherTypeAsString();
        if(!ditherType.isEmpty()) {
            jaxbWfssDitherSpecificationType.setDitherType(ditherType);
        }

        String startingPoint = miriWfssDitherSpecification.getStartingPointAsString();
        if(!startingPoint.isEmpty()) {
            jaxbWfssDitherSpecificationType.setStartingPoint(startingPoint);
        }

        String numberOfPoints = miriWfssDitherSpecification.getNumberOfPointsAsString();
        if(!numberOfPoints.isEmpty()) {
            jaxbWfssDitherSpecificationType.setNumberOfPoints(numberOfPoints);
        }

        String patternSize = miriWfssDitherSpecification.getPatternSizeAsString();
        if(!patternSize.isEmpty()) {
            jaxbWfssDitherSpecificationType.setPatternSize(patternSize);
        }

        String numberOfSets = miriWfssDitherSpecification.getNumberOfSetsAsString();
        if(!numberOfSets.isEmpty()) {
            jaxbWfssDitherSpecificationType.setNumberOfSets(numberOfSets);
        }

        String startingSet = miriWfssDitherSpecification.getStartingSetAsString();
        if(!startingSet.isEmpty()) {
            jaxbWfssDitherSpecificationType.setStartingSet(startingSet);
        }

        String direction = miriWfssDitherSpecification.getDirectionAsString();
        if(!direction.isEmpty()) {
            jaxbWfssDitherSpecificationType.setDirection(direction);
        }

        String optimizedFor = miriWfssDitherSpecification.getOptimizedForAsString();
        if(!optimizedFor.isEmpty()) {
            jaxbWfssDitherSpecificationType.setOptimizeFor(optimizedFor);
        }

        String points = miriWfssDitherSpecification.getPointsAsString();
        if(!points.isEmpty()) {
            jaxbWfssDitherSpecificationType.setPoints(points);
        }

        return jaxbWfssDitherSpecificationType;
    }

    /**
     * A sequence pairs one direct-image exposure with one WFSS exposure, both taken from the
     * selector and converted by the private overloads below.
     */
    public static JaxbExposureSequenceType convertToJaxb(MiriWfssExposureSequenceSelector miriWfssExposureSequenceSelector) {
        JaxbExposureSequenceType jaxbExposureSequenceType = new JaxbExposureSequenceType();

        jaxbExposureSequenceType.setDiExposure(convertToJaxb(miriWfssExposureSequenceSelector.getFirstDirectImage()));
        jaxbExposureSequenceType.setWfssExposure(convertToJaxb(miriWfssExposureSequenceSelector.getWfssExposure()));

        return jaxbExposureSequenceType;
    }

    private static JaxbDirectImageExposureType convertToJaxb(MiriWfssDirectImageExposureSpecification miriWfssDirectImageExposureSpecification) {
        // Passing this object to the two-argument overload works because
        // JaxbDirectImageExposureType is a subtype of the WFSS JaxbExposureType. The shared fields
        // therefore land on the same object this method returns.
        JaxbDirectImageExposureType jaxbDirectImageExposureType =  new JaxbDirectImageExposureType();

        // The shared exposure fields are filled in by the general overload. Only the filter and
        // the dither flag are added on top of them.
        convertToJaxb(miriWfssDirectImageExposureSpecification, jaxbDirectImageExposureType);

        jaxbDirectImageExposureType.setFilter(miriWfssDirectImageExposureSpecification.getPrimaryFilterAsString());
        jaxbDirectImageExposureType.setShouldDither(miriWfssDirectImageExposureSpecification.shouldDither());

        return jaxbDirectImageExposureType;
    }

    /**
     * The one-argument form creates a fresh WFSS exposure binding and fills it with the shared
     * fields.
     */
    private static edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType convertToJaxb(MiriExposureSpecification miriWfssExposureSpecification) {
        edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType jaxbExposureType = new edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType();
        return convertToJaxb(miriWfssExposureSpecification, jaxbExposureType);
    }

    /**
     * Shared writer for WFSS exposure fields. It fills the object passed in and returns that same
     * object, so the direct-image writer can add its own fields afterwards.
     */
    private static edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType convertToJaxb(MiriExposureSpecification miriExposureSpecification, edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType jaxbExposureType){

        if(!miriExposureSpecification.getWfssDisperserAsString().isEmpty()) {
            jaxbExposureType.setDisperser(miriExposureSpecification.getWfssDisperserAsString());
        }

        if(!miriExposureSpecification.getReadoutPatternAsString().isEmpty()) {
            jaxbExposureType.setReadoutPattern(miriExposureSpecification.getReadoutPatternAsString());
        }

        // Groups are set even when empty, while disperser, readout pattern, integrations and ETC
        // ID are skipped when empty.
        jaxbExposureType.setGroups(miriExposureSpecification.getNumberOfGroupsAsString());

        if(!miriExposureSpecification.getNumberOfIntegrationsAsString().isEmpty()) {
            jaxbExposureType.setIntegrations(miriExposureSpecification.getNumberOfIntegrationsAsString());
        }

        // The ETC ID must not be null here, because isEmpty is called on it directly.
        if(!miriExposureSpecification.getEtcId().isEmpty()) {
            jaxbExposureType.setEtcId(miriExposureSpecification.getEtcId());
        }

        return jaxbExposureType;
    }

    /**
     * Read path for WFSS. It fills the dither spec, then appends one selector per exposure
     * sequence, then reads the pure-parallel exposure and associations when present.
     */
    static public void convertToDm(JaxbMiriWfss jaxbMiriWfss, MiriWfssTemplate miriWfssTemplate) {

        final JaxbWfssDitherSpecificationType jaxbDither = jaxbMiriWfss.getDitherSpec();

        final MiriWfssDither miriWfssDitherSpecification = miriWfssTemplate.getDither();

        // As in the external-flat reader, the dither is filled only when both the template's
        // dither and the file's spec exist.
        if ((miriWfssDitherSpecification != null) && (jaxbDither != null)) {
            String jaxbDitherType = jaxbDither.getDitherType();
            // Only a null dither type keeps the current type. An empty string is passed on.
            if (jaxbDitherType != null) miriWfssDitherSpecification.setDitherTypeFromString(jaxbDitherType);

            miriWfssDitherSpecification.setStartingPointFromString(jaxbDither.getStartingPoint());
            miriWfssDitherSpecification.setNumberOfPointsFromString(jaxbDither.getNumberOfPoints());
            miriWfssDitherSpecification.setStartingSetFromString(jaxbDither.getStartingSet());
            miriWfssDitherSpecification.setNumberOfSetsFromString(jaxbDither.getNumberOfSets());
            miriWfssDitherSpecification.setDirectionFromString(jaxbDither.getDirection());
            miriWfssDitherSpecification.setOptimizedForFromString(jaxbDither.getOptimizeFor());
            miriWfssDitherSpecification.setPointsFrom(jaxbDither.getPoints());

            String jaxbPatternSize = jaxbDither.getPatternSize();
            if(jaxbPatternSize != null) {
                // Unlike the other dither readers, the result of valueOf is passed on without a
                // null check. An unknown size makes valueOf throw.
                miriWfssDitherSpecification.setPatternSize(MiriImagingPatternSize.valueOf(jaxbDither.getPatternSize()));
            }
        }


        // A file without a sequence list adds no selectors.
        if (jaxbMiriWfss.getExposureSequenceList() != null) {
            for (JaxbExposureSequenceType jaxbExposureSequenceType : jaxbMiriWfss.getExposureSequenceList().getExposureSequence()) {
                // The selector is an inner instance bound to this template. It is filled in first
                // and added afterwards.
                MiriWfssExposureSequenceSelector exposureSequenceSelector = miriWfssTemplate.new MiriWfssExposureSequenceSelector();
                convertToDm(jaxbExposureSequenceType, exposureSequenceSelector);
                miriWfssTemplate.addExposureSequenceSelector(exposureSequenceSelector);
            }
        }

        // The pure-parallel values are read only when the element is present. Otherwise the
        // template keeps its current pure-parallel exposure.
        if (jaxbMiriWfss.getPureParallelExposure() != null) {
            // The values go into the template's existing pure-parallel exposure object rather than
            // a new one.
            convertToDm(jaxbMiriWfss.getPureParallelExposure(),miriWfssTemplate.getPureParallelExposure());
        }

        // Associations change only when the element is present. The writer sets it only for
        // pure-parallel templates that require associations.
        Optional.ofNullable(jaxbMiriWfss.getAssociations()).ifPresent(miriWfssTemplate::setAssociationsFromSerializationString);

    }

    /**
     * Each setter here receives the raw string from the file, null included.
     */
    public static void convertToDm(JaxbPureParallelExposureType jaxbPureParallelExposureType, MiriWfssPureParallelExposureSpecification miriWfssPureParallelExposureSpecification) {
        // Mirrors the pure-parallel writer field for field: mode, filter, disperser, readout
        // pattern, groups, integrations and ETC ID.
        miriWfssPureParallelExposureSpecification.setModeFromString(jaxbPureParallelExposureType.getMode());
        miriWfssPureParallelExposureSpecification.setFilterFromString(jaxbPureParallelExposureType.getFilter());
        miriWfssPureParallelExposureSpecification.setWfssDisperserFromString(jaxbPureParallelExposureType.getDisperser());
        miriWfssPureParallelExposureSpecification.setReadoutPatternFromString(jaxbPureParallelExposureType.getReadoutPattern());
        miriWfssPureParallelExposureSpecification.setNumberOfGroupsFromString(jaxbPureParallelExposureType.getGroups());
        miriWfssPureParallelExposureSpecification.setNumberOfIntegrationsFromString(jaxbPureParallelExposureType.getIntegrations());
        miriWfssPureParallelExposureSpecification.setEtcId(jaxbPureParallelExposureType.getEtcId());
    }

    /**
     * Fills a selector from one sequence. Five WFSS-exposure fields go to the Wfss setters and six
     * direct-image fields, including the dither flag, go to the Di setters. The direct-image
     * disperser is not read.
     */
    public static void convertToDm(JaxbExposureSequenceType jaxbExposureSequenceType, MiriWfssExposureSequenceSelector miriWfssExposureSequenceSelector) {
        // Both the WFSS exposure and the direct-image exposure are required here. A sequence that
        // is missing either one causes a NullPointerException.
        edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType jaxbWfssExposure = jaxbExposureSequenceType.getWfssExposure();
        miriWfssExposureSequenceSelector.setWfssDisperserFromString(jaxbWfssExposure.getDisperser());
        miriWfssExposureSequenceSelector.setWfssReadoutPatternFromString(jaxbWfssExposure.getReadoutPattern());
        miriWfssExposureSequenceSelector.setWfssNumberOfGroupsFromString(jaxbWfssExposure.getGroups());
        miriWfssExposureSequenceSelector.setWfssNumberOfIntegrationsFromString(jaxbWfssExposure.getIntegrations());
        miriWfssExposureSequenceSelector.setWfssEtcIdFromString(jaxbWfssExposure.getEtcId());

        edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType jaxbDiExposure = jaxbExposureSequenceType.getDiExposure();
        miriWfssExposureSequenceSelector.setDiFilterFromString((jaxbExposureSequenceType.getDiExposure().getFilter()));
        miriWfssExposureSequenceSelector.setDiReadoutPatternFromString(jaxbDiExposure.getReadoutPattern());
        miriWfssExposureSequenceSelector.setDiNumberOfGroupsFromString(jaxbDiExposure.getGroups());
        miriWfssExposureSequenceSelector.setDiNumberOfIntegrationsFromString(jaxbDiExposure.getIntegrations());
        // The dither flag is the boolean the direct-image writer set from shouldDither().
        miriWfssExposureSequenceSelector.setDiShouldDither(jaxbExposureSequenceType.getDiExposure().isShouldDither());
        miriWfssExposureSequenceSelector.setDiEtcId(jaxbDiExposure.getEtcId());
    }

}
