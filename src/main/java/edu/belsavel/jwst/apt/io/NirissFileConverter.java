/*
 * Translates NIRISS observation templates between the in-memory data model and the JAXB element
 * classes used for XML, through overloaded convertToJaxb and convertToDm methods for each template
 * and its exposures. Template-level methods walk their exposure lists and hand each element to the
 * matching exposure overload, so written and read-back lists keep the same order. Enum-typed
 * fields go through static two-way maps filled once when the class loads, and other fields travel
 * as strings. Many optional values are written only when non-empty and read back only when
 * non-null. Reading fills a data-model object the caller already created rather than returning a
 * new one.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbGrismType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbSubarrayType;
import edu.belsavel.jwst.apt.model.dithers.NirissImagingDither;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiScienceExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssPureParallelExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.template.nirissami.JaxbNirissAmi;
import edu.belsavel.jwst.apt.template.nirissdark.JaxbNirissDark;
import edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbNirissExternalCalibration;
import edu.belsavel.jwst.apt.template.nirissfocus.JaxbNirissFocus;
import edu.belsavel.jwst.apt.template.nirissfocus.JaxbRelativePositionListType;
import edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImaging;
import edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImagingDither;
import edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbExposureListType;
import edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbExposureType;
import edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbNirissInternalFlat;
import edu.belsavel.jwst.apt.template.nirisssoss.JaxbNirissSoss;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbDirectImageExposureType;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureSequenceType;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbNirissWfss;

import java.util.List;
import java.util.Optional;

/**
 * All members are static, and the only shared state is the set of lookup maps, which only the
 * static initializer writes, so calls need no particular order or setup.
 */
public class NirissFileConverter {

    // Two-way Hashmaps to hold mappings between JAXB enums and datamodel enums
    private final static TwoWayHashMap<NirissInstrument.NirissSubarray, JaxbSubarrayType> NirissSubarray_JaxbSubarrayType = new TwoWayHashMap<>();
    /**
     * Each map pairs a data-model enum constant with its generated JAXB constant: getValueFromKey
     * goes from model to JAXB and getKeyFromValue goes back, so one table per enum serves both
     * directions.
     */
    private final static TwoWayHashMap<NirissInstrument.NirissReadoutPattern, JaxbReadoutPatternType> NirissReadoutPattern_JaxbReadoutPatternType;
    private final static TwoWayHashMap<NirissInstrument.NirissFilter, JaxbFilterType> NirissFilter_JaxbFilterType;
    private final static TwoWayHashMap<NirissInstrument.NirissGrism, JaxbGrismType> NirissGrism_JaxbGrismType;

    static {
        // The maps are filled in a static initializer, so the final fields are complete before any
        // converter method can run.
        NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.FULL, JaxbSubarrayType.FULL);
        NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.SUB64, JaxbSubarrayType.SUB_64);
        NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.SUB128, JaxbSubarrayType.SUB_128);
        NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.SUB256, JaxbSubarrayType.SUB_256);

        NirissReadoutPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();
        NirissReadoutPattern_JaxbReadoutPatternType.put(NirissInstrument.NirissReadoutPattern.NIS, JaxbReadoutPatternType.NIS);
        NirissReadoutPattern_JaxbReadoutPatternType.put(NirissInstrument.NirissReadoutPattern.NISRAPID, JaxbReadoutPatternType.NISRAPID);

        NirissFilter_JaxbFilterType = new TwoWayHashMap<>();
        // Model names drop the underscores that the JAXB names carry, so F150W pairs with F_150_W.
        // The imaging and focus converters reach this table through NirissFilter.valueOf on the
        // model's filter string.
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F090W, JaxbFilterType.F_090_W);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F115W, JaxbFilterType.F_115_W);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F140M, JaxbFilterType.F_140_M);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F150W, JaxbFilterType.F_150_W);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F158M, JaxbFilterType.F_158_M);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F200W, JaxbFilterType.F_200_W);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F277W, JaxbFilterType.F_277_W);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F356W, JaxbFilterType.F_356_W);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F380M, JaxbFilterType.F_380_M);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F430M, JaxbFilterType.F_430_M);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F444W, JaxbFilterType.F_444_W);
        NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F480M, JaxbFilterType.F_480_M);

        NirissGrism_JaxbGrismType = new TwoWayHashMap<>();
        NirissGrism_JaxbGrismType.put(NirissInstrument.NirissGrism.GR150R, JaxbGrismType.GR_150_R);
        NirissGrism_JaxbGrismType.put(NirissInstrument.NirissGrism.GR150C, JaxbGrismType.GR_150_C);
        NirissGrism_JaxbGrismType.put(NirissInstrument.NirissGrism.BOTH, JaxbGrismType.BOTH);
    }

    /*------------------- NIRISS Internal Flat template --------------- */

    static public JaxbExposureType convertToJaxb(NirissInternalFlatExposureSpecification dm) {
        // Internal-flat exposures keep filter, lamp name and lamp power as plain strings, so no
        // enum map is consulted. The filter is written even when empty, while the readout pattern
        // is left out when its string is empty.
        JaxbExposureType jaxb = new JaxbExposureType();
        jaxb.setFilter(dm.getPrimaryFilterAsString());
        if (dm.getReadoutPatternAsString().length() > 0)
            jaxb.setReadoutPattern(dm.getReadoutPatternAsString());
        jaxb.setGroups(dm.getNumberOfGroupsAsString());
        jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
        jaxb.setEtcId(dm.getEtcId());
        jaxb.setLampName(dm.getLampNameAsString());
        jaxb.setLampPower(dm.getLampPowerAsString());
        return jaxb;
    }

    /**
     * Every field is copied back through the model's string setters. Whether a null attribute,
     * such as an omitted readout pattern, is accepted depends on those setters.
     */
    static public void convertToDm(JaxbExposureType jaxb, NirissInternalFlatExposureSpecification dm) {
        dm.setFilterFromString(jaxb.getFilter());
        dm.setReadoutPatternFromString(jaxb.getReadoutPattern());
        dm.setNumberOfGroupsFromString(jaxb.getGroups());
        dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
        dm.setEtcId(jaxb.getEtcId());
        dm.setLampNameFromString(jaxb.getLampName());
        dm.setLampPowerFromString(jaxb.getLampPower());
    }

    static public JaxbNirissInternalFlat convertToJaxb(NirissInternalFlatTemplate dm) {
        JaxbNirissInternalFlat jaxb = new JaxbNirissInternalFlat();
        // Pointing type is left out of the XML when the model reports an empty string. On read it
        // is passed to setPointingTypeFromString as is, possibly null.
        if (!dm.getPointingTypeAsString().isEmpty()) {
            jaxb.setPointingType(dm.getPointingTypeAsString());
        }
        // One exposure element is added per model exposure, in the template's order, and the list
        // element is attached even when it is empty.
        JaxbExposureListType jaxbExposureList = new JaxbExposureListType();
        for (NirissInternalFlatExposureSpecification exposure : dm.getExposures()) {
            jaxbExposureList.getExposure().add(convertToJaxb(exposure));
        }
        jaxb.setExposureList(jaxbExposureList);
        return jaxb;
    }

    static public void convertToDm(JaxbNirissInternalFlat jaxb, NirissInternalFlatTemplate dm) {
        dm.setPointingTypeFromString(jaxb.getPointingType());
        // A missing exposure list element leaves the template's exposures as they were, and an
        // empty list adds nothing.
        if (jaxb.getExposureList() != null) {
            for (JaxbExposureType jaxbExposure : jaxb.getExposureList().getExposure()) {
                // Each new exposure is built with the template as owner and added before its
                // fields are filled, so the template's list grows in the XML's order.
                NirissInternalFlatExposureSpecification dmExposure = new NirissInternalFlatExposureSpecification(dm);
                dm.addExposure(dmExposure);
                convertToDm(jaxbExposure, dmExposure);
            }
        }
    }

    /*------------------- NIRISS Imaging template --------------- */

    static public edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType convertToJaxb(NirissImagingExposureSpecification dm) {
        // Here filter and readout pattern are typed in the schema. The model string is turned into
        // a model enum by valueOf and then mapped to the JAXB constant. valueOf needs an exact
        // constant name: "F200W" becomes NirissFilter.F200W and then JaxbFilterType.F_200_W, while
        // any other name throws IllegalArgumentException.
        edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType jaxb = new edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType();
        if (!dm.getPrimaryFilterAsString().isEmpty()) {
            jaxb.setFilter(NirissFilter_JaxbFilterType.getValueFromKey(NirissInstrument.NirissFilter.valueOf(dm.getPrimaryFilterAsString())));
        }
        if (!dm.getReadoutPatternAsString().isEmpty()) {
            jaxb.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissInstrument.NirissReadoutPattern.valueOf(dm.getReadoutPatternAsString())));
        }
        jaxb.setGroups(dm.getNumberOfGroupsAsString());
        jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
        jaxb.setEtcId(dm.getEtcId());
        return jaxb;
    }

    static public void convertToDm(edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType jaxb, NirissImagingExposureSpecification dm) {
        // Reading maps the JAXB constants back through getKeyFromValue and uses the typed setters
        // rather than the string ones.
        dm.setFilter(NirissFilter_JaxbFilterType.getKeyFromValue(jaxb.getFilter()));
        dm.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getReadoutPattern()));
        dm.setNumberOfGroupsFromString(jaxb.getGroups());
        dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
        dm.setEtcId(jaxb.getEtcId());
    }

    static public JaxbNirissImaging convertToJaxb(NirissImagingTemplate dm) {
        JaxbNirissImaging jaxb = new JaxbNirissImaging();
        edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureListType jaxbExposureList = new edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureListType();
        // The dither element is written only when the template has a dither object, using the
        // serialization-string forms of primary dithers and pattern size.
        if (dm.getDither() != null) {
            JaxbNirissImagingDither jaxbDither = new JaxbNirissImagingDither();
            NirissImagingDither dither = dm.getDither();
            jaxbDither.setPrimaryDithers(dither.getPrimaryDithersAsSerializationString());
            jaxbDither.setDitherSize(dither.getPatternSizeAsSerializationString());
            jaxb.setDither(jaxbDither);
        }
        // The exposure list is attached even when the template has no exposures.
        for (NirissImagingExposureSpecification exposure : dm.getExposures()) {
            jaxbExposureList.getExposure().add(convertToJaxb(exposure));
        }
        jaxb.setExposureList(jaxbExposureList);
        return jaxb;
    }

    static public void convertToDm(JaxbNirissImaging jaxb, NirissImagingTemplate dm) {
        // Dither values are applied only when both the XML element and the template's own dither
        // object exist. The template's dither is updated in place and is never created here.
        if (jaxb.getDither() != null && dm.getDither() != null) {
            NirissImagingDither dither = dm.getDither();
            dither.setPrimaryDitherPositions(jaxb.getDither().getPrimaryDithers());
            dither.setDitherPatternSize(jaxb.getDither().getDitherSize());
        }
        if (jaxb.getExposureList() != null) {
            for (edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType jaxbExposure : jaxb.getExposureList().getExposure()) {
                NirissImagingExposureSpecification dmExposure = new NirissImagingExposureSpecification(dm);
                dm.addExposure(dmExposure);
                convertToDm(jaxbExposure, dmExposure);
            }
        }
    }

    /*------------------- NIRISS Dark template --------------- */

    static public edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType convertToJaxb(NirissDarkExposureSpecification dm) {
        edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType jaxb = new edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType();
        // Dark exposures map readout pattern through the enum table but write subarray as a plain
        // string, and each is left out when empty.
        if (!dm.getReadoutPatternAsString().isEmpty()) {
            jaxb.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissInstrument.NirissReadoutPattern.valueOf(dm.getReadoutPatternAsString())));
        }
        if (!dm.getSubarrayAsString().isEmpty()) {
            jaxb.setSubarray(dm.getSubarrayAsString());
        }
        jaxb.setGroups(dm.getNumberOfGroupsAsString());
        jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
        jaxb.setEtcId(dm.getEtcId());
        return jaxb;
    }

    static public void convertToDm(edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType jaxb, NirissDarkExposureSpecification dm) {
        // Subarray is set from its string, and readout pattern comes from the reverse enum map
        // rather than a string setter.
        dm.setSubarrayFromString(jaxb.getSubarray());
        dm.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getReadoutPattern()));
        dm.setNumberOfGroupsFromString(jaxb.getGroups());
        dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
        dm.setEtcId(jaxb.getEtcId());
    }

    static public JaxbNirissDark convertToJaxb(NirissDarkTemplate dm) {
        JaxbNirissDark jaxb = new JaxbNirissDark();
        // A dark template carries nothing besides its exposure list.
        edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureListType jaxbExposureList = new edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureListType();
        for (NirissDarkExposureSpecification exposure : dm.getExposures()) {
            jaxbExposureList.getExposure().add(convertToJaxb(exposure));
        }
        jaxb.setExposureList(jaxbExposureList);
        return jaxb;
    }

    static public void convertToDm(JaxbNirissDark jaxb, NirissDarkTemplate dm) {
        // A dark document without an exposure list element leaves the template's exposures as they
        // were.
        if (jaxb.getExposureList() != null) {
            for (edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType jaxbExposure : jaxb.getExposureList().getExposure()) {
                NirissDarkExposureSpecification dmExposure = new NirissDarkExposureSpecification(dm);
                dm.addExposure(dmExposure);
                convertToDm(jaxbExposure, dmExposure);
            }
        }
    }

    /*------------------- NIRISS Focus template --------------- */

    static public edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType convertToJaxb(NirissFocusExposureSpecification dm) {
        edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType jaxb = new edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType();
        // This uses the same typed mapping as imaging: an empty string skips the element, and any
        // other string must name a NirissFilter or NirissReadoutPattern constant, or valueOf
        // throws.
        if (dm.getPrimaryFilterAsString().length() > 0)
            jaxb.setFilter(NirissFilter_JaxbFilterType.getValueFromKey(NirissInstrument.NirissFilter.valueOf(dm.getPrimaryFilterAsString())));
        if (dm.getReadoutPatternAsString().length() > 0)
            jaxb.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissInstrument.NirissReadoutPattern.valueOf(dm.getReadoutPatternAsString())));
        jaxb.setGroups(dm.getNumberOfGroupsAsString());
        jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
        jaxb.setEtcId(dm.getEtcId());
        return jaxb;
    }

    static public void convertToDm(edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType jaxb, NirissFocusExposureSpecification dm) {
        dm.setFilter(NirissFilter_JaxbFilterType.getKeyFromValue(jaxb.getFilter()));
        dm.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getReadoutPattern()));
        dm.setNumberOfGroupsFromString(jaxb.getGroups());
        dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
        dm.setEtcId(jaxb.getEtcId());
    }

    static public JaxbNirissFocus convertToJaxb(NirissFocusTemplate dm) {
        JaxbNirissFocus jaxb = new JaxbNirissFocus();
        // A focus template holds a single exposure, which is converted by the focus exposure
        // overload.
        jaxb.setExposure(convertToJaxb(dm.getExposure()));
        // useDefault is only ever written as "true". A template without the default scan omits the
        // attribute entirely.
        if (dm.isDefaultFocusScan())
            jaxb.setUseDefault("true");

        JaxbRelativePositionListType jaxbRelativePositionList = new JaxbRelativePositionListType();
        // Each focus delta becomes its own string entry, in the order returned by
        // getRelativePositions.
        for (NirissFocusDelta delta : dm.getRelativePositions()) {
            jaxbRelativePositionList.getRelativePosition().add(delta.getDeltaAsString());
        }
        jaxb.setRelativePositionList(jaxbRelativePositionList);
        return jaxb;
    }

    static public void convertToDm(JaxbNirissFocus jaxb, NirissFocusTemplate dm) {
        // The template's existing exposure is filled in place. If the XML has no exposure element,
        // the helper's first getter call fails with a NullPointerException.
        convertToDm(jaxb.getExposure(), dm.getExposure());
        // Boolean.valueOf is true only for the text "true" in any letter case, so other text
        // leaves the flag as it was. This path never sets the flag to false.
        if (jaxb.getUseDefault() != null && Boolean.valueOf(jaxb.getUseDefault()))
            dm.setDefaultFocusScan(true);
        if (jaxb.getRelativePositionList() != null) {
            for (String jaxbRelativePosition : jaxb.getRelativePositionList().getRelativePosition()) {
                // Each listed position becomes a new delta, handed to addRelativePosition in XML
                // order.
                NirissFocusDelta dmRelativePosition = new NirissFocusDelta();
                dmRelativePosition.setDelta(jaxbRelativePosition);
                dm.addRelativePosition(dmRelativePosition);
            }
        }
    }

    /*-------------------- WFSS template ----------------- */

    private static JaxbDirectImageExposureType convertToJaxb(NirissWfssDirectImageExposureSpecification dmDi) {
        // The direct-image element type is accepted by the shared two-argument helper, so that
        // helper fills the common fields and only the dither flag is added here.
        JaxbDirectImageExposureType jaxb = new JaxbDirectImageExposureType();
        convertToJaxb(dmDi, jaxb);
        jaxb.setShouldDither(dmDi.shouldDither());
        return jaxb;
    }

    private static edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType convertToJaxb(NirissExposureSpecification dm) {
        // The one-argument form passes a fresh plain exposure element to the two-argument helper.
        return convertToJaxb(dm, new edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType());
    }

    private static edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType convertToJaxb(NirissExposureSpecification dm, edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType jaxb) {
        // Grism mode and filter are written only for pure-parallel exposures. The grism and
        // direct-image exposures inside a sequence leave them unset, because the sequence element
        // carries the filter.
        if (dm instanceof NirissWfssPureParallelExposureSpecification) {
            NirissWfssPureParallelExposureSpecification wfssDm = (NirissWfssPureParallelExposureSpecification) dm;
            jaxb.setGrism(wfssDm.getModeAsString());
            jaxb.setFilter(dm.getPrimaryFilterAsString());
        }
        // Readout pattern is written as a plain string and skipped when empty, while groups,
        // integrations and ETC id are always set.
        if (dm.getReadoutPatternAsString().length() > 0) {
            jaxb.setReadoutPattern(dm.getReadoutPatternAsString());
        }
        jaxb.setGroups(dm.getNumberOfGroupsAsString());
        jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
        jaxb.setEtcId(dm.getEtcId());
        return jaxb;
    }

    public static JaxbExposureSequenceType convertToJaxb(NirissWfssTemplate.NirissWfssExposureSequenceSelector dm) {
        // Sequence name and filter are written as plain strings on the sequence element itself.
        JaxbExposureSequenceType jaxb = new JaxbExposureSequenceType();
        jaxb.setSequence(dm.getExposureSequenceAsString());
        jaxb.setFilter(dm.getFilterAsString());
        // Only the first direct image and the first grism exposure of the selector are written,
        // and the selector's getters decide which those are.
        jaxb.setDiExposure(convertToJaxb(dm.getFirstDirectImage()));
        jaxb.setGrismExposure(convertToJaxb(dm.getFirstGrismExposure()));
        return jaxb;
    }

    static public JaxbNirissWfss convertToJaxb(NirissWfssTemplate dm) {
        JaxbNirissWfss jaxb = new JaxbNirissWfss();
        // getDither() is dereferenced without a check, so this path expects every WFSS template to
        // have a dither object.
        jaxb.setPrimaryDithers(dm.getDither().getPrimaryDithersAsString());
        jaxb.setDitherSize(dm.getDither().getPatternSizeAsString());
        edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureListType jaxbExposureList = new edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureListType();
        // Sequences are gathered in the list of a separately created list object and then copied
        // with addAll into the list attached below. The result is one sequence element per
        // selector, in template order.
        List<JaxbExposureSequenceType> jaxbSequences = (new edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureListType()).getExposureSequences();
        for (NirissWfssTemplate.NirissWfssExposureSequenceSelector dmSequence : dm.getExposureSequences()) {
            jaxbSequences.add(convertToJaxb(dmSequence));
        }
        jaxbExposureList.getExposureSequences().addAll(jaxbSequences);
        jaxb.setExposureList(jaxbExposureList);

        // Pure Parallel
        if (dm.isPureParallel()) {
            // The pure-parallel exposure is written only for pure-parallel templates. Associations
            // are written only when, in addition, requiresAssociations holds.
            jaxb.setPureParallelExposure(convertToJaxb(dm.getPureParallelExposure()));
            if (dm.requiresAssociations()) {
                jaxb.setAssociations(dm.getAssociationsAsSerializationString());
            }
        }

        return jaxb;
    }

    public static void convertToDm(JaxbExposureSequenceType jaxb,
                                   NirissWfssTemplate.NirissWfssExposureSequenceSelector dm) {
        // Both the grism and direct-image elements must be present, because each is dereferenced
        // without a null check. Grism fields go to the selector's Grism setters and direct-image
        // fields to its Di setters.
        dm.setExposureSequenceFromString(jaxb.getSequence());
        dm.setFilterFromString(jaxb.getFilter());

        edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType jaxbGrismExposure = jaxb.getGrismExposure();
        dm.setGrismReadoutPatternFromString(jaxbGrismExposure.getReadoutPattern());
        dm.setGrismNumberOfGroupsFromString(jaxbGrismExposure.getGroups());
        dm.setGrismNumberOfIntegrationsFromString(jaxbGrismExposure.getIntegrations());
        dm.setGrismEtcIdFromString(jaxbGrismExposure.getEtcId());

        edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType jaxbDiExposure = jaxb.getDiExposure();
        dm.setDiReadoutPatternFromString(jaxbDiExposure.getReadoutPattern());
        dm.setDiNumberOfGroupsFromString(jaxbDiExposure.getGroups());
        dm.setDiNumberOfIntegrationsFromString(jaxbDiExposure.getIntegrations());
        // In the WFSS read path, the direct-image dither flag is read only here.
        dm.setDiShouldDither(jaxb.getDiExposure().isShouldDither());
        dm.setDiEtcId(jaxbDiExposure.getEtcId());
    }

    public static void convertToDm(JaxbNirissWfss jaxb, NirissWfssTemplate dm) {
        // Dither
        if (jaxb.getPrimaryDithers() != null) {
            // Dither settings go to the template's existing dither object, each only when its
            // attribute is present.
            dm.getDither().setPrimaryDithersFromString(jaxb.getPrimaryDithers());
        }
        if (jaxb.getDitherSize() != null) {
            dm.getDither().setPatternSizeFromString(jaxb.getDitherSize());
        }

        // Exposure list
        if (jaxb.getExposureList() != null) {
            for (JaxbExposureSequenceType jaxbExposureSequence : jaxb.getExposureList().getExposureSequences()) {
                // The selector is an inner class, so it is created through the template instance
                // it belongs to.
                NirissWfssTemplate.NirissWfssExposureSequenceSelector dmExposureSequence = dm.new NirissWfssExposureSequenceSelector();
                dmExposureSequence.setExposureSequenceFromString(jaxbExposureSequence.getSequence());
                dmExposureSequence.setFilterFromString(jaxbExposureSequence.getFilter());

                edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType jaxbGrismExposure = jaxbExposureSequence.getGrismExposure();
                dmExposureSequence.setGrismReadoutPatternFromString(jaxbGrismExposure.getReadoutPattern());
                dmExposureSequence.setGrismNumberOfGroupsFromString(jaxbGrismExposure.getGroups());
                dmExposureSequence.setGrismNumberOfIntegrationsFromString(jaxbGrismExposure.getIntegrations());
                dmExposureSequence.setGrismEtcIdFromString(jaxbGrismExposure.getEtcId());

                edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType jaxbDiExposure = jaxbExposureSequence.getDiExposure();
                dmExposureSequence.setDiReadoutPatternFromString(jaxbDiExposure.getReadoutPattern());
                dmExposureSequence.setDiNumberOfGroupsFromString(jaxbDiExposure.getGroups());
                dmExposureSequence.setDiNumberOfIntegrationsFromString(jaxbDiExposure.getIntegrations());
                dmExposureSequence.setDiEtcId(jaxbDiExposure.getEtcId());

                // The helper call sets the same fields again and also sets the direct-image dither
                // flag. The selector is added to the template only after it is fully filled.
                convertToDm(jaxbExposureSequence, dmExposureSequence);
                dm.addExposureSequenceSelector(dmExposureSequence);
            }
        }

        // Pure Parallel
        if (jaxb.getPureParallelExposure() != null) {
            // When the pure-parallel element is present, it fills the template's existing
            // pure-parallel exposure in place.
            convertToDm(jaxb.getPureParallelExposure(), dm.getPureParallelExposure());
        }
        // Associations are restored only when the attribute exists, which matches the writer's
        // rule of emitting them only when required.
        Optional.ofNullable(jaxb.getAssociations()).ifPresent(dm::setAssociationsFromSerializationString);

    }

    static public void convertToDm(edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType jaxb, NirissWfssPureParallelExposureSpecification dm) {
        // Grism mode comes from the grism attribute and filter from filter, mirroring what the
        // shared helper writes for pure-parallel exposures.
        dm.setModeFromString(jaxb.getGrism());
        dm.setFilterFromString(jaxb.getFilter());
        dm.setReadoutPatternFromString(jaxb.getReadoutPattern());
        dm.setNumberOfGroupsFromString(jaxb.getGroups());
        dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
        dm.setEtcId(jaxb.getEtcId());
    }

    /*-------------------- SOSS template ----------------- */

    static public void convertToDm(JaxbNirissSoss jaxb, NirissSossTemplate dm) {
        // Each acquisition field is copied only when its attribute is present, so absent ones keep
        // whatever value the template already held.
        if (jaxb.getAcqTarget() != null) {
            dm.setAcqTargetFromString(jaxb.getAcqTarget());
        }
        if (jaxb.getAcqMode() != null) {
            dm.setAcqModeFromString(jaxb.getAcqMode());
        }
        if (jaxb.getAcqReadoutPattern() != null) {
            dm.setAcqReadoutPatternFromString(jaxb.getAcqReadoutPattern());
        }
        if (jaxb.getAcqGroups() != null) {
            dm.setAcqGroupsFromString(jaxb.getAcqGroups());
        }
        if (jaxb.getAcqEtcId() != null) {
            dm.setAcqEtcIdFromString(jaxb.getAcqEtcId());
        }
        // A missing includeF277W attribute (a null Boolean) counts as false. The flag must be set
        // before the exposures are read, because the F277W exposure is read only when it is on.
        dm.setIncudeF277WAndShortFirstExposure(jaxb.isIncludeF277W() == null ? false : jaxb.isIncludeF277W());
        // Subarray is passed through even when it is null.
        dm.setSubarrayFromString(jaxb.getSubarray());

        // Convert the exposures
        convertToDm(jaxb.getExposure(), dm.getMainExposure());
        // The main exposure element is required. The F277W exposure is read only when the flag is
        // on and the element exists, so an F277W element with the flag off is ignored.
        if (dm.isF277WAndShortFirstExposureIncluded() && jaxb.getF277WExposure() != null) {
            convertToDm(jaxb.getF277WExposure(), dm.getF277WExposure());
        }
    }

    static public void convertToDm(edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType jaxb, NirissSossExposureSpecification dm) {
        // SOSS exposures also carry a number of exposures besides groups and integrations.
        dm.setNumberOfExposuresFromString(jaxb.getExposures());
        dm.setReadoutPatternFromString(jaxb.getReadoutPattern());
        dm.setNumberOfGroupsFromString(jaxb.getGroups());
        dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
        dm.setEtcId(jaxb.getEtcId());
    }

    static public JaxbNirissSoss convertToJaxb(NirissSossTemplate dm) {
        JaxbNirissSoss jaxb = new JaxbNirissSoss();

        // Acquisition target, readout pattern and mode are left out when empty, whereas
        // acquisition groups, ETC id and subarray are always set.
        if (!dm.getAcqTargetAsString().isEmpty()) {
            jaxb.setAcqTarget(dm.getAcqTargetAsString());
        }
        if (!dm.getAcqReadoutPatternAsString().isEmpty()) {
            jaxb.setAcqReadoutPattern(dm.getAcqReadoutPatternAsString());
        }
        if (!dm.getAcqModeAsString().isEmpty()) {
            jaxb.setAcqMode(dm.getAcqModeAsString());
        }
        jaxb.setAcqGroups(dm.getAcqGroupsAsString());
        jaxb.setAcqEtcId(dm.getAcqEtcIdAsString());
        jaxb.setSubarray(dm.getSubarrayAsString());
        // The include flag is always written, and the F277W exposure only when the flag is true,
        // so a reader sees the two consistently.
        jaxb.setIncludeF277W(dm.isF277WAndShortFirstExposureIncluded());

        // Convert the exposures
        jaxb.setExposure(convertToJaxb(dm.getMainExposure()));
        if (dm.isF277WAndShortFirstExposureIncluded()) {
            jaxb.setF277WExposure(convertToJaxb(dm.getF277WExposure()));
        }

        return jaxb;
    }

    static public edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType convertToJaxb(NirissSossExposureSpecification dm) {
        edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType jaxb = new edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType();
        if (dm.getReadoutPatternAsString().length() > 0) {
            jaxb.setReadoutPattern(dm.getReadoutPatternAsString());
        }
        jaxb.setExposures(dm.getNumberOfExposuresAsString());
        jaxb.setGroups(dm.getNumberOfGroupsAsString());
        jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
        jaxb.setEtcId(dm.getEtcId());
        return jaxb;
    }

    /*-------------------- AMI template ----------------- */

    static public JaxbNirissAmi convertToJaxb(NirissAmiTemplate dm) {
        JaxbNirissAmi jaxb = new JaxbNirissAmi();

        if (!dm.getAcqTargetAsString().isEmpty()) {
            jaxb.setAcqTarget(dm.getAcqTargetAsString());
        }
        if (!dm.getAcqReadoutPatternAsString().isEmpty()) {
            jaxb.setAcqReadoutPattern(dm.getAcqReadoutPatternAsString());
        }
        if (!dm.getAcqModeAsString().isEmpty()) {
            jaxb.setAcqMode(dm.getAcqModeAsString());
        }
        jaxb.setAcqGroups(dm.getAcqGroupsAsString());
        jaxb.setAcqEtcId(dm.getAcqEtcIdAsString());
        // Primary dithers and subpixel positions come from the template's main dither. Image
        // dithers come from a separate direct-image dither and are written only when
        // hasAnyDirectImages is true.
        jaxb.setPrimaryDithers(dm.getDither().getPrimaryDithersAsString());
        jaxb.setSubpixelPositions(dm.getDither().getSubpixelPositionsAsString());
        if (dm.hasAnyDirectImages()) {
            jaxb.setImageDithers(dm.getDirectDither().getPrimaryDithersAsString());
        }
        if (!dm.getSubarrayAsString().isEmpty()) {
            jaxb.setSubarray(dm.getSubarrayAsString());
        }
        edu.belsavel.jwst.apt.template.nirissami.JaxbExposureListType jaxbExposureList = new edu.belsavel.jwst.apt.template.nirissami.JaxbExposureListType();
        for (NirissAmiScienceExposureSpecification exposure : dm.getAmiScienceExposures()) {
            jaxbExposureList.getExposure().add(convertToJaxb(exposure));
        }
        jaxb.setExposureList(jaxbExposureList);

        // PSF Reference
        jaxb.setPsfReference(dm.isPsfReference());
        jaxb.setPsfJustification(dm.getPsfReferences().isPsfJustification());
        jaxb.setPsfReferenceObservations(dm.getPsfReferences().getPsfReferenceObservationsAsString());

        return jaxb;
    }

    static public edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType convertToJaxb(NirissAmiScienceExposureSpecification dm) {
        edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType jaxb = new edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType();
        // The filter is written even when empty. The direct image has no filter attribute of its
        // own and shares this one on read.
        jaxb.setFilter(dm.getPrimaryFilterAsString());
        if (dm.getReadoutPatternAsString().length() > 0) {
            jaxb.setReadoutPattern(dm.getReadoutPatternAsString());
        }
        jaxb.setGroups(dm.getNumberOfGroupsAsString());
        jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
        jaxb.setEtcId(dm.getEtcId());

        // The direct-imaging choice is always written. The Direct* attributes follow only when a
        // direct image exists, and each is skipped when its model value is null.
        jaxb.setDirectImaging(dm.getDirectImageAsString());
        if (dm.hasDirectImage()) {
            NirissExposureSpecification di = dm.getDirectExposureSpecification();
            if (di.getReadoutPattern() != null) {
                jaxb.setDirectReadoutPattern(di.getReadoutPatternAsString());
            }
            if (di.getNumberOfGroups() != null) {
                jaxb.setDirectGroups(di.getNumberOfGroupsAsString());
            }
            if (di.getNumberOfIntegrations() != null) {
                jaxb.setDirectIntegrations(di.getNumberOfIntegrationsAsString());
            }
            if (di.getEtcId() != null) {
                jaxb.setDirectEtcId(di.getEtcId());
            }
        }

        return jaxb;
    }

    static public void convertToDm(JaxbNirissAmi jaxb, NirissAmiTemplate dm) {
        if (jaxb.getAcqTarget() != null) {
            dm.setAcqTargetFromString(jaxb.getAcqTarget());
        }
        if (jaxb.getAcqMode() != null) {
            dm.setAcqModeFromString(jaxb.getAcqMode());
        }
        if (jaxb.getAcqReadoutPattern() != null) {
            dm.setAcqReadoutPatternFromString(jaxb.getAcqReadoutPattern());
        }
        if (jaxb.getAcqGroups() != null) {
            dm.setAcqGroupsFromString(jaxb.getAcqGroups());
        }
        if (jaxb.getAcqEtcId() != null) {
            dm.setAcqEtcIdFromString(jaxb.getAcqEtcId());
        }

        // PSF Reference
        dm.getPsfReferences().setPsfReference(jaxb.isPsfReference());
        dm.getPsfReferences().setPsfJustification(jaxb.isPsfJustification());
        dm.getPsfReferences().setPsfReferenceObservationsFromString(jaxb.getPsfReferenceObservations());

        // Dither
        if (jaxb.getPrimaryDithers() != null) {
            dm.getDither().setPrimaryDithersFromString(jaxb.getPrimaryDithers());
        }
        if (jaxb.getSubpixelPositions() != null) {
            dm.getDither().setSubpixelPositionsFromString(jaxb.getSubpixelPositions());
        }
        // Image dithers go to the separate direct-image dither, not to the main one.
        if (jaxb.getImageDithers() != null) {
            dm.getDirectDither().setPrimaryDithersFromString(jaxb.getImageDithers());
        }

        dm.setSubarrayFromString(jaxb.getSubarray());

        if (jaxb.getExposureList() != null) {
            for (edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType jaxbExposure : jaxb.getExposureList().getExposure()) {
                NirissAmiScienceExposureSpecification dmExposure = new NirissAmiScienceExposureSpecification(dm);
                dm.addExposure(dmExposure);
                convertToDm(jaxbExposure, dmExposure);
            }
        }
    }

    static public void convertToDm(edu.belsavel.jwst.apt.template.nirissami.JaxbExposureType jaxb, NirissAmiScienceExposureSpecification dm) {
        dm.setFilterFromString(jaxb.getFilter());
        dm.setReadoutPatternFromString(jaxb.getReadoutPattern());
        dm.setNumberOfGroupsFromString(jaxb.getGroups());
        dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
        dm.setEtcId(jaxb.getEtcId());

        // The direct-image choice is applied first, so hasDirectImage reflects the file before the
        // direct exposure is filled.
        dm.setDirectImageFromString(jaxb.getDirectImaging());
        if (dm.hasDirectImage()) {
            NirissExposureSpecification di = dm.getDirectExposureSpecification();
            // The direct image reuses the science exposure's filter, because the exposure element
            // stores only one filter.
            di.setFilterFromString(jaxb.getFilter());
            di.setReadoutPatternFromString(jaxb.getDirectReadoutPattern());
            di.setNumberOfGroupsFromString(jaxb.getDirectGroups());
            di.setNumberOfIntegrationsFromString(jaxb.getDirectIntegrations());
            di.setEtcId(jaxb.getDirectEtcId());
        }
    }

    /*-------------------- External cal template ----------------- */

    static public edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType convertToJaxb(NirissExternalCalExposureSpecification dm) {
        edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType jaxb = new edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType();
        // External-calibration exposures name their pupil and filter wheel elements directly and
        // carry an aperture override, which is passed through as stored.
        if (!dm.getSubarrayAsString().isEmpty()) {
            jaxb.setSubarray(dm.getSubarrayAsString());
        }
        jaxb.setApertureOverride(dm.getApertureOverride());
        jaxb.setPupilWheel(dm.getPupilWheelElementAsString());
        jaxb.setFilterWheel(dm.getFilterWheelElementAsString());
        if (dm.getReadoutPatternAsString().length() > 0) {
            jaxb.setReadoutPattern(dm.getReadoutPatternAsString());
        }
        jaxb.setGroups(dm.getNumberOfGroupsAsString());
        jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
        jaxb.setEtcId(dm.getEtcId());
        return jaxb;
    }

    static public JaxbNirissExternalCalibration convertToJaxb(NirissExternalCalibrationTemplate dm) {
        JaxbNirissExternalCalibration jaxb = new JaxbNirissExternalCalibration();

        if (dm.getPointingTypeAsString().length() > 0) {
            jaxb.setPointingType(dm.getPointingTypeAsString());
        }

        // acq info
        if (!dm.getAcqTargetAsString().isEmpty()) {
            jaxb.setAcqTarget(dm.getAcqTargetAsString());
        }
        if (!dm.getAcqReadoutPatternAsString().isEmpty()) {
            jaxb.setAcqReadoutPattern(dm.getAcqReadoutPatternAsString());
        }
        if (!dm.getAcqModeAsString().isEmpty()) {
            jaxb.setAcqMode(dm.getAcqModeAsString());
        }
        jaxb.setAcqGroups(dm.getAcqGroupsAsString());
        jaxb.setAcqEtcId(dm.getAcqEtcIdAsString());

        // Dither info
        final String ditherPatternType = dm.getDither().getPatternTypeAsString();
        if (!ditherPatternType.isEmpty()) {
            jaxb.setDitherPatternType(ditherPatternType);
            if (!ditherPatternType.equals("NONE")) {
                final String primaryDithers = dm.getDither().getPrimaryDithersAsString();
                final String subpixelPositions = dm.getDither().getSubpixelPositionsAsString();
                if (ditherPatternType.equals("AMI")) {
                    if (!primaryDithers.isEmpty()) {
                        jaxb.setPrimaryDithers(primaryDithers);
                    }
                    if (!subpixelPositions.isEmpty()) {
                        jaxb.setSubpixelPositions(subpixelPositions);
                    }
                } else {
                    if (!primaryDithers.isEmpty()) {
                        jaxb.setImageDithers(primaryDithers);
                    }
                }
                if (ditherPatternType.equals("WFSS")) {
                    jaxb.setDitherSize(dm.getDither().getPatternSizeAsString());
                }
            }
        }

        edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureListType jaxbExposureList = new edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureListType();
        for (JwstExposureSpecification exp : dm.getScienceExposures()) {
            // Each science exposure is cast to the external-calibration spec, so an exposure of
            // another class would throw ClassCastException.
            jaxbExposureList.getExposure().add(convertToJaxb((NirissExternalCalExposureSpecification) exp));
        }
        jaxb.setExposureList(jaxbExposureList);
        return jaxb;
    }

    static public void convertToDm(edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType jaxb, NirissExternalCalExposureSpecification dm) {
        dm.setSubarrayFromString(jaxb.getSubarray());
        dm.setApertureOverride(jaxb.getApertureOverride());
        dm.setPupilWheelElementFromString(jaxb.getPupilWheel());
        dm.setFilterWheelElementFromString(jaxb.getFilterWheel());
        dm.setReadoutPatternFromString(jaxb.getReadoutPattern());
        dm.setNumberOfGroupsFromString(jaxb.getGroups());
        dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
        dm.setEtcId(jaxb.getEtcId());
    }

    static public void convertToDm(JaxbNirissExternalCalibration jaxb, NirissExternalCalibrationTemplate dm) {
        // Pointing type is copied as is, possibly null, while acquisition and dither fields are
        // copied only when present.
        dm.setPointingTypeFromString(jaxb.getPointingType());

        // acq info
        if (jaxb.getAcqTarget() != null) {
            dm.setAcqTargetFromString(jaxb.getAcqTarget());
        }
        if (jaxb.getAcqMode() != null) {
            dm.setAcqModeFromString(jaxb.getAcqMode());
        }
        if (jaxb.getAcqReadoutPattern() != null) {
            dm.setAcqReadoutPatternFromString(jaxb.getAcqReadoutPattern());
        }
        if (jaxb.getAcqGroups() != null) {
            dm.setAcqGroupsFromString(jaxb.getAcqGroups());
        }
        if (jaxb.getAcqEtcId() != null) {
            dm.setAcqEtcIdFromString(jaxb.getAcqEtcId());
        }

        // Dither info
        if (jaxb.getDitherPatternType() != null) {
            // The pattern type is applied before the dither values that depend on it.
            dm.getDither().setPatternTypeFromString(jaxb.getDitherPatternType());
        }
        // Both primaryDithers and imageDithers feed the same primary-dither setter. Image dithers
        // are applied second, so they win if both appear. The writer emits only one of the two,
        // chosen by the pattern type.
        if (jaxb.getPrimaryDithers() != null) {
            dm.getDither().setPrimaryDithersFromString(jaxb.getPrimaryDithers());
        }
        if (jaxb.getImageDithers() != null) {
            dm.getDither().setPrimaryDithersFromString(jaxb.getImageDithers());
        }
        if (jaxb.getSubpixelPositions() != null) {
            dm.getDither().setSubpixelPositionsFromString(jaxb.getSubpixelPositions());
        }
        if (jaxb.getDitherSize() != null) {
            dm.getDither().setPatternSizeFromString(jaxb.getDitherSize());

        }

        if (jaxb.getExposureList() != null) {
            for (edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType jaxbExp : jaxb.getExposureList().getExposure()) {
                // Exposures are created with the template as owner, added, and then filled, so the
                // template's list follows the XML order.
                NirissExternalCalExposureSpecification dmExp = new NirissExternalCalExposureSpecification(dm);
                dm.addExposure(dmExp);
                convertToDm(jaxbExp, dmExp);
            }
        }

    }
}
