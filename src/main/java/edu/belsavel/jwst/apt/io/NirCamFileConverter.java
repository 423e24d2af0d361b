/*
 * Converts NIRCam observation templates in both directions between the application's data-model
 * objects and the JAXB-generated objects used for XML. Each template kind has two overloads.
 * convertToJaxb builds a fresh JAXB object from a data-model template. convertToDm fills a
 * data-model template that the caller passes in. Both hand each exposure, sequence or actuator
 * position to a matching pair of overloads for that nested type. Enumerated values whose names
 * differ between the two sides pass through six static two-way maps, built once in the static
 * initializer and looked up by getValueFromKey when writing and getKeyFromValue when reading. Most
 * other values travel as strings through the model's AsString and FromString accessors.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.base.Strings;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbLedLampType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbMechanismType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbPupilType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbWheelType;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamEngineeringDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.model.dithers.NircamCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.dithers.SubpixelOffsets;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelElement;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.template.nircamcoron.JaxbNircamCoron;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbExposureConfigType;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbExposuresType;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbNircamDark;
import edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbNircamEngineeringImaging;
import edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbNircamExternalFlat;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbLinearActuatorType;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbNircamFocus;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbPositionsType;
import edu.belsavel.jwst.apt.template.nircamgrismtimeseries.JaxbNircamGrismTimeSeries;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbNircamImaging;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbPrimaryDitherTypeType;
import edu.belsavel.jwst.apt.template.nircamiprimaging.JaxbNircamIprImaging;
import edu.belsavel.jwst.apt.template.nircampilimaging.JaxbNircamPilImaging;
import edu.belsavel.jwst.apt.template.nircamtimeseries.JaxbNircamTimeSeries;
import edu.belsavel.jwst.apt.template.nircamwfss.JaxbExposureListType;
import edu.belsavel.jwst.apt.template.nircamwfss.JaxbExposureSequenceType;
import edu.belsavel.jwst.apt.template.nircamwfss.JaxbNircamWfss;
import edu.belsavel.jwst.apt.template.nircamwheelexercise.JaxbNircamWheelExercise;

import java.util.List;
import java.util.Optional;
import java.util.Vector;

/**
 * Holds no instance state; only the static maps are shared. All converters are static overloads
 * named convertToJaxb or convertToDm, so the compile-time type of the template, exposure or
 * sequence argument decides which one runs.
 */
public class NirCamFileConverter {


    /**
     * A few utility maps to help returning back and forth from
     * the keys in the data model to the values in JAXB
     */
    private final static TwoWayHashMap<NirCamInstrument.NirCamModule, JaxbModuleType> NirCamModule_JaxbModuleType;
    /**
     * Filter keys include combined constants such as WLP8_F150W, so writers turn a model filter
     * string into a constant name before the lookup.
     */
    private final static TwoWayHashMap<NirCamInstrument.NirCamFilter, JaxbFilterType> NirCamFilter_JaxbFilterType;
    /**
     * Used in the shown code only by the focus template writer; the focus reader turns pupils back
     * into model values without this map.
     */
    private final static TwoWayHashMap<NirCamInstrument.NirCamPupil, JaxbPupilType> NirCamPupil_JaxbPupilType;
    /**
     * Keyed by strings, not by an enum, because readout patterns come from two model enums (Full4
     * and SubFull1). Every readout pattern conversion in this class goes through this map, with
     * the model side always handled as a string.
     */
    private final static TwoWayHashMap<String, JaxbReadoutPatternType> NirCamReadPattern_JaxbReadoutPatternType;
    /**
     * Used only by the wheel exercise converters, to map the mechanism being exercised.
     */
    private final static TwoWayHashMap<NirCamInstrument.NirCamMechanism, JaxbMechanismType> NirCamMechanism_JaxbMechanismType;
    /**
     * Used only by the wheel exercise converters, once per listed wheel in each direction.
     */
    private final static TwoWayHashMap<NirCamInstrument.NirCamWheel, JaxbWheelType> NirCamWheel_JaxbWheelType;

    static {
        // Pairs each model module with one JAXB module; the numbered detector constants gain an
        // underscore on the JAXB side, e.g. A1 pairs with A_1 and B4 with B_4.
        NirCamModule_JaxbModuleType = new TwoWayHashMap<NirCamInstrument.NirCamModule, JaxbModuleType>();
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.A, JaxbModuleType.A);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.B, JaxbModuleType.B);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.ALL, JaxbModuleType.ALL);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.BOTH, JaxbModuleType.BOTH);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.A1, JaxbModuleType.A_1);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.A2, JaxbModuleType.A_2);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.A3, JaxbModuleType.A_3);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.A4, JaxbModuleType.A_4);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.ASHORT, JaxbModuleType.ASHORT);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.ALONG, JaxbModuleType.ALONG);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.B1, JaxbModuleType.B_1);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.B2, JaxbModuleType.B_2);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.B3, JaxbModuleType.B_3);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.B4, JaxbModuleType.B_4);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.BSHORT, JaxbModuleType.BSHORT);
        NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.BLONG, JaxbModuleType.BLONG);

        // Each model filter maps to the JAXB constant that splits the same text with underscores,
        // e.g. F150W2 pairs with F_150_W_2 and WLM8_F200W with WLM_8_F_200_W.
        NirCamFilter_JaxbFilterType = new TwoWayHashMap<NirCamInstrument.NirCamFilter, JaxbFilterType>();
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F070W, JaxbFilterType.F_070_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F090W, JaxbFilterType.F_090_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F115W, JaxbFilterType.F_115_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F150W, JaxbFilterType.F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F150W2, JaxbFilterType.F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLP4, JaxbFilterType.WLP_4);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLP8_F150W, JaxbFilterType.WLP_8_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLP8_F150W2, JaxbFilterType.WLP_8_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLP8_F200W, JaxbFilterType.WLP_8_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLM8_F150W, JaxbFilterType.WLM_8_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLM8_F150W2, JaxbFilterType.WLM_8_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.WLM8_F200W, JaxbFilterType.WLM_8_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F200W, JaxbFilterType.F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F140M, JaxbFilterType.F_140_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F182M, JaxbFilterType.F_182_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F210M, JaxbFilterType.F_210_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F187N, JaxbFilterType.F_187_N);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F212N, JaxbFilterType.F_212_N);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F162M_F150W2, JaxbFilterType.F_162_M_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F164N_F150W, JaxbFilterType.F_164_N_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F164N_F150W2, JaxbFilterType.F_164_N_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.PINHOLES_F150W, JaxbFilterType.PINHOLES_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.PINHOLES_F200W, JaxbFilterType.PINHOLES_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.PINHOLES_F212N, JaxbFilterType.PINHOLES_F_212_N);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.PINHOLES_F187N, JaxbFilterType.PINHOLES_F_187_N);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS0_F140M, JaxbFilterType.GDHS_0_F_140_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS0_F150W2, JaxbFilterType.GDHS_0_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS0_F140W, JaxbFilterType.GDHS_0_F_140_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS60_F140M, JaxbFilterType.GDHS_60_F_140_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.GDHS60_F150W2, JaxbFilterType.GDHS_60_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F150W, JaxbFilterType.MASKRND_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F200W, JaxbFilterType.MASKRND_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F150W2, JaxbFilterType.MASKRND_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F150W, JaxbFilterType.MASKRND_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F200W, JaxbFilterType.MASKRND_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKRND_F150W2, JaxbFilterType.MASKRND_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKBAR_F150W, JaxbFilterType.MASKBAR_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKBAR_F200W, JaxbFilterType.MASKBAR_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKBAR_F150W2, JaxbFilterType.MASKBAR_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKIPR_F150W, JaxbFilterType.MASKIPR_F_150_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKIPR_F200W, JaxbFilterType.MASKIPR_F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.MASKIPR_F150W2, JaxbFilterType.MASKIPR_F_150_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F277W, JaxbFilterType.F_277_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F322W2, JaxbFilterType.F_322_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F356W, JaxbFilterType.F_356_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F444W, JaxbFilterType.F_444_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F250M, JaxbFilterType.F_250_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F300M, JaxbFilterType.F_300_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F335M, JaxbFilterType.F_335_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F360M, JaxbFilterType.F_360_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F410M, JaxbFilterType.F_410_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F430M, JaxbFilterType.F_430_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F460M, JaxbFilterType.F_460_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F480M, JaxbFilterType.F_480_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F323N_F356W, JaxbFilterType.F_323_N_F_356_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F323N_F322W2, JaxbFilterType.F_323_N_F_322_W_2);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F405N_F444W, JaxbFilterType.F_405_N_F_444_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F405N_F410M, JaxbFilterType.F_405_N_F_410_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F466N_F444W, JaxbFilterType.F_466_N_F_444_W);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F466N_F460M, JaxbFilterType.F_466_N_F_460_M);
        NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F470N_F444W, JaxbFilterType.F_470_N_F_444_W);

        // Pupil entries include the grisms GRISMR and GRISMC alongside the masks, weak lenses and
        // narrow-band pupils.
        NirCamPupil_JaxbPupilType = new TwoWayHashMap<NirCamInstrument.NirCamPupil, JaxbPupilType>();
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.CLEAR, JaxbPupilType.CLEAR);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.MASKRND, JaxbPupilType.MASKRND);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.MASKBAR, JaxbPupilType.MASKBAR);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.PINHOLES, JaxbPupilType.PINHOLES);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.F164N, JaxbPupilType.F_164_N);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.F162M, JaxbPupilType.F_162_M);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.GDHS0, JaxbPupilType.GDHS_0);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.GDHS60, JaxbPupilType.GDHS_60);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.WLP8, JaxbPupilType.WLP_8);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.WLM8, JaxbPupilType.WLM_8);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.F323N, JaxbPupilType.F_323_N);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.F470N, JaxbPupilType.F_470_N);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.F405N, JaxbPupilType.F_405_N);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.F466N, JaxbPupilType.F_466_N);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.GRISMR, JaxbPupilType.GRISMR);
        NirCamPupil_JaxbPupilType.put(NirCamInstrument.NirCamPupil.GRISMC, JaxbPupilType.GRISMC);

        // Writers pass the model's readout pattern string straight in as the key. That string must
        // therefore match exactly the toString() text of a Full4 or SubFull1 constant registered
        // here, or the lookup cannot find it.
        NirCamReadPattern_JaxbReadoutPatternType = new TwoWayHashMap<String, JaxbReadoutPatternType>();
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.DEEP8.toString(), JaxbReadoutPatternType.DEEP_8);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.DEEP2.toString(), JaxbReadoutPatternType.DEEP_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUMDEEP8.toString(), JaxbReadoutPatternType.MEDIUMDEEP_8);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUMDEEP2.toString(), JaxbReadoutPatternType.MEDIUMDEEP_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUM8.toString(), JaxbReadoutPatternType.MEDIUM_8);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.MEDIUM2.toString(), JaxbReadoutPatternType.MEDIUM_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.SHALLOW4.toString(), JaxbReadoutPatternType.SHALLOW_4);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.SHALLOW2.toString(), JaxbReadoutPatternType.SHALLOW_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT2.toString(), JaxbReadoutPatternType.BRIGHT_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT1.toString(), JaxbReadoutPatternType.BRIGHT_1);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.Full4.RAPID.toString(), JaxbReadoutPatternType.RAPID);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS3.toString(), JaxbReadoutPatternType.DHS_3);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS4.toString(), JaxbReadoutPatternType.DHS_4);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS5.toString(), JaxbReadoutPatternType.DHS_5);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS6.toString(), JaxbReadoutPatternType.DHS_6);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamInstrument.NirCamReadoutPattern.SubFull1.DHS7.toString(), JaxbReadoutPatternType.DHS_7);

        // Only two mechanisms are mapped, filter and pupil; the wheel exercise writer gets its key
        // by valueOf on the model's mechanism string.
        NirCamMechanism_JaxbMechanismType = new TwoWayHashMap<NirCamInstrument.NirCamMechanism, JaxbMechanismType>();
        NirCamMechanism_JaxbMechanismType.put(NirCamInstrument.NirCamMechanism.FILTER, JaxbMechanismType.FILTER);
        NirCamMechanism_JaxbMechanismType.put(NirCamInstrument.NirCamMechanism.PUPIL, JaxbMechanismType.PUPIL);

        // Wheel entries cover ALL plus the long and short wheels of each module.
        NirCamWheel_JaxbWheelType = new TwoWayHashMap<NirCamInstrument.NirCamWheel, JaxbWheelType>();
        NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.ALL, JaxbWheelType.ALL);
        NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.LONGA, JaxbWheelType.LONGA);
        NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.LONGB, JaxbWheelType.LONGB);
        NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.SHORTA, JaxbWheelType.SHORTA);
        NirCamWheel_JaxbWheelType.put(NirCamInstrument.NirCamWheel.SHORTB, JaxbWheelType.SHORTB);
    }

    /**
     * Builds the JAXB imaging template in a fixed order. Module and subarray come first, each only
     * when non-empty, and target placement is always written. Dither settings follow only when a
     * dither object exists and a primary dither type is named. Last comes one filter configuration
     * per exposure, in the template's exposure order.
     */
    public static JaxbNircamImaging convertToJaxb(NirCamImagingTemplate dmTemplate) {
        JaxbNircamImaging jaxbTemplate = new JaxbNircamImaging();
        // An empty module string leaves the JAXB module unset. Otherwise the string must be the
        // exact name of a NirCamModule constant, since valueOf throws IllegalArgumentException for
        // any other text, including a name in different case.
        if (dmTemplate.getModuleAsString().length() > 0) {
            jaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamInstrument.NirCamModule.valueOf(dmTemplate.getModuleAsString())));
        }
        // Subarray is copied as a plain string with no mapping, and only when non-empty.
        if (dmTemplate.getSubarrayAsString().length() > 0) {
            jaxbTemplate.setSubarray(dmTemplate.getSubarrayAsString());
        }

        // Written even when the string is empty; the reader applies it back only when the XML
        // value is present.
        jaxbTemplate.setTargetPlacement(dmTemplate.getTargetPlacementAsString());

        NirCamImagingDither dmDith = dmTemplate.getDither();
        // Both conditions are required. A null dither, or an empty dither type name, writes no
        // dither fields at all, so the XML reads back with no primary dither type and the reader
        // skips its whole dither block.
        if ((dmDith != null) && !dmTemplate.getPrimaryDitherTypeAsString().isEmpty()) {
            // The JAXB dither type is chosen by constant name, so the model's type string must
            // spell a JaxbPrimaryDitherTypeType constant exactly, or valueOf throws
            // IllegalArgumentException.
            jaxbTemplate.setPrimaryDitherType(JaxbPrimaryDitherTypeType.valueOf(dmTemplate.getPrimaryDitherTypeAsString()));

            // Dither size is only written for INTRASCA dithers
            if (dmTemplate.getPrimaryDitherType() != null) {
                // The switch reads the model's own dither type enum, not the JAXB value just set.
                // A type not listed in any case writes no primary dither count.
                switch (dmTemplate.getPrimaryDitherType()) {
                    case INTRASCA:
                        // INTRASCA is the only case that may also carry a dither size, and the
                        // size is written only when its string is non-empty.
                        jaxbTemplate.setPrimaryDithers(dmTemplate.getPrimaryDithersAsString());
                        if (!dmTemplate.getDitherSizeAsString().isEmpty()) {
                            jaxbTemplate.setDitherSize(dmTemplate.getDitherSizeAsString());
                        }
                        break;
                    case SUBARRAY_DITHER:
                    case INTRAMODULE:
                    case INTRAMODULEX:
                    case INTRAMODULEBOX:
                    case FULL:
                    case FULLBOX:
                        // The offset-style types (subarray, intramodule variants and full
                        // variants) write only the primary dither count, never a size.
                        jaxbTemplate.setPrimaryDithers(dmTemplate.getPrimaryDithersAsString());
                        break;
                }
            }

            // Checked against null rather than emptiness, so an empty subpixel dither type string
            // is still copied.
            if (dmDith.getSubpixelDitherTypeAsString() != null) {
                jaxbTemplate.setSubpixelDitherType(dmDith.getSubpixelDitherTypeAsString());
            }

            // Coordinated parallel mode changes how subpixel positions are stored. The dither is
            // then expected to be the coordinated-parallel subtype; any other class makes the cast
            // throw ClassCastException.
            if (dmTemplate.isCoordinatedParallelAndPrime()) {
                NirCamImagingCoordinatedParallelSubpixelPositions jaxbDith = (NirCamImagingCoordinatedParallelSubpixelPositions) dmDith;
                // The coordinated-parallel subpixel selection is written as a string so the reader
                // can compare it to NIRCAM_ONLY by text.
                jaxbTemplate.setCoordinatedParallelSubpixelPositions(jaxbDith.getCoordinatedParallelSubpixelSelectionAsString());
                SubpixelOffsets subpixel = jaxbDith.getCoordinatedParallelSubpixelSelection();
                // Compared by reference with the NIRCAM_ONLY constant. Any other selection leaves
                // subpixel positions unwritten, and the reader likewise restores them only for
                // NIRCAM_ONLY.
                if (NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY == subpixel) {
                    jaxbTemplate.setSubpixelPositions(dmTemplate.getSubpixelPositionsAsString());
                }
                // The direct-image dither value is written only while that option is active. The
                // reader applies it only when the XML holds a non-empty string.
                if (jaxbDith.isDitherDirectImageActive()) {
                    jaxbTemplate.setDitherNirissWfssDirectImages(jaxbDith.getDitherDirectImageAsString());
                }
            } else {
                // Outside coordinated parallel mode the subpixel positions string is written
                // unconditionally, even when empty.
                jaxbTemplate.setSubpixelPositions(dmTemplate.getSubpixelPositionsAsString());
            }
        }

        // A filters element is always created, even for a template with no exposures, so files
        // from this writer give the reader's direct getFilters() call an element to read.
        JaxbFiltersType jaxbFilters = new JaxbFiltersType();
        for (NirCamExposureSpecification dmExp : dmTemplate.getExposures()) {
            // Every exposure of an imaging template is expected to be an imaging exposure
            // specification. The cast selects the JaxbFilterConfigType overload below and throws
            // ClassCastException for any other subtype.
            NirCamImagingExposureSpecification nircamDmExp = (NirCamImagingExposureSpecification) dmExp;
            JaxbFilterConfigType jaxbExp = convertToJaxb(nircamDmExp);
            jaxbFilters.getFilterConfig().add(jaxbExp);
        }
        jaxbTemplate.setFilters(jaxbFilters);

        return jaxbTemplate;
    }

    /**
     * Fills an existing imaging template from its JAXB form. It sets module, subarray and optional
     * target placement, then the dither type, then the fields for that type, then the subpixel
     * fields on the template's dither object. Finally it creates one new exposure per filter
     * configuration.
     */
    public static void convertToDm(JaxbNircamImaging jaxbTemplate, NirCamImagingTemplate dmTemplate) {

        // The module goes to the map lookup with no presence check here, unlike the IPR reader
        // further down, which guards it.
        dmTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbTemplate.getModule()));
        // The subarray string is passed without a check, so parsing an absent value is left to the
        // template's setter.
        dmTemplate.setSubarrayFromString(jaxbTemplate.getSubarray());

        // Applied only when present, so a file without target placement leaves the template's
        // current value in place.
        Optional.ofNullable(jaxbTemplate.getTargetPlacement()).ifPresent(dmTemplate::setTargetPlacementFromString);

        // If there isn't a primary dither type, we're not doing a dither. So no need to set up the dither.
        if (jaxbTemplate.getPrimaryDitherType() != null) {
            // Set before the switch and before any dither access. The steps below read getDither()
            // back from the template only once the type is in place.
            dmTemplate.setPrimaryDitherTypeFromString(jaxbTemplate.getPrimaryDitherType().toString());
            // The switch here runs on the JAXB enum, the counterpart of the writer's switch on the
            // model enum, and lists the same cases.
            switch (jaxbTemplate.getPrimaryDitherType()) {
                case INTRASCA:
                    // INTRASCA restores the primary dither count and, when present, the dither
                    // size; getDitherSize() passes through toString() before the model parses it.
                    dmTemplate.setPrimaryDithersFromString(jaxbTemplate.getPrimaryDithers());
                    if (jaxbTemplate.getDitherSize() != null) {
                        dmTemplate.setDitherSizeFromString(jaxbTemplate.getDitherSize().toString());
                    }
                    break;
                case SUBARRAY_DITHER:
                case INTRAMODULE:
                case INTRAMODULEX:
                case INTRAMODULEBOX:
                case FULL:
                case FULLBOX:
                    // Offset-style types restore only the primary dither count, matching the
                    // writer.
                    dmTemplate.setPrimaryDithersFromString(jaxbTemplate.getPrimaryDithers());
                    break;
            }

            // The setter lives on the dither object, so both the XML value and a dither on the
            // template must exist before it is applied.
            if ((jaxbTemplate.getSubpixelDitherType() != null) && (dmTemplate.getDither() != null)) {
                dmTemplate.getDither().setSubpixelDitherTypeFromString(jaxbTemplate.getSubpixelDitherType());
            }

            // On reading, the coordinated-parallel path is chosen by the runtime class of the
            // template's dither. The writer chose it with isCoordinatedParallelAndPrime().
            if (dmTemplate.getDither() instanceof NirCamImagingCoordinatedParallelSubpixelPositions) {
                NirCamImagingCoordinatedParallelSubpixelPositions dmDith = (NirCamImagingCoordinatedParallelSubpixelPositions) dmTemplate.getDither();
                // The coordinated-parallel selection string is applied only when non-empty. An
                // empty or absent value also skips the subpixel positions, since they depend on
                // it.
                String dmCoordParSubpixePos = jaxbTemplate.getCoordinatedParallelSubpixelPositions();
                if ((dmCoordParSubpixePos != null) && !dmCoordParSubpixePos.isEmpty()) {
                    dmDith.setCoordinatedParallelSubpixelPositionsFromString(dmCoordParSubpixePos);
                    // Matched as text against NIRCAM_ONLY.toString(), the same condition under
                    // which the writer stored subpixel positions. For example, any other selection
                    // string leaves the subpixel positions unset.
                    if (dmCoordParSubpixePos.equals(NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY.toString())) {
                        dmDith.setSubpixelPositionsFromString(jaxbTemplate.getSubpixelPositions());
                    }
                }
                // The direct-image dither string is independent of the selection above and is
                // applied whenever it is non-empty.
                String dmDirIm = jaxbTemplate.getDitherNirissWfssDirectImages();
                if ((dmDirIm != null) && !(dmDirIm.isEmpty())) {
                    dmDith.setDitherDirectImageFromString(dmDirIm);
                }
            } else {
                // Non-coordinated dithers take the subpixel positions string with no presence
                // check and through getDither() directly.
                dmTemplate.getDither().setSubpixelPositionsFromString(jaxbTemplate.getSubpixelPositions());

            }
        }

        // The filters element must be present, because its list is read directly.
        List<JaxbFilterConfigType> jaxbExps = jaxbTemplate.getFilters().getFilterConfig();

        for (JaxbFilterConfigType jaxbExp : jaxbExps) {
            // Each exposure is built with the template as owner and added before its fields are
            // set, so its setters run while it already belongs to the template.
            NirCamImagingExposureSpecification dmExp = new NirCamImagingExposureSpecification(dmTemplate);
            dmTemplate.addExposure(dmExp);
            convertToDm(jaxbExp, dmExp);
        }
    }

    /**
     * Groups, integrations and ETC id are copied every time. The long and short filters and the
     * readout pattern are mapped to JAXB enums only when their model strings are non-empty.
     */
    public static JaxbFilterConfigType convertToJaxb(NirCamImagingExposureSpecification dmExp) {
        JaxbFilterConfigType jaxbExp = new JaxbFilterConfigType();

        jaxbExp.setGroups(dmExp.getNumberOfGroupsAsString());
        jaxbExp.setIntegrations(dmExp.getNumberOfIntegrationsAsString());

        jaxbExp.setEtcId(dmExp.getEtcId());

        if (dmExp.getLongFilterAsString().length() > 0) {
            // A '+' in the model's filter string is replaced with '_' to form an enum constant
            // name. For example, a string "WLP8+F150W" becomes WLP8_F150W, which the filter map
            // turns into WLP_8_F_150_W. An unknown name makes valueOf throw
            // IllegalArgumentException.
            jaxbExp.setLongFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(dmExp.getLongFilterAsString().replace('+', '_'))));
        }
        if (!dmExp.getReadoutPatternAsString().isEmpty()) {
            // The model's readout pattern string is itself the map key, so no enum conversion is
            // needed on this side.
            jaxbExp.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmExp.getReadoutPatternAsString()));
        }
        if (dmExp.getShortFilterAsString().length() > 0) {
            // The short filter takes the same '+' to '_' rewrite and lookup as the long filter
            // above.
            jaxbExp.setShortFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(dmExp.getShortFilterAsString().replace('+', '_'))));
        }

        return jaxbExp;
    }

    /**
     * Unlike the writer, which skips empty values, this reader applies all six fields with no
     * checks, so an absent value reaches its setter or map lookup directly.
     */
    public static void convertToDm(JaxbFilterConfigType jaxbExp, NirCamImagingExposureSpecification dmExp) {
        dmExp.setNumberOfGroupsFromString(jaxbExp.getGroups());
        dmExp.setNumberOfIntegrationsFromString(jaxbExp.getIntegrations());
        dmExp.setEtcId(jaxbExp.getEtcId());

        // Filters come back as model enum constants set directly, while the writer started from
        // strings. The readout pattern comes back as the map's string key and is parsed by the
        // model's string setter.
        dmExp.setLongFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbExp.getLongFilter()));
        dmExp.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbExp.getShortFilter()));
        dmExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExp.getReadoutPattern()));
    }

    /**
     * Module, subarray and grism travel as plain strings here, with no map involved, and each is
     * written only when non-empty. Dither settings, target placement, exposure sequences and, when
     * required, associations follow in that order.
     */
    public static JaxbNircamWfss convertToJaxb(NirCamWfssTemplate dmTemplate) {
        JaxbNircamWfss jaxbTemplate = new JaxbNircamWfss();

        if (dmTemplate.getModuleAsString().length() > 0) {
            jaxbTemplate.setModule(dmTemplate.getModuleAsString());
        }
        if (dmTemplate.getSubarrayAsString().length() > 0) {
            jaxbTemplate.setSubarray(dmTemplate.getSubarrayAsString());
        }
        if (dmTemplate.getGrismAsString().length() > 0) {
            jaxbTemplate.setGrism(dmTemplate.getGrismAsString());
        }

        // If there isn't a primary dither type, we're not doing a dither. So no need to set up the dither.
        if ((dmTemplate.getDither() != null) && !dmTemplate.getPrimaryDitherTypeAsString().isEmpty()) {
            // For WFSS the dither type is a plain string and there is no per-type switch. Subpixel
            // positions and primary dither count are each written for any type, and only when
            // non-empty.
            jaxbTemplate.setPrimaryDitherType(dmTemplate.getPrimaryDitherTypeAsString());

            if (!dmTemplate.getSubpixelPositionsAsString().isEmpty()) {
                jaxbTemplate.setSubpixelPositions(dmTemplate.getSubpixelPositionsAsString());
            }

            if (!dmTemplate.getPrimaryDithersAsString().isEmpty()) {
                jaxbTemplate.setPrimaryDithers(dmTemplate.getPrimaryDithersAsString());
            }
        }

        // Target placement is written unconditionally, after the dither block.
        jaxbTemplate.setTargetPlacement(dmTemplate.getTargetPlacementAsString());

        JaxbExposureListType jaxbExpList = new JaxbExposureListType();
        // Sequences are first collected in the list of a separate JaxbExposureListType instance.
        // They are then copied in order into jaxbExpList with addAll, so jaxbExpList holds the
        // same sequences in template order.
        List<JaxbExposureSequenceType> jaxbSeqs = new JaxbExposureListType().getExposureSequences();
        for (NirCamWfssTemplate.NirCamWfssExposureSequence dmSeq : dmTemplate.getExposureSequences()) {
            JaxbExposureSequenceType jaxbSeq = convertToJaxb(dmSeq);
            jaxbSeqs.add(jaxbSeq);
        }
        // The filled list object is attached to the template even when the model has no sequences,
        // giving the reader an exposure list to iterate.
        jaxbExpList.getExposureSequences().addAll(jaxbSeqs);
        jaxbTemplate.setExposureList(jaxbExpList);

        // Associations are serialized only when the template reports that it requires them. The
        // reader restores them whenever the XML carries a value.
        if (dmTemplate.requiresAssociations()) {
            jaxbTemplate.setAssociations(dmTemplate.getAssociationsAsSerializationString());
        }

        return jaxbTemplate;
    }

    /**
     * Each sequence holds one direct-image exposure and one grism exposure, both converted by the
     * WFSS exposure overload, plus the boolean direct-image flag copied as is.
     */
    public static JaxbExposureSequenceType convertToJaxb(NirCamWfssTemplate.NirCamWfssExposureSequence dmSeq) {
        JaxbExposureSequenceType jaxbSeq = new JaxbExposureSequenceType();
        jaxbSeq.setDiExposure(convertToJaxb(dmSeq.getPrimaryDirectImageExposure()));
        jaxbSeq.setGrismExposure(convertToJaxb(dmSeq.getPrimaryGrismExposure()));
        jaxbSeq.setDirectImage(dmSeq.getDirectImage());

        // Only write the pure mode when it has a value
        dmSeq.getPureModeAsSerializationString()
                .filter(s -> !Strings.isNullOrEmpty(s))
                .ifPresent(jaxbSeq::setPureMode);

        return jaxbSeq;
    }

    /**
     * Sets module, subarray and grism from strings first. Dither fields follow only if a type is
     * present, then one new sequence per XML sequence. Associations and target placement come
     * last, each only when present.
     */
    public static void convertToDm(JaxbNircamWfss jaxbTemplate, NirCamWfssTemplate dmTemplate) {

        dmTemplate.setModuleFromString(jaxbTemplate.getModule());
        dmTemplate.setSubarrayFromString(jaxbTemplate.getSubarray());
        dmTemplate.setGrismFromString(jaxbTemplate.getGrism());

        // If there isn't a primary dither type, we're not doing a dither. So no need to set up the dither.
        if (jaxbTemplate.getPrimaryDitherType() != null) {
            // All three dither strings are applied together whenever a type exists, whatever the
            // type. Primary dithers and subpixel positions are passed even if absent.
            dmTemplate.setPrimaryDitherTypeFromString(jaxbTemplate.getPrimaryDitherType());
            dmTemplate.setPrimaryDithersFromString(jaxbTemplate.getPrimaryDithers());
            dmTemplate.setSubpixelPositionsFromString(jaxbTemplate.getSubpixelPositions());
        }

        // A missing exposure list is tolerated here and leaves the template with no added
        // sequences.
        if (jaxbTemplate.getExposureList() != null) {
            List<JaxbExposureSequenceType> jaxbSeqs = jaxbTemplate.getExposureList().getExposureSequences();
            for (JaxbExposureSequenceType jaxbSeq : jaxbSeqs) {
                // Sequences are inner-class instances created through the template with
                // dmTemplate.new, which binds each to this template. Each is filled and given its
                // direct-image flag before it is added.
                NirCamWfssTemplate.NirCamWfssExposureSequence dmSeq = dmTemplate.new NirCamWfssExposureSequence();
                convertToDm(jaxbSeq, dmSeq);
                dmSeq.setDirectImage(jaxbSeq.isDirectImage());
                dmTemplate.addExposureSequence(dmSeq);
            }
        }

        // Associations are applied only after every sequence has been added, and only when the XML
        // carries them.
        Optional.ofNullable(jaxbTemplate.getAssociations()).ifPresent(dmTemplate::setAssociationsFromSerializationString);
        Optional.ofNullable(jaxbTemplate.getTargetPlacement()).ifPresent(dmTemplate::setTargetPlacementFromString);
    }

    /**
     * Copies the grism exposure fields and then the direct-image exposure fields into the
     * sequence's own flat setters, not into exposure objects. Both exposure elements must be
     * present, since each is dereferenced without a check.
     */
    public static void convertToDm(JaxbExposureSequenceType jaxbSeq, NirCamWfssTemplate.NirCamWfssExposureSequence dmSeq) {

        edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType jaxbGExp = jaxbSeq.getGrismExposure();
        dmSeq.setGrismLongFilterFromString(jaxbGExp.getLongFilter());
        dmSeq.setGrismShortFilterFromString(jaxbGExp.getShortFilter());
        // The JAXB readout pattern is mapped back to its model string before being handed to the
        // sequence's string setter; the same applies to the direct-image pattern below.
        dmSeq.setGrismReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbGExp.getReadoutPattern()));
        dmSeq.setGrismNumberOfGroupsFromString(jaxbGExp.getGroups());
        dmSeq.setGrismNumberOfIntegrationsFromString(jaxbGExp.getIntegrations());
        dmSeq.setGrismEtcIdFromString(jaxbGExp.getEtcId());

        edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType jaxbDExp = jaxbSeq.getDiExposure();
        // Pure mode is optional in the XML and applied only when present, matching the writer,
        // which omits it when null or empty.
        Optional.ofNullable(jaxbSeq.getPureMode()).ifPresent(dmSeq::setPureModeFromString);
        dmSeq.setDiLongFilterFromString(jaxbDExp.getLongFilter());
        dmSeq.setDiShortFilterFromString(jaxbDExp.getShortFilter());
        dmSeq.setDiReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbDExp.getReadoutPattern()));
        dmSeq.setDiNumberOfGroupsFromString(jaxbDExp.getGroups());
        dmSeq.setDiNumberOfIntegrationsFromString(jaxbDExp.getIntegrations());
        dmSeq.setDiEtcIdFromString(jaxbDExp.getEtcId());
    }

    /**
     * Filters are written as raw model strings here, with no '+' rewrite or enum lookup, because
     * this JAXB type takes filter strings. Only the readout pattern goes through a map.
     */
    public static edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType convertToJaxb(NirCamWfssExposureSpecification dmExp) {
        edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType jaxbExp = new edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType();

        jaxbExp.setGroups(dmExp.getNumberOfGroupsAsString());
        jaxbExp.setIntegrations(dmExp.getNumberOfIntegrationsAsString());

        jaxbExp.setEtcId(dmExp.getEtcId());

        if (dmExp.getLongFilterAsString().length() > 0) {
            jaxbExp.setLongFilter(dmExp.getLongFilterAsString());
        }
        if (!dmExp.getReadoutPatternAsString().isEmpty()) {
            jaxbExp.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmExp.getReadoutPatternAsString()));
        }
        if (dmExp.getShortFilterAsString().length() > 0) {
            jaxbExp.setShortFilter(dmExp.getShortFilterAsString());
        }

        return jaxbExp;
    }

    /**
     * Reverse of the overload above, filling a single WFSS exposure specification. The filter
     * strings pass through unchanged and only the readout pattern is mapped back.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType jaxbExp, NirCamWfssExposureSpecification dmExp) {
        dmExp.setNumberOfGroupsFromString(jaxbExp.getGroups());
        dmExp.setNumberOfIntegrationsFromString(jaxbExp.getIntegrations());
        dmExp.setEtcId(jaxbExp.getEtcId());

        dmExp.setLongFilterFromString(jaxbExp.getLongFilter());
        dmExp.setShortFilterFromString(jaxbExp.getShortFilter());
        dmExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExp.getReadoutPattern()));
    }

    /**
     * Writes acquisition settings first, then module, subarray and output count, then the fields
     * of the template's single exposure specification flattened onto the template element. Module,
     * subarray and output count are copied even when empty, unlike most other writers here.
     */
    public static JaxbNircamGrismTimeSeries convertToJaxb(NirCamGrismTimeSeriesTemplate dmTemplate) {
        JaxbNircamGrismTimeSeries jaxbTemplate = new JaxbNircamGrismTimeSeries();
        // The short-wave channel mode is always written, as the model's string form.
        jaxbTemplate.setShortWaveMode(dmTemplate.getShortWaveChannelModeAsString());
        // The acquisition target is written in the model's own serialization form; the reader
        // hands the same string back to the matching FromSerializationString setter.
        jaxbTemplate.setAcqTargetID(dmTemplate.getAcqTargetAsSerializationString());
        if (!dmTemplate.getAcqReadoutPatternAsString().isEmpty()) {
            // The acquisition readout pattern is mapped only when its string is non-empty; an
            // empty one leaves the JAXB field unset.
            jaxbTemplate.setAcqReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmTemplate.getAcqReadoutPatternAsString()));
        }
        if (dmTemplate.getAcqFilterAsString().length() > 0) {
            // The acquisition filter uses the same '+' to '_' rewrite and valueOf lookup as the
            // imaging filters, so an unknown name throws IllegalArgumentException.
            jaxbTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(dmTemplate.getAcqFilterAsString().replace('+', '_'))));
        }
        jaxbTemplate.setAcqGroups(dmTemplate.getAcqGroupsAsString());
        jaxbTemplate.setAcqEtcId(dmTemplate.getAcqEtcIdAsString());

        jaxbTemplate.setModule(dmTemplate.getModuleAsString());
        jaxbTemplate.setSubarray(dmTemplate.getSubarrayAsString());

        jaxbTemplate.setNumOutputs(dmTemplate.getNoutputsAsString());

        NirCamGrismTimeSeriesExposureSpecification dmExp = dmTemplate.getExposureSpecification();
        // Short and long pupil-filter combinations travel as single strings, not through the
        // filter map.
        jaxbTemplate.setShortPupilFilter(dmExp.getShortPupilFilterAsString());
        jaxbTemplate.setLongPupilFilter(dmExp.getLongPupilFilterAsString());

        // Only the readout pattern of the exposure is mapped; groups, integrations, ETC id and
        // exposure count are copied as strings every time.
        if (!dmExp.getReadoutPatternAsString().isEmpty()) {
            jaxbTemplate.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmExp.getReadoutPatternAsString()));
        }
        jaxbTemplate.setGroups(dmExp.getNumberOfGroupsAsString());
        jaxbTemplate.setIntegrations(dmExp.getNumberOfIntegrationsAsString());
        jaxbTemplate.setEtcId(dmExp.getEtcId());
        jaxbTemplate.setNumExps(dmExp.getNumberOfExposuresAsString());

        return jaxbTemplate;
    }


    /**
     * Mirrors the writer field by field. Only the acquisition filter is guarded against null;
     * every other value goes to its setter or map lookup directly.
     */
    public static void convertToDm(JaxbNircamGrismTimeSeries jaxbTemplate, NirCamGrismTimeSeriesTemplate dmTemplate) {

        dmTemplate.setShortWaveChannelModeFromString(jaxbTemplate.getShortWaveMode());
        dmTemplate.setAcqTargetFromSerializationString(jaxbTemplate.getAcqTargetID());
        // The acquisition readout pattern is mapped back to its model string with no null check,
        // unlike the acquisition filter below.
        dmTemplate.setAcqReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbTemplate.getAcqReadoutPattern()));
        JaxbFilterType acqFilter = jaxbTemplate.getAcqFilter();
        if (acqFilter != null) {
            dmTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(acqFilter));
        }
        dmTemplate.setAcqGroupsFromString(jaxbTemplate.getAcqGroups());
        dmTemplate.setAcqEtcIdFromString(jaxbTemplate.getAcqEtcId());

        dmTemplate.setModuleFromString(jaxbTemplate.getModule());

        dmTemplate.setSubarrayFromString(jaxbTemplate.getSubarray());

        dmTemplate.setNoutputsFromString(jaxbTemplate.getNumOutputs());

        // The exposure specification is taken from the template, not created, so this mode fills
        // the template's existing specification instead of adding exposures.
        NirCamGrismTimeSeriesExposureSpecification dmExp = dmTemplate.getExposureSpecification();
        dmExp.setShortPupilFilterFromString(jaxbTemplate.getShortPupilFilter());
        dmExp.setLongPupilFilterFromString(jaxbTemplate.getLongPupilFilter());

        dmExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbTemplate.getReadoutPattern()));
        dmExp.setNumberOfGroupsFromString(jaxbTemplate.getGroups());
        dmExp.setNumberOfIntegrationsFromString(jaxbTemplate.getIntegrations());
        dmExp.setEtcId(jaxbTemplate.getEtcId());
        dmExp.setNumberOfExposuresFromString(jaxbTemplate.getNumExps());
    }

    /**
     * Same shape as the grism time-series writer but without short-wave mode or output count. Each
     * channel has separate pupil and filter strings, each written only when non-empty.
     */
    public static JaxbNircamTimeSeries convertToJaxb(NirCamTimeSeriesTemplate dmTemplate) {
        JaxbNircamTimeSeries jaxbTemplate = new JaxbNircamTimeSeries();
        jaxbTemplate.setAcqTargetID(dmTemplate.getAcqTargetAsSerializationString());
        if (!dmTemplate.getAcqReadoutPatternAsString().isEmpty()) {
            jaxbTemplate.setAcqReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmTemplate.getAcqReadoutPatternAsString()));
        }
        if (dmTemplate.getAcqFilterAsString().length() > 0) {
            // Acquisition filter conversion matches the grism time-series writer: '+' becomes '_',
            // then valueOf and the filter map.
            jaxbTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(dmTemplate.getAcqFilterAsString().replace('+', '_'))));
        }
        jaxbTemplate.setAcqGroups(dmTemplate.getAcqGroupsAsString());
        jaxbTemplate.setAcqEtcId(dmTemplate.getAcqEtcIdAsString());

        // Unlike the grism time-series writer, module and subarray are skipped here when empty.
        if (dmTemplate.getModuleAsString().length() > 0) {
            jaxbTemplate.setModule(dmTemplate.getModuleAsString());
        }
        if (dmTemplate.getSubarrayAsString().length() > 0) {
            jaxbTemplate.setSubarray(dmTemplate.getSubarrayAsString());
        }

        NirCamTimeSeriesExposureSpecification dmExp = dmTemplate.getExposureSpecification();
        // Pupils and filters are copied as plain strings, so they pass through no map and keep any
        // '+' they contain.
        if (dmExp.getShortPupilAsString().length() > 0) {
            jaxbTemplate.setShortPupil(dmExp.getShortPupilAsString());
        }
        if (dmExp.getShortFilterAsString().length() > 0) {
            jaxbTemplate.setShortFilter(dmExp.getShortFilterAsString());
        }
        if (dmExp.getLongPupilAsString().length() > 0) {
            jaxbTemplate.setLongPupil(dmExp.getLongPupilAsString());
        }
        if (dmExp.getLongFilterAsString().length() > 0) {
            jaxbTemplate.setLongFilter(dmExp.getLongFilterAsString());
        }

        if (!dmExp.getReadoutPatternAsString().isEmpty()) {
            jaxbTemplate.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmExp.getReadoutPatternAsString()));
        }
        jaxbTemplate.setGroups(dmExp.getNumberOfGroupsAsString());
        jaxbTemplate.setIntegrations(dmExp.getNumberOfIntegrationsAsString());
        jaxbTemplate.setEtcId(dmExp.getEtcId());
        jaxbTemplate.setNumExps(dmExp.getNumberOfExposuresAsString());

        return jaxbTemplate;
    }


    /**
     * Reads acquisition fields, then module and subarray, then fills the template's existing
     * exposure specification. Only the acquisition filter is checked for null first.
     */
    public static void convertToDm(JaxbNircamTimeSeries jaxbTemplate, NirCamTimeSeriesTemplate dmTemplate) {
        dmTemplate.setAcqTargetFromSerializationString(jaxbTemplate.getAcqTargetID());
        dmTemplate.setAcqReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbTemplate.getAcqReadoutPattern()));
        JaxbFilterType acqFilter = jaxbTemplate.getAcqFilter();
        if (acqFilter != null) {
            dmTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(acqFilter));
        }
        dmTemplate.setAcqGroupsFromString(jaxbTemplate.getAcqGroups());
        dmTemplate.setAcqEtcIdFromString(jaxbTemplate.getAcqEtcId());

        dmTemplate.setModuleFromString(jaxbTemplate.getModule());

        dmTemplate.setSubarrayFromString(jaxbTemplate.getSubarray());

        NirCamTimeSeriesExposureSpecification dmExp = dmTemplate.getExposureSpecification();
        // Pupil and filter strings go straight to the exposure's string setters, the reverse of
        // the plain copies in the writer.
        dmExp.setShortPupilFromString(jaxbTemplate.getShortPupil());
        dmExp.setShortFilterFromString(jaxbTemplate.getShortFilter());
        dmExp.setLongPupilFromString(jaxbTemplate.getLongPupil());
        dmExp.setLongFilterFromString(jaxbTemplate.getLongFilter());

        dmExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbTemplate.getReadoutPattern()));
        dmExp.setNumberOfGroupsFromString(jaxbTemplate.getGroups());
        dmExp.setNumberOfIntegrationsFromString(jaxbTemplate.getIntegrations());
        dmExp.setEtcId(jaxbTemplate.getEtcId());
        dmExp.setNumberOfExposuresFromString(jaxbTemplate.getNumExps());
    }

    /**
     * Covers target acquisition, coronagraphic mask, the optional confirmation image, subarray and
     * dither pattern. It then adds one filter configuration per exposure and finally the PSF
     * reference settings.
     */
    public static JaxbNircamCoron convertToJaxb(NirCamCoronTemplate dmTemplate) {
        JaxbNircamCoron jaxbTemplate = new JaxbNircamCoron();

        jaxbTemplate.setAcqTargetID(dmTemplate.getAcqTargetAsSerializationString());
        if (dmTemplate.getAcqTargetBrightness() != null) {
            // Brightness is stored by constant name and restored with valueOf on the same enum, so
            // a renamed constant would no longer read back from XML written earlier.
            jaxbTemplate.setAcqTargetBrightness(dmTemplate.getAcqTargetBrightness().name());
        }

        if (dmTemplate.getAcqFilterAsString().length() > 0) {
            jaxbTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(dmTemplate.getAcqFilterAsString().replace('+', '_'))));
        }
        // The acquisition readout pattern is checked with length() here and with isEmpty() in the
        // time-series writers; both skip only the empty string.
        if (dmTemplate.getAcqReadoutPatternAsString().length() > 0) {
            jaxbTemplate.setAcqReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmTemplate.getAcqReadoutPatternAsString()));
        }
        jaxbTemplate.setAcqGroups(dmTemplate.getAcqGroupsAsString());
        jaxbTemplate.setAcqEtcId(dmTemplate.getAcqEtcIdAsString());

        // The coronagraphic mask string is written only when non-empty and read back without a
        // check.
        if (dmTemplate.getOccultingMaskAsString().length() > 0) {
            jaxbTemplate.setCoronMask(dmTemplate.getOccultingMaskAsString());
        }
        // The confirmation flag is always written as a string. The confirmation readout, groups
        // and integrations follow only when the flag is set, so a disabled image leaves them out.
        jaxbTemplate.setOptionalConfirmationImage(dmTemplate.getOptionalConfirmImageAsString());

        if (dmTemplate.isOptionalConfirmImage()) {
            if (!dmTemplate.getConfirmationReadoutPatternAsString().isEmpty()) {
                jaxbTemplate.setConfirmationReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmTemplate.getConfirmationReadoutPatternAsString()));
            }
            jaxbTemplate.setConfirmationGroups(dmTemplate.getConfirmationGroupsAsString());
            jaxbTemplate.setConfirmationIntegrations(dmTemplate.getConfirmationIntegrationsAsString());
        }

        jaxbTemplate.setSubarray(dmTemplate.getSubarrayAsString());
        // The dither pattern is written only when non-empty, and the reader applies it only when
        // non-null and non-empty.
        if (!dmTemplate.getDitherPatternAsString().isEmpty()) {
            jaxbTemplate.setDitherPattern(dmTemplate.getDitherPatternAsString());
        }

        // A filters element is always created, so files from this writer give the reader's direct
        // getFilters() call an element to read.
        edu.belsavel.jwst.apt.template.nircamcoron.JaxbFiltersType jaxbFilters = new edu.belsavel.jwst.apt.template.nircamcoron.JaxbFiltersType();

        for (NirCamCoronExposureSpecification coronDmExp : dmTemplate.getExposures()) {
            edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType jaxbExp = convertToJaxb(coronDmExp);
            jaxbFilters.getFilterConfig().add(jaxbExp);
        }
        jaxbTemplate.setFilters(jaxbFilters);

        // The reference flag comes from the template while justification and observations come
        // from its PSF references object. The reader puts all three on the PSF references object.
        jaxbTemplate.setPsfReference(dmTemplate.isPsfReference());
        jaxbTemplate.setPsfJustification(dmTemplate.getPsfReferences().isPsfJustification());
        jaxbTemplate.setPsfReferenceObservations(dmTemplate.getPsfReferences().getPsfReferenceObservationsAsString());

        return jaxbTemplate;
    }

    /**
     * Applies acquisition fields first, then the PSF reference settings and mask, then the
     * confirmation block. Subarray, dither pattern and one new exposure per filter configuration
     * follow.
     */
    public static void convertToDm(JaxbNircamCoron jaxbTemplate, NirCamCoronTemplate dmTemplate) {

        dmTemplate.setAcqTargetFromSerializationString(jaxbTemplate.getAcqTargetID());
        if (jaxbTemplate.getAcqTargetBrightness() != null) {
            // valueOf throws IllegalArgumentException if the stored name is not an
            // AcqTargetBrightness constant.
            dmTemplate.setAcqTargetBrightness(NirCamCoronTemplate.AcqTargetBrightness.valueOf(jaxbTemplate.getAcqTargetBrightness()));
        }
        // The acquisition filter goes through the map without a null check here, unlike the
        // time-series readers, which guard it.
        dmTemplate.setAcqFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbTemplate.getAcqFilter()));
        dmTemplate.setAcqReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbTemplate.getAcqReadoutPattern()));
        dmTemplate.setAcqGroupsFromString(jaxbTemplate.getAcqGroups());
        dmTemplate.setAcqEtcIdFromString(jaxbTemplate.getAcqEtcId());

        dmTemplate.getPsfReferences().setPsfReference(jaxbTemplate.isPsfReference());
        dmTemplate.getPsfReferences().setPsfJustification(jaxbTemplate.isPsfJustification());
        dmTemplate.getPsfReferences().setPsfReferenceObservationsFromString(jaxbTemplate.getPsfReferenceObservations());
        dmTemplate.setOccultingMaskFromString(jaxbTemplate.getCoronMask());

        // The confirmation string must be non-empty to be applied. After it is set, the boolean
        // the template derives from it decides whether the confirmation readout, groups and
        // integrations are read.
        if ((jaxbTemplate.getOptionalConfirmationImage() != null) && !jaxbTemplate.getOptionalConfirmationImage().isEmpty()) {
            dmTemplate.setOptionalConfirmImageFromString(jaxbTemplate.getOptionalConfirmationImage());

            if (dmTemplate.isOptionalConfirmImage()) {
                dmTemplate.setConfirmationReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbTemplate.getConfirmationReadoutPattern()));
                dmTemplate.setConfirmationGroupsFromString(jaxbTemplate.getConfirmationGroups());
                dmTemplate.setConfirmationIntegrationsFromString(jaxbTemplate.getConfirmationIntegrations());
            }
        }

        // Subarray is applied without a check, after the confirmation block.
        dmTemplate.setSubarrayFromString(jaxbTemplate.getSubarray());
        if ((jaxbTemplate.getDitherPattern() != null) && !jaxbTemplate.getDitherPattern().isEmpty()) {
            dmTemplate.setDitherPatternFromString(jaxbTemplate.getDitherPattern());
        }

        // The filters element must be present, because its list is read directly.
        List<edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType> jaxbExps = jaxbTemplate.getFilters().getFilterConfig();

        for (edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType jaxbExp : jaxbExps) {
            // Each exposure is created with the template as owner and added before its fields are
            // filled.
            NirCamCoronExposureSpecification dmExp = new NirCamCoronExposureSpecification(dmTemplate);
            dmTemplate.addExposure(dmExp);
            convertToDm(jaxbExp, dmExp);
        }
    }

    /**
     * The primary filter starts as a string and needs the '+' to '_' rewrite. The short and long
     * filters are already model enum constants and map directly, each only when non-null.
     */
    public static edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType convertToJaxb(NirCamCoronExposureSpecification dmExp) {
        edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType jaxbExp = new edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType();

        if (dmExp.getPrimaryFilterAsString().length() > 0) {
            jaxbExp.setFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(dmExp.getPrimaryFilterAsString().replace('+', '_'))));
        }

        if (dmExp.getShortFilter() != null) {
            jaxbExp.setShortFilter(NirCamFilter_JaxbFilterType.getValueFromKey(dmExp.getShortFilter()));
        }

        if (dmExp.getLongFilter() != null) {
            jaxbExp.setLongFilter(NirCamFilter_JaxbFilterType.getValueFromKey(dmExp.getLongFilter()));
        }

        jaxbExp.setGroups(dmExp.getNumberOfGroupsAsString());
        jaxbExp.setIntegrations(dmExp.getNumberOfIntegrationsAsString());
        // Groups, integrations and ETC id are copied unconditionally; the readout pattern is
        // mapped only when its string is non-empty.
        jaxbExp.setEtcId(dmExp.getEtcId());

        if (dmExp.getReadoutPatternAsString().length() > 0) {
            jaxbExp.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmExp.getReadoutPatternAsString()));
        }

        return jaxbExp;
    }

    /**
     * The primary filter is mapped without a check. The short and long filters are mapped only
     * when present, so a missing one leaves the exposure's current value.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nircamcoron.JaxbFilterConfigType jaxbExp, NirCamCoronExposureSpecification dmExp) {

        dmExp.setFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbExp.getFilter()));
        if (jaxbExp.getShortFilter() != null) {
            dmExp.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbExp.getShortFilter()));
        }
        if (jaxbExp.getLongFilter() != null) {
            dmExp.setLongFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbExp.getLongFilter()));
        }
        dmExp.setNumberOfGroupsFromString(jaxbExp.getGroups());
        dmExp.setNumberOfIntegrationsFromString(jaxbExp.getIntegrations());
        dmExp.setEtcId(jaxbExp.getEtcId());

        // The readout pattern is mapped back to its model string with no presence check.
        dmExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExp.getReadoutPattern()));
    }

    /**
     * The mechanism is looked up by constant name when its string is non-empty and rotations are
     * copied as a string. Each wheel element then contributes its wheel constant to the JAXB list
     * in list order.
     */
    public static JaxbNircamWheelExercise convertToJaxb(NirCamWheelExerciseTemplate dmTemplate) {
        JaxbNircamWheelExercise jaxbTemplate = new JaxbNircamWheelExercise();

        if (dmTemplate.getMechTypeAsString().length() > 0) {
            // The mechanism string must be the exact name of a NirCamMechanism constant, or
            // valueOf throws IllegalArgumentException.
            JaxbMechanismType jaxbVal = NirCamMechanism_JaxbMechanismType.getValueFromKey(NirCamInstrument.NirCamMechanism.valueOf(dmTemplate.getMechTypeAsString()));
            jaxbTemplate.setMechanism(jaxbVal);
        }
        jaxbTemplate.setRotations(dmTemplate.getNumRotationsAsString());

        List<NirCamWheelElement> dmElements = dmTemplate.getWheelElements();

        for (NirCamWheelElement dmElement : dmElements) {
            // Each element is reduced to its wheel constant; nothing else from the element is
            // written.
            JaxbWheelType jaxbElement = NirCamWheel_JaxbWheelType.getValueFromKey(dmElement.getWheel());

            jaxbTemplate.getWheel().add(jaxbElement);
        }

        return jaxbTemplate;
    }

    public static void convertToDm(JaxbNircamWheelExercise jaxbTemplate, NirCamWheelExerciseTemplate dmTemplate) {

        // The mechanism and the rotation count are applied without presence checks.
        dmTemplate.setMechType(NirCamMechanism_JaxbMechanismType.getKeyFromValue(jaxbTemplate.getMechanism()));
        dmTemplate.setNumRotationsFromString(jaxbTemplate.getRotations());

        // Wheels are gathered into a new list in XML order and handed to the template in a single
        // call, not added one at a time.
        List<NirCamInstrument.NirCamWheel> wheels = new Vector<>();
        for (JaxbWheelType jaxbElement : jaxbTemplate.getWheel()) {
            wheels.add(NirCamWheel_JaxbWheelType.getKeyFromValue(jaxbElement));
        }
        dmTemplate.setWheels(wheels);
    }

    /**
     * Writes module, subarray, dark science template, coronagraphic mask and output count, each
     * only when non-empty, then one exposure configuration per dark exposure.
     */
    public static JaxbNircamDark convertToJaxb(NirCamDarkTemplate dmTemplate) {
        JaxbNircamDark jaxbTemplate = new JaxbNircamDark();

        if (dmTemplate.getModuleAsString().length() > 0) {
            // The module uses valueOf and then the module map, so its string must name a
            // NirCamModule constant exactly.
            jaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamInstrument.NirCamModule.valueOf(dmTemplate.getModuleAsString())));
        }
        if (dmTemplate.getSubarrayAsString().length() > 0) {
            jaxbTemplate.setSubarray(dmTemplate.getSubarrayAsString());
        }

        if (dmTemplate.getDarkScienceTemplateAsString().length() > 0) {
            jaxbTemplate.setTemplate(dmTemplate.getDarkScienceTemplateAsString());
        }

        if (dmTemplate.getCoronMaskAsString().length() > 0) {
            jaxbTemplate.setCoronMask(dmTemplate.getCoronMaskAsString());
        }
        if (dmTemplate.getNumOutputsAsString().length() > 0) {
            jaxbTemplate.setNumOutputs(dmTemplate.getNumOutputsAsString());
        }

        // The exposures wrapper is created even when there are no exposures, so files from this
        // writer give the reader's direct getExposures() call an element to read.
        JaxbExposuresType jaxbExps = new JaxbExposuresType();
        for (NirCamDarkExposureSpecification dmExp : dmTemplate.getExposures()) {
            JaxbExposureConfigType jaxbExp = convertToJaxb(dmExp);
            jaxbExps.getExposureConfig().add(jaxbExp);
        }
        jaxbTemplate.setExposures(jaxbExps);

        return jaxbTemplate;
    }

    /**
     * Module and strings are applied without checks. The exposures wrapper must be present,
     * because its list is read directly.
     */
    public static void convertToDm(JaxbNircamDark jaxbTemplate, NirCamDarkTemplate dmTemplate) {
        dmTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbTemplate.getModule()));
        dmTemplate.setSubarrayFromString(jaxbTemplate.getSubarray());

        dmTemplate.setDarkScienceTemplateFromString(jaxbTemplate.getTemplate());
        dmTemplate.setCoronMaskFromString(jaxbTemplate.getCoronMask());
        dmTemplate.setNumOutputsFromString(jaxbTemplate.getNumOutputs());

        List<JaxbExposureConfigType> jaxbExps = jaxbTemplate.getExposures().getExposureConfig();

        for (JaxbExposureConfigType jaxbExp : jaxbExps) {
            // Each dark exposure is created with the template as owner and added before its fields
            // are set.
            NirCamDarkExposureSpecification dmExp = new NirCamDarkExposureSpecification(dmTemplate);
            dmTemplate.addExposure(dmExp);
            convertToDm(jaxbExp, dmExp);
        }
    }

    /**
     * The exposure count is skipped when its string is empty, while groups, integrations and ETC
     * id are always written.
     */
    public static JaxbExposureConfigType convertToJaxb(NirCamDarkExposureSpecification dmExp) {
        JaxbExposureConfigType jaxbExp = new JaxbExposureConfigType();

        if (dmExp.getNumberOfExposuresAsString().length() > 0) {
            jaxbExp.setExposures(dmExp.getNumberOfExposuresAsString());
        }

        jaxbExp.setGroups(dmExp.getNumberOfGroupsAsString());
        jaxbExp.setIntegrations(dmExp.getNumberOfIntegrationsAsString());
        jaxbExp.setEtcId(dmExp.getEtcId());

        // The readout pattern is mapped only when non-empty; the reader maps it back without a
        // check.
        if (dmExp.getReadoutPatternAsString().length() > 0) {
            jaxbExp.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmExp.getReadoutPatternAsString()));
        }

        return jaxbExp;
    }

    /**
     * Applies all five fields without presence checks, including the exposure count that the
     * writer may have left out.
     */
    public static void convertToDm(JaxbExposureConfigType jaxbExp, NirCamDarkExposureSpecification dmExp) {
        dmExp.setNumberOfExposuresFromString(jaxbExp.getExposures());
        dmExp.setNumberOfGroupsFromString(jaxbExp.getGroups());
        dmExp.setNumberOfIntegrationsFromString(jaxbExp.getIntegrations());
        dmExp.setEtcId(jaxbExp.getEtcId());

        dmExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExp.getReadoutPattern()));
    }

    /**
     * Writes the single-exposure focus template. Module, filters and pupils go through their maps
     * when non-empty, and groups, integrations, ETC id and readout pattern follow. Then come three
     * linear-actuator triples for starting steps, sensor units and motor phase, and finally one
     * triple per actuator position.
     */
    public static JaxbNircamFocus convertToJaxb(NirCamFocusTemplate dmTemplate) {
        JaxbNircamFocus jaxbTemplate = new JaxbNircamFocus();

        if (dmTemplate.getModuleAsString().length() > 0) {
            jaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamInstrument.NirCamModule.valueOf(dmTemplate.getModuleAsString())));
        }

        // Both filters use the '+' to '_' rewrite before valueOf, so an unknown name throws
        // IllegalArgumentException.
        if (dmTemplate.getShortFilterAsString().length() > 0) {
            jaxbTemplate.setShortFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(dmTemplate.getShortFilterAsString().replace('+', '_'))));
        }
        if (dmTemplate.getLongFilterAsString().length() > 0) {
            jaxbTemplate.setLongFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(dmTemplate.getLongFilterAsString().replace('+', '_'))));
        }

        if (dmTemplate.getShortPupilAsString().length() > 0) {
            // The pupil string must name a NirCamPupil constant exactly; unlike filters there is
            // no '+' rewrite.
            jaxbTemplate.setShortPupil(NirCamPupil_JaxbPupilType.getValueFromKey(NirCamInstrument.NirCamPupil.valueOf(dmTemplate.getShortPupilAsString())));
        }
        if (dmTemplate.getLongPupilAsString().length() > 0) {
            jaxbTemplate.setLongPupil(NirCamPupil_JaxbPupilType.getValueFromKey(NirCamInstrument.NirCamPupil.valueOf(dmTemplate.getLongPupilAsString())));
        }

        jaxbTemplate.setGroups(dmTemplate.getNumberOfGroupsAsString());
        jaxbTemplate.setIntegrations(dmTemplate.getNumberOfIntegrationsAsString());
        jaxbTemplate.setEtcId(dmTemplate.getEtcId());

        if (dmTemplate.getReadoutPatternAsString().length() > 0) {
            jaxbTemplate.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmTemplate.getReadoutPatternAsString()));
        }

        // Each starting triple is indexed 1 to 3 and written into value1, value2 and value3 in
        // that order. The reader uses the same index-to-field pairing.
        JaxbLinearActuatorType jaxbSP = new JaxbLinearActuatorType();
        jaxbSP.setValue1(dmTemplate.getStartStepsAsString(1));
        jaxbSP.setValue2(dmTemplate.getStartStepsAsString(2));
        jaxbSP.setValue3(dmTemplate.getStartStepsAsString(3));
        jaxbTemplate.setStartingPositionSteps(jaxbSP);

        JaxbLinearActuatorType jaxbSSU = new JaxbLinearActuatorType();
        jaxbSSU.setValue1(dmTemplate.getStartSensorUnitsAsString(1));
        jaxbSSU.setValue2(dmTemplate.getStartSensorUnitsAsString(2));
        jaxbSSU.setValue3(dmTemplate.getStartSensorUnitsAsString(3));
        jaxbTemplate.setStartingPositionSensorUnits(jaxbSSU);

        JaxbLinearActuatorType jaxbSMP = new JaxbLinearActuatorType();
        jaxbSMP.setValue1(dmTemplate.getStartMotorPhaseAsString(1));
        jaxbSMP.setValue2(dmTemplate.getStartMotorPhaseAsString(2));
        jaxbSMP.setValue3(dmTemplate.getStartMotorPhaseAsString(3));
        jaxbTemplate.setStartingMotorPhase(jaxbSMP);

        // A positions wrapper is always set, so files from this writer pass the reader's null
        // check even with no positions.
        jaxbTemplate.setPositions(new JaxbPositionsType());

        // Positions are converted in the template's order, one triple each, through the linear
        // actuator overload below.
        for (NirCamLinearActuatorPosition dmLAP : dmTemplate.getLAPositions()) {
            JaxbLinearActuatorType jaxbLA = convertToJaxb(dmLAP);
            jaxbTemplate.getPositions().getPosition().add(jaxbLA);
        }

        return jaxbTemplate;
    }

    /**
     * Reads module and filters through their maps, pupils through their JAXB string values, then
     * exposure settings, then the three optional starting triples and the actuator positions.
     */
    public static void convertToDm(JaxbNircamFocus jaxbTemplate, NirCamFocusTemplate dmTemplate) {
        dmTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbTemplate.getModule()));

        // Filters are mapped without null checks, while the pupils below are guarded.
        dmTemplate.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbTemplate.getShortFilter()));
        dmTemplate.setLongFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbTemplate.getLongFilter()));

        // Pupils are read through the JAXB enum's value() string and the model's string setter,
        // not through the pupil map the writer used.
        if (jaxbTemplate.getShortPupil() != null) {
            dmTemplate.setShortPupilFromString(jaxbTemplate.getShortPupil().value());
        }
        if (jaxbTemplate.getLongPupil() != null) {
            dmTemplate.setLongPupilFromString(jaxbTemplate.getLongPupil().value());
        }

        dmTemplate.setNumberOfGroupsFromString(jaxbTemplate.getGroups());
        dmTemplate.setNumberOfIntegrationsFromString(jaxbTemplate.getIntegrations());
        dmTemplate.setEtcId(jaxbTemplate.getEtcId());

        // The readout pattern is mapped back to its model string with no presence check.
        dmTemplate.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbTemplate.getReadoutPattern()));

        // Each of the three starting triples is optional and applied only when present. A missing
        // triple leaves that part of the template's starting values as it was.
        if (jaxbTemplate.getStartingPositionSteps() != null) {
            dmTemplate.setStartStepsFromString(1, jaxbTemplate.getStartingPositionSteps().getValue1());
            dmTemplate.setStartStepsFromString(2, jaxbTemplate.getStartingPositionSteps().getValue2());
            dmTemplate.setStartStepsFromString(3, jaxbTemplate.getStartingPositionSteps().getValue3());
        }
        if (jaxbTemplate.getStartingPositionSensorUnits() != null) {
            dmTemplate.setStartSensorUnitsFromString(1, jaxbTemplate.getStartingPositionSensorUnits().getValue1());
            dmTemplate.setStartSensorUnitsFromString(2, jaxbTemplate.getStartingPositionSensorUnits().getValue2());
            dmTemplate.setStartSensorUnitsFromString(3, jaxbTemplate.getStartingPositionSensorUnits().getValue3());
        }
        if (jaxbTemplate.getStartingMotorPhase() != null) {
            // Motor phase uses setStartMotorPhase, not a FromString setter, and passes the raw
            // JAXB values.
            dmTemplate.setStartMotorPhase(1, jaxbTemplate.getStartingMotorPhase().getValue1());
            dmTemplate.setStartMotorPhase(2, jaxbTemplate.getStartingMotorPhase().getValue2());
            dmTemplate.setStartMotorPhase(3, jaxbTemplate.getStartingMotorPhase().getValue3());
        }

        // Positions are optional on reading. When present, each is created with the template,
        // added and then filled, the same order used for exposures elsewhere in this class.
        if (jaxbTemplate.getPositions() != null) {
            for (JaxbLinearActuatorType jaxbLA : jaxbTemplate.getPositions().getPosition()) {
                NirCamLinearActuatorPosition dmLA = new NirCamLinearActuatorPosition(dmTemplate);
                dmTemplate.addLAPosition(dmLA);

                convertToDm(jaxbLA, dmLA);
            }
        }
    }

    /**
     * Index n on the model maps to valueN on the JAXB element, e.g. index 2 to value2.
     */
    public static JaxbLinearActuatorType convertToJaxb(NirCamLinearActuatorPosition dmPos) {
        JaxbLinearActuatorType jaxbPos = new JaxbLinearActuatorType();

        jaxbPos.setValue1(dmPos.getLAPositionAsString(1));
        jaxbPos.setValue2(dmPos.getLAPositionAsString(2));
        jaxbPos.setValue3(dmPos.getLAPositionAsString(3));

        return jaxbPos;
    }

    /**
     * Applies value1 to value3 back to indices 1 to 3, with no checks on the values.
     */
    public static void convertToDm(JaxbLinearActuatorType jaxbPos, NirCamLinearActuatorPosition dmPos) {
        dmPos.setLAPosition(1, jaxbPos.getValue1());
        dmPos.setLAPosition(2, jaxbPos.getValue2());
        dmPos.setLAPosition(3, jaxbPos.getValue3());
    }

    /**
     * Only module and LED lamp are written. The lamp string must be the exact name of a
     * JaxbLedLampType constant, or valueOf throws IllegalArgumentException.
     */
    public static JaxbNircamIprImaging convertToJaxb(NirCamIprImagingTemplate dmTemplate) {
        JaxbNircamIprImaging jaxbTemplate = new JaxbNircamIprImaging();

        if (dmTemplate.getModuleAsString().length() > 0) {
            jaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamInstrument.NirCamModule.valueOf(dmTemplate.getModuleAsString())));
        }
        if (dmTemplate.getLedLampAsString().length() > 0) {
            jaxbTemplate.setLedLamp(JaxbLedLampType.valueOf(dmTemplate.getLedLampAsString()));
        }

        return jaxbTemplate;
    }

    /**
     * Both fields are guarded against null here, so an absent module or lamp leaves the template's
     * value untouched.
     */
    public static void convertToDm(JaxbNircamIprImaging jaxbTemplate, NirCamIprImagingTemplate dmTemplate) {

        if (jaxbTemplate.getModule() != null) {
            dmTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbTemplate.getModule()));
        }
        if (jaxbTemplate.getLedLamp() != null) {
            // The lamp is converted by name: whatever the JAXB constant's toString() returns must
            // be a NirCamLedLamp constant name, or valueOf throws IllegalArgumentException.
            dmTemplate.setLedLamp(NirCamInstrument.NirCamLedLamp.valueOf(jaxbTemplate.getLedLamp().toString()));
        }
    }

    /**
     * Writes the module when non-empty and one filter configuration per exposure inside a filters
     * element that is always created.
     */
    public static JaxbNircamPilImaging convertToJaxb(NirCamPilImagingTemplate dmTemplate) {
        JaxbNircamPilImaging jaxbTemplate = new JaxbNircamPilImaging();

        if (dmTemplate.getModuleAsString().length() > 0) {
            jaxbTemplate.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamInstrument.NirCamModule.valueOf(dmTemplate.getModuleAsString())));
        }

        edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFiltersType jaxbFilters = new edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFiltersType();
        for (NirCamPilImagingExposureSpecification pilDmExp : dmTemplate.getExposures()) {
            edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType pilJaxbExp = convertToJaxb(pilDmExp);
            jaxbFilters.getFilterConfig().add(pilJaxbExp);
        }
        jaxbTemplate.setFilters(jaxbFilters);

        return jaxbTemplate;
    }

    public static void convertToDm(JaxbNircamPilImaging jaxbTemplate, NirCamPilImagingTemplate dmTemplate) {

        // The module is mapped without a presence check, and the filters element must be present
        // because its list is read directly.
        dmTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbTemplate.getModule()));

        List<edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType> jaxbExps = jaxbTemplate.getFilters().getFilterConfig();

        for (edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType jaxbExp : jaxbExps) {
            // Each exposure is created with the template as owner and added before its fields are
            // filled.
            NirCamPilImagingExposureSpecification dmExp = new NirCamPilImagingExposureSpecification(dmTemplate);
            dmTemplate.addExposure(dmExp);
            convertToDm(jaxbExp, dmExp);
        }
    }

    public static edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType convertToJaxb(NirCamPilImagingExposureSpecification dmExp) {
        edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType jaxbExp = new edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType();

        if (dmExp.getShortFilterAsString().length() > 0) {
            // PIL exposures have one filter slot, filled from the model's short filter after the
            // '+' rewrite.
            jaxbExp.setFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamInstrument.NirCamFilter.valueOf(dmExp.getShortFilterAsString().replace('+', '_'))));
        }

        // The readout pattern is mapped only when non-empty; groups, integrations and ETC id are
        // always copied.
        if (dmExp.getReadoutPatternAsString().length() > 0) {
            jaxbExp.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmExp.getReadoutPatternAsString()));
        }

        jaxbExp.setGroups(dmExp.getNumberOfGroupsAsString());
        jaxbExp.setIntegrations(dmExp.getNumberOfIntegrationsAsString());
        jaxbExp.setEtcId(dmExp.getEtcId());

        return jaxbExp;
    }

    /**
     * The single filter comes back into the short filter slot, the counterpart of the writer's
     * source.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nircampilimaging.JaxbFilterConfigType jaxbExp, NirCamPilImagingExposureSpecification dmExp) {

        dmExp.setShortFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(jaxbExp.getFilter()));
        dmExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExp.getReadoutPattern()));
        dmExp.setNumberOfGroupsFromString(jaxbExp.getGroups());
        dmExp.setNumberOfIntegrationsFromString(jaxbExp.getIntegrations());
        dmExp.setEtcId(jaxbExp.getEtcId());
    }

    /**
     * Writes pointing type, module and subarray as strings when non-empty. Dither settings follow
     * when a type is named, and then one filter configuration per exposure.
     */
    public static JaxbNircamExternalFlat convertToJaxb(NirCamExternalFlatTemplate dmTemplate) {
        JaxbNircamExternalFlat jaxbTemplate = new JaxbNircamExternalFlat();

        if (!dmTemplate.getPointingTypeAsString().isEmpty()) {
            jaxbTemplate.setPointingType(dmTemplate.getPointingTypeAsString());
        }

        if (dmTemplate.getModuleAsString().length() > 0) {
            jaxbTemplate.setModule(dmTemplate.getModuleAsString());
        }
        if (dmTemplate.getSubarrayAsString().length() > 0) {
            jaxbTemplate.setSubarray(dmTemplate.getSubarrayAsString());
        }

        if (!dmTemplate.getPrimaryDitherTypeAsString().isEmpty()) {
            jaxbTemplate.setPrimaryDitherType(dmTemplate.getPrimaryDitherTypeAsString());
            // Only FULL, INTRAMODULE and INTRASCA write a primary dither count here, and INTRASCA
            // also writes a non-empty dither size. Other types write none.
            switch (dmTemplate.getPrimaryDitherType()) {
                case FULL:
                case INTRAMODULE:
                    jaxbTemplate.setPrimaryDithers(dmTemplate.getPrimaryDithersAsString());
                    break;
                case INTRASCA:
                    jaxbTemplate.setPrimaryDithers(dmTemplate.getPrimaryDithersAsString());
                    if (!dmTemplate.getDitherSizeAsString().isEmpty()) {
                        jaxbTemplate.setDitherSize(dmTemplate.getDitherSizeAsString());
                    }
                    break;
            }
            // Subpixel positions are written for any named type whenever the string is non-empty.
            if (!dmTemplate.getSubpixelPositionsAsString().isEmpty()) {
                jaxbTemplate.setSubpixelPositions(dmTemplate.getSubpixelPositionsAsString());
            }
        }

        // A filters element is always created, so files from this writer give the reader's direct
        // getFilters() call an element to read.
        edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFiltersType jaxbFilters = new edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFiltersType();
        for (NirCamExternalFlatExposureSpecification externalDmExp : dmTemplate.getExposures()) {
            edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType externalJaxbExp = convertToJaxb(externalDmExp);
            jaxbFilters.getFilterConfig().add(externalJaxbExp);
        }
        jaxbTemplate.setFilters(jaxbFilters);

        return jaxbTemplate;
    }

    public static void convertToDm(JaxbNircamExternalFlat jaxbTemplate, NirCamExternalFlatTemplate dmTemplate) {

        // Pointing type, module and subarray go to their string setters with no checks.
        dmTemplate.setPointingTypeFromString(jaxbTemplate.getPointingType());
        dmTemplate.setModuleFromString(jaxbTemplate.getModule());
        dmTemplate.setSubarrayFromString(jaxbTemplate.getSubarray());

        // A present type is parsed and, if the model holds a type afterwards, drives the same
        // three-case switch as the writer. An absent type sets the template's dither type to null.
        if (jaxbTemplate.getPrimaryDitherType() != null) {
            dmTemplate.setPrimaryDitherTypeFromString(jaxbTemplate.getPrimaryDitherType());
            // The switch runs only if the model holds a type after parsing; subpixel positions are
            // applied either way.
            if (dmTemplate.getPrimaryDitherType() != null) {
                switch (dmTemplate.getPrimaryDitherType()) {
                    case INTRASCA:
                        dmTemplate.setPrimaryDithersFromString(jaxbTemplate.getPrimaryDithers());
                        if (jaxbTemplate.getDitherSize() != null) {
                            dmTemplate.setDitherSizeFromString(jaxbTemplate.getDitherSize());
                        }
                        break;
                    case INTRAMODULE:
                    case FULL:
                        dmTemplate.setPrimaryDithersFromString(jaxbTemplate.getPrimaryDithers());
                        break;
                }
            }

            dmTemplate.setSubpixelPositionsFromString(jaxbTemplate.getSubpixelPositions());
        } else {
            // The type is set to null here rather than left as it was, so a template that already
            // had a dither type loses it when the XML has none.
            dmTemplate.setPrimaryDitherType(null);
        }

        // The filters element must be present, because its list is read directly.
        List<edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType> jaxbExps = jaxbTemplate.getFilters().getFilterConfig();

        for (edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType jaxbExp : jaxbExps) {
            // Each exposure is created with the template as owner and added before its fields are
            // filled.
            NirCamExternalFlatExposureSpecification dmExp = new NirCamExternalFlatExposureSpecification(dmTemplate);
            dmTemplate.addExposure(dmExp);
            convertToDm(jaxbExp, dmExp);
        }
    }

    /**
     * Pupils and filters are copied as plain strings when non-empty, with no map involved. The
     * readout pattern is mapped only when non-empty.
     */
    public static edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType convertToJaxb(NirCamExternalFlatExposureSpecification dmExp) {
        edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType jaxbExp = new edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType();

        if (dmExp.getShortPupilAsString().length() > 0) {
            jaxbExp.setShortPupil(dmExp.getShortPupilAsString());
        }
        if (dmExp.getShortFilterAsString().length() > 0) {
            jaxbExp.setShortFilter(dmExp.getShortFilterAsString());
        }
        if (dmExp.getLongPupilAsString().length() > 0) {
            jaxbExp.setLongPupil(dmExp.getLongPupilAsString());
        }
        if (dmExp.getLongFilterAsString().length() > 0) {
            jaxbExp.setLongFilter(dmExp.getLongFilterAsString());
        }

        if (!dmExp.getReadoutPatternAsString().isEmpty()) {
            jaxbExp.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmExp.getReadoutPatternAsString()));
        }
        jaxbExp.setGroups(dmExp.getNumberOfGroupsAsString());
        jaxbExp.setIntegrations(dmExp.getNumberOfIntegrationsAsString());
        jaxbExp.setEtcId(dmExp.getEtcId());

        return jaxbExp;
    }

    /**
     * Reads groups, integrations, filters, pupils, readout pattern and ETC id with no presence
     * checks.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType jaxbExp, NirCamExternalFlatExposureSpecification dmExp) {
        dmExp.setNumberOfGroupsFromString(jaxbExp.getGroups());
        dmExp.setNumberOfIntegrationsFromString(jaxbExp.getIntegrations());

        dmExp.setLongFilterFromString(jaxbExp.getLongFilter());
        dmExp.setShortFilterFromString(jaxbExp.getShortFilter());

        dmExp.setLongPupilFromString(jaxbExp.getLongPupil());
        dmExp.setShortPupilFromString(jaxbExp.getShortPupil());

        dmExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExp.getReadoutPattern()));
        dmExp.setEtcId(jaxbExp.getEtcId());
    }

    /**
     * Writes module and subarray when non-empty and the output count always. A dither block keyed
     * on the model's primary dither type follows, then one filter configuration per exposure.
     */
    public static JaxbNircamEngineeringImaging convertToJaxb(NirCamEngineeringImagingTemplate dmTemplate) {
        JaxbNircamEngineeringImaging jaxbTemplate = new JaxbNircamEngineeringImaging();

        if (!dmTemplate.getModuleAsString().isEmpty()) {
            jaxbTemplate.setModule(dmTemplate.getModuleAsString());
        }
        if (!dmTemplate.getSubarrayAsString().isEmpty()) {
            jaxbTemplate.setSubarray(dmTemplate.getSubarrayAsString());
        }
        jaxbTemplate.setNumOutputs(dmTemplate.getNoutputsAsString());

        // The dither object is read once and used for the subpixel dither type in the INTRASCA,
        // offset and NONE cases, so it must be non-null whenever one of those types is set.
        NirCamEngineeringDither dmDith = dmTemplate.getDither();
        // The dither block runs whenever a type name is present; unlike the imaging writer, there
        // is no separate null check on the dither.
        if (!dmTemplate.getPrimaryDitherTypeAsString().isEmpty()) {
            jaxbTemplate.setPrimaryDitherType(dmTemplate.getPrimaryDitherTypeAsString());

            // Dither size is only written for INTRASCA dithers
            switch (dmTemplate.getPrimaryDitherType()) {
                // INTRASCA writes the primary count, then size, subpixel positions and subpixel
                // dither type, the last three only when non-empty.
                case INTRASCA:
                    jaxbTemplate.setPrimaryDithers(dmTemplate.getPrimaryDithersAsString());
                    if (!dmTemplate.getDitherSizeAsString().isEmpty()) {
                        jaxbTemplate.setDitherSize(dmTemplate.getDitherSizeAsString());
                    }
                    if (!dmTemplate.getSubpixelPositionsAsString().isEmpty()) {
                        jaxbTemplate.setSubpixelPositions(dmTemplate.getSubpixelPositionsAsString());
                    }
                    if (!dmDith.getSubpixelDitherTypeAsString().isEmpty()) {
                        jaxbTemplate.setSubpixelDitherType(dmDith.getSubpixelDitherTypeAsString());
                    }
                    break;
                case SUBARRAY_DITHER:
                case INTRAMODULE:
                case INTRAMODULEX:
                case INTRAMODULEBOX:
                case FULL:
                case FULLBOX:
                    // Offset-style types write the primary count, then subpixel positions and
                    // subpixel dither type when non-empty, but never a size.
                    jaxbTemplate.setPrimaryDithers(dmTemplate.getPrimaryDithersAsString());
                    if (!dmTemplate.getSubpixelPositionsAsString().isEmpty()) {
                        jaxbTemplate.setSubpixelPositions(dmTemplate.getSubpixelPositionsAsString());
                    }
                    if (!dmDith.getSubpixelDitherTypeAsString().isEmpty()) {
                        jaxbTemplate.setSubpixelDitherType(dmDith.getSubpixelDitherTypeAsString());
                    }
                    break;
                // WFSC writes only the primary dither count, with no subpixel fields; the reader
                // likewise skips the subpixel dither type for WFSC.
                case WFSC:
                    jaxbTemplate.setPrimaryDithers(dmTemplate.getPrimaryDithersAsString());
                    break;
                // NONE writes no primary dither count but can still carry subpixel positions and
                // subpixel dither type.
                case NONE:
                    if (!dmTemplate.getSubpixelPositionsAsString().isEmpty()) {
                        jaxbTemplate.setSubpixelPositions(dmTemplate.getSubpixelPositionsAsString());
                    }
                    if (!dmDith.getSubpixelDitherTypeAsString().isEmpty()) {
                        jaxbTemplate.setSubpixelDitherType(dmDith.getSubpixelDitherTypeAsString());
                    }
                    break;
                // Any other type stops the conversion with an IllegalArgumentException that names
                // the type string.
                default:
                    throw new IllegalArgumentException("Unrecognized primary dither type " + dmTemplate.getPrimaryDitherTypeAsString());
            }
        }

        edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFiltersType jaxbFilters = new edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFiltersType();
        for (NirCamExposureSpecification dmExp : dmTemplate.getExposures()) {
            // Every exposure is expected to be an engineering imaging exposure specification; the
            // cast throws ClassCastException for any other subtype.
            NirCamEngineeringImagingExposureSpecification nircamDmExp = (NirCamEngineeringImagingExposureSpecification) dmExp;
            edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType jaxbExp = convertToJaxb(nircamDmExp);
            jaxbFilters.getFilterConfig().add(jaxbExp);
        }
        jaxbTemplate.setFilters(jaxbFilters);

        return jaxbTemplate;
    }

    /**
     * Mirrors the writer's switch: module, subarray and an optional output count come first, then
     * the dither fields per type. An unknown type throws and an absent type clears the template's
     * dither type. Exposures are rebuilt last.
     */
    public static void convertToDm(JaxbNircamEngineeringImaging jaxbTemplate, NirCamEngineeringImagingTemplate dmTemplate) {

        dmTemplate.setModuleFromString(jaxbTemplate.getModule());
        dmTemplate.setSubarrayFromString(jaxbTemplate.getSubarray());
        // The output count is applied only when present, although the writer always writes it.
        if (jaxbTemplate.getNumOutputs() != null) {
            dmTemplate.setNoutputsFromString(jaxbTemplate.getNumOutputs());
        }

        if (jaxbTemplate.getPrimaryDitherType() != null) {
            dmTemplate.setPrimaryDitherTypeFromString(jaxbTemplate.getPrimaryDitherType());
            // The switch reads the type back from the template after parsing, so the model's
            // parsed value, not the raw string, selects the case.
            switch (dmTemplate.getPrimaryDitherType()) {
                case INTRASCA:
                    dmTemplate.setPrimaryDithersFromString(jaxbTemplate.getPrimaryDithers());
                    if (jaxbTemplate.getDitherSize() != null) {
                        dmTemplate.setDitherSizeFromString(jaxbTemplate.getDitherSize());
                    }
                    // INTRASCA restores the count, the size when present, and the subpixel
                    // positions without a check.
                    dmTemplate.setSubpixelPositionsFromString(jaxbTemplate.getSubpixelPositions());
                    break;
                case SUBARRAY_DITHER:
                case INTRAMODULE:
                case INTRAMODULEX:
                case INTRAMODULEBOX:
                case FULL:
                case FULLBOX:
                    dmTemplate.setPrimaryDithersFromString(jaxbTemplate.getPrimaryDithers());
                    dmTemplate.setSubpixelPositionsFromString(jaxbTemplate.getSubpixelPositions());
                    break;
                case NONE:
                    // NONE restores only subpixel positions, matching the writer, which writes no
                    // primary count for it.
                    dmTemplate.setSubpixelPositionsFromString(jaxbTemplate.getSubpixelPositions());
                    break;
                case WFSC:
                    // WFSC restores only the primary dither count.
                    dmTemplate.setPrimaryDithersFromString(jaxbTemplate.getPrimaryDithers());
                    break;
                default:
                    // A type outside the listed cases throws IllegalArgumentException that names
                    // the raw XML string.
                    throw new IllegalArgumentException("Unrecognized primary dither type " + jaxbTemplate.getPrimaryDitherType());
            }

            // The subpixel dither type is applied for every type except WFSC, and only when both
            // the XML value and a dither object exist.
            if ((jaxbTemplate.getSubpixelDitherType() != null) && (dmTemplate.getDither() != null) && dmTemplate.getPrimaryDitherType() != NirCamDither.NirCamImagingDitherType.WFSC) {
                dmTemplate.getDither().setSubpixelDitherTypeFromString(jaxbTemplate.getSubpixelDitherType());
            }
        } else {
            dmTemplate.setPrimaryDitherType(null);
        }

        // The filters element must be present, because its list is read directly.
        List<edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType> jaxbExps = jaxbTemplate.getFilters().getFilterConfig();

        for (edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType jaxbExp : jaxbExps) {
            // Each exposure is created with the template as owner and added before its fields are
            // filled.
            NirCamEngineeringImagingExposureSpecification dmExp = new NirCamEngineeringImagingExposureSpecification(dmTemplate);
            dmTemplate.addExposure(dmExp);
            convertToDm(jaxbExp, dmExp);
        }
    }

    /**
     * Pupils and filters are copied as plain strings when non-empty, with no map involved. The
     * readout pattern is mapped only when non-empty, and groups, integrations and ETC id are
     * always written.
     */
    public static edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType convertToJaxb(NirCamEngineeringImagingExposureSpecification dmExp) {
        edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType jaxbExp = new edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType();

        if (!dmExp.getShortPupilAsString().isEmpty()) {
            jaxbExp.setShortPupil(dmExp.getShortPupilAsString());
        }
        if (!dmExp.getShortFilterAsString().isEmpty()) {
            jaxbExp.setShortFilter(dmExp.getShortFilterAsString());
        }
        if (!dmExp.getLongPupilAsString().isEmpty()) {
            jaxbExp.setLongPupil(dmExp.getLongPupilAsString());
        }
        if (!dmExp.getLongFilterAsString().isEmpty()) {
            jaxbExp.setLongFilter(dmExp.getLongFilterAsString());
        }

        if (!dmExp.getReadoutPatternAsString().isEmpty()) {
            jaxbExp.setReadoutPattern(NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmExp.getReadoutPatternAsString()));
        }
        jaxbExp.setGroups(dmExp.getNumberOfGroupsAsString());
        jaxbExp.setIntegrations(dmExp.getNumberOfIntegrationsAsString());
        jaxbExp.setEtcId(dmExp.getEtcId());

        return jaxbExp;
    }

    /**
     * Reads all fields back with no presence checks, passing pupils and filters to string setters
     * and mapping the readout pattern to its model string.
     */
    public static void convertToDm(edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbFilterConfigType jaxbExp, NirCamEngineeringImagingExposureSpecification dmExp) {
        dmExp.setNumberOfGroupsFromString(jaxbExp.getGroups());
        dmExp.setNumberOfIntegrationsFromString(jaxbExp.getIntegrations());

        dmExp.setLongFilterFromString(jaxbExp.getLongFilter());
        dmExp.setShortFilterFromString(jaxbExp.getShortFilter());

        dmExp.setLongPupilFromString(jaxbExp.getLongPupil());
        dmExp.setShortPupilFromString(jaxbExp.getShortPupil());

        dmExp.setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExp.getReadoutPattern()));
        dmExp.setEtcId(jaxbExp.getEtcId());
    }
}
