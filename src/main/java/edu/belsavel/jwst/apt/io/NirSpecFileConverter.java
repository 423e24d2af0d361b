/*
 * Converts NIRSpec observation templates, their exposure specifications and the MSA configurations
 * they share between the in-memory model and the JAXB objects used for storage, in both
 * directions, through overloaded convertToJaxb and convertToDm methods. Enum values cross between
 * the two sides through static two-way maps filled at class initialisation, while many other
 * values travel as their model string forms and are written only when that text is non-empty.
 * Writers build new JAXB objects; readers mostly fill a model the caller supplies, creating child
 * exposure specs with that template as parent and adding them in file order. Template readers set
 * the TA method before any field whose handling depends on it. Each MSA configuration is rebuilt
 * with a flag saying whether the observation's target is an MSA catalog target.
 */
package edu.belsavel.jwst.apt.io;

import com.fasterxml.jackson.databind.ObjectMapper;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbAutocalType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFixedSlit;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingFilter;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbInfo;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbMimfSearchType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbPointingVerificationImageType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbShutterConflictModel;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecErrorResponse;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFocusDirection;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecLamp;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecMaskType;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecMechanism;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecMimfSearch;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecPosition;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecWheelDirection;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecWheelTestType;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitParentExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecWataExposure;
import edu.belsavel.jwst.apt.template.nirspecbrightobjecttimeseries.JaxbNirspecBrightObjectTimeSeries;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbExposureType;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbExposuresType;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbNirspecDark;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbMechanismType;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbNirspecFilterGratingWheelTest;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbTestTypeType;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbWheelDirectionType;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbNirspecFixedSlitSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbPrimaryPositionsType;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbSubpixelPatternType;
import edu.belsavel.jwst.apt.template.nirspecfocus.JaxbNirspecFocus;
import edu.belsavel.jwst.apt.template.nirspecfocus.JaxbRelativePositions;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbDirectionType;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbNirspecFocusReference;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbPositionType;
import edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbNirspecIFUSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecimaging.JaxbNirspecImaging;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureListType;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbLamp;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbNirspecInternalLamp;
import edu.belsavel.jwst.apt.template.nirspecmimf.JaxbNirspecMimf;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbConfigurationPointingType;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbConfigurationPointingsType;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbNirspecMOS;
import edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnneal;
import edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskTypeType;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskingFile;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbNirspecMSAMasking;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbEResponseType;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbNirspecMSAShortDetect;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbQuadrantType;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration.FixedSlit;
import edu.belsavel.libmpt.configuration.Configuration.Info;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.tina.model.fields.TinaFile;
import edu.belsavel.tina.model.fields.TinaFile.UserFile;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class NirSpecFileConverter {

    /**
     * Aperture table fetched once from the JwstPrdManager singleton when the class is initialised.
     * The shown code reads it only when rebuilding a fixed slit from its stored aperture name; an
     * exception thrown by this fetch surfaces as a class-initialisation error on first use of any
     * converter.
     */
    private static final SiafEntries sSIAF = JwstPrdManager.getInstance().getSiaf();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    ///
    // static
    ///
    private final static TwoWayHashMap<NirSpecFilter, JaxbFilterType> NirSpecFilter_JaxbFilterType = new TwoWayHashMap<>();
    static {
        // Each TwoWayHashMap here pairs a model enum constant with its JAXB counterpart and is
        // filled once in its static block: getValueFromKey turns a model value into the JAXB value
        // written out, and getKeyFromValue goes back when reading. Only the constants put into a
        // map have a counterpart, so a new filter has to be paired here for it to round-trip.
        NirSpecFilter_JaxbFilterType.put(NirSpecFilter.CLEAR, JaxbFilterType.CLEAR);
        NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F070LP, JaxbFilterType.F_070_LP);
        NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F100LP, JaxbFilterType.F_100_LP);
        NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F110W, JaxbFilterType.F_110_W);
        NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F140X, JaxbFilterType.F_140_X);
        NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F170LP, JaxbFilterType.F_170_LP);
        NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F290LP, JaxbFilterType.F_290_LP);
    }
    private final static TwoWayHashMap<NirSpecGrating, JaxbGratingType> NirSpecGrating_JaxbGratingType = new TwoWayHashMap<>();
    static {
        // Grating pairs, MIRROR and PRISM included. The grating and filter maps together carry the
        // grating-filter splits on writing and the rebuilds through getNirspecGratingFilter on
        // reading.
        NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G140H, JaxbGratingType.G_140_H);
        NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G140M, JaxbGratingType.G_140_M);
        NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G235H, JaxbGratingType.G_235_H);
        NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G235M, JaxbGratingType.G_235_M);
        NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G395H, JaxbGratingType.G_395_H);
        NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G395M, JaxbGratingType.G_395_M);
        NirSpecGrating_JaxbGratingType.put(NirSpecGrating.PRISM, JaxbGratingType.PRISM);
        NirSpecGrating_JaxbGratingType.put(NirSpecGrating.MIRROR, JaxbGratingType.MIRROR);
    }

    private final static TwoWayHashMap<NirSpecFocusDirection, JaxbDirectionType> NirSpecDirection_JaxbDirectionType = new TwoWayHashMap<>();
    static {
        // Focus-reference direction pairs, used only by the focus-reference template together with
        // the position map below.
        NirSpecDirection_JaxbDirectionType.put(NirSpecFocusDirection.FORWARD, JaxbDirectionType.FORWARD);
        NirSpecDirection_JaxbDirectionType.put(NirSpecFocusDirection.REVERSE, JaxbDirectionType.REVERSE);
    }

    private final static TwoWayHashMap<NirSpecPosition, JaxbPositionType> NirSpecPosition_JaxbPositionType = new TwoWayHashMap<>();
    static {
        NirSpecPosition_JaxbPositionType.put(NirSpecPosition.LAUNCH, JaxbPositionType.LAUNCH);
        NirSpecPosition_JaxbPositionType.put(NirSpecPosition.MID_STROKE, JaxbPositionType.MID_STROKE);
    }

    private final static TwoWayHashMap<NirSpecSubarray, JaxbSubarrayType> NirSpecSubarray_JaxbSubarrayType = new TwoWayHashMap<>();
    static {
        // Subarray pairs, used for the acquisition subarray of the bright-object, fixed-slit, IFU
        // and MOS templates; science subarrays are written as plain strings instead.
        NirSpecSubarray_JaxbSubarrayType.put(NirSpecSubarray.FULL, JaxbSubarrayType.FULL);
        NirSpecSubarray_JaxbSubarrayType.put(NirSpecSubarray.SUB32, JaxbSubarrayType.SUB_32);
        NirSpecSubarray_JaxbSubarrayType.put(NirSpecSubarray.SUB2048, JaxbSubarrayType.SUB_2048);
    }

    private final static TwoWayHashMap<NirSpecTaMethod, JaxbTaMethodType> NirSpecTaMethod_JaxbTaMethodType = new TwoWayHashMap<>();
    static {
        // TA method pairs. The converters compare the resulting model value with WATA, MSATA,
        // VERIFY_ONLY and NONE to decide which acquisition fields are written and read.
        NirSpecTaMethod_JaxbTaMethodType.put(NirSpecTaMethod.NONE, JaxbTaMethodType.NONE);
        NirSpecTaMethod_JaxbTaMethodType.put(NirSpecTaMethod.MSATA, JaxbTaMethodType.MSATA);
        NirSpecTaMethod_JaxbTaMethodType.put(NirSpecTaMethod.WATA, JaxbTaMethodType.WATA);
        NirSpecTaMethod_JaxbTaMethodType.put(NirSpecTaMethod.VERIFY_ONLY, JaxbTaMethodType.VERIFY_ONLY);
    }

    private final static TwoWayHashMap<NirSpecLamp, JaxbLamp> NirSpecLamp_JaxbLamp = new TwoWayHashMap<>();
    static {
        // Internal-lamp pairs, used only by the internal-lamp exposure converter; anneal exposures
        // store their lamp as plain text instead.
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT1, JaxbLamp.FLAT_1);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT2, JaxbLamp.FLAT_2);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT3, JaxbLamp.FLAT_3);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT4, JaxbLamp.FLAT_4);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT5, JaxbLamp.FLAT_5);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.LINE1, JaxbLamp.LINE_1);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.LINE2, JaxbLamp.LINE_2);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.LINE3, JaxbLamp.LINE_3);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.LINE4, JaxbLamp.LINE_4);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.REF, JaxbLamp.REF);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.NONE, JaxbLamp.NONE);
        NirSpecLamp_JaxbLamp.put(NirSpecLamp.TEST, JaxbLamp.TEST);
    }

    private final static TwoWayHashMap<NirSpecErrorResponse,JaxbEResponseType> NirSpecErrorResponse_JaxbEResponseType =  new TwoWayHashMap<>();
    static {
        // Error-response pairs for the MSA short-detect template.
        NirSpecErrorResponse_JaxbEResponseType.put(NirSpecErrorResponse.PROCEED, JaxbEResponseType.PROCEED);
        NirSpecErrorResponse_JaxbEResponseType.put(NirSpecErrorResponse.SAFE, JaxbEResponseType.SAFE);
    }

    private final static TwoWayHashMap<NirSpecMaskType, JaxbMaskTypeType> NirSpecMaskType_JaxbMaskTypeType = new TwoWayHashMap<>();
    static {
        // Mask-type pairs for the MSA masking template.
        NirSpecMaskType_JaxbMaskTypeType.put(NirSpecMaskType.ZERO_POTENTIAL, JaxbMaskTypeType.ZERO_POTENTIAL);
        NirSpecMaskType_JaxbMaskTypeType.put(NirSpecMaskType.TRI_STATE, JaxbMaskTypeType.TRI_STATE);
    }

    private final static TwoWayHashMap<NirSpecWheelTestType, JaxbTestTypeType> NirSpecWheelTestType_JaxbTestTypeType =  new TwoWayHashMap<>();
    static {
        // This map and the two after it serve only the filter-grating wheel-test template, one map
        // per enum field that template stores.
        NirSpecWheelTestType_JaxbTestTypeType.put(NirSpecWheelTestType.CHARACTERIZE, JaxbTestTypeType.CHARACTERIZE);
        NirSpecWheelTestType_JaxbTestTypeType.put(NirSpecWheelTestType.RUNIN, JaxbTestTypeType.RUNIN);
    }

    private final static TwoWayHashMap<NirSpecWheelDirection, JaxbWheelDirectionType> NirSpecWheelDirection_JaxbWheelDirectionType =  new TwoWayHashMap<>();
    static {
        NirSpecWheelDirection_JaxbWheelDirectionType.put(NirSpecWheelDirection.FORWARD, JaxbWheelDirectionType.FORWARD);
        NirSpecWheelDirection_JaxbWheelDirectionType.put(NirSpecWheelDirection.REVERSE, JaxbWheelDirectionType.REVERSE);
        NirSpecWheelDirection_JaxbWheelDirectionType.put(NirSpecWheelDirection.BOTH, JaxbWheelDirectionType.BOTH);
    }
    
    private final static TwoWayHashMap<NirSpecMechanism, JaxbMechanismType> NirSpecMechanism_JaxbMechanismType =  new TwoWayHashMap<>();
    static {
        NirSpecMechanism_JaxbMechanismType.put(NirSpecMechanism.FILTER, JaxbMechanismType.FILTER);
        NirSpecMechanism_JaxbMechanismType.put(NirSpecMechanism.GRATING, JaxbMechanismType.GRATING);
    }

    private final static TwoWayHashMap<NirSpecMimfSearch, JaxbMimfSearchType> NirSpecMimfSearch_JaxbMimfSearchType =  new TwoWayHashMap<>();
    static {
        // Search-region pairs, used only by the MIMF template.
        NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.MSAQ1, JaxbMimfSearchType.MSAQ_1);
        NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.MSAQ2, JaxbMimfSearchType.MSAQ_2);
        NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.MSAQ3, JaxbMimfSearchType.MSAQ_3);
        NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.MSAQ4, JaxbMimfSearchType.MSAQ_4);
        NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.SQUARE_AP, JaxbMimfSearchType.SQUARE_AP);
    }

    ///
    // NirSpecBrightObjectTimeSeriesTemplate
    ///
    public static JaxbNirspecBrightObjectTimeSeries convertToJaxb(NirSpecBrightObjectTimeSeriesTemplate dm) {
        // Builds a new bright-object time-series JAXB template from the model. The TA method,
        // acquisition readout pattern, subarray, grating, filter and readout pattern are set only
        // when their string form is non-empty, so an unset model value leaves the JAXB property
        // unset. Acquisition target, ETC ids and the three counts are copied as strings without
        // that check.
        final JaxbNirspecBrightObjectTimeSeries template = new JaxbNirspecBrightObjectTimeSeries();

        if (!dm.getTaMethodAsString().isEmpty()) {
            // The model's TA method is taken as text and turned back into the enum by name before
            // mapping; a non-empty text naming no NirSpecTaMethod constant would make valueOf
            // throw IllegalArgumentException.
            template.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(NirSpecTaMethod.valueOf(dm.getTaMethodAsString())));
        }
        template.setAcqTargetID(dm.getAcqTargetAsSerializationString());
        // The acquisition exposure is read without a TA-method check here, so its subarray and the
        // acquisition filter are written on every call, unlike the fixed-slit and IFU writers,
        // which write them only for WATA.
        final NirSpecSubarray subarray = dm.getAcqExposure().getSubarray();
        template.setAcqSubarray(NirSpecSubarray_JaxbSubarrayType.getValueFromKey(subarray));
        template.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(dm.getAcqFilter()));
        if (!dm.getAcqReadoutPatternAsString().isEmpty()) {
            template.setAcqReadoutPattern(dm.getAcqReadoutPatternAsString());
        }
        if (dm.getSubarrayAsString().length() > 0) {
            template.setSubarray(dm.getSubarrayAsString());
        }
        template.setAcqEtcId(dm.getAcqEtcIdAsString());

        final NirSpecBrightObjectTimeSeriesExpSpec exp = dm.getExposure();
        if (exp.getGratingAsString().length() > 0) {
            template.setGrating(NirSpecGrating_JaxbGratingType.
                    getValueFromKey(NirSpecGrating.valueOf(exp.getGratingAsString())));
        }
        if (exp.getPrimaryFilterAsString().length() > 0) {
            template.setFilter(NirSpecFilter_JaxbFilterType.
                    getValueFromKey(NirSpecFilter.valueOf(exp.getPrimaryFilterAsString())));
        }
        if (exp.getReadoutPatternAsString().length() > 0) {
            template.setReadoutPattern(exp.getReadoutPatternAsString());
        }
        template.setNumExps(exp.getNumberOfExposuresAsString());
        template.setGroups(exp.getNumberOfGroupsAsString());
        template.setIntegrations(exp.getNumberOfIntegrationsAsString());
        template.setEtcId(exp.getEtcId());

        return template;
    }

    public static void convertToDm(JaxbNirspecBrightObjectTimeSeries template, NirSpecBrightObjectTimeSeriesTemplate dm) {
        // Reads a bright-object time-series JAXB template into an existing model. The TA method
        // and acquisition subarray are applied only when present in the file, and the acquisition
        // readout pattern only when non-empty, so those absent values keep whatever the model
        // already holds.
        if (template.getTaMethod() != null) {
            dm.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(template.getTaMethod()));
        }

        dm.setSubarrayFromString(template.getSubarray());
        dm.setAcqTargetFromSerializationString(template.getAcqTargetID());
        dm.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(template.getAcqTargetFilter()));
        dm.setAcqEtcIdFromString(template.getAcqEtcId());
        
        if (template.getAcqSubarray() != null) {
            dm.getAcqExposure().setSubarray(NirSpecSubarray_JaxbSubarrayType.getKeyFromValue(template.getAcqSubarray()));
        }
        if (template.getAcqReadoutPattern() != null && !template.getAcqReadoutPattern().isEmpty()) {
            dm.setAcqReadoutPatternFromString(template.getAcqReadoutPattern());
        }

        final NirSpecBrightObjectTimeSeriesExpSpec exp = dm.getExposure();
        // Filter and grating are mapped separately, stored on the exposure, and then combined into
        // the grating-filter constant that pairs them; when no constant pairs the two mapped
        // values the combined value is null.
        final NirSpecFilter filter = NirSpecFilter_JaxbFilterType.getKeyFromValue(template.getFilter());
        final NirSpecGrating grating = NirSpecGrating_JaxbGratingType.getKeyFromValue(template.getGrating());
        exp.setGrating(grating);
        exp.setFilter(filter);
        exp.setGratingFilter(getNirspecGratingFilter(filter, grating));
        exp.setReadoutPattern(template.getReadoutPattern());
        exp.setNumberOfExposuresFromString(template.getNumExps());
        exp.setNumberOfGroupsFromString(template.getGroups());
        exp.setNumberOfIntegrationsFromString(template.getIntegrations());
        exp.setEtcId(template.getEtcId());
    }

    ///
    // NirSpecDarkTemplate, NirSpecDarkExposureSpecification
    ///
    public static JaxbNirspecDark convertToJaxb(NirSpecDarkTemplate dm) {
        // Writes the subarray only when set, then converts each dark exposure, in model order,
        // into one exposure element.
        final JaxbNirspecDark template = new JaxbNirspecDark();
        if (!dm.getSubarrayAsString().isEmpty()) {
            template.setSubarray(dm.getSubarrayAsString());
        }
        final JaxbExposuresType exposures = new JaxbExposuresType();
        for (NirSpecDarkExposureSpecification exp : dm.getExposures()) {
            exposures.getExposure().add(convertToJaxb(exp));
        }
        template.setExposures(exposures);
        return template;
    }

    public static void convertToDm(JaxbNirspecDark template, NirSpecDarkTemplate dm) {
        // Reads the subarray only when present, then creates one exposure spec per exposure
        // element in file order. Each spec is built with the template as parent and added before
        // its fields are filled; if getExposures() returns null the loop throws
        // NullPointerException.
        if (template.getSubarray() != null) {
            dm.setSubarrayFromString(template.getSubarray());
        }
        for (JaxbExposureType exp : template.getExposures().getExposure()) {
            NirSpecDarkExposureSpecification exposure = new NirSpecDarkExposureSpecification(dm);
            dm.addExposure(exposure);
            convertToDm(exp, exposure);
        }
    }

    public static JaxbExposureType convertToJaxb(NirSpecDarkExposureSpecification exp) {
        // Exposure count and readout pattern are written only when their text is non-empty;
        // groups, integrations and ETC id are copied as strings, and the grating goes through the
        // grating map straight from the enum.
        final JaxbExposureType ret = new JaxbExposureType();
        if (exp.getNumberOfExposuresAsString().length() > 0) {
            ret.setExposures(exp.getNumberOfExposuresAsString());
        }
        if (exp.getReadoutPatternAsString().length() > 0) {
            ret.setReadoutPattern(exp.getReadoutPatternAsString());
        }
        ret.setGroups(exp.getNumberOfGroupsAsString());
        ret.setIntegrations(exp.getNumberOfIntegrationsAsString());
        ret.setEtcId(exp.getEtcId());
        ret.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(exp.getGrating()));
        return ret;
    }

    public static void convertToDm(JaxbExposureType ret, NirSpecDarkExposureSpecification exp) {
        // Reverse of the dark exposure writer: the raw JAXB values, including nulls for elements
        // absent from the file, are passed straight to the model setters.
        exp.setReadoutPatternFromString(ret.getReadoutPattern());
        exp.setNumberOfExposuresFromString(ret.getExposures());
        exp.setNumberOfGroupsFromString(ret.getGroups());
        exp.setNumberOfIntegrationsFromString(ret.getIntegrations());
        exp.setEtcId(ret.getEtcId());
        exp.setGrating(NirSpecGrating_JaxbGratingType.getKeyFromValue(ret.getGrating()));
    }

    ///
    // NirSpecFixedSlitTemplate, NirSpecFixedSlitParentExposureSpec, NirSpecScienceExposureSpec
    ///
    public static JaxbNirspecFixedSlitSpectroscopy convertToJaxb(NirSpecFixedSlitTemplate dm) {
        // Builds a fixed-slit JAXB template. Acquisition target, subarray, filter, readout pattern
        // and ETC id are written only when the TA method is WATA, and for that method the
        // acquisition exposure has to be a NirSpecWataExposure or the cast throws
        // ClassCastException.
        final JaxbNirspecFixedSlitSpectroscopy template = new JaxbNirspecFixedSlitSpectroscopy();
        if (!dm.getTaMethodAsString().isEmpty()) {
            template.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(NirSpecTaMethod.valueOf(dm.getTaMethodAsString())));
        }
        template.setHffReadoutMode(dm.isHFFReadoutMode());
        if (dm.getTaMethod() == NirSpecTaMethod.WATA) {
            template.setAcqTargetID(dm.getAcqTargetAsSerializationString());
            final NirSpecSubarray subarray = ((NirSpecWataExposure) dm.getAcqExposure()).getSubarray();
            template.setAcqSubarray(NirSpecSubarray_JaxbSubarrayType.getValueFromKey(subarray));
            template.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(dm.getAcqFilter()));
            if (!dm.getAcqReadoutPatternAsString().isEmpty()) {
                template.setAcqReadoutPattern(dm.getAcqReadoutPatternAsString());
            }

            template.setAcqEtcId(dm.getAcqEtcIdAsString());
        }
        if (!dm.getSlitAsString().isEmpty()) {
            template.setSlit(dm.getSlitAsString());
        }
        if (!dm.getSubarrayAsString().isEmpty()) {
            template.setSubarray(dm.getSubarrayAsString());
        }
        // Dither settings cross between two separate enum types by constant name: the model
        // constant's name() is looked up with the JAXB enum's valueOf, so both enums need matching
        // constant names. Null settings are skipped.
        var primaryPositions = dm.getPrimaryPositions();
        if (primaryPositions != null) {
            template.setPrimaryPositions(JaxbPrimaryPositionsType.valueOf(primaryPositions.name()));
        }
        var subpixelPattern = dm.getSubpixelPattern();
        if (subpixelPattern != null) {
            template.setSubpixelPattern(JaxbSubpixelPatternType.valueOf(subpixelPattern.name()));
        }
        final edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposuresType exposures
                = new edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposuresType();
        // Parent exposures go out in model order, followed by each MSA configuration through the
        // PlannedConfiguration writer.
        for (NirSpecFixedSlitParentExposureSpec exp : dm.getParentExposures()) {
            exposures.getExposure().add(convertToJaxb(exp));
        }
        template.setExposures(exposures);

        dm.getConfigurations()
                .forEach(config -> template.getConfiguration().add(convertToJaxb(config)));

        return template;
    }

    public static void convertToDm(JaxbNirspecFixedSlitSpectroscopy template, NirSpecFixedSlitTemplate dm) {
        // The TA method is set first because the WATA branch below tests the model's value after
        // this set. The slit is set without a presence check, the subarray only when present.
        dm.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(template.getTaMethod()));
        dm.setHFFReadoutMode(template.isHffReadoutMode());
        dm.setSlitFromString(template.getSlit());
        if (template.getSubarray() != null) {
            dm.setSubarrayFromString(template.getSubarray());
        }
        // For WATA the acquisition fields are copied even when absent from the file, and the
        // acquisition exposure is cast to NirSpecWataExposure as on the write side.
        if (dm.getTaMethod() == NirSpecTaMethod.WATA) {
            dm.setAcqTargetFromSerializationString(template.getAcqTargetID());
            ((NirSpecWataExposure) dm.getAcqExposure()).setSubarray(NirSpecSubarray_JaxbSubarrayType.getKeyFromValue(template.getAcqSubarray()));
            dm.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(template.getAcqTargetFilter()));
            dm.setAcqReadoutPatternFromString(template.getAcqReadoutPattern());
            dm.setAcqEtcIdFromString(template.getAcqEtcId());
        }
        // Dither names are mapped back by constant name into the model's fixed-slit dither enums;
        // a stored name that no constant carries throws from valueOf.
        var primaryPositions = template.getPrimaryPositions();
        if (primaryPositions != null) {
            dm.setPrimaryPositions(NirSpecFssDither.NirSpecFssPrimaryDitherPositions.valueOf(primaryPositions.name()));
        }
        var subpixelPattern = template.getSubpixelPattern();
        if (subpixelPattern != null) {
            dm.setSubpixelPattern(NirSpecFssDither.NirSpecFssSubPixelPattern.valueOf(subpixelPattern.name()));
        }
        // Exposures are added to the template before their fields are filled; configurations
        // follow, each rebuilt with the catalog-target flag computed from this template's
        // observation.
        for (edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType exp : template.getExposures().getExposure()) {
            NirSpecFixedSlitParentExposureSpec exposure = new NirSpecFixedSlitParentExposureSpec(dm);
            dm.addExposure(exposure);
            convertToDm(exp, exposure);
        }
        
        template.getConfiguration()
                .forEach(jaxbConfig -> 
                    dm.addConfiguration(convertToDm(jaxbConfig, isCatalogTargetUsed(dm))));
    }

    public static edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType convertToJaxb(NirSpecFixedSlitParentExposureSpec exp) {
        // Writes a parent exposure spec. The grating-filter text separates its two parts with '/'
        // while the constant names use '_', so a text of the form A/B is looked up as A_B; the
        // constant found then supplies the filter and grating, each mapped on its own.
        final edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType ret = 
                new edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType();
        if (exp.getGratingFilterAsString().length() > 0) {
            final NirSpecGratingFilter gf = NirSpecGratingFilter.valueOf(
                    exp.getGratingFilterAsString().replace('/', '_'));
            if (gf != null) {
                ret.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(gf.getFilter()));
                ret.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(gf.getGrating()));
            }
        }
        if (exp.getReadoutPatternAsString().length() > 0) {
            ret.setReadoutPattern(exp.getReadoutPatternAsString());
        }
        ret.setGroups(exp.getNumberOfGroupsAsString());
        ret.setIntegrations(exp.getNumberOfIntegrationsAsString());
        ret.setEtcId(exp.getEtcId());
        // Autocal is written only when set; fromValue looks the model's string form up among the
        // JAXB constants' schema values.
        if (exp.getAutocal() != null) {
            ret.setAutocal(JaxbAutocalType.fromValue(exp.getAutocalAsString()));
        }
        return ret;
    }

    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType ret, NirSpecFixedSlitParentExposureSpec exp) {
        // Grating and filter are read separately and recombined into one grating-filter constant;
        // with no match the spec receives null.
        exp.setGratingFilter(getNirspecGratingFilter(
                NirSpecFilter_JaxbFilterType.getKeyFromValue(ret.getFilter()),
                NirSpecGrating_JaxbGratingType.getKeyFromValue(ret.getGrating())));
        exp.setReadoutPatternFromString(ret.getReadoutPattern());
        exp.setNumberOfGroupsFromString(ret.getGroups());
        exp.setNumberOfIntegrationsFromString(ret.getIntegrations());
        exp.setEtcId(ret.getEtcId());
        // Autocal is restored only when present, from the JAXB constant's string form.
        if (ret.getAutocal() != null) {
            exp.setAutocalFromString(ret.getAutocal().toString());
        }
    }

    public static edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType convertToJaxb(NirSpecScienceExposureSpec exp) {
        // Same split of the grating-filter text as the parent-spec writer, applied to a science
        // exposure spec and producing the fixed-slit exposure element.
        final edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType ret = 
                new edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType();
        if (exp.getGratingFilterAsString().length() > 0) {
            final NirSpecGratingFilter gf = NirSpecGratingFilter.valueOf(
                    exp.getGratingFilterAsString().replace('/', '_'));
            if (gf != null) {
                ret.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(gf.getFilter()));
                ret.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(gf.getGrating()));
            }
        }
        if (exp.getReadoutPatternAsString().length() > 0) {
            ret.setReadoutPattern(exp.getReadoutPatternAsString());
        }
        ret.setGroups(exp.getNumberOfGroupsAsString());
        ret.setIntegrations(exp.getNumberOfIntegrationsAsString());
        ret.setEtcId(exp.getEtcId());
        if (exp.getAutocal() != null) {
            ret.setAutocal(JaxbAutocalType.fromValue(exp.getAutocalAsString()));
        }
        return ret;
    }

    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType ret, NirSpecScienceExposureSpec exp) {
        // Reverse of the science exposure writer: recombines filter and grating, then copies
        // readout pattern, counts, ETC id and the optional autocal.
        exp.setGratingFilter(getNirspecGratingFilter(
                NirSpecFilter_JaxbFilterType.getKeyFromValue(ret.getFilter()),
                NirSpecGrating_JaxbGratingType.getKeyFromValue(ret.getGrating())));
        exp.setReadoutPatternFromString(ret.getReadoutPattern());
        exp.setNumberOfGroupsFromString(ret.getGroups());
        exp.setNumberOfIntegrationsFromString(ret.getIntegrations());
        exp.setEtcId(ret.getEtcId());
        if (ret.getAutocal() != null) {
            exp.setAutocalFromString(ret.getAutocal().toString());
        }
    }

    ///
    // NirSpecFocusTemplate
    ///
    public static JaxbNirspecFocus convertToJaxb(NirSpecFocusTemplate dm) {
        // Builds a focus JAXB template. The MSA acquisition configuration is written as its
        // serialization string without a check, the filter and readout pattern only when set, and
        // the relative positions as delta strings in model order.
        final JaxbNirspecFocus template = new JaxbNirspecFocus();
        template.setMsaAcquisitionConfigFile(dm.getMsaConfigurationAsSerializationString());
        if (dm.getFilterAsString().length() > 0) {
            template.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecFilter.valueOf(dm.getFilterAsString())));
        }
        if (dm.getReadoutPatternAsString().length() > 0) {
            template.setReadoutPattern(dm.getReadoutPatternAsString());
        }
        template.setGroups(dm.getNumberOfGroupsAsString());
        template.setIntegrations(dm.getNumberOfIntegrationsAsString());
        template.setEtcId(dm.getEtcId());

        final JaxbRelativePositions relpos = new JaxbRelativePositions();
        for (NirSpecFocusDelta reldm : dm.getRelativePositions()) {
            relpos.getRelativePosition().add(reldm.getDeltaAsString());
        }
        template.setRelativePositions(relpos);

        dm.getConfigurations()
                .forEach(config -> template.getConfiguration().add(convertToJaxb(config)));

        return template;
    }

    public static void convertToDm(JaxbNirspecFocus template, NirSpecFocusTemplate dm) {
        // Reads the scalar fields first, then the relative positions only when that element
        // exists, then the configurations.
        dm.setMsaConfigurationFromSerializationString(template.getMsaAcquisitionConfigFile());
        dm.setFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(template.getFilter()));
        dm.setReadoutPatternFromString(template.getReadoutPattern());
        dm.setNumberOfGroupsFromString(template.getGroups());
        dm.setNumberOfIntegrationsFromString(template.getIntegrations());
        dm.setEtcId(template.getEtcId());

        if (template.getRelativePositions() != null) {
            for (String reldm : template.getRelativePositions().getRelativePosition()) {
                // Each stored delta string becomes a new NirSpecFocusDelta appended in file order,
                // so the model's position list follows the file.
                NirSpecFocusDelta nsfd = new NirSpecFocusDelta();
                nsfd.setDeltaFromString(reldm);
                dm.addRelativePosition(nsfd);
            }
        }

        template.getConfiguration()
                .forEach(config -> 
                    dm.addConfiguration(convertToDm(config, isCatalogTargetUsed(dm))));
    }

    private static boolean isCatalogTargetUsed(JwstTemplate template) {
        // Tells the configuration reader whether the template's observation targets an MSA
        // catalog: true only when template, observation and target are all non-null and the target
        // is an MsaCatalogTarget. A null anywhere along the chain gives false instead of an
        // exception.
        return Optional.ofNullable(template)
                .map(JwstTemplate::getObservation)
                .map(JwstObservation::getTarget)
                .map(t -> t instanceof MsaCatalogTarget)
                .orElse(false);
    }

    ///
    // NirSpecFocusReferenceTemplate
    ///
    public static JaxbNirspecFocusReference convertToJaxb(NirSpecFocusReferenceTemplate dm) {
        // Direction and position are written only when their text is non-empty, each turned back
        // into its enum by name and then mapped.
        final JaxbNirspecFocusReference template = new JaxbNirspecFocusReference();
        if (dm.getDirectionAsString().length() > 0) {
            template.setDirection(NirSpecDirection_JaxbDirectionType.getValueFromKey(NirSpecFocusDirection.valueOf(dm.getDirectionAsString())));
        }
        if (dm.getPositionAsString().length() > 0) {
            template.setPosition(NirSpecPosition_JaxbPositionType.getValueFromKey(NirSpecPosition.valueOf(dm.getPositionAsString())));
        }
        return template;
    }

    public static void convertToDm(JaxbNirspecFocusReference template, NirSpecFocusReferenceTemplate dm) {
        // Both values are read through the reverse maps with no presence check.
        dm.setDirection(NirSpecDirection_JaxbDirectionType.getKeyFromValue(template.getDirection()));
        dm.setPosition(NirSpecPosition_JaxbPositionType.getKeyFromValue(template.getPosition()));
    }

    ///
    // NirSpecIfuTemplate
    ///
    public static JaxbNirspecIFUSpectroscopy convertToJaxb(NirSpecIfuTemplate dm) {
        // Builds an IFU JAXB template. The TA method picks the acquisition branch: WATA writes
        // acquisition target, ETC id, subarray, filter and readout pattern; VERIFY_ONLY writes the
        // pointing-verification image; the other methods add nothing.
        final JaxbNirspecIFUSpectroscopy template = new JaxbNirspecIFUSpectroscopy();
        if (!dm.getTaMethodAsString().isEmpty()) {
            template.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(NirSpecTaMethod.valueOf(dm.getTaMethodAsString())));
        }

        template.setHffReadoutMode(dm.isHFFReadoutMode());

        final NirSpecTaMethod taMethod = dm.getTaMethod();
        // The null test guards the switch, since switching on a null enum reference throws
        // NullPointerException.
        if (taMethod != null) {
            switch (taMethod) {
                case WATA:
                    template.setAcqTargetID(dm.getAcqTargetAsSerializationString());
                    template.setAcqEtcId(dm.getAcqEtcIdAsString());
                    final NirSpecSubarray subarray = ((NirSpecWataExposure) dm.getAcqExposure()).getSubarray();
                    template.setAcqSubarray(NirSpecSubarray_JaxbSubarrayType.getValueFromKey(subarray));
                    template.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(dm.getAcqFilter()));
                    if (!dm.getAcqReadoutPatternAsString().isEmpty()) {
                        template.setAcqReadoutPattern(dm.getAcqReadoutPatternAsString());
                    }
                    break;
                case VERIFY_ONLY:
                    // The verification writer returns null for a missing exposure, in which case
                    // the element is set to null.
                    template.setPointingVerificationImage(convertToJaxb(dm.getPointingVerificationExposure()));
                    break;
            }

        }

        final NirSpecIfuDither dither = dm.getDither();
        // Only the dither fields belonging to the chosen type are written, each only when its text
        // is non-empty: size for CYCLING and SPARSE_CYCLING, starting point and number of points
        // for CYCLING, points for SPARSE_CYCLING. For example a SPARSE_CYCLING dither with a size
        // and a points list writes type, size and points but no starting point.
        if (!dither.getDitherTypeAsString().isEmpty()) {
            template.setDitherType(dither.getDitherTypeAsString());
        }
        if ((dither.getDitherType() == NirSpecIfuDither.DitherType.CYCLING
                || dither.getDitherType() == NirSpecIfuDither.DitherType.SPARSE_CYCLING)
                && !dither.getDitherSizeAsString().isEmpty()) {
            template.setDitherSize(dither.getDitherSizeAsString());
        }

        if (dither.getDitherType() == NirSpecIfuDither.DitherType.CYCLING) {
            if (!dither.getStartingPointAsString().isEmpty()) {
                template.setStartingPoint(dither.getStartingPointAsString());
            }
            if (!dither.getNumberOfPointsAsString().isEmpty()) {
                template.setNumberOfPoints(dither.getNumberOfPointsAsString());
            }
        }

        if (dither.getDitherType() == NirSpecIfuDither.DitherType.SPARSE_CYCLING) {
            if (!dither.getPointsAsString().isEmpty()) {
                template.setPoints(dither.getPointsAsString());
            }
        }

        final edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposuresType exposures
                = new edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposuresType();
        // Exposures go out in model order, followed by the configurations.
        for (NirSpecIfuExposureSpec exp : dm.getExposures()) {
            exposures.getExposure().add(convertToJaxb(exp));
        }
        template.setExposures(exposures);

        dm.getConfigurations()
                .forEach(config -> template.getConfiguration().add(convertToJaxb(config)));

        return template;
    }

    public static edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType convertToJaxb(NirSpecIfuExposureSpec exp) {
        // Writes an IFU exposure with the same grating-filter split as the other exposure writers.
        // Autocal is written with no presence check through valueOf, which matches JAXB constant
        // names; the leakcal and dither flags are copied as they are.
        final edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType ret
                = new edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType();
        if (exp.getGratingFilterAsString().length() > 0) {
            final NirSpecGratingFilter gf = NirSpecGratingFilter.valueOf(
                    exp.getGratingFilterAsString().replace('/', '_'));
            if (gf != null) {
                ret.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(gf.getFilter()));
                ret.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(gf.getGrating()));
            }
        }
        if (exp.getReadoutPatternAsString().length() > 0) {
            ret.setReadoutPattern(exp.getReadoutPatternAsString());
        }
        ret.setGroups(exp.getNumberOfGroupsAsString());
        ret.setIntegrations(exp.getNumberOfIntegrationsAsString());
        ret.setEtcId(exp.getEtcId());
        ret.setAutocal(JaxbAutocalType.valueOf(exp.getAutocalAsString()));
        ret.setLeakcal(exp.isLeakCal());
        ret.setDither(exp.isDither());
        return ret;
    }

    public static JaxbPointingVerificationImageType convertToJaxb(NirSpecPointingVerificationExpSpec exposure) {
        // Returns null for a null exposure so the caller can hand the result straight to its
        // setter; otherwise copies filter, counts, ETC id, the readout pattern when set, and the
        // MSA acquisition configuration string.
        JaxbPointingVerificationImageType result = null;
        if (exposure != null) {
            result = new JaxbPointingVerificationImageType();
            result.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(exposure.getPrimaryFilter()));
            result.setGroups(exposure.getNumberOfGroupsAsString());
            result.setIntegrations(exposure.getNumberOfIntegrationsAsString());
            result.setEtcId(exposure.getEtcId());
            if (exposure.getReadoutPatternAsString().length() > 0) {
                result.setReadoutPattern(exposure.getReadoutPatternAsString());
            }
            result.setMsaAcquisitionConfigFile(exposure.getMsaConfigurationAsSerializationString());
        }
        return result;

    }

    public static void convertToDm(JaxbNirspecIFUSpectroscopy template, NirSpecIfuTemplate dm) {
        // Reads an IFU template. The TA method is applied only when present and then read back
        // from the model, so the WATA branch sees the file's value or, when the file has none, the
        // model's previous one.
        if (template.getTaMethod() != null) {
            dm.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(template.getTaMethod()));
        }

        dm.setHFFReadoutMode(template.isHffReadoutMode());

        if (dm.getTaMethod() == NirSpecTaMethod.WATA) {
            dm.setAcqTargetFromSerializationString(template.getAcqTargetID());
            ((NirSpecWataExposure) dm.getAcqExposure()).setSubarray(NirSpecSubarray_JaxbSubarrayType.getKeyFromValue(template.getAcqSubarray()));
            dm.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(template.getAcqTargetFilter()));
            dm.setAcqReadoutPatternFromString(template.getAcqReadoutPattern());
            dm.setAcqEtcIdFromString(template.getAcqEtcId());
        }
        final NirSpecIfuDither dither = dm.getDither();
        // Each dither field is restored only when its text is non-empty, whatever the dither type,
        // so the file alone decides which fields are set.
        if (template.getDitherType() != null && !template.getDitherType().isEmpty()) {
            dither.setDitherTypeFromString(template.getDitherType());
        }
        if (template.getDitherSize() != null && !template.getDitherSize().isEmpty()) {
            dither.setDitherSizeFromString(template.getDitherSize());
        }
        if (template.getStartingPoint() != null && !template.getStartingPoint().isEmpty()) {
            dither.setStartingPointFromString(template.getStartingPoint());
        }
        if (template.getNumberOfPoints() != null && !template.getNumberOfPoints().isEmpty()) {
            dither.setNumberOfPointsFromString(template.getNumberOfPoints());
        }
        if (template.getPoints() != null && !template.getPoints().isEmpty()) {
            dither.setPointsFromString(template.getPoints());
        }

        // Here each exposure spec is filled before it is added to the template.
        for (edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType exp : template.getExposures().getExposure()) {
            NirSpecIfuExposureSpec exposure = new NirSpecIfuExposureSpec(dm);
            convertToDm(exp, exposure);
            dm.addExposure(exposure);
        }

        template.getConfiguration()
                .forEach(config -> dm.addConfiguration(
                    convertToDm(config, isCatalogTargetUsed(dm))));

        // The pointing-verification image is read last; a missing element leaves the model's
        // verification exposure as it was, because the reader does nothing for null.
        convertToDm(template.getPointingVerificationImage(), dm.getPointingVerificationExposure());
    }

    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType ret, NirSpecIfuExposureSpec exp) {
        // Rebuilds the grating-filter pair as the other exposure readers do, then copies counts,
        // ETC id, the optional autocal and the leakcal and dither flags.
        exp.setGratingFilter(getNirspecGratingFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(ret.getFilter()),
                NirSpecGrating_JaxbGratingType.getKeyFromValue(ret.getGrating())));
        exp.setReadoutPatternFromString(ret.getReadoutPattern());
        exp.setNumberOfGroupsFromString(ret.getGroups());
        exp.setNumberOfIntegrationsFromString(ret.getIntegrations());
        exp.setEtcId(ret.getEtcId());
        if (ret.getAutocal() != null) {
            exp.setAutocalFromString(ret.getAutocal().toString());
        }
        exp.setLeakCal(ret.isLeakcal());
        exp.setDither(ret.isDither());
    }

    public static void convertToDm(JaxbPointingVerificationImageType template, NirSpecPointingVerificationExpSpec dm) {
        // Does nothing for a null element, so a file without a verification image leaves the
        // model's exposure unchanged.
        if (template != null) {
            dm.setFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(template.getFilter()));
            dm.setNumberOfGroupsFromString(template.getGroups());
            dm.setNumberOfIntegrationsFromString(template.getIntegrations());
            dm.setEtcId(template.getEtcId());
            dm.setReadoutPatternFromString(template.getReadoutPattern());
            dm.setMsaConfigurationFromSerializationString(template.getMsaAcquisitionConfigFile());
        }

    }

    ///
    // NirSpecInternalLampTemplate
    ///
    public static JaxbNirspecInternalLamp convertToJaxb(NirSpecInternalLampTemplate dm) {
        // Builds an internal-lamp JAXB template: one exposure element per model exposure in order,
        // then the MSA configurations.
        final JaxbNirspecInternalLamp template = new JaxbNirspecInternalLamp();
        final JaxbExposureListType exposures = new JaxbExposureListType();
        for (NirSpecInternalLampExpSpec exp : dm.getExposures()) {
            exposures.getExposure().add(convertToJaxb(exp));
        }
        template.setExposureList(exposures);

        dm.getConfigurations()
                .forEach(config -> template.getConfiguration().add(convertToJaxb(config)));
        return template;
    }

    public static void convertToDm(JaxbNirspecInternalLamp template, NirSpecInternalLampTemplate dm) {
        // Reads the exposures into new specs attached to the template in file order, then the
        // configurations with the catalog-target flag.
        for (edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType exp : template.getExposureList().getExposure()) {
            NirSpecInternalLampExpSpec exposure = new NirSpecInternalLampExpSpec(dm);
            dm.addExposure(exposure);
            convertToDm(exp, exposure);
        }

        template.getConfiguration()
                .forEach(config -> 
                    dm.addConfiguration(
                        convertToDm(config, isCatalogTargetUsed(dm))));
    }

    public static edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType convertToJaxb(NirSpecInternalLampExpSpec exp) {
        // Operating mode, subarray, lamp, grating and readout pattern are written only when their
        // text is non-empty; lamp and grating are turned into their enums by name and then mapped,
        // while the MSA configuration string is copied unchanged.
        final edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType ret
                = new edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType();
        if (exp.getOpModeAsString().length() > 0) {
            ret.setOperatingMode(exp.getOpModeAsString());
        }
        if (exp.getSubarrayAsString().length() > 0) {
            ret.setSubarray(exp.getSubarrayAsString());
        }
        ret.setMsaConfigFile(exp.getMsaConfigurationAsSerializationString());
        if (exp.getLampAsString().length() > 0) {
            ret.setLamp(NirSpecLamp_JaxbLamp.getValueFromKey(NirSpecLamp.valueOf(exp.getLampAsString())));
        }
        if (exp.getGratingAsString().length() > 0) {
            ret.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(NirSpecGrating.valueOf(exp.getGratingAsString())));
        }
        if (exp.getReadoutPatternAsString().length() > 0) {
            ret.setReadoutPattern(exp.getReadoutPatternAsString());
        }
        ret.setGroups(exp.getNumberOfGroupsAsString());
        ret.setIntegrations(exp.getNumberOfIntegrationsAsString());
        ret.setEtcId(exp.getEtcId());
        return ret;
    }

    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbExposureType ret, NirSpecInternalLampExpSpec exp) {
        // Only the grating is guarded against absence; the other values are passed straight to
        // their setters.
        exp.setOpModeFromString(ret.getOperatingMode());
        exp.setSubarrayFromString(ret.getSubarray());
        exp.setMsaConfigurationFromSerializationString(ret.getMsaConfigFile());
        exp.setLamp(NirSpecLamp_JaxbLamp.getKeyFromValue(ret.getLamp()));
        if (ret.getGrating() != null) {
            exp.setGrating(NirSpecGrating_JaxbGratingType.getKeyFromValue(ret.getGrating()));
        }
        exp.setReadoutPattern(ret.getReadoutPattern());
        exp.setNumberOfGroupsFromString(ret.getGroups());
        exp.setNumberOfIntegrationsFromString(ret.getIntegrations());
        exp.setEtcId(ret.getEtcId());
    }

    ///
    // NirSpecMimfTemplate
    ///
    public static JaxbNirspecMimf convertToJaxb(NirSpecMimfTemplate dm) {
        // Builds a MIMF JAXB template: acquisition configuration string, the search region when
        // set, the readout pattern when set, counts, ETC id, then the configurations.
        final JaxbNirspecMimf template = new JaxbNirspecMimf();
        template.setMsaAcquisitionConfigFile(dm.getMsaConfigurationAsSerializationString());
        if (dm.getMimfSearchAsString().length() > 0) {
            template.setMimfSearch(NirSpecMimfSearch_JaxbMimfSearchType.getValueFromKey(NirSpecMimfSearch.valueOf(dm.getMimfSearchAsString())));
        }
        if (dm.getReadoutPatternAsString().length() > 0) {
            template.setReadoutPattern(dm.getReadoutPatternAsString());
        }
        template.setGroups(dm.getNumberOfGroupsAsString());
        template.setIntegrations(dm.getNumberOfIntegrationsAsString());
        template.setEtcId(dm.getEtcId());

        dm.getConfigurations()
                .forEach(config -> template.getConfiguration().add(convertToJaxb(config)));
        return template;
    }

    public static void convertToDm(JaxbNirspecMimf template, NirSpecMimfTemplate dm) {
        // Reads the scalar fields through their setters with no presence checks, then the
        // configurations.
        dm.setMsaConfigurationFromSerializationString(template.getMsaAcquisitionConfigFile());
        dm.setMimfSearch(NirSpecMimfSearch_JaxbMimfSearchType.getKeyFromValue(template.getMimfSearch()));
        dm.setReadoutPatternFromString(template.getReadoutPattern());
        dm.setNumberOfGroupsFromString(template.getGroups());
        dm.setNumberOfIntegrationsFromString(template.getIntegrations());
        dm.setEtcId(template.getEtcId());

        template.getConfiguration()
                .forEach(config -> 
                        dm.addConfiguration(convertToDm(config, isCatalogTargetUsed(dm))));
    }

    ///
    // NirSpecImagingTemplate, NirSpecImagingExpSpec
    ///
    public static JaxbNirspecImaging convertToJaxb(NirSpecImagingTemplate dm) {
        // Imaging templates carry exposures and no configurations; each exposure becomes one
        // element in model order.
        final JaxbNirspecImaging template = new JaxbNirspecImaging();
        final edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposuresType exposures
                = new edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposuresType();
        for (NirSpecImagingExpSpec exp : dm.getExposures()) {
            exposures.getExposure().add(convertToJaxb(exp));
        }
        template.setExposures(exposures);
        return template;
    }

    public static void convertToDm(JaxbNirspecImaging template, NirSpecImagingTemplate dm) {
        // Each imaging exposure spec is created with the template as parent and added before it is
        // filled.
        for (edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType exp : template.getExposures().getExposure()) {
            NirSpecImagingExpSpec exposure = new NirSpecImagingExpSpec(dm);
            dm.addExposure(exposure);
            convertToDm(exp, exposure);
        }
    }

    public static edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType convertToJaxb(NirSpecImagingExpSpec exp) {
        final edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType ret
                = new edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType();
        // The primary filter is written only when set, turned into its enum by name and then
        // mapped.
        if (exp.getPrimaryFilterAsString().length() > 0) {
            ret.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecFilter.valueOf(exp.getPrimaryFilterAsString())));
        }
        if (exp.getReadoutPatternAsString().length() > 0) {
            ret.setReadoutPattern(exp.getReadoutPatternAsString());
        }
        ret.setGroups(exp.getNumberOfGroupsAsString());
        ret.setIntegrations(exp.getNumberOfIntegrationsAsString());
        ret.setEtcId(exp.getEtcId());
        return ret;
    }

    public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType ret, NirSpecImagingExpSpec exp) {
        // Reads filter, readout pattern, counts and ETC id with no presence checks.
        exp.setFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(ret.getFilter()));
        exp.setReadoutPattern(ret.getReadoutPattern());
        exp.setNumberOfGroupsFromString(ret.getGroups());
        exp.setNumberOfIntegrationsFromString(ret.getIntegrations());
        exp.setEtcId(ret.getEtcId());
    }

    ///
    // NirSpecMosTemplate, NirSpecScienceExposureSpec, NirSpecMosExposureSpec
    ///
    public static JaxbNirspecMOS convertToJaxb(NirSpecMosTemplate dm) {
        // Builds a MOS JAXB template. Acquisition data depends on the TA method: MSATA writes the
        // acquisition MSA configuration and a new, unfilled reference-stars element, VERIFY_ONLY
        // the verification image, WATA the acquisition target fields. Plan data, aperture PA,
        // candidate sets, spectral offsets, exposures, configuration pointings, configurations,
        // legal grating filters and the slitlet choice follow.
        final JaxbNirspecMOS template = new JaxbNirspecMOS();
        // The IR-image flag is set only when the template has a pre-image TDE.
        dm.getPreImageTde().ifPresent(tde -> template.setIRImageAvailable(tde.getPreImage()));
        if (!dm.getTaMethodAsString().isEmpty()) {
            template.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(NirSpecTaMethod.valueOf(dm.getTaMethodAsString())));
        }
        template.setHffReadoutMode(dm.isHFFReadoutMode());

        final NirSpecTaMethod taMethod = dm.getTaMethod();
        if (taMethod == NirSpecTaMethod.MSATA) {
            template.setAcqMsaAcquisitionConfigFile(dm.getAcqMsaConfigurationAsSerializationString());
            template.setReferenceStars(new JaxbReferenceStarsType());
        } else if (taMethod == NirSpecTaMethod.VERIFY_ONLY) {
            template.setPointingVerificationImage(convertToJaxb(dm.getPointingVerificationExposure()));
        } else if (taMethod == NirSpecTaMethod.WATA) {
            template.setAcqTargetID(dm.getAcqTargetAsSerializationString());
            template.setAcqEtcId(dm.getAcqEtcIdAsString());
            // The WATA acquisition exposure's subarray is read here without a cast.
            final NirSpecSubarray subarray = dm.getAcqExposure().getSubarray();
            template.setAcqSubarray(NirSpecSubarray_JaxbSubarrayType.getValueFromKey(subarray));
            template.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(dm.getAcqFilter()));
            if (!dm.getAcqReadoutPatternAsString().isEmpty()) {
                template.setAcqReadoutPattern(dm.getAcqReadoutPatternAsString());
            }
        }
        final String dither = dm.getDitherAsString();
        // The dither type goes out only when it is non-null and the template both has dithering
        // and is a coordinated parallel with prime; otherwise the element stays unset.
        if (dither != null && (dm.hasDithering() && dm.isCoordinatedParallelAndPrime())) {
            template.setDitherType(dither);
        }
        // Aperture is written for WATA, NONE and VERIFY_ONLY, so it is left out for MSATA and for
        // an unset TA method.
        if (dm.getTaMethod() == NirSpecTaMethod.WATA
                || dm.getTaMethod() == NirSpecTaMethod.NONE
                || dm.getTaMethod() == NirSpecTaMethod.VERIFY_ONLY) {
            template.setAperture(dm.getApertureAsString());
        }

        // The plan is written as its serialization string on every call; the plan names only when
        // the list is non-empty.
        template.setPlan(dm.getMptPlanAsSerializationString());
        if (!dm.getMptPlanNames().isEmpty()) {
            template.setPlans(dm.getMptPlanNamesAsSerializationString());
        }

        // Aperture PA and theta both come from the template's aperture-PA object, each as its own
        // serialization string.
        template.setAperturePA(dm.getAperturePA().getAperturePaAsSerializationString());
        template.setTheta(dm.getAperturePA().getThetaAsSerializationString());
        template.setPrimaryCandidateSet(dm.getPrimaryCandidateSetAsSerializationString());
        template.setFillerCandidateSet(dm.getFillerCandidateSetAsSerializationString());
        template.setSpectralOffsetMap(dm.getSpectralOffsetMapAsSerializationString());
        template.setSpectralOffsetThreshold(dm.getSpectralOffsetThreshold());
        template.setOptionalConfirmationImage(dm.getOptionalConfirmImageAsString());

        final edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposuresType exposures
                = new edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposuresType();
        // Science exposure specs become the exposures element. The grating-filter text is split as
        // in the fixed-slit writer, by replacing '/' with '_' before the constant lookup, and
        // autocal goes through valueOf by constant name.
        for (final NirSpecScienceExposureSpec exp : dm.getExposureSpecs()) {
            final edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposureType jaxexp
                    = new edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposureType();
            if (exp.getGratingFilterAsString().length() > 0) {
                final NirSpecGratingFilter gf = NirSpecGratingFilter.valueOf(
                        exp.getGratingFilterAsString().replace('/', '_'));
                jaxexp.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(gf.getFilter()));
                jaxexp.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(gf.getGrating()));
            }
            if (exp.getReadoutPatternAsString().length() > 0) {
                jaxexp.setReadoutPattern(exp.getReadoutPatternAsString());
            }
            jaxexp.setGroups(exp.getNumberOfGroupsAsString());
            jaxexp.setIntegrations(exp.getNumberOfIntegrationsAsString());
            jaxexp.setAutocal(JaxbAutocalType.valueOf(exp.getAutocalAsString()));
            jaxexp.setEtcId(exp.getEtcId());
            exposures.getExposure().add(jaxexp);
        }
        template.setExposures(exposures);

        // Configuration pointings come from a separate list, getExposures(), each converted by the
        // NirSpecMosExposureSpec writer.
        final JaxbConfigurationPointingsType cpValues = new JaxbConfigurationPointingsType();
        for (final NirSpecMosExposureSpec cp : dm.getExposures()) {
            final JaxbConfigurationPointingType cpType = convertToJaxb(cp);
            cpValues.getConfigurationPointing().add(cpType);
        }
        template.setConfigurationPointings(cpValues);

        template.setMptGenerated(dm.isMptGenerated());

        dm.getConfigurations()
                .forEach(config -> template.getConfiguration().add(convertToJaxb(config)));

        // Legal grating filters are stored by constant name and turned back with valueOf on
        // reading, so renaming a constant makes files written under the old name unreadable.
        template.getGratingFilters().addAll(dm.getLegalGratingFilters().stream()
                .map(Enum::name)
                .collect(Collectors.toList()));

        // The slitlet choice is written by constant name only when present.
        dm.getMsaSlitlet().ifPresent(slitlet ->
                template.setMsaSlitlet(slitlet.name()));

        return template;
    }

    public static void convertToDm(JaxbNirspecMOS template, NirSpecMosTemplate dm) {
        // Reads a MOS template. The TA method has to be set before the WATA and aperture checks
        // below, which read it back from the model.
        dm.setPreImageFromString(template.getIRImageAvailable());
        if (template.getTaMethod() != null) {
            dm.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(template.getTaMethod()));
        }
        dm.setHFFReadoutMode(template.isHffReadoutMode());

        if (dm.getTaMethod() == NirSpecTaMethod.WATA) {
            dm.setAcqTargetFromSerializationString(template.getAcqTargetID());
            ((NirSpecWataExposure) dm.getAcqExposure()).setSubarray(NirSpecSubarray_JaxbSubarrayType.getKeyFromValue(template.getAcqSubarray()));
            dm.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(template.getAcqTargetFilter()));
            dm.setAcqReadoutPatternFromString(template.getAcqReadoutPattern());
            dm.setAcqEtcIdFromString(template.getAcqEtcId());
        }

        // Aperture is restored under the same TA-method rule the writer uses, and only when its
        // text is non-empty.
        if ((dm.getTaMethod() == NirSpecTaMethod.WATA
                || dm.getTaMethod() == NirSpecTaMethod.NONE
                || dm.getTaMethod() == NirSpecTaMethod.VERIFY_ONLY)
                && template.getAperture() != null && !template.getAperture().isEmpty()) {
            dm.setApertureFromString(template.getAperture());
        }

        // The acquisition MSA configuration is read whenever present, whatever the TA method.
        final String id = template.getAcqMsaAcquisitionConfigFile();
        if (id != null) {
            dm.setAcqMsaConfigurationFromSerializationString(id);
        }

        dm.setMptPlanFromSerializationString(template.getPlan());
        dm.setMptPlanNamesFromSerializationString(template.getPlans());
        dm.getAperturePA().setAperturePaFromSerializationString(template.getAperturePA());
        dm.getAperturePA().setThetaFromSerializationString(template.getTheta());
        dm.setPrimaryCandidateSetFromSerializationString(template.getPrimaryCandidateSet());
        dm.setFillerCandidateSetFromSerializationString(template.getFillerCandidateSet());
        dm.setSpectralOffsetMapFromSerializationString(template.getSpectralOffsetMap());
        dm.setSpectralOffsetThreshold(template.getSpectralOffsetThreshold());
        dm.setOptionalConfirmImageFromString(template.getOptionalConfirmationImage());

        if (template.getDitherType() != null && !template.getDitherType().isEmpty()) {
            dm.setDitherTypeFromString(template.getDitherType());
        }

        // Each science exposure spec is added to the template and then filled; its grating-filter
        // pair is rebuilt from the separately mapped filter and grating.
        for (edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposureType exp : template.getExposures().getExposure()) {
            NirSpecScienceExposureSpec exposure = new NirSpecScienceExposureSpec(dm);
            dm.addExposure(exposure);
            exposure.setGratingFilter(getNirspecGratingFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(exp.getFilter()),
                    NirSpecGrating_JaxbGratingType.getKeyFromValue(exp.getGrating())));
            exposure.setReadoutPattern(exp.getReadoutPattern());
            exposure.setNumberOfGroupsFromString(exp.getGroups());
            exposure.setNumberOfIntegrationsFromString(exp.getIntegrations());
            if (exp.getAutocal() != null) {
                exposure.setAutocalFromString(exp.getAutocal().toString());
            }
            exposure.setEtcId(exp.getEtcId());
        }

        // The template-level MPT flag is set before the pointings are read, because a pointing
        // without its own flag takes this one.
        dm.setMptGenerated(template.isMptGenerated());

        template.getConfiguration()
                .forEach(config -> 
                    dm.addConfiguration(
                        convertToDm(config, isCatalogTargetUsed(dm))));

        // Legal grating filters are restored by constant name; a name no NirSpecGratingFilter
        // constant carries throws IllegalArgumentException.
        template.getGratingFilters()
                .forEach(name -> dm.addLegalGratingFilters(NirSpecGratingFilter.valueOf(name)));

        if (template.getMsaSlitlet() != null){
            dm.setMsaSlitlet(MSA_SLITLET.valueOf(template.getMsaSlitlet()));
        }

        // Configuration pointings are optional in the file. Each becomes a NirSpecMosExposureSpec
        // built with its own MPT flag when stored, or with the template's flag otherwise: a
        // pointing with no flag inside a template marked true is created as MPT-generated.
        if (template.getConfigurationPointings() != null) {
            for (final JaxbConfigurationPointingType value : template.getConfigurationPointings().getConfigurationPointing()) {
                final boolean mptGenerated = Optional.ofNullable(value.isMptGenerated())
                        .orElse(dm.isMptGenerated());

                final NirSpecMosExposureSpec dmPointing = new NirSpecMosExposureSpec(dm, mptGenerated);
                convertToDm(value, dmPointing);
                dm.addExposure(dmPointing);
            }
        }

        // The verification image is read last and skipped when absent.
        convertToDm(template.getPointingVerificationImage(), dm.getPointingVerificationExposure());
    }

    ///
    // MSA Configurations
    ///
    public static JaxbConfigurationType convertToJaxb(PlannedConfiguration config) {
        // The assert runs only when assertions are enabled; without them a null config fails at
        // its first use below.
        assert (config != null);

        final JaxbConfigurationType jaxb = new JaxbConfigurationType();
        jaxb.setVersion(config.getConfig().getVersionOfInitialState());
        jaxb.setName(config.getName());

        // The private info writer returns null for null input; Optional.map then yields empty and
        // setInfo is not called.
        config.getInfo()
                .map(NirSpecFileConverter::convertToJaxb)
                .ifPresent(jaxb::setInfo);

        jaxb.setMasterBackground(config.getMasterBackground());
        jaxb.setShutters(MsaShuttersField.saveToString(config.getConfig()));
        jaxb.setSlitlets(MsaShuttersField.slitletsToString(config.getSlitletsInformation(false)));

        // Driver source ids are sorted in their natural order and then turned into text, giving a
        // stored order independent of the configuration's own list; the reader parses them back
        // with Integer.valueOf, so each stored id has to be integer text.
        jaxb.getPrimaries().addAll(
                config.getDrivers().stream()
                        .map(Source::getId)
                        .sorted()
                        .map(String::valueOf)
                        .toList());

        jaxb.getFillers().addAll(
                config.getFillers().stream()
                        .map(Source::getId)
                        .sorted()
                        .map(String::valueOf)
                        .toList());

        // Grating filters are cast to NirSpecGratingFilter, sorted in that type's natural order,
        // and each is split into a JAXB filter and grating pair through the two maps.
        jaxb.getGratings().addAll(config.getGratingFilters()
                .stream()
                .map(NirSpecGratingFilter.class::cast)
                .sorted()
                .map(gratingFilter -> {
                    final JaxbGratingFilter jaxbGratingFilter = new JaxbGratingFilter();
                    
                    jaxbGratingFilter.setFilter(
                        NirSpecFilter_JaxbFilterType.getValueFromKey(gratingFilter.getFilter()));
                    jaxbGratingFilter.setGrating(
                        NirSpecGrating_JaxbGratingType.getValueFromKey(gratingFilter.getGrating()));
            
                    return jaxbGratingFilter;
                })
                .collect(Collectors.toList()));

        // The conflict model is optional; when present it is cast to ShutterConflictModel and
        // written through the conflict-model writer.
        Optional.ofNullable(config.getShutterConflictModel())
                .map(ShutterConflictModel.class::cast)
                .map(NirSpecFileConverter::convertToJaxb)
                .ifPresent(jaxb::setConflictModel);

        // The flag is false for a ManualConfiguration and true for any other PlannedConfiguration;
        // the reader uses it to choose which type to rebuild.
        jaxb.setAutoGenerated(!(config instanceof ManualConfiguration));
        
        // The shutter constraint is stored by constant name and read back with
        // SWEETSPOT_THROUGHPUT.valueOf.
        if (config.getShutterConstraint() != null){
            jaxb.setShutterConstraint(config.getShutterConstraint().name());
        }

        return jaxb;
    }

    private static JaxbInfo convertToJaxb(Info info) {
        // Returns null for null info; otherwise a JAXB info whose fixed slit is set only when the
        // info holds one.
        if (info != null) {
            final JaxbInfo result = new JaxbInfo();
            if (info.fixedSlit() != null) {
                result.setFixedSlit(convertToJaxb(info.fixedSlit()));
            }
            return result;
        } else {
            return null;
        }
    }

    private static JaxbFixedSlit convertToJaxb(FixedSlit fixedSlit) {
        // Stores the source's coordinate string, the slit name as aperture name, and the source
        // id; the reader rebuilds the slit by looking that name up in the aperture table.
        final JaxbFixedSlit result = new JaxbFixedSlit();
        result.setCoords(fixedSlit.source().getCoordinateString());
        result.setSiafEntryAperName(fixedSlit.name());
        result.setSourceId(fixedSlit.sourceId());
        return result;
    }

    /**
     * Static utility converter
     *
     * @param jaxb The document to convert into a planned configuration
     * @param catalogTargetUsed whether the observation's target is an MSA catalog target
     * @return A planned configuration that is ready for use
     */
    public static PlannedConfiguration convertToDm(JaxbConfigurationType jaxb, boolean catalogTargetUsed) {
        // Rebuilds a planned configuration on the MsaInstrumentModel singleton. The
        // singleton-slitlet choice is made from the freshly built configuration and the
        // catalog-target flag before any file value is applied, and is then used when the slitlets
        // are loaded.
        assert (jaxb != null);

        final PlannedConfiguration config = new PlannedConfiguration(MsaInstrumentModel.getInstance());
        
        boolean useSingletonSlitlets = MsaSearchEngine.useSingletonSlitlets(config, catalogTargetUsed);
        
        config.setName(jaxb.getName());
        config.setMasterBackground(jaxb.isMasterBackground());

        // Info, and the fixed slit inside it, come back as null when absent from the file.
        config.setInfo(convertToDm(jaxb.getInfo()));

        // Shutter state is loaded before the slitlet information, which is applied with the
        // singleton choice computed above.
        config.setConfig(MsaShuttersField.loadFromString(jaxb.getShutters()));
        config.setSlitletsInformation(MsaShuttersField.stringToSlitlets(jaxb.getSlitlets()), useSingletonSlitlets);

        // Each stored filter and grating pair is mapped back and recombined; a pair with no
        // matching constant adds null to the list.
        config.setGratingFilters(jaxb.getGratings()
                .stream()
                .map(filter -> NirSpecFileConverter.getNirspecGratingFilter(
                        NirSpecFilter_JaxbFilterType.getKeyFromValue(filter.getFilter()), 
                        NirSpecGrating_JaxbGratingType.getKeyFromValue(filter.getGrating())))
                .collect(Collectors.toList()));

        // The conflict model is rebuilt only when its element exists.
        Optional.ofNullable(jaxb.getConflictModel())
                .map(NirSpecFileConverter::convertToDm)
                .ifPresent(config::setShutterConflictModel);

        // The file holds the source ids as text.
        config.setDriverIDs(jaxb.getPrimaries().stream().map(Integer::valueOf).toList());
        // Filler ids are parsed like driver ids; text that is not an integer throws
        // NumberFormatException.
        config.setFillerIDs(jaxb.getFillers().stream().map(Integer::valueOf).toList());

        if (jaxb.getShutterConstraint() != null) {
            config.setShutterConstraint(SWEETSPOT_THROUGHPUT.valueOf(jaxb.getShutterConstraint()));
        }

        return jaxb.isAutoGenerated() ? config : new ManualConfiguration(config);
    }

    private static Info convertToDm(JaxbInfo jaxb) {
        if (jaxb != null) {
            // A JAXB info without a fixed slit yields an Info holding null.
            return new Info(convertToDm(jaxb.getFixedSlit()));            
        } else {
            return null;
        }
    }

    private static FixedSlit convertToDm(JaxbFixedSlit jaxb) {
        if (jaxb != null) {
            // The aperture entry is looked up by its stored name in the table loaded at class
            // initialisation, and the coordinates are parsed from their text form.
            final SiafEntry entry = sSIAF.getByName(jaxb.getSiafEntryAperName());
            final Coords coords = Coords.valueOf(jaxb.getCoords());
            return new FixedSlit(entry, coords, jaxb.getSourceId());
        } else {
            return null;
        }
    }

    public static JaxbShutterConflictModel convertToJaxb(ShutterConflictModel model) {
        // Writes the conflict model. With no offset model both the offset-map name and the
        // threshold are written as null; otherwise the map goes out by constant name with its
        // threshold. Multiplexing limit and the stuck-open flag are copied on every call.
        assert (model != null);

        final JaxbShutterConflictModel jaxb = new JaxbShutterConflictModel();

        final Optional<MsaShutterOffsetModel> optionalConflictModel = Optional.ofNullable(model.getMsaShutterOffsetModel());

        jaxb.setShutterOffsetMap(optionalConflictModel.map(MsaShutterOffsetModel::getMsaShutterOffsetMap)
                .map(Enum::name)
                .orElse(null));
        jaxb.setThreshold(optionalConflictModel.map(MsaShutterOffsetModel::getThreshold)
                .orElse(null));
        jaxb.setMultiplexingLimit(model.getMultiplexingLimit());
        jaxb.setIgnoreStuckOpen((model.ignoreStuckOpenShutters()));

        return jaxb;
    }

    public static ShutterConflictModel convertToDm(JaxbShutterConflictModel jaxb) {
        assert (jaxb != null);

        // The threshold becomes a Double only when present. The offset model is built only when a
        // map name is stored, so a threshold without a map name is dropped: a file with threshold
        // 0.5 and no map yields a model with no offset model.
        final Double threshold = jaxb.getThreshold() == null ? null : jaxb.getThreshold().doubleValue();

        final MsaShutterOffsetModel offsetModel = Optional.ofNullable(jaxb.getShutterOffsetMap())
                .map(MsaShutterOffsetMap::valueOf)
                .map(map -> new MsaShutterOffsetModel(map, threshold))
                .orElse(null);

        final ShutterConflictModel model = new ShutterConflictModel(offsetModel);
        model.setMultiplexingLimit(jaxb.getMultiplexingLimit());
        model.setIgnoreStuckOpenShutters(jaxb.isIgnoreStuckOpen());

        return model;
    }

    ///
    // NirSpecMosExposureSpec
    ///
    public static JaxbConfigurationPointingType convertToJaxb(NirSpecMosExposureSpec spt) {
        // Writes one configuration pointing: exposure spec, configuration and pointing as
        // serialization strings, the two offsets, the nod pattern and the MPT flag. Confirmation
        // readout pattern and groups are written only when the spec has a confirmation exposure.
        final JaxbConfigurationPointingType cp = new JaxbConfigurationPointingType();
        cp.setExposureSpec(spt.getExposureSpecAsSerializationString());
        cp.setConfiguration(spt.getMsaConfigurationAsSerializationString());
        cp.setPointing(spt.getPointingAsSerializationString());
        cp.setDispersionOffset(spt.getDispersionOffset());
        cp.setCrossDispersionOffset(spt.getCrossDispersionOffset());
        cp.setNodPattern(spt.getNodPatternAsSerializationString());

        if (spt.getConfirmationExposure().isPresent()) {
            cp.setConfirmationReadoutPattern(spt.getConfirmationReadoutPatternAsString());
            cp.setConfirmationGroups(spt.getConfirmationNumberOfGroupsAsString());
        }

        cp.setMptGenerated(spt.isMptGenerated());
        return cp;
    }

    public static void convertToDm(JaxbConfigurationPointingType cp, NirSpecMosExposureSpec spt) {
        // Reads a pointing. Confirmation settings are applied when either value is present, and
        // then both are passed on, including one that is null.
        spt.setExposureSpecFromSerializationString(cp.getExposureSpec());
        spt.setMsaConfigurationFromSerializationString(cp.getConfiguration());
        spt.setPointingFromSerializationString(cp.getPointing());
        spt.setDispersionOffset(cp.getDispersionOffset());
        spt.setCrossDispersionOffset(cp.getCrossDispersionOffset());
        spt.setNodPatternFromSerializationString(cp.getNodPattern());

        if (cp.getConfirmationReadoutPattern() != null || cp.getConfirmationGroups() != null) {
            spt.setConfirmationReadoutPatternFromString(cp.getConfirmationReadoutPattern());
            spt.setConfirmationNumberOfGroupsFromString(cp.getConfirmationGroups());
        }
    }

    ///
    // NirSpecMsaAnnealTemplate
    ///
    public static JaxbNirspecMSAAnneal convertToJaxb(NirSpecMsaAnnealTemplate dm) {
        // Builds an MSA anneal JAXB template: quadrant setpoints, durations and temperatures are
        // copied as values, the optional visit gaps and exposure frequency become null when empty,
        // and the pre-anneal, verification and additional exposures go through the anneal exposure
        // writer.
        final JaxbNirspecMSAAnneal tmpl = new JaxbNirspecMSAAnneal();
        tmpl.setQ1TempSetpoint(dm.getQ1TempSetpoint());
        tmpl.setQ2TempSetpoint(dm.getQ2TempSetpoint());
        tmpl.setQ3TempSetpoint(dm.getQ3TempSetpoint());
        tmpl.setQ4TempSetpoint(dm.getQ4TempSetpoint());
        tmpl.setHeatingDuration(dm.getHeatingDuration());
        tmpl.setHoldDuration(dm.getHoldDuration());
        tmpl.setVisitGap(dm.getVisitGap().orElse(null));
        tmpl.setVisitGapTo(dm.getVisitGapTo().orElse(null));
        tmpl.setVerificationTemp(dm.getVerificationTemp());
        tmpl.setExposureFreq(dm.getExposureFreq().orElse(null));
        tmpl.setNominalTemp(dm.getNominalTemp());
        tmpl.setPreAnnealExposure(convertToJaxb(dm.getPreAnnealExposure()));
        tmpl.setVerificationExposure(convertToJaxb(dm.getVerificationExposure()));
        tmpl.getExposures().addAll(dm.getAdditionalExposures().stream()
                .map(NirSpecFileConverter::convertToJaxb)
                .collect(Collectors.toList()));

        dm.getConfigurations()
                .forEach(config -> tmpl.getConfiguration().add(convertToJaxb(config)));

        return tmpl;
    }

    public static JaxbNirspecMSAAnnealExposure convertToJaxb(NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec exp) {
        // Each anneal exposure carries readout pattern and ETC id; all but pre-anneal exposures
        // also carry grating, lamp, MSA shutters and counts, and internal-lamp exposures add
        // operating mode and subarray. The branch follows the exposure's runtime class.
        final JaxbNirspecMSAAnnealExposure ret = new JaxbNirspecMSAAnnealExposure();
        ret.setReadoutPattern(exp.getReadoutPatternAsString());
        ret.setEtcId(exp.getEtcId());
        if (!(exp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealPreAnnealExpSpec)) {
            ret.setGrating(exp.getGratingAsString());
            ret.setLamp(exp.getLampAsString());
            ret.setMsaShutters(exp.getMsaConfigurationAsSerializationString());
            ret.setExposures(exp.getNumberOfExposuresAsString());
            ret.setGroups(exp.getNumberOfGroupsAsString());
            ret.setIntegrations(exp.getNumberOfIntegrationsAsString());
            if (exp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec) {
                ret.setOperatingMode(exp.getOpModeAsString());
                ret.setSubarray(exp.getSubarrayAsString());
            }
        }
        return ret;
    }

    public static void convertToDm(JaxbNirspecMSAAnneal tmpl, NirSpecMsaAnnealTemplate dm) {
        // Reads an anneal template. The pre-anneal and verification exposures already held by the
        // model are filled in place, while each additional exposure becomes a new spec added to
        // the template.
        dm.setQ1TempSetpoint(tmpl.getQ1TempSetpoint());
        dm.setQ2TempSetpoint(tmpl.getQ2TempSetpoint());
        dm.setQ3TempSetpoint(tmpl.getQ3TempSetpoint());
        dm.setQ4TempSetpoint(tmpl.getQ4TempSetpoint());
        dm.setHeatingDuration(tmpl.getHeatingDuration());
        dm.setHoldDuration(tmpl.getHoldDuration());
        dm.setVisitGap(tmpl.getVisitGap());
        dm.setVisitGapTo(tmpl.getVisitGapTo());
        dm.setVerificationTemp(tmpl.getVerificationTemp());
        dm.setExposureFreq(tmpl.getExposureFreq());
        dm.setNominalTemp(tmpl.getNominalTemp());
        convertToDm(tmpl.getPreAnnealExposure(), dm.getPreAnnealExposure());
        convertToDm(tmpl.getVerificationExposure(), dm.getVerificationExposure());
        // The file stores no exposure subtype, so each additional exposure is rebuilt as an
        // internal-lamp spec.
        tmpl.getExposures().forEach(exp -> dm.addExposure(convertToDm(exp, dm)));

        tmpl.getConfiguration()
                .forEach(config -> 
                    dm.addConfiguration(
                        convertToDm(config, isCatalogTargetUsed(dm))));
    }

    public static NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec convertToDm(
            JaxbNirspecMSAAnnealExposure exp, NirSpecMsaAnnealTemplate parent) {
        // Creates the spec with the anneal template as parent and fills it through the shared
        // anneal exposure reader.
        final NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec ret
                = new NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec(parent);
        convertToDm(exp, ret);
        return ret;
    }

    public static void convertToDm(JaxbNirspecMSAAnnealExposure tmpl, NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec exp) {
        // A null element leaves the spec unchanged. The fields read depend on the target spec's
        // runtime class, as on the write side: a pre-anneal spec gets only readout pattern and ETC
        // id.
        if (tmpl != null) {
            exp.setReadoutPatternFromString(tmpl.getReadoutPattern());
            exp.setEtcId(tmpl.getEtcId());

            if (!(exp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealPreAnnealExpSpec)) {
                exp.setGratingFromString(tmpl.getGrating());
                exp.setMsaConfigurationFromSerializationString(tmpl.getMsaShutters());
                exp.setLampFromString(tmpl.getLamp());
                exp.setNumberOfExposuresFromString(tmpl.getExposures());
                exp.setNumberOfGroupsFromString(tmpl.getGroups());
                exp.setNumberOfIntegrationsFromString(tmpl.getIntegrations());
                if (exp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec) {
                    exp.setOpModeFromString(tmpl.getOperatingMode());
                    exp.setSubarrayFromString(tmpl.getSubarray());
                }
            }
        }

    }

    ///
    // NirSpecMsaShortDetectTemplate
    ///
    public static JaxbNirspecMSAShortDetect convertToJaxb(NirSpecMsaShortDetectTemplate dm) {
        // Builds the short-detect JAXB template: error response through its map, region check as
        // text, and one quadrant element per model quadrant holding its name and two thresholds as
        // text.
        final JaxbNirspecMSAShortDetect template = new JaxbNirspecMSAShortDetect();
        template.setEResponse(NirSpecErrorResponse_JaxbEResponseType.getValueFromKey(dm.getErrorResponse()));
        template.setRegionCheck(dm.getRegionCheckAsString());

        List<JaxbQuadrantType> quadrantList = new ArrayList<>();
        for (NirSpecQuadrant nsq : dm.getQuadrantElements()) {
            JaxbQuadrantType qit = new JaxbQuadrantType();
            qit.setQuadrant(nsq.getQuadrantAsString());
            qit.setThreshold171(nsq.getThreshold171AsString());
            qit.setThreshold365(nsq.getThreshold365AsString());
            quadrantList.add(qit);
        }
        template.getQuadrantList().addAll(quadrantList);

        return template;
    }

    public static void convertToDm(JaxbNirspecMSAShortDetect template, NirSpecMsaShortDetectTemplate dm) {
        // Reads the error response, the region check only when present, and hands the JAXB
        // quadrant list straight to the model.
        dm.setErrorResponse(NirSpecErrorResponse_JaxbEResponseType.getKeyFromValue(template.getEResponse()));
        Optional.ofNullable(template.getRegionCheck()).ifPresent(dm::setRegionCheckFromString);
        dm.setQuadrants(template.getQuadrantList());
    }

    public static JaxbNirspecMSAMasking convertToJaxb(NirSpecMsaMaskingTemplate dm) {
        // Builds the masking JAXB template: mask type, quadrant names as strings, and each of the
        // two masking files only when the model holds one.
        final JaxbNirspecMSAMasking template = new JaxbNirspecMSAMasking();
        template.setMaskType(NirSpecMaskType_JaxbMaskTypeType.getValueFromKey(dm.getMaskType()));

        List<String> quadrantList = new ArrayList<>();
        for (NirSpecQuadrant nsq : dm.getQuadrantElements()) {
            quadrantList.add(nsq.getQuadrantAsString());
        }
        template.getQuadrantList().addAll(quadrantList);
        
        dm.getQ171File()
                .getFile()
                .ifPresent(file -> template.setQ171File(convertToJaxb(file)));
        
        dm.getQ365File()
                .getFile()
                .ifPresent(file -> template.setQ365File(convertToJaxb(file)));

        return template;
    }

    private static JaxbMaskingFile convertToJaxb(TinaFile.UserFile file) {
        // Copies a user file's content, name and original path into the JAXB masking file.
        JaxbMaskingFile jaxbFile = new JaxbMaskingFile();
        jaxbFile.setFileContent(file.content());
        jaxbFile.setFileName(file.name());
        jaxbFile.setOriginalFullPath(file.originalPath());
        return jaxbFile;
    }

    public static void convertToDm(JaxbNirspecMSAMasking template, NirSpecMsaMaskingTemplate dm) {
        // Reads the mask type and quadrant names, then rebuilds each masking file present in the
        // file as a UserFile whose constructor receives name, original path and content.
        dm.setMaskType(NirSpecMaskType_JaxbMaskTypeType.getKeyFromValue(template.getMaskType()));
        dm.setQuadrants(template.getQuadrantList());
        Optional.ofNullable(template.getQ171File())
                .ifPresent(file -> dm.getQ171File()
                        .setFile(new UserFile(file.getFileName(), file.getOriginalFullPath(), file.getFileContent())));
        Optional.ofNullable(template.getQ365File())
                .ifPresent(file -> dm.getQ365File()
                        .setFile(new UserFile(file.getFileName(), file.getOriginalFullPath(), file.getFileContent())));
    }

    public static JaxbNirspecFilterGratingWheelTest convertToJaxb(NirSpecFilterGratingWheelTestTemplate dm) {
        // Writes test type, direction and mechanism through their maps and the rotation count as
        // text.
        final JaxbNirspecFilterGratingWheelTest template = new JaxbNirspecFilterGratingWheelTest();
        template.setTestType(NirSpecWheelTestType_JaxbTestTypeType.getValueFromKey(dm.getTestType()));
        template.setDirection(NirSpecWheelDirection_JaxbWheelDirectionType.getValueFromKey(dm.getDirection()));
        template.setMechanism(NirSpecMechanism_JaxbMechanismType.getValueFromKey(dm.getMechanism()));
        template.setRotations(dm.getNumberOfRotationsAsString());
        return template;
    }

    public static void convertToDm(JaxbNirspecFilterGratingWheelTest template, NirSpecFilterGratingWheelTestTemplate dm) {
        // Reads the same four values back with no presence checks.
        dm.setTestType(NirSpecWheelTestType_JaxbTestTypeType.getKeyFromValue(template.getTestType()));
        dm.setDirection(NirSpecWheelDirection_JaxbWheelDirectionType.getKeyFromValue(template.getDirection()));
        dm.setMechanism(NirSpecMechanism_JaxbMechanismType.getKeyFromValue(template.getMechanism()));
        dm.setNumberOfRotationsFromString(template.getRotations());
    }

    private static NirSpecGratingFilter getNirspecGratingFilter(NirSpecFilter filter, NirSpecGrating grating) {
        // Finds the grating-filter constant for a filter and grating by scanning values() in
        // declaration order and returning the first constant whose filter and grating both equal
        // the arguments; returns null when none matches, including for a null argument, which
        // never equals a constant's non-null part. For example filter CLEAR with grating PRISM
        // yields the constant pairing them, if one exists.
        for (NirSpecGratingFilter gf : NirSpecGratingFilter.values()) {
            if (gf.getFilter().equals(filter) && gf.getGrating().equals(grating)) {
                return gf;
            }
        }
        return null;
    }
}
