/*
 * Translates NIRCam observation templates between the in-memory data model and the JAXB classes
 * bound to the XML file format, in both directions. Each convertToJaxb builds a fresh JAXB object
 * from a model object. Each matching convertToDm copies a JAXB object's fields into a model object
 * that the caller has already created. Enumerated settings pass through static two-way tables that
 * the class's static initializer fills once. On the write path, model values are read as strings,
 * turned into model enums with valueOf, then swapped for their JAXB constants; the read path looks
 * them up the other way. Template-level methods hand each child exposure, filter config or
 * actuator position to the overload for that child type, so the argument's static type picks the
 * schema package produced.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbCameraType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbLedLampType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbMechanismType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbPupilType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbWheelType;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamMechanism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamWheel;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelElement;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.template.nircamcoron.JaxbCoronMaskType;
import edu.belsavel.jwst.apt.template.nircamcoron.JaxbNircamCoron;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbExposureConfigType;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbExposuresType;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbNircamDark;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbLinearActuatorType;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbNircamFocus;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbPositionsType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbDitherSizeType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbFullPrimaryDithersType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbNircamImaging;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbPrimaryDitherTypeType;
import edu.belsavel.jwst.apt.template.nircamiprimaging.JaxbNircamIprImaging;
import edu.belsavel.jwst.apt.template.nircampilimaging.JaxbNircamPilImaging;
import edu.belsavel.jwst.apt.template.nircamwheelexercise.JaxbNircamWheelExercise;

import java.util.List;
import java.util.Vector;

/**
 * Holds only static members. Every conversion is a static method, and the only state they share is
 * the eight lookup tables, which are written only in the static initializer and afterwards only
 * read.
 */
public class NirCamFileConverter {

    /**
     * Pairs each model module with its JAXB module constant. The write path calls getValueFromKey
     * with a model constant, and the read path calls getKeyFromValue with a JAXB constant.
     */
    private static final TwoWayHashMap<NirCamModule, JaxbModuleType> NirCamModule_JaxbModuleType;
    /**
     * The model subarray names have no underscore while the JAXB names do; for example, SUB128
     * pairs with SUB_128. Because the names differ, valueOf cannot match them directly and this
     * table is needed.
     */
    private static final TwoWayHashMap<NirCamSubarray, JaxbSubarrayType> NirCamSubarray_JaxbSubarrayType;
    /**
     * Shared by the imaging, coronagraphy, focus and PIL conversions, for short, long, acquisition
     * and single filter fields alike, so one table covers every filter slot.
     */
    private static final TwoWayHashMap<NirCamFilter, JaxbFilterType> NirCamFilter_JaxbFilterType;
    /**
     * Used only by the focus template, for its short and long pupil settings.
     */
    private static final TwoWayHashMap<NirCamPupil, JaxbPupilType> NirCamPupil_JaxbPupilType;
    /**
     * Used by every exposure type and by the coronagraph acquisition readout, in both directions.
     */
    private static final TwoWayHashMap<NirCamReadoutPattern, JaxbReadoutPatternType> NirCamReadPattern_JaxbReadoutPatternType;
    /**
     * Used only by the wheel exercise template, to convert its mechanism setting.
     */
    private static final TwoWayHashMap<NirCamMechanism, JaxbMechanismType> NirCamMechanism_JaxbMechanismType;
    /**
     * Used only by the wheel exercise template, once for each wheel element.
     */
    private static final TwoWayHashMap<NirCamWheel, JaxbWheelType> NirCamWheel_JaxbWheelType;
    /**
     * Used only by the coronagraphy template, to convert its mask setting.
     */
    private static final TwoWayHashMap<NirCamCoronMask, JaxbCoronMaskType> NirCamMask_JaxbNircamMask;

    static {

        // Module

        NirCamModule_JaxbModuleType = new TwoWayHashMap<>();
        // The initializer runs before any static method of the class can run, so every converter
        // sees filled tables. A model constant left out of a table has no JAXB partner to look up.
        NirCamModule_JaxbModuleType.put(NirCamModule.A, JaxbModuleType.A);
        NirCamModule_JaxbModuleType.put(NirCamModule.B, JaxbModuleType.B);
        NirCamModule_JaxbModuleType.put(NirCamModule.ALL, JaxbModuleType.ALL);
        NirCamModule_JaxbModuleType.put(NirCamModule.BOTH, JaxbModuleType.BOTH);

        // Subarray

        NirCamSubarray_JaxbSubarrayType = new TwoWayHashMap<>();
        // FULL keeps its name on both sides, while the numbered sizes gain an underscore in their
        // JAXB names.
        NirCamSubarray_JaxbSubarrayType.put(NirCamSubarray.FULL, JaxbSubarrayType.FULL);
        NirCamSubarray_JaxbSubarrayType.put(NirCamSubarray.SUB128, JaxbSubarrayType.SUB_128);
        NirCamSubarray_JaxbSubarrayType.put(NirCamSubarray.SUB160, JaxbSubarrayType.SUB_160);
        NirCamSubarray_JaxbSubarrayType.put(NirCamSubarray.SUB320, JaxbSubarrayType.SUB_320);
        NirCamSubarray_JaxbSubarrayType.put(NirCamSubarray.SUB640, JaxbSubarrayType.SUB_640);

        // Filter

        NirCamFilter_JaxbFilterType = new TwoWayHashMap<>();
        // Plain filters and filter combinations share one table. A combination is written with an
        // underscore in the model, such as WLP8_F150W. The JAXB side puts an underscore at every
        // letter-digit boundary, giving WLP_8_F_150_W.
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F070W, JaxbFilterType.F_070_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F090W, JaxbFilterType.F_090_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F115W, JaxbFilterType.F_115_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F150W, JaxbFilterType.F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F150W2, JaxbFilterType.F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.WLP4, JaxbFilterType.WLP_4);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.WLP8_F150W, JaxbFilterType.WLP_8_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.WLP8_F150W2, JaxbFilterType.WLP_8_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.WLP8_F200W, JaxbFilterType.WLP_8_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.WLM8_F150W, JaxbFilterType.WLM_8_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.WLM8_F150W2, JaxbFilterType.WLM_8_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.WLM8_F200W, JaxbFilterType.WLM_8_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F200W, JaxbFilterType.F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F140M, JaxbFilterType.F_140_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F182M, JaxbFilterType.F_182_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F210M, JaxbFilterType.F_210_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F187N, JaxbFilterType.F_187_N);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F212N, JaxbFilterType.F_212_N);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F162M_F150W2, JaxbFilterType.F_162_M_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F164N_F150W, JaxbFilterType.F_164_N_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F164N_F150W2, JaxbFilterType.F_164_N_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.PINHOLES_F150W, JaxbFilterType.PINHOLES_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.PINHOLES_F200W, JaxbFilterType.PINHOLES_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.PINHOLES_F212N, JaxbFilterType.PINHOLES_F_212_N);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.PINHOLES_F187N, JaxbFilterType.PINHOLES_F_187_N);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.GDHS0_F140M, JaxbFilterType.GDHS_0_F_140_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.GDHS0_F150W2, JaxbFilterType.GDHS_0_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.GDHS0_F140W, JaxbFilterType.GDHS_0_F_140_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.GDHS60_F140M, JaxbFilterType.GDSH_60_F_140_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.GDHS60_F150W2, JaxbFilterType.GDHS_60_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKRND_F150W, JaxbFilterType.MASKRND_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKRND_F200W, JaxbFilterType.MASKRND_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKRND_F150W2, JaxbFilterType.MASKRND_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKRND_F150W, JaxbFilterType.MASKRND_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKRND_F200W, JaxbFilterType.MASKRND_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKRND_F150W2, JaxbFilterType.MASKRND_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKBAR_F150W, JaxbFilterType.MASKBAR_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKBAR_F200W, JaxbFilterType.MASKBAR_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKBAR_F150W2, JaxbFilterType.MASKBAR_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKIPR_F150W, JaxbFilterType.MASKIPR_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKIPR_F200W, JaxbFilterType.MASKIPR_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.MASKIPR_F150W2, JaxbFilterType.MASKIPR_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F277W, JaxbFilterType.F_277_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F322W2, JaxbFilterType.F_322_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F356W, JaxbFilterType.F_356_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F444W, JaxbFilterType.F_444_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F250M, JaxbFilterType.F_250_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F300M, JaxbFilterType.F_300_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F335M, JaxbFilterType.F_335_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F360M, JaxbFilterType.F_360_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F410M, JaxbFilterType.F_410_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F430M, JaxbFilterType.F_430_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F460M, JaxbFilterType.F_460_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F480M, JaxbFilterType.F_480_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F323N_F356W, JaxbFilterType.F_323_N_F_356_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F323N_F322W2, JaxbFilterType.F_323_N_F_322_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F405N_F444W, JaxbFilterType.F_405_N_F_444_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F405N_F410M, JaxbFilterType.F_405_N_F_410_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F466N_F444W, JaxbFilterType.F_466_N_F_444_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F466N_F460M, JaxbFilterType.F_466_N_F_460_M);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F470N_F444W, JaxbFilterType.F_470_N_F_444_W);

        // Pupil

        NirCamPupil_JaxbPupilType = new TwoWayHashMap<>();
        // Pupil names such as GRISMV2 map to GRISMV_2 on the JAXB side. Several pupil names, like
        // MASKRND, also appear inside combined constants of the filter table.
        NirCamPupil_JaxbPupilType.put(NirCamPupil.CLEAR, JaxbPupilType.CLEAR);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.FLAT, JaxbPupilType.FLAT);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.MASKRND, JaxbPupilType.MASKRND);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.MASKBAR, JaxbPupilType.MASKBAR);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.PINHOLES, JaxbPupilType.PINHOLES);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.F164N, JaxbPupilType.F_164_N);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.F162M, JaxbPupilType.F_162_M);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.GDHS0, JaxbPupilType.GDHS_0);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.GDHS60, JaxbPupilType.GDHS_60);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.WLP8, JaxbPupilType.WLP_8);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.WLM8, JaxbPupilType.WLM_8);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.F323N, JaxbPupilType.F_323_N);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.F470N, JaxbPupilType.F_470_N);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.F405N, JaxbPupilType.F_405_N);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.F466N, JaxbPupilType.F_466_N);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.GRISMV2, JaxbPupilType.GRISMV_2);
        NirCamPupil_JaxbPupilType.put(NirCamPupil.GRISMV3, JaxbPupilType.GRISMV_3);

        // Readout Pattern

        NirCamReadPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();
        // Each readout name except RAPID ends in a digit. The JAXB form puts an underscore before
        // that digit, so DEEP8 pairs with DEEP_8.
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.DEEP8, JaxbReadoutPatternType.DEEP_8);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.DEEP2, JaxbReadoutPatternType.DEEP_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.MEDIUM8, JaxbReadoutPatternType.MEDIUM_8);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.MEDIUM2, JaxbReadoutPatternType.MEDIUM_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.SHALLOW4, JaxbReadoutPatternType.SHALLOW_4);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.SHALLOW2, JaxbReadoutPatternType.SHALLOW_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.BRIGHT2, JaxbReadoutPatternType.BRIGHT_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.BRIGHT1, JaxbReadoutPatternType.BRIGHT_1);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.RAPID, JaxbReadoutPatternType.RAPID);

        // Mechanism

        NirCamMechanism_JaxbMechanismType = new TwoWayHashMap<>();
        // Only the filter and pupil mechanisms are paired, so a wheel exercise converts only with
        // one of these two.
        NirCamMechanism_JaxbMechanismType.put(NirCamMechanism.FILTER, JaxbMechanismType.FILTER);
        NirCamMechanism_JaxbMechanismType.put(NirCamMechanism.PUPIL, JaxbMechanismType.PUPIL);

        // Wheel

        NirCamWheel_JaxbWheelType = new TwoWayHashMap<>();
        // The wheel names are identical on both sides, and ALL is paired just like the individual
        // wheels.
        NirCamWheel_JaxbWheelType.put(NirCamWheel.ALL, JaxbWheelType.ALL);
        NirCamWheel_JaxbWheelType.put(NirCamWheel.LONGA, JaxbWheelType.LONGA);
        NirCamWheel_JaxbWheelType.put(NirCamWheel.LONGB, JaxbWheelType.LONGB);
        NirCamWheel_JaxbWheelType.put(NirCamWheel.SHORTA, JaxbWheelType.SHORTA);
        NirCamWheel_JaxbWheelType.put(NirCamWheel.SHORTB, JaxbWheelType.SHORTB);

        // Coronagraphic Mask

        NirCamMask_JaxbNircamMask = new TwoWayHashMap<>();
        // The round masks gain underscores, so MASK335R pairs with MASK_335_R. The bar masks
        // MASKLWB and MASKSWB keep their names.
        NirCamMask_JaxbNircamMask.put(NirCamCoronMask.MASK210R, JaxbCoronMaskType.MASK_210_R);
        NirCamMask_JaxbNircamMask.put(NirCamCoronMask.MASK335R, JaxbCoronMaskType.MASK_335_R);
        NirCamMask_JaxbNircamMask.put(NirCamCoronMask.MASK430R, JaxbCoronMaskType.MASK_430_R);
        NirCamMask_JaxbNircamMask.put(NirCamCoronMask.MASKLWB, JaxbCoronMaskType.MASKLWB);
        NirCamMask_JaxbNircamMask.put(NirCamCoronMask.MASKSWB, JaxbCoronMaskType.MASKSWB);
    }

    /**
     * Builds the imaging template's XML form. Module and subarray are set only when the model's
     * string is non-empty. Dither details are set only when a primary dither type is chosen. The
     * filters element is always created; when the model has no exposures, it holds an empty list.
     */
    public static JaxbNircamImaging convertToJaxb(NirCamImagingTemplate dmObject) {
        JaxbNircamImaging jaxbObject = new JaxbNircamImaging();
        // An empty string means unset and leaves the JAXB field untouched. A non-empty string must
        // equal a NirCamModule constant name exactly, or valueOf throws IllegalArgumentException.
        // For example, B becomes NirCamModule.B, and the table then gives JaxbModuleType.B.
        if (dmObject.getModuleAsString().length() > 0) {
            jaxbObject.setModule(NirCamModule_JaxbModuleType.getValueFromKey(
                    NirCamModule.valueOf(dmObject.getModuleAsString())));
        }
        // Subarray follows the same pattern: SUB160 becomes NirCamSubarray.SUB160, and the table
        // then gives JaxbSubarrayType.SUB_160.
        if (dmObject.getSubarrayAsString().length() > 0) {
            jaxbObject.setSubarray(NirCamSubarray_JaxbSubarrayType.getValueFromKey(
                    NirCamSubarray.valueOf(dmObject.getSubarrayAsString())));
        }
        if (!dmObject.getPrimaryDitherTypeAsString().isEmpty()) {
            // No table is used here. The model's dither type string goes straight to the JAXB
            // enum's valueOf, so it must match a JaxbPrimaryDitherTypeType constant name exactly.
            jaxbObject.setPrimaryDitherType(JaxbPrimaryDitherTypeType.valueOf(dmObject.getPrimaryDitherTypeAsString()));
            // The switch reads the model's enum, not the JAXB value just set. Each branch writes
            // only the fields of its dither style, so a FULL dither never carries a camera or
            // dither size in the output.
            switch (dmObject.getPrimaryDitherType()) {
                case FULL:
                    // Full Primary Dithers
                    if (!dmObject.getFullPrimaryDithersAsString().isEmpty()) {
                        // Converted by constant name through name() and valueOf, so the model's
                        // and the JAXB full-dither enums must share constant names. The step is
                        // skipped when the model string is empty.
                        jaxbObject.setFullPrimaryDithers(JaxbFullPrimaryDithersType.valueOf(dmObject.getFullPrimaryDithers().name()));
                    }
                    break;
                case INTRAMODULE:
                    // Primary Dithers (intra-module)
                    jaxbObject.setPrimaryDithers(dmObject.getPrimaryDithersAsString());
                    break;
                // The intra-SCA style writes the same primary dither text as intra-module. It then
                // writes camera and dither size, each only when non-empty and each matched by
                // constant name to its JAXB enum.
                case INTRASCA:
                    // Primary Dithers (intra-sca)
                    jaxbObject.setPrimaryDithers(dmObject.getPrimaryDithersAsString());
                    // Camera
                    if (!dmObject.getCameraAsString().isEmpty()) {
                        jaxbObject.setCamera(JaxbCameraType.valueOf(dmObject.getCameraAsString()));
                    }
                    // Dither size
                    if (!dmObject.getDitherSizeAsString().isEmpty()) {
                        jaxbObject.setDitherSize(JaxbDitherSizeType.valueOf(dmObject.getDitherSizeAsString()));
                    }
                    break;
                // Any other dither type adds no detail beyond the type itself and the subpixel
                // positions below.
                default:
                    break;
            }
            // Subpixel Positions
            if (!dmObject.getSubpixelPositionsAsString().isEmpty()) {
                jaxbObject.setSubpixelPositions(dmObject.getSubpixelPositionsAsString());
            }
        }
        // The overload for NirCamImagingExposureSpecification converts each exposure, and the
        // results are appended in the model's iteration order. The read path rebuilds the exposure
        // list in that same order.
        JaxbFiltersType jaxbFiltersType = new JaxbFiltersType();
        for (NirCamImagingExposureSpecification dmExposure : dmObject.getExposures()) {
            jaxbFiltersType.getFilterConfig().add(convertToJaxb(dmExposure));
        }
        jaxbObject.setFilters(jaxbFiltersType);
        return jaxbObject;
    }

    /**
     * Fills an existing imaging template from its JAXB form. Module and subarray are always
     * assigned; whatever the table lookup returns for the JAXB value goes to the setter, including
     * when the element was absent from the file.
     */
    public static void convertToDm(JaxbNircamImaging jaxbObject, NirCamImagingTemplate dmObject) {
        // Module
        dmObject.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbObject.getModule()));
        // Subarray
        dmObject.setSubarray(NirCamSubarray_JaxbSubarrayType.getKeyFromValue(jaxbObject.getSubarray()));
        // Dithering
        if (jaxbObject.getPrimaryDitherType() != null) {
            // The dither type enters the model through its string setter, using the JAXB
            // constant's toString. The model's setter must accept that text for the write and read
            // paths to agree.
            dmObject.setPrimaryDitherTypeFromString(jaxbObject.getPrimaryDitherType().toString());
            // This switch uses the JAXB enum and mirrors the write path branch by branch, so only
            // the fields written for a dither style are read back.
            switch (jaxbObject.getPrimaryDitherType()) {
                case FULL:
                    // Full Primary Dithers
                    if (jaxbObject.getFullPrimaryDithers() != null) {
                        // The JAXB constant's toString must equal a FullPrimaryDithers constant
                        // name, or valueOf throws IllegalArgumentException. The step is skipped
                        // when the element is absent.
                        dmObject.setFullPrimaryDithers(NirCamImagingDither.FullPrimaryDithers.valueOf(jaxbObject.getFullPrimaryDithers().toString()));
                    }
                    break;
                case INTRAMODULE:
                    // Primary Dithers (intra-module)
                    dmObject.setPrimaryDithersFromString(jaxbObject.getPrimaryDithers());
                    break;
                case INTRASCA:
                    // Primary Dithers (intra-sca)
                    dmObject.setPrimaryDithersFromString(jaxbObject.getPrimaryDithers());
                    // Camera
                    if (jaxbObject.getCamera() != null) {
                        // Camera and dither size are read only when present, matching the write
                        // side, which sets them only when non-empty.
                        dmObject.setCameraFromString(jaxbObject.getCamera().toString());
                    }
                    // Dither size
                    if (jaxbObject.getDitherSize() != null) {
                        dmObject.setDitherSizeFromString(jaxbObject.getDitherSize().toString());
                    }
                    break;
                default:
                    break;
            }
            // Subpixel Positions
            dmObject.setSubpixelPositionsFromString(jaxbObject.getSubpixelPositions());
        }
        // Imaging Exposures
        for (JaxbFilterConfigType jaxbFilterConfig : (List<JaxbFilterConfigType>) (List) jaxbObject.getFilters().getFilterConfig()) {
            // Each exposure is created with its parent template, added to the template, and only
            // then filled. This method appends and never removes exposures that the template
            // already holds.
            NirCamImagingExposureSpecification dmExposure = new NirCamImagingExposureSpecification(dmObject);
            dmObject.addExposure(dmExposure);
            convertToDm(jaxbFilterConfig, dmExposure);
        }
    }

    /**
     * Groups and integrations are copied as strings every time, while long filter, short filter
     * and readout pattern are set only when their model strings are non-empty.
     */
    public static JaxbFilterConfigType convertToJaxb(NirCamImagingExposureSpecification dmObject) {
        JaxbFilterConfigType jaxbObject = new JaxbFilterConfigType();
        jaxbObject.setGroups(dmObject.getNumberOfGroupsAsString());
        jaxbObject.setIntegrations(dmObject.getNumberOfIntegrationsAsString());
        // The model may write a combined filter with '+', as in WLP8+F150W. Replacing each '+'
        // with '_' gives WLP8_F150W, the enum name valueOf needs, and the table then turns it into
        // WLP_8_F_150_W.
        if (dmObject.getLongFilterAsString().length() > 0) {
            jaxbObject.setLongFilter(NirCamFilter_JaxbFilterType.getValueFromKey(
                    NirCamFilter.valueOf(dmObject.getLongFilterAsString().replace('+', '_'))));
        }
        if (dmObject.getReadoutPatternAsString().length() > 0) {
            jaxbObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(
                    NirCamReadoutPattern.valueOf(dmObject.getReadoutPatternAsString())));
        }
        if (dmObject.getShortFilterAsString().length() > 0) {
            jaxbObject.setShortFilter(NirCamFilter_JaxbFilterType.getValueFromKey(
                    NirCamFilter.valueOf(dmObject.getShortFilterAsString().replace('+', '_'))));
        }
        return jaxbObject;
    }

    /**
     * Reverses the exposure writer. Each enum field is looked up through its table even when the
     * JAXB value is absent, so the model setters receive whatever the lookup yields for a missing
     * element.
     */
    public static void convertToDm(JaxbFilterConfigType jaxbObject, NirCamImagingExposureSpecification dmObject) {
        dmObject.setNumberOfGroupsFromString(jaxbObject.getGroups());
        dmObject.setNumberOfIntegrationsFromString(jaxbObject.getIntegrations());
        dmObject.setLongFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbObject.getLongFilter()));
        dmObject.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbObject.getShortFilter()));
        dmObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbObject.getReadoutPattern()));
    }

    /**
     * Writes the acquisition settings and the coronagraphic mask, then one filter config per
     * exposure. The filter config types come from the coronagraph schema package; their simple
     * names clash with the imported imaging types, so they are written fully qualified.
     */
    public static JaxbNircamCoron convertToJaxb(NirCamCoronTemplate dmObject) {
        JaxbNircamCoron jaxbObject = new JaxbNircamCoron();
        // The null check is on the target object, not on its string. The target is written as its
        // serialization string, which the read path hands back to
        // setAcqTargetFromSerializationString.
        if (dmObject.getAcqTarget() != null) {
            jaxbObject.setAcqTargetID(dmObject.getAcqTargetAsSerializationString());
        }
        if (dmObject.getAcqFilterAsString().length() > 0) {
            // The acquisition filter gets the same '+' to '_' rewrite as the exposure filters
            // before the enum and table lookups.
            jaxbObject.setAcqFilter(NirCamFilter_JaxbFilterType.getValueFromKey(
                    NirCamFilter.valueOf(dmObject.getAcqFilterAsString().replace('+', '_'))));
        }
        if (dmObject.getAcqReadoutPatternAsString().length() > 0) {
            jaxbObject.setAcqReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(
                    NirCamReadoutPattern.valueOf(dmObject.getAcqReadoutPatternAsString())));
        }
        // Acquisition groups are written every time, even when the model string is empty.
        jaxbObject.setAcqGroups(dmObject.getAcqGroupsAsString());
        if (dmObject.getCoronMaskAsString().length() > 0) {
            // The mask string must match a NirCamCoronMask name; for example, MASK335R becomes
            // MASK_335_R through the table.
            jaxbObject.setCoronMask(NirCamMask_JaxbNircamMask.getValueFromKey(
                    NirCamCoronMask.valueOf(dmObject.getCoronMaskAsString())));
        }
        edu.belsavel.jwst.apt.template.nircamcoron.JaxbFiltersType jaxbFiltersType = new edu.belsavel.jwst.apt.template.nircamcoron.JaxbFiltersType();
        for (NirCamCoronExposureSpecification dmExposure : dmObject.getExposures()) {
            jaxbFiltersType.getFilterConfig().add(convertToJaxb(dmExposure));
        }
        jaxbObject.setFilters(jaxbFiltersType);
        return jaxbObject;
    }

    /**
     * Every field is assigned from the JAXB object without null guards. The model turns the
     * acquisition target ID back into its target.
     */
    public static void convertToDm(JaxbNircamCoron jaxbObject, NirCamCoronTemplate dmObject) {
        dmObject.setAcqTargetFromSerializationString(jaxbObject.getAcqTargetID());
        dmObject.setAcqFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbObject.getAcqFilter()));
        dmObject.setAcqReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbObject.getAcqReadoutPattern()));
        dmObject.setAcqGroupsFromString(jaxbObject.getAcqGroups());
        dmObject.setCoronMask(NirCamMask_JaxbNircamMask.getKeyFromValue(jaxbObject.getCoronMask()));
        // The same unchecked raw-list retyping as the imaging reader, here with the coronagraph
        // filter config type. The filters element must be present.
        for (edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType jaxbFilterConfig : (List<edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType>) (List) jaxbObject.getFilters().getFilterConfig()) {
            NirCamCoronExposureSpecification dmExposure = new NirCamCoronExposureSpecification(dmObject);
            dmObject.addExposure(dmExposure);
            convertToDm(jaxbFilterConfig, dmExposure);
        }
    }

    /**
     * A coronagraph exposure has a single filter field rather than a short and a long filter. It
     * is converted with the same '+' rewrite and table as the other filter slots.
     */
    public static edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType convertToJaxb(NirCamCoronExposureSpecification dmObject) {
        edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType jaxbObject = new edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType();
        if (dmObject.getFilterAsString().length() > 0) {
            jaxbObject.setFilter(NirCamFilter_JaxbFilterType.getValueFromKey(
                    NirCamFilter.valueOf(dmObject.getFilterAsString().replace('+', '_'))));
        }
        jaxbObject.setGroups(dmObject.getNumberOfGroupsAsString());
        jaxbObject.setIntegrations(dmObject.getNumberOfIntegrationsAsString());
        if (dmObject.getReadoutPatternAsString().length() > 0) {
            jaxbObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(
                    NirCamReadoutPattern.valueOf(dmObject.getReadoutPatternAsString())));
        }
        return jaxbObject;
    }

    /**
     * Reverses the coronagraph exposure writer, assigning all four fields without null guards.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType jaxbObject, NirCamCoronExposureSpecification dmObject) {
        dmObject.setFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbObject.getFilter()));
        dmObject.setNumberOfGroupsFromString(jaxbObject.getGroups());
        dmObject.setNumberOfIntegrationsFromString(jaxbObject.getIntegrations());
        dmObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbObject.getReadoutPattern()));
    }

    /**
     * Wheels come from the model's wheel elements as enums directly, with no string step. They are
     * appended to the JAXB object's wheel list in element order. The mechanism is set only when
     * its string is non-empty.
     */
    public static JaxbNircamWheelExercise convertToJaxb(NirCamWheelExerciseTemplate dmObject) {
        JaxbNircamWheelExercise jaxbObject = new JaxbNircamWheelExercise();
        if (dmObject.getMechTypeAsString().length() > 0) {
            jaxbObject.setMechanism(NirCamMechanism_JaxbMechanismType.getValueFromKey(
                    NirCamMechanism.valueOf(dmObject.getMechTypeAsString())));
        }
        // Rotations are written as a string every time, empty or not.
        jaxbObject.setRotations(dmObject.getNumRotationsAsString());
        for (NirCamWheelElement dmWheelElement : dmObject.getWheelElements()) {
            jaxbObject.getWheel().add(NirCamWheel_JaxbWheelType.getValueFromKey(dmWheelElement.getWheel()));
        }
        return jaxbObject;
    }

    /**
     * Collects every wheel into a new list first, then hands the whole list to setWheels in one
     * call rather than adding wheels to the template one by one.
     */
    public static void convertToDm(JaxbNircamWheelExercise jaxbObject, NirCamWheelExerciseTemplate dmObject) {
        dmObject.setMechType(NirCamMechanism_JaxbMechanismType.getKeyFromValue(jaxbObject.getMechanism()));
        dmObject.setNumRotationsFromString(jaxbObject.getRotations());
        List<NirCamWheel> wheels = new Vector<>();
        // An unchecked cast through raw List retypes the wheel list; each JAXB wheel is mapped
        // back through the wheel table, in file order.
        for (JaxbWheelType jaxbWheel : (List<JaxbWheelType>) (List) jaxbObject.getWheel()) {
            wheels.add(NirCamWheel_JaxbWheelType.getKeyFromValue(jaxbWheel));
        }
        dmObject.setWheels(wheels);
    }

    /**
     * Module and subarray follow the same empty-string rule as in imaging. The exposures element
     * is always created, and holds an empty list when the model has none.
     */
    public static JaxbNircamDark convertToJaxb(NirCamDarkTemplate dmObject) {
        JaxbNircamDark jaxbObject = new JaxbNircamDark();
        if (dmObject.getModuleAsString().length() > 0) {
            jaxbObject.setModule(NirCamModule_JaxbModuleType.getValueFromKey(
                    NirCamModule.valueOf(dmObject.getModuleAsString())));
        }
        if (dmObject.getSubarrayAsString().length() > 0) {
            jaxbObject.setSubarray(NirCamSubarray_JaxbSubarrayType.getValueFromKey(
                    NirCamSubarray.valueOf(dmObject.getSubarrayAsString())));
        }
        JaxbExposuresType jaxbExposuresType = new JaxbExposuresType();
        for (NirCamDarkExposureSpecification dmExposure : dmObject.getExposures()) {
            jaxbExposuresType.getExposureConfig().add(convertToJaxb(dmExposure));
        }
        jaxbObject.setExposures(jaxbExposuresType);
        return jaxbObject;
    }

    /**
     * Module and subarray are assigned without null guards. The exposures element must be present,
     * because getExposures() is dereferenced directly.
     */
    public static void convertToDm(JaxbNircamDark jaxbObject, NirCamDarkTemplate dmObject) {
        dmObject.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbObject.getModule()));
        dmObject.setSubarray(NirCamSubarray_JaxbSubarrayType.getKeyFromValue(jaxbObject.getSubarray()));
        for (JaxbExposureConfigType jaxbExposureConfig : (List<JaxbExposureConfigType>) (List) jaxbObject.getExposures().getExposureConfig()) {
            NirCamDarkExposureSpecification dmExposure = new NirCamDarkExposureSpecification(dmObject);
            dmObject.addExposure(dmExposure);
            convertToDm(jaxbExposureConfig, dmExposure);
        }
    }

    /**
     * The number of exposures is skipped when its string is empty, while groups and integrations
     * are written every time.
     */
    public static JaxbExposureConfigType convertToJaxb(NirCamDarkExposureSpecification dmObject) {
        JaxbExposureConfigType jaxbObject = new JaxbExposureConfigType();
        if (dmObject.getNumberOfExposuresAsString().length() > 0) {
            jaxbObject.setExposures(dmObject.getNumberOfExposuresAsString());
        }
        jaxbObject.setGroups(dmObject.getNumberOfGroupsAsString());
        jaxbObject.setIntegrations(dmObject.getNumberOfIntegrationsAsString());
        if (dmObject.getReadoutPatternAsString().length() > 0) {
            jaxbObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(
                    NirCamReadoutPattern.valueOf(dmObject.getReadoutPatternAsString())));
        }
        return jaxbObject;
    }

    /**
     * Reverses the dark exposure writer, handing each string to the model's FromString setter.
     */
    public static void convertToDm(JaxbExposureConfigType jaxbObject, NirCamDarkExposureSpecification dmObject) {
        dmObject.setNumberOfExposuresFromString(jaxbObject.getExposures());
        dmObject.setNumberOfGroupsFromString(jaxbObject.getGroups());
        dmObject.setNumberOfIntegrationsFromString(jaxbObject.getIntegrations());
        dmObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbObject.getReadoutPattern()));
    }

    /**
     * Besides the filter, pupil and readout settings, the focus template carries three triples of
     * starting actuator values and a list of actuator positions. Each triple maps to a
     * JaxbLinearActuatorType through value1 to value3.
     */
    public static JaxbNircamFocus convertToJaxb(NirCamFocusTemplate dmObject) {
        JaxbNircamFocus jaxbObject = new JaxbNircamFocus();
        if (dmObject.getModuleAsString().length() > 0) {
            jaxbObject.setModule(NirCamModule_JaxbModuleType.getValueFromKey(
                    NirCamModule.valueOf(dmObject.getModuleAsString())));
        }
        if (dmObject.getShortFilterAsString().length() > 0) {
            jaxbObject.setShortFilter(NirCamFilter_JaxbFilterType.getValueFromKey(
                    NirCamFilter.valueOf(dmObject.getShortFilterAsString().replace('+', '_'))));
        }
        if (dmObject.getLongFilterAsString().length() > 0) {
            jaxbObject.setLongFilter(NirCamFilter_JaxbFilterType.getValueFromKey(
                    NirCamFilter.valueOf(dmObject.getLongFilterAsString().replace('+', '_'))));
        }
        if (dmObject.getShortPupilAsString().length() > 0) {
            jaxbObject.setShortPupil(NirCamPupil_JaxbPupilType.getValueFromKey(
                    NirCamPupil.valueOf(dmObject.getShortPupilAsString())));
        }
        if (dmObject.getLongPupilAsString().length() > 0) {
            jaxbObject.setLongPupil(NirCamPupil_JaxbPupilType.getValueFromKey(
                    NirCamPupil.valueOf(dmObject.getLongPupilAsString())));
        }
        jaxbObject.setGroups(dmObject.getNumberOfGroupsAsString());
        jaxbObject.setIntegrations(dmObject.getNumberOfIntegrationsAsString());
        if (dmObject.getReadoutPatternAsString().length() > 0) {
            jaxbObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(
                    NirCamReadoutPattern.valueOf(dmObject.getReadoutPatternAsString())));
        }
        // Indexes 1 to 3 go to the model's getters, so the model numbers its three actuators from
        // 1. Each triple object is created and attached even when the model values are empty.
        JaxbLinearActuatorType jaxbStartingPositionSteps = new JaxbLinearActuatorType();
        jaxbStartingPositionSteps.setValue1(dmObject.getStartStepsAsString(1));
        jaxbStartingPositionSteps.setValue2(dmObject.getStartStepsAsString(2));
        jaxbStartingPositionSteps.setValue3(dmObject.getStartStepsAsString(3));
        jaxbObject.setStartingPositionSteps(jaxbStartingPositionSteps);
        JaxbLinearActuatorType jaxbStartingPositionSensorUnits = new JaxbLinearActuatorType();
        jaxbStartingPositionSensorUnits.setValue1(dmObject.getStartSensorUnitsAsString(1));
        jaxbStartingPositionSensorUnits.setValue2(dmObject.getStartSensorUnitsAsString(2));
        jaxbStartingPositionSensorUnits.setValue3(dmObject.getStartSensorUnitsAsString(3));
        jaxbObject.setStartingPositionSensorUnits(jaxbStartingPositionSensorUnits);
        JaxbLinearActuatorType jaxbStartingMotorPhase = new JaxbLinearActuatorType();
        jaxbStartingMotorPhase.setValue1(dmObject.getStartMotorPhaseAsString(1));
        jaxbStartingMotorPhase.setValue2(dmObject.getStartMotorPhaseAsString(2));
        jaxbStartingMotorPhase.setValue3(dmObject.getStartMotorPhaseAsString(3));
        jaxbObject.setStartingMotorPhase(jaxbStartingMotorPhase);
        // The positions container must be set before the loop, because the loop appends through
        // jaxbObject.getPositions(). Reversing these two steps would dereference a container that
        // was never set.
        jaxbObject.setPositions(new JaxbPositionsType());
        for (NirCamLinearActuatorPosition dmLAPosition : dmObject.getLAPositions()) {
            jaxbObject.getPositions().getPosition().add(convertToJaxb(dmLAPosition));
        }
        // The return-to-start flag is written as text every time.
        jaxbObject.setReturnToStart(dmObject.getReturnToStartAsString());
        return jaxbObject;
    }

    /**
     * Scalar fields are assigned unconditionally. Each starting triple and the positions list are
     * read only when their element is present, so a file without them leaves those model values as
     * they were.
     */
    public static void convertToDm(JaxbNircamFocus jaxbObject, NirCamFocusTemplate dmObject) {
        dmObject.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbObject.getModule()));
        dmObject.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbObject.getShortFilter()));
        dmObject.setLongFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbObject.getLongFilter()));
        dmObject.setShortPupil(NirCamPupil_JaxbPupilType.getKeyFromValue(jaxbObject.getShortPupil()));
        dmObject.setLongPupil(NirCamPupil_JaxbPupilType.getKeyFromValue(jaxbObject.getLongPupil()));
        dmObject.setNumberOfGroupsFromString(jaxbObject.getGroups());
        dmObject.setNumberOfIntegrationsFromString(jaxbObject.getIntegrations());
        dmObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbObject.getReadoutPattern()));
        if (jaxbObject.getStartingPositionSteps() != null) {
            dmObject.setStartStepsFromString(1, jaxbObject.getStartingPositionSteps().getValue1());
            dmObject.setStartStepsFromString(2, jaxbObject.getStartingPositionSteps().getValue2());
            dmObject.setStartStepsFromString(3, jaxbObject.getStartingPositionSteps().getValue3());
        }
        if (jaxbObject.getStartingPositionSensorUnits() != null) {
            dmObject.setStartSensorUnitsFromString(1, jaxbObject.getStartingPositionSensorUnits().getValue1());
            dmObject.setStartSensorUnitsFromString(2, jaxbObject.getStartingPositionSensorUnits().getValue2());
            dmObject.setStartSensorUnitsFromString(3, jaxbObject.getStartingPositionSensorUnits().getValue3());
        }
        if (jaxbObject.getStartingMotorPhase() != null) {
            // Motor phases go through setStartMotorPhase, which takes the JAXB value directly
            // rather than through a FromString setter, while steps and sensor units use FromString
            // setters.
            dmObject.setStartMotorPhase(1, jaxbObject.getStartingMotorPhase().getValue1());
            dmObject.setStartMotorPhase(2, jaxbObject.getStartingMotorPhase().getValue2());
            dmObject.setStartMotorPhase(3, jaxbObject.getStartingMotorPhase().getValue3());
        }
        if (jaxbObject.getPositions() != null) {
            // The positions list is retyped by an unchecked cast. Each position is created with
            // its template, added, and then filled, in file order.
            for (JaxbLinearActuatorType jaxbPosition : (List<JaxbLinearActuatorType>) (List) jaxbObject.getPositions().getPosition()) {
                NirCamLinearActuatorPosition dmPosition = new NirCamLinearActuatorPosition(dmObject);
                dmObject.addLAPosition(dmPosition);
                convertToDm(jaxbPosition, dmPosition);
            }
        }
        // Assigned even when the JAXB value is null; the model setter handles the missing case.
        dmObject.setReturnToStartFromString(jaxbObject.getReturnToStart());
    }

    /**
     * Converts one actuator position as three values, taken from the model's indexes 1 to 3.
     */
    public static JaxbLinearActuatorType convertToJaxb(NirCamLinearActuatorPosition dmObject) {
        JaxbLinearActuatorType jaxbObject = new JaxbLinearActuatorType();
        jaxbObject.setValue1(dmObject.getLAPositionAsString(1));
        jaxbObject.setValue2(dmObject.getLAPositionAsString(2));
        jaxbObject.setValue3(dmObject.getLAPositionAsString(3));
        return jaxbObject;
    }

    /**
     * Writes the three values into indexes 1 to 3 of the model position, in the same numbering the
     * write path reads.
     */
    public static void convertToDm(JaxbLinearActuatorType jaxbObject, NirCamLinearActuatorPosition dmObject) {
        dmObject.setLAPosition(1, jaxbObject.getValue1());
        dmObject.setLAPosition(2, jaxbObject.getValue2());
        dmObject.setLAPosition(3, jaxbObject.getValue3());
    }

    /**
     * Handles only module and LED lamp. The lamp has no table and is matched by constant name in
     * each direction.
     */
    public static JaxbNircamIprImaging convertToJaxb(NirCamIprImagingTemplate dmObject) {
        JaxbNircamIprImaging jaxbObject = new JaxbNircamIprImaging();
        if (dmObject.getModuleAsString().length() > 0) {
            jaxbObject.setModule(NirCamModule_JaxbModuleType.getValueFromKey(
                    NirCamModule.valueOf(dmObject.getModuleAsString())));
        }
        if (dmObject.getLedLampAsString().length() > 0) {
            // The model's lamp string must equal a JaxbLedLampType constant name, or valueOf
            // throws IllegalArgumentException.
            jaxbObject.setLedLamp(JaxbLedLampType.valueOf(dmObject.getLedLampAsString()));
        }
        return jaxbObject;
    }

    /**
     * Both fields are guarded against null, so an absent element leaves the model's current module
     * or lamp unchanged.
     */
    public static void convertToDm(JaxbNircamIprImaging jaxbObject, NirCamIprImagingTemplate dmObject) {
        if (jaxbObject.getModule() != null) {
            dmObject.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbObject.getModule()));
        }
        if (jaxbObject.getLedLamp() != null) {
            // A JAXB lamp whose toString matches no NirCamLedLamp name makes valueOf throw
            // IllegalArgumentException.
            dmObject.setLedLamp(NirCamLedLamp.valueOf(jaxbObject.getLedLamp().toString()));
        }
    }

    /**
     * The PIL template writes only its module plus one filter config per exposure, using the PIL
     * schema package's filter types.
     */
    public static JaxbNircamPilImaging convertToJaxb(NirCamPilImagingTemplate dmObject) {
        JaxbNircamPilImaging jaxbObject = new JaxbNircamPilImaging();
        if (dmObject.getModuleAsString().length() > 0) {
            jaxbObject.setModule(NirCamModule_JaxbModuleType.getValueFromKey(
                    NirCamModule.valueOf(dmObject.getModuleAsString())));
        }
        edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFiltersType jaxbFiltersType = new edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFiltersType();
        for (NirCamPilImagingExposureSpecification dmExposure : dmObject.getExposures()) {
            jaxbFiltersType.getFilterConfig().add(convertToJaxb(dmExposure));
        }
        jaxbObject.setFilters(jaxbFiltersType);
        return jaxbObject;
    }

    /**
     * The module is assigned without a null guard. The filters element must be present, and
     * exposures are appended to the template in file order.
     */
    public static void convertToDm(JaxbNircamPilImaging jaxbObject, NirCamPilImagingTemplate dmObject) {
        dmObject.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbObject.getModule()));
        for (edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType jaxbFilterConfig : (List<edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType>) (List) jaxbObject.getFilters().getFilterConfig()) {
            NirCamPilImagingExposureSpecification dmExposure = new NirCamPilImagingExposureSpecification(dmObject);
            dmObject.addExposure(dmExposure);
            convertToDm(jaxbFilterConfig, dmExposure);
        }
    }

    /**
     * The PIL exposure's model field is its short filter, which is written to the JAXB config's
     * single filter field after the '+' rewrite.
     */
    public static edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType convertToJaxb(NirCamPilImagingExposureSpecification dmObject) {
        edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType jaxbObject = new edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType();
        if (dmObject.getShortFilterAsString().length() > 0) {
            jaxbObject.setFilter(NirCamFilter_JaxbFilterType.getValueFromKey(
                    NirCamFilter.valueOf(dmObject.getShortFilterAsString().replace('+', '_'))));
        }
        if (dmObject.getReadoutPatternAsString().length() > 0) {
            jaxbObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(
                    NirCamReadoutPattern.valueOf(dmObject.getReadoutPatternAsString())));
        }
        jaxbObject.setGroups(dmObject.getNumberOfGroupsAsString());
        jaxbObject.setIntegrations(dmObject.getNumberOfIntegrationsAsString());
        return jaxbObject;
    }

    /**
     * The JAXB config's single filter goes back into the model's short filter field, matching the
     * writer.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType jaxbObject, NirCamPilImagingExposureSpecification dmObject) {
        dmObject.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbObject.getFilter()));
        dmObject.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbObject.getReadoutPattern()));
        dmObject.setNumberOfGroupsFromString(jaxbObject.getGroups());
        dmObject.setNumberOfIntegrationsFromString(jaxbObject.getIntegrations());
    }

}
