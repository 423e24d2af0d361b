/*
 * Converts the four FGS templates (imaging, external flat, internal flat and focus) between the
 * application's model classes and their JAXB counterparts, in both directions. Each convertToJaxb
 * reads the model through its string accessors and builds a fresh JAXB object. Each convertToDm
 * writes a JAXB object's values into an existing template through its setters. Readout pattern and
 * detector values go through static two-way maps that every method shares and that are filled once
 * when the class loads. The calibration type is converted by constant name instead.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.fgs.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.fgs.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.fgs.JaxbSubarrayType;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsImagingTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.template.fgsexternalflat.JaxbFgsExternalFlat;
import edu.belsavel.jwst.apt.template.fgsfocus.JaxbFgsFocus;
import edu.belsavel.jwst.apt.template.fgsfocus.JaxbRelativePositionListType;
import edu.belsavel.jwst.apt.template.fgsimaging.JaxbFgsImaging;
import edu.belsavel.jwst.apt.template.fgsinternalflat.JaxbCalibrationTypeType;
import edu.belsavel.jwst.apt.template.fgsinternalflat.JaxbFgsInternalFlat;

import java.util.List;

public class FgsFileConverter {

    /**
     * Pairs the model subarray enum with the JAXB subarray enum. Only FULL is registered.
     */
    private static final TwoWayHashMap<FgsInstrument.FgsSubarray, JaxbSubarrayType> FgsSubarray_JaxbSubarrayType = new TwoWayHashMap<FgsInstrument.FgsSubarray, JaxbSubarrayType>();
    static {
        FgsSubarray_JaxbSubarrayType.put(FgsInstrument.FgsSubarray.FULL, JaxbSubarrayType.FULL);
    }
    /**
     * Both readout patterns have the same constant names on each side, and each pair is registered
     * explicitly.
     */
    private static final TwoWayHashMap<FgsInstrument.FgsReadoutPattern, JaxbReadoutPatternType> FgsReadoutPattern_JaxbReadoutPatternType = new TwoWayHashMap<FgsInstrument.FgsReadoutPattern, JaxbReadoutPatternType>();
    static {
        FgsReadoutPattern_JaxbReadoutPatternType.put(FgsInstrument.FgsReadoutPattern.FGS, JaxbReadoutPatternType.FGS);
        FgsReadoutPattern_JaxbReadoutPatternType.put(FgsInstrument.FgsReadoutPattern.FGSRAPID, JaxbReadoutPatternType.FGSRAPID);
    }
    /**
     * The constant names differ between the two sides, for example GUIDER1 against GUIDER_1. A
     * name-based valueOf across the enums would not match, so this map carries the renaming.
     */
    private static final TwoWayHashMap<FgsInstrument.FgsDetector, JaxbDetectorType> FgsDetector_JaxbDetectorType = new TwoWayHashMap<FgsInstrument.FgsDetector, JaxbDetectorType>();
    static {
        FgsDetector_JaxbDetectorType.put(FgsInstrument.FgsDetector.GUIDER1, JaxbDetectorType.GUIDER_1);
        FgsDetector_JaxbDetectorType.put(FgsInstrument.FgsDetector.GUIDER2, JaxbDetectorType.GUIDER_2);
    }

    public static JaxbFgsImaging convertToJaxb(FgsImagingTemplate target) {
        JaxbFgsImaging result = new JaxbFgsImaging();

        // An empty string means the model has no readout pattern, and the JAXB field is left
        // unset. Otherwise the string is parsed with valueOf, which throws
        // IllegalArgumentException for a name that is not a constant, and then mapped. For
        // example, "FGSRAPID" becomes FgsReadoutPattern.FGSRAPID and then
        // JaxbReadoutPatternType.FGSRAPID.
        if (target.getReadoutPatternAsString().length() > 0) result.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getValueFromKey(FgsInstrument.FgsReadoutPattern.valueOf(target.getReadoutPatternAsString())));
        // Groups and integrations are copied as strings, with no parsing or range check in this
        // direction.
        result.setGroups(target.getNumberOfGroupsAsString());
        result.setIntegrations(target.getNumberOfIntegrationsAsString());
        if (target.getDetectorAsString().length() > 0) result.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsInstrument.FgsDetector.valueOf(target.getDetectorAsString())));
        result.setPrimaryDithers(target.getPrimaryDithersAsString());
        // The model's subpixel positions feed the JAXB subpixel dithers field.
        result.setSubpixelDithers(target.getSubpixelPositionsAsString());

        return result;
    }
    /**
     * Unlike the other direction, there is no empty or null guard here. Each setter receives
     * whatever the reverse lookup or the JAXB getter returns, and any earlier values in the target
     * are overwritten.
     */
    public static void convertToDm(JaxbFgsImaging source, FgsImagingTemplate target) {
        target.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(source.getReadoutPattern()));
        target.setNumberOfGroupsFromString(source.getGroups());
        target.setNumberOfIntegrationsFromString(source.getIntegrations());
        target.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(source.getDetector()));
        target.setPrimaryDithersFromString(source.getPrimaryDithers());
        target.setSubpixelPositionsFromString(source.getSubpixelDithers());
    }

    /**
     * Carries the same readout, groups, integrations and detector handling as imaging, without the
     * dither fields.
     */
    public static JaxbFgsExternalFlat convertToJaxb(FgsExternalFlatTemplate target) {
        JaxbFgsExternalFlat result = new JaxbFgsExternalFlat();

        if (target.getReadoutPatternAsString().length() > 0) result.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getValueFromKey(FgsInstrument.FgsReadoutPattern.valueOf(target.getReadoutPatternAsString())));
        result.setGroups(target.getNumberOfGroupsAsString());
        result.setIntegrations(target.getNumberOfIntegrationsAsString());
        if (target.getDetectorAsString().length() > 0) result.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsInstrument.FgsDetector.valueOf(target.getDetectorAsString())));

        return result;
    }
    public static void convertToDm(JaxbFgsExternalFlat source, FgsExternalFlatTemplate target) {
        target.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(source.getReadoutPattern()));
        target.setNumberOfGroupsFromString(source.getGroups());
        target.setNumberOfIntegrationsFromString(source.getIntegrations());
        target.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(source.getDetector()));
    }

    public static JaxbFgsInternalFlat convertToJaxb(FgsInternalFlatTemplate target) {
        JaxbFgsInternalFlat result = new JaxbFgsInternalFlat();

        if (target.getDetectorAsString().length() > 0) result.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsInstrument.FgsDetector.valueOf(target.getDetectorAsString())));
        // The model's string is passed straight to the JAXB enum's valueOf. The two calibration
        // enums must therefore share constant names, or this throws IllegalArgumentException.
        if (target.getCalibrationTypeAsString().length() > 0) result.setCalibrationType(JaxbCalibrationTypeType.valueOf(target.getCalibrationTypeAsString()));

        return result;
    }
    public static void convertToDm(JaxbFgsInternalFlat source, FgsInternalFlatTemplate target) {
        target.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(source.getDetector()));
        // A missing calibration type leaves the target's current value in place. Otherwise the
        // JAXB constant's name selects the model constant.
        if (source.getCalibrationType() != null) target.setCalibrationType(FgsInstrument.FgsCalibrationType.valueOf(source.getCalibrationType().name()));
    }

    public static JaxbFgsFocus convertToJaxb(FgsFocusTemplate target) {
        JaxbFgsFocus result = new JaxbFgsFocus();

        if (target.getReadoutPatternAsString().length() > 0) result.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getValueFromKey(FgsInstrument.FgsReadoutPattern.valueOf(target.getReadoutPatternAsString())));
        result.setGroups(target.getNumberOfGroupsAsString());
        result.setIntegrations(target.getNumberOfIntegrationsAsString());
        if (target.getDetectorAsString().length() > 0) result.setDetector(FgsDetector_JaxbDetectorType.getValueFromKey(FgsInstrument.FgsDetector.valueOf(target.getDetectorAsString())));
        // Only a true flag is written. A false flag leaves useDefault unset instead of writing
        // "false".
        if (target.isDefaultFocusScan()) {
            result.setUseDefault("true");
        }
        // The list is always created and attached, so the JAXB object carries a list even when the
        // model has no positions. Deltas keep the model's order.
        JaxbRelativePositionListType relpos = new JaxbRelativePositionListType();
        for (FgsFocusDelta fd : target.getRelativePositions()) {
            relpos.getRelativePosition().add(fd.getDeltaAsString());
        }
        result.setRelativePositionList(relpos);

        return result;
    }
    public static void convertToDm(JaxbFgsFocus source, FgsFocusTemplate target) {
        target.setReadoutPattern(FgsReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(source.getReadoutPattern()));
        target.setNumberOfGroupsFromString(source.getGroups());
        target.setNumberOfIntegrationsFromString(source.getIntegrations());
        target.setDetector(FgsDetector_JaxbDetectorType.getKeyFromValue(source.getDetector()));
        // Boolean.valueOf yields true only for "true", ignoring case. Any other value, or a null
        // one, leaves the target's flag unchanged, so this never clears it.
        if (source.getUseDefault() != null && Boolean.valueOf(source.getUseDefault())) target.setDefaultFocusScan(true);
        // Positions are appended with addRelativePosition. Converting into a template that already
        // holds positions therefore adds to them rather than replacing them.
        if (source.getRelativePositionList() != null) {
            // The raw cast treats the JAXB list elements as strings. Each one becomes a new
            // FgsFocusDelta whose delta is set from that string.
            for (String s : (List<String>) (List) source.getRelativePositionList().getRelativePosition()) {
                FgsFocusDelta fd = new FgsFocusDelta();
                fd.setDelta(s);
                target.addRelativePosition(fd);
            }
        }
    }

}
