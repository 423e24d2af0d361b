/*
 * Converts three FGS observation templates (external calibration, internal flat and focus) between
 * the program's data-model objects and their JAXB counterparts through overloaded static
 * convertToJaxb and convertToDm methods. Detector and readout-pattern enums go through the static
 * two-way maps filled in the static block. Most other fields travel as strings produced by the
 * model's AsString getters and parsed back by its FromString setters. The convertToJaxb methods
 * each build and return a new JAXB object. The convertToDm methods write into a model object the
 * caller supplies, and the external calibration ones hand each exposure to the per-exposure
 * overload.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.fgs.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.fgs.JaxbSubarrayType;
import edu.belsavel.jwst.apt.model.dithers.FgsInternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbExposureType;
import edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbExposuresType;
import edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbFgsExternalCalibration;
import edu.belsavel.jwst.apt.template.fgsfocus.JaxbFgsFocus;
import edu.belsavel.jwst.apt.template.fgsfocus.JaxbRelativePositionListType;
import edu.belsavel.jwst.apt.template.fgsinternalflat.JaxbCalibrationTypeType;
import edu.belsavel.jwst.apt.template.fgsinternalflat.JaxbFgsInternalFlat;

import java.util.Optional;

public class FgsFileConverter {

    /**
     * Shared static maps between model enums and JAXB enums, filled once in the static initializer
     * below; only the pairs put there are mapped in either direction.
     */
    private static final TwoWayHashMap<FgsInstrument.FgsSubarray, JaxbSubarrayType>           FgsSubarray_JaxbSubarrayType           = new TwoWayHashMap<>();
    private static final TwoWayHashMap<FgsInstrument.FgsReadoutPattern, JaxbReadoutPatternType> FgsReadoutPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();
    private static final TwoWayHashMap<FgsInstrument.FgsDetector, JaxbDetectorType>     FgsDetector_JaxbDetectorType        = new TwoWayHashMap<>();


    static {
        // The subarray map holds one pair, and the readout-pattern and detector maps hold two
        // each. Detector names differ between the two sides (model GUIDER1, JAXB GUIDER_1), so
        // they cannot be matched by constant name and need the map.
        FgsSubarray_JaxbSubarrayType.put(FgsInstrument.FgsSubarray.FULL, JaxbSubarrayType.FULL);

        FgsReadoutPattern_JaxbReadoutPatternType.put(FgsInstrument.FgsReadoutPattern.FGS, JaxbReadoutPatternType.FGS);
        FgsReadoutPattern_JaxbReadoutPatternType.put(FgsInstrument.FgsReadoutPattern.FGSRAPID, JaxbReadoutPatternType.FGSRAPID);

        FgsDetector_JaxbDetectorType.put(FgsInstrument.FgsDetector.GUIDER1, JaxbDetectorType.GUIDER_1);
        FgsDetector_JaxbDetectorType.put(FgsInstrument.FgsDetector.GUIDER2, JaxbDetectorType.GUIDER_2);
    }

    //--------------------------------------------------------------------------
    // Conversions for FGS External Calibrations
    //--------------------------------------------------------------------------
    public static JaxbFgsExternalCalibration convertToJaxb(FgsExternalCalibrationTemplate template) {
        // Builds the JAXB external calibration from the model. Pointing type and detector are
        // written only when the model's string is non-empty, so an unset value leaves that JAXB
        // field untouched. Target type and both dither strings are copied unconditionally.
        JaxbFgsExternalCalibration fgsExternalCalibrationTemplate = new JaxbFgsExternalCalibration();

        // pointingType
        if (template.getPointingTypeAsString().length() > 0) {
            fgsExternalCalibrationTemplate.setPointingType(template.getPointingTypeAsString());
        }
        // targetType
        fgsExternalCalibrationTemplate.setTargetType(template.getTargetTypeAsString());
        // detector
        if (template.getDetectorAsString().length() > 0) {
            // The detector string is first parsed with the model enum's valueOf, so it must be an
            // exact constant name such as "GUIDER1"; that enum is then mapped to the JAXB
            // constant, here GUIDER_1. Any other non-empty text makes valueOf throw
            // IllegalArgumentException.
            fgsExternalCalibrationTemplate.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsInstrument.FgsDetector.valueOf(template.getDetectorAsString())));
        }
        // primaryDithers
        fgsExternalCalibrationTemplate.setPrimaryDithers(template.getPrimaryDithersAsString());
        // subpixelDithers
        fgsExternalCalibrationTemplate.setSubpixelDithers(template.getSubpixelPositionsAsString());
        // exposures
        JaxbExposuresType exposuresType = new JaxbExposuresType();
        // The exposures container is always set, so the JAXB object carries it even when the
        // template has no exposures, in which case its list stays empty.
        for (FgsExposureSpecification exposure : template.getExposures()) {
            // Each exposure goes through the single-exposure overload below and is appended in the
            // model's iteration order.
            exposuresType.getExposure().add(convertToJaxb(exposure));
        }
        fgsExternalCalibrationTemplate.setExposures(exposuresType);

        return fgsExternalCalibrationTemplate;
    }

    public static JaxbExposureType convertToJaxb(FgsExposureSpecification exposure) {
        // Groups, integrations and ETC id are copied as strings. Readout pattern is copied as a
        // plain string rather than through the readout-pattern map, and only when non-empty.
        JaxbExposureType jaxbExposureType = new JaxbExposureType();

        // groups
        jaxbExposureType.setGroups(exposure.getNumberOfGroupsAsString());
        // integrations
        jaxbExposureType.setIntegrations(exposure.getNumberOfIntegrationsAsString());
        // etcId
        jaxbExposureType.setEtcId(exposure.getEtcId());
        // readoutPattern
        if (!exposure.getReadoutPatternAsString().isEmpty()) {
            jaxbExposureType.setReadoutPattern(exposure.getReadoutPatternAsString());
        }

        return jaxbExposureType;
    }

    /**
     * Fills an existing model template from JAXB, reversing convertToJaxb. Pointing type, target
     * type and both dither strings are passed to the setters whatever their value, including when
     * absent. The detector is looked up in reverse through the map, so JAXB GUIDER_2 becomes model
     * GUIDER2.
     */
    public static void convertToDm(JaxbFgsExternalCalibration fgsExternalCalibrationTemplate, FgsExternalCalibrationTemplate template) {
        // pointing type
        template.setPointingTypeFromString(fgsExternalCalibrationTemplate.getPointingType());
        // target type
        template.setTargetTypeFromString(fgsExternalCalibrationTemplate.getTargetType());
        // detector
        template.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(fgsExternalCalibrationTemplate.getDetector()));
        // primary dithers
        template.setPrimaryDithersFromString(fgsExternalCalibrationTemplate.getPrimaryDithers());
        // subpixel dithers
        template.setSubpixelPositionsFromString(fgsExternalCalibrationTemplate.getSubpixelDithers());
        // exposures
        if (fgsExternalCalibrationTemplate.getExposures() != null) {
            // Exposures are read only when the container exists. Each JAXB exposure gets a new
            // model exposure built with the template, which is added to the template and then
            // filled.
            for (JaxbExposureType jbExposure : fgsExternalCalibrationTemplate.getExposures().getExposure()) {
                FgsExposureSpecification fgsExposure = new FgsExposureSpecification(template);
                template.addExposure(fgsExposure);
                convertToDm(jbExposure, fgsExposure);
            }
        }
    }

    /**
     * Copies one exposure's fields through the FromString setters. Unlike export, readout pattern
     * is passed on even when JAXB holds none.
     */
    public static void convertToDm(JaxbExposureType jbExposure, FgsExposureSpecification fgsExposure) {
        // groups
        fgsExposure.setNumberOfGroupsFromString(jbExposure.getGroups());
        // integrations
        fgsExposure.setNumberOfIntegrationsFromString(jbExposure.getIntegrations());
        // etcId
        fgsExposure.setEtcId(jbExposure.getEtcId());
        // readoutPattern
        fgsExposure.setReadoutPatternFromString(jbExposure.getReadoutPattern());
    }


    //--------------------------------------------------------------------------
    // Conversions for FGS Internal Flats
    //--------------------------------------------------------------------------
    public static JaxbFgsInternalFlat convertToJaxb(FgsInternalFlatTemplate fgsInternalFlatTemplate) {
        // Builds the JAXB internal flat. The detector goes through the two-way map, calibration
        // type is matched to the JAXB enum by constant name, and the dither strings come from the
        // template's dither object. Each is set only when its string is non-empty.
        JaxbFgsInternalFlat jaxbFgsInternalFlatTemplate = new JaxbFgsInternalFlat();

        // detector
        if (fgsInternalFlatTemplate.getDetectorAsString().length() > 0) {
            jaxbFgsInternalFlatTemplate.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsInstrument.FgsDetector.valueOf(fgsInternalFlatTemplate.getDetectorAsString())));
        }
        // calibrationType
        if (fgsInternalFlatTemplate.getCalibrationTypeAsString().length() > 0) {
            // JaxbCalibrationTypeType.valueOf requires the model string to equal a JAXB constant
            // name exactly; other text throws IllegalArgumentException.
            jaxbFgsInternalFlatTemplate.setCalibrationType(JaxbCalibrationTypeType.valueOf(fgsInternalFlatTemplate.getCalibrationTypeAsString()));
        }
        // dithers
        FgsInternalFlatDither dithers = fgsInternalFlatTemplate.getDither();
        // primaryDithers
        if (!dithers.getPrimaryDithersAsString().isEmpty()) {
            jaxbFgsInternalFlatTemplate.setPrimaryDithers(dithers.getPrimaryDithersAsString());
        }
        // subpixelDithers
        if (!dithers.getSubpixelPositionsAsString().isEmpty()) {
            jaxbFgsInternalFlatTemplate.setSubpixelPositions(dithers.getSubpixelPositionsAsString());
        }

        return jaxbFgsInternalFlatTemplate;
    }

    /**
     * Reverses the internal flat export. Calibration type goes back by constant name (the JAXB
     * name() fed to FgsCalibrationType.valueOf), so the two enums must share names or valueOf
     * throws.
     */
    public static void convertToDm(JaxbFgsInternalFlat jaxbFgsInternalFlatTemplate, FgsInternalFlatTemplate fgsInternalFlatTemplate) {
        // detector
        fgsInternalFlatTemplate.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(jaxbFgsInternalFlatTemplate.getDetector()));
        // calibration type
        if (jaxbFgsInternalFlatTemplate.getCalibrationType() != null) {
            fgsInternalFlatTemplate.setCalibrationType(FgsInstrument.FgsCalibrationType.valueOf(jaxbFgsInternalFlatTemplate.getCalibrationType().name()));
        }
        // primary dithers
        Optional.ofNullable(jaxbFgsInternalFlatTemplate.getPrimaryDithers()).ifPresent(fgsInternalFlatTemplate.getDither()::setPrimaryDithersFromString);
        // subpixel dithers
        Optional.ofNullable(jaxbFgsInternalFlatTemplate.getSubpixelPositions()).ifPresent(fgsInternalFlatTemplate.getDither()::setSubpixelPositionsFromString);
    }

    //--------------------------------------------------------------------------
    // Conversions for FGS Focus
    //--------------------------------------------------------------------------
    public static JaxbFgsFocus convertToJaxb(FgsFocusTemplate fgsFocusTemplate) {
        // Builds the JAXB focus template. Readout pattern and detector are parsed with the model
        // enum's valueOf and then mapped, e.g. "FGSRAPID" maps to JaxbReadoutPatternType.FGSRAPID.
        // useDefault is written as the string "true" only when the default focus scan flag is set,
        // and otherwise stays unset.
        JaxbFgsFocus jaxbFgsFocusTemplate = new JaxbFgsFocus();

        // readoutPattern
        if (fgsFocusTemplate.getReadoutPatternAsString().length() > 0) {
            jaxbFgsFocusTemplate.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getValueFromKey(FgsInstrument.FgsReadoutPattern.valueOf(fgsFocusTemplate.getReadoutPatternAsString())));
        }
        // groups
        jaxbFgsFocusTemplate.setGroups(fgsFocusTemplate.getNumberOfGroupsAsString());
        // integrations
        jaxbFgsFocusTemplate.setIntegrations(fgsFocusTemplate.getNumberOfIntegrationsAsString());
        // etcId
        jaxbFgsFocusTemplate.setEtcId(fgsFocusTemplate.getEtcId());
        // detector
        if (fgsFocusTemplate.getDetectorAsString().length() > 0) {
            jaxbFgsFocusTemplate.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsInstrument.FgsDetector.valueOf(fgsFocusTemplate.getDetectorAsString())));
        }
        // use default flag
        if (fgsFocusTemplate.isDefaultFocusScan()) {
            jaxbFgsFocusTemplate.setUseDefault("true");
        }
        // relative position list
        JaxbRelativePositionListType relativePostionList = new JaxbRelativePositionListType();
        // Each relative position is added as its delta string, in model order; the list container
        // is set even when the template has no positions.
        for (FgsFocusDelta relativePosition : fgsFocusTemplate.getRelativePositions()) {
            relativePostionList.getRelativePosition().add(relativePosition.getDeltaAsString());
        }
        jaxbFgsFocusTemplate.setRelativePositionList(relativePostionList);

        return jaxbFgsFocusTemplate;
    }

    /**
     * Fills a focus template from JAXB. Readout pattern and detector come back through the reverse
     * map lookups, and groups, integrations and ETC id pass through the string setters.
     */
    public static void convertToDm(JaxbFgsFocus jaxbFgsFocusTemplate, FgsFocusTemplate fgsFocusTemplate) {
        // readout pattern
        fgsFocusTemplate.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbFgsFocusTemplate.getReadoutPattern()));
        // groups
        fgsFocusTemplate.setNumberOfGroupsFromString(jaxbFgsFocusTemplate.getGroups());
        // integrations
        fgsFocusTemplate.setNumberOfIntegrationsFromString(jaxbFgsFocusTemplate.getIntegrations());
        // etcId
        fgsFocusTemplate.setEtcId(jaxbFgsFocusTemplate.getEtcId());
        // detector
        fgsFocusTemplate.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(jaxbFgsFocusTemplate.getDetector()));
        // use default flag
        if ((jaxbFgsFocusTemplate.getUseDefault() != null) && Boolean.valueOf(jaxbFgsFocusTemplate.getUseDefault())) {
            // The default-scan flag is only ever turned on here, never cleared, so a template
            // already flagged stays flagged when JAXB holds false or nothing. Boolean.valueOf
            // accepts "true" in any letter case, and any other text, e.g. "yes", counts as false.
            fgsFocusTemplate.setDefaultFocusScan(true);
        }
        // relative positions
        if (jaxbFgsFocusTemplate.getRelativePositionList() != null) {
            // Each stored string becomes a new FgsFocusDelta handed to addRelativePosition in list
            // order; nothing is removed from the template first.
            for (String relativePositionStr : jaxbFgsFocusTemplate.getRelativePositionList().getRelativePosition()) {
                FgsFocusDelta relativePostion = new FgsFocusDelta();
                relativePostion.setDelta(relativePositionStr);
                fgsFocusTemplate.addRelativePosition(relativePostion);
            }
        }
    }


}
