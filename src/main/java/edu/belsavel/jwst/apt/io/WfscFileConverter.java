/*
 * Converts Webb wavefront sensing and control (WFSC) templates between the application's model
 * objects and their JAXB-bound XML counterparts, in both directions. Each template kind
 * (commissioning, global alignment, coarse phasing, fine phasing) has a convertToJaxb overload
 * that builds a new JAXB object and a convertToDm overload that writes JAXB values into an
 * existing model template. Nested exposure blocks are handled by further overloads or private
 * helpers called from the template-level methods. Enum fields go through static two-way lookup
 * tables filled once at class load; counts, ids and filters travel as strings.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReacquisitionType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReacquisition;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.SensingType;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate.WfscGaIterationType;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType;
import edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbWfscCoarsePhasing;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbWfscCommissioning;
import edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType;
import edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbWfscFinePhasing;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbFgsType;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbGaIterationType;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbNirCamType;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbWfscGlobalAlignment;

/**
 * Holds no per-instance state; every method is static and reads only the lookup tables below,
 * which are filled in static initializers before any method can run.
 */
public class WfscFileConverter {
    /**
     * Pairs model filter constants with JAXB filter constants, with only F200W and F212N entered.
     */
    private static final TwoWayHashMap<NirCamFilter, JaxbFilterType> NirCamFilter_JaxbFilterType = new TwoWayHashMap<>();
    static {
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F200W, JaxbFilterType.F_200_W);
        NirCamFilter_JaxbFilterType.put(NirCamFilter.F212N, JaxbFilterType.F_212_N);
    }

    /**
     * Module pairs used by the commissioning, global alignment and coarse phasing conversions;
     * fine phasing writes its module as a plain string and does not use this table.
     */
    private static final TwoWayHashMap<NirCamModule, JaxbModuleType> NirCamModule_JaxbModuleType = new TwoWayHashMap<>();
    static {
        NirCamModule_JaxbModuleType.put(NirCamModule.A, JaxbModuleType.A);
        NirCamModule_JaxbModuleType.put(NirCamModule.B, JaxbModuleType.B);
        NirCamModule_JaxbModuleType.put(NirCamModule.ALL, JaxbModuleType.ALL);
    }

    /**
     * Reacquisition pairs, used only by the commissioning conversions.
     */
    private static final TwoWayHashMap<NirCamReacquisition, JaxbReacquisitionType> NirCamReacquisition_JaxbReacquisitionType = new TwoWayHashMap<>();
    static {
        NirCamReacquisition_JaxbReacquisitionType.put(NirCamReacquisition.REACQ, JaxbReacquisitionType.REACQ);
        NirCamReacquisition_JaxbReacquisitionType.put(NirCamReacquisition.NOREACQ, JaxbReacquisitionType.NOREACQ);
    }

    /**
     * Global alignment iteration pairs; the JAXB names put an underscore before the digit, so
     * ADJUST1 pairs with ADJUST_1 and ADJUST2 with ADJUST_2.
     */
    private static final TwoWayHashMap<WfscGaIterationType, JaxbGaIterationType> WfscGaIterationType_JaxbWfscGaIterationType = new TwoWayHashMap<>();
    static {
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.ADJUST1, JaxbGaIterationType.ADJUST_1);
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.ADJUST2, JaxbGaIterationType.ADJUST_2);
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.BSCORRECT, JaxbGaIterationType.BSCORRECT);
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.CORRECT, JaxbGaIterationType.CORRECT);
        WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.CORRECT_ADJUST, JaxbGaIterationType.CORRECT_ADJUST);
    }

    /**
     * Keyed by the toString text of the Full4 readout patterns, because the exposure
     * specifications expose their readout pattern as a string. A lookup matches only when that
     * string equals one of these nine texts exactly.
     */
    private static final TwoWayHashMap<String, JaxbReadoutPatternType> NirCamReadPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();
    static {
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.Full4.DEEP8.toString(), JaxbReadoutPatternType.DEEP_8);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.Full4.DEEP2.toString(), JaxbReadoutPatternType.DEEP_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.Full4.MEDIUM8.toString(), JaxbReadoutPatternType.MEDIUM_8);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.Full4.MEDIUM2.toString(), JaxbReadoutPatternType.MEDIUM_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.Full4.SHALLOW4.toString(), JaxbReadoutPatternType.SHALLOW_4);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.Full4.SHALLOW2.toString(), JaxbReadoutPatternType.SHALLOW_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.Full4.BRIGHT2.toString(), JaxbReadoutPatternType.BRIGHT_2);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.Full4.BRIGHT1.toString(), JaxbReadoutPatternType.BRIGHT_1);
        NirCamReadPattern_JaxbReadoutPatternType.put(NirCamReadoutPattern.Full4.RAPID.toString(), JaxbReadoutPatternType.RAPID);
    }


    /**
     * Commissioning
     */
    public static JaxbWfscCommissioning convertToJaxb(WfscCommissioningTemplate wfscCommissioningTemplate) {
        // Builds a fresh JAXB commissioning object from the template's single exposure plus the
        // module, reacquisition and expected group and command counts.
        JaxbWfscCommissioning wfscCommissioning = new JaxbWfscCommissioning();

        JaxbFiltersType filters = new JaxbFiltersType();
        // The template holds one exposure, so the filters list is always written with exactly one
        // filterConfig entry.
        WfscCommissioningExposureSpecification dmFilterConfig = wfscCommissioningTemplate.getExposure();
        filters.getFilterConfig().add(convertToJaxb(dmFilterConfig));
        wfscCommissioning.setFilters(filters);

        // Expected group and command counts are written as the template's string forms, with no
        // emptiness check.
        wfscCommissioning.setExpectedWfcGroups(wfscCommissioningTemplate.getExpectedWsfcExposuresAsString());
        wfscCommissioning.setExpectedWfcCommands(wfscCommissioningTemplate.getExpectedWfscCommandsAsString());

        // An empty module string leaves the JAXB module unset; otherwise the string must be an
        // exact NirCamModule constant name, or valueOf throws IllegalArgumentException before the
        // table lookup.
        if (wfscCommissioningTemplate.getModuleAsString().length() > 0) {
            wfscCommissioning.setModule(
                    NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(wfscCommissioningTemplate.getModuleAsString())));
        }

        // Same rule as the module: skipped when empty, otherwise it must name a
        // NirCamReacquisition constant exactly.
        if (wfscCommissioningTemplate.getReacquisitionAsString().length() > 0) {
            wfscCommissioning.setReacquisition(NirCamReacquisition_JaxbReacquisitionType
                    .getValueFromKey(NirCamReacquisition.valueOf(wfscCommissioningTemplate.getReacquisitionAsString())));
        }

        return wfscCommissioning;
    }

    /**
     * Fills an existing template in place rather than creating one, so fields the JAXB object
     * leaves out keep their current values only where a guard below skips the setter.
     */
    public static void convertToDm(JaxbWfscCommissioning wfscCommissioning, WfscCommissioningTemplate wfscCommissioningTemplate) {
        JaxbFiltersType jaxbFiltersType = wfscCommissioning.getFilters();

        // The filters element must be present, since it is dereferenced without a check. Every
        // filterConfig entry is applied to the same exposure, so with two entries the second
        // overwrites the first's fields; with none the exposure is left unchanged.
        for (JaxbFilterConfigType jaxbFilterConfigType : jaxbFiltersType.getFilterConfig()) {
            convertToDm(jaxbFilterConfigType, wfscCommissioningTemplate.getExposure());
        }

        // Module and reacquisition are mapped back through the reverse lookup unconditionally,
        // whether or not the XML carried them.
        wfscCommissioningTemplate
                .setModule(NirCamModule_JaxbModuleType.getKeyFromValue(wfscCommissioning.getModule()));
        wfscCommissioningTemplate
                .setReacquisition(NirCamReacquisition_JaxbReacquisitionType.getKeyFromValue(wfscCommissioning.getReacquisition()));

        // Expected groups are passed through even when null or empty, unlike expected commands
        // just below.
        wfscCommissioningTemplate.setExpectedWsfcGroupsFromString(wfscCommissioning.getExpectedWfcGroups());

        // Null or empty command text leaves the template's existing expected commands in place.
        if (wfscCommissioning.getExpectedWfcCommands() != null && !wfscCommissioning.getExpectedWfcCommands().isEmpty()) {
            wfscCommissioningTemplate.setExpectedWfscCommandsFromString(wfscCommissioning.getExpectedWfcCommands());
        }
    }

    /**
     * Converts one commissioning exposure; groups, integrations and ETC id are copied as strings,
     * while filters and readout pattern are written only when non-empty.
     */
    public static JaxbFilterConfigType convertToJaxb(WfscCommissioningExposureSpecification dmFilterConfig) {
        JaxbFilterConfigType jaxbFilterConfigType = new JaxbFilterConfigType();

        jaxbFilterConfigType.setGroups(dmFilterConfig.getNumberOfGroupsAsString());
        jaxbFilterConfigType.setIntegrations(dmFilterConfig.getNumberOfIntegrationsAsString());
        jaxbFilterConfigType.setEtcId(dmFilterConfig.getEtcId());

        // A '+' in a filter name is stored as '_', so a model value "A+B" is written as "A_B"; the
        // reader reverses this.
        if (!dmFilterConfig.getShortFilterAsString().isEmpty()) {
            String shortFilterAsString = dmFilterConfig.getShortFilterAsString();
            shortFilterAsString = shortFilterAsString.replace('+', '_');
            jaxbFilterConfigType.setShortFilter(shortFilterAsString);
        }
        if (!dmFilterConfig.getLongFilterAsString().isEmpty()) {
            String longFilterAsString = dmFilterConfig.getLongFilterAsString();
            longFilterAsString = longFilterAsString.replace('+', '_');
            jaxbFilterConfigType.setLongFilter(longFilterAsString);
        }
        // The readout pattern string is the key into the readout table, so it must be one of the
        // Full4 toString texts to find a JAXB value.
        if (!dmFilterConfig.getReadoutPatternAsString().isEmpty()) {
            jaxbFilterConfigType.setReadoutPattern(
                    NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmFilterConfig.getReadoutPatternAsString()));
        }

        return jaxbFilterConfigType;
    }

    /**
     * Reverses the commissioning exposure conversion into an existing specification.
     */
    public static void convertToDm(JaxbFilterConfigType jaxbFilterConfigType, WfscCommissioningExposureSpecification dmExpConfig) {
        dmExpConfig.setNumberOfGroupsFromString(jaxbFilterConfigType.getGroups());
        dmExpConfig.setNumberOfIntegrationsFromString(jaxbFilterConfigType.getIntegrations());
        dmExpConfig.setEtcId(jaxbFilterConfigType.getEtcId());
        String shortFilterAsString = jaxbFilterConfigType.getShortFilter();
        // A null short filter is passed on as null; any other value has every '_' turned into '+',
        // so "A_B" becomes "A+B".
        dmExpConfig.setShortFilterFromString(shortFilterAsString == null ? null : shortFilterAsString.replace('_', '+'));

        // On read, '_' is turned back into '+' for both filters. The long filter is applied only
        // when present.
        if (jaxbFilterConfigType.getLongFilter() != null && !jaxbFilterConfigType.getLongFilter().isEmpty()) {
            String longFilterAsString = jaxbFilterConfigType.getLongFilter();
            longFilterAsString = longFilterAsString.replace('_', '+');
            dmExpConfig.setLongFilterFromString(longFilterAsString);
        }

        // Readout pattern is read back through the reverse lookup, giving the Full4 text the model
        // stores as a string.
        dmExpConfig
                .setReadoutPatternFromString(
                        NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbFilterConfigType.getReadoutPattern()));
    }

    /**
     * Global Alignment
     */
    public static JaxbWfscGlobalAlignment convertToJaxb(WfscGaTemplate wfscGaTemplate) {
        // Builds the global alignment JAXB object from the iteration type, module, expected
        // commands and the NirCam and FGS exposures.
        JaxbWfscGlobalAlignment wfscGlobalAlignment = new JaxbWfscGlobalAlignment();

        // Every '+' in the iteration string is swapped for '_' before valueOf, so "CORRECT+ADJUST"
        // resolves to CORRECT_ADJUST; the resulting name must match a WfscGaIterationType constant
        // exactly or valueOf throws.
        if (!wfscGaTemplate.getGaIterationTypeAsString().isEmpty()) {
            wfscGlobalAlignment.setGaIteration(WfscGaIterationType_JaxbWfscGaIterationType.getValueFromKey(
                    WfscGaIterationType.valueOf(wfscGaTemplate.getGaIterationTypeAsString().replace('+', '_'))));

            // Delta X and Y are written only for the BSCORRECT iteration, judged by the template's
            // typed getter rather than by the string parsed above.
            if (wfscGaTemplate.getGaIterationType() == WfscGaIterationType.BSCORRECT) {
                wfscGlobalAlignment.setDeltaX(wfscGaTemplate.getDeltaXAsString());
                wfscGlobalAlignment.setDeltaY(wfscGaTemplate.getDeltaYAsString());
            }
        }
        // Module follows the same empty-skip and valueOf rule as in commissioning.
        if (!wfscGaTemplate.getModuleAsString().isEmpty()) {
            wfscGlobalAlignment.setModule(
                    NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(wfscGaTemplate.getModuleAsString())));
        }
        wfscGlobalAlignment.setExpectedWfcCommands(wfscGaTemplate.getExpectedWfscCommandsAsString());

        // Both nested exposures go through their own convertToJaxb overloads and are always
        // written, whatever the iteration type.
        wfscGlobalAlignment.setNircamParameters(convertToJaxb(wfscGaTemplate.getNircamExposure()));
        wfscGlobalAlignment.setFgsParameters(convertToJaxb(wfscGaTemplate.getFgsExposure()));

        return wfscGlobalAlignment;
    }

    /**
     * Reverses the global alignment conversion into an existing template; iteration type and
     * module are mapped back through the reverse lookups unconditionally.
     */
    public static void convertToDm(JaxbWfscGlobalAlignment wfscGlobalAlignment, WfscGaTemplate wfscGaTemplate) {
        wfscGaTemplate.setGaIterationType(
                WfscGaIterationType_JaxbWfscGaIterationType.getKeyFromValue(wfscGlobalAlignment.getGaIteration()));
        wfscGaTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(wfscGlobalAlignment.getModule()));

        // Null or empty command text leaves the template's existing expected commands untouched.
        if (wfscGlobalAlignment.getExpectedWfcCommands() != null && !wfscGlobalAlignment.getExpectedWfcCommands().isEmpty()) {
            wfscGaTemplate.setExpectedWfscCommandsFromString(wfscGlobalAlignment.getExpectedWfcCommands());
        }
        // Deltas are passed through for every iteration type, including null values when the XML
        // omitted them.
        wfscGaTemplate.setDeltaXFromString(wfscGlobalAlignment.getDeltaX());
        wfscGaTemplate.setDeltaYFromString(wfscGlobalAlignment.getDeltaY());

        // Both parameter blocks must be present, because the nested converters dereference them
        // without a null check.
        convertToDm(wfscGlobalAlignment.getNircamParameters(), wfscGaTemplate.getNircamExposure());
        convertToDm(wfscGlobalAlignment.getFgsParameters(), wfscGaTemplate.getFgsExposure());
    }

    /**
     * Converts the global alignment NirCam exposure with the same rules as a commissioning
     * exposure: filters are '+'-to-'_' encoded and skipped when empty, and the readout pattern is
     * skipped when empty.
     */
    public static JaxbNirCamType convertToJaxb(WfscGaNircamExposureSpecification nircamExposure) {
        JaxbNirCamType jaxbNirCamType = new JaxbNirCamType();

        jaxbNirCamType.setGroups(nircamExposure.getNumberOfGroupsAsString());
        jaxbNirCamType.setIntegrations(nircamExposure.getNumberOfIntegrationsAsString());
        jaxbNirCamType.setEtcId(nircamExposure.getEtcId());

        if (!nircamExposure.getShortFilterAsString().isEmpty()) {
            String shortFilterAsString = nircamExposure.getShortFilterAsString();
            shortFilterAsString = shortFilterAsString.replace('+', '_');
            jaxbNirCamType.setShortFilter(shortFilterAsString);
        }
        if (!nircamExposure.getLongFilterAsString().isEmpty()) {
            String longFilterAsString = nircamExposure.getLongFilterAsString();
            longFilterAsString = longFilterAsString.replace('+', '_');
            jaxbNirCamType.setLongFilter(longFilterAsString);
        }

        // The readout pattern string must equal a Full4 toString text for the lookup to yield a
        // JAXB value.
        if (!nircamExposure.getReadoutPatternAsString().isEmpty()) {
            jaxbNirCamType.setReadoutPattern(
                    NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(nircamExposure.getReadoutPatternAsString()));
        }

        return jaxbNirCamType;
    }

    /**
     * Reverses the NirCam exposure conversion into an existing specification.
     */
    public static void convertToDm(JaxbNirCamType jaxbNirCamType, WfscGaNircamExposureSpecification nircamExposure) {
        nircamExposure.setNumberOfGroupsFromString(jaxbNirCamType.getGroups());
        nircamExposure.setNumberOfIntegrationsFromString(jaxbNirCamType.getIntegrations());
        nircamExposure.setEtcId(jaxbNirCamType.getEtcId());
        String shortFilterAsString = jaxbNirCamType.getShortFilter();
        // A null short filter passes through as null; otherwise each '_' becomes '+'.
        nircamExposure.setShortFilterFromString(shortFilterAsString == null ? null : shortFilterAsString.replace('_', '+'));

        // Both filters get the reverse '_' to '+' decoding. The long filter is applied only when
        // present.
        if (jaxbNirCamType.getLongFilter() != null && !jaxbNirCamType.getLongFilter().isEmpty()) {
            String longFilterAsString = jaxbNirCamType.getLongFilter();
            longFilterAsString = longFilterAsString.replace('_', '+');
            nircamExposure.setLongFilterFromString(longFilterAsString);
        }
        // Readout pattern goes through the reverse lookup with no presence check.
        nircamExposure
                .setReadoutPatternFromString(NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbNirCamType.getReadoutPattern()));
    }

    /**
     * The FGS exposure carries only groups, integrations and ETC id, with no filters or readout
     * pattern.
     */
    public static JaxbFgsType convertToJaxb(WfscGaFgsExposureSpecification fgsExposure) {
        JaxbFgsType jaxbFgsType = new JaxbFgsType();

        jaxbFgsType.setGroups(fgsExposure.getNumberOfGroupsAsString());
        jaxbFgsType.setIntegrations(fgsExposure.getNumberOfIntegrationsAsString());
        jaxbFgsType.setEtcId(fgsExposure.getEtcId());

        return jaxbFgsType;
    }

    /**
     * Copies the three FGS strings back without checks, so nulls reach the model setters as they
     * are.
     */
    public static void convertToDm(JaxbFgsType jaxbFgsType, WfscGaFgsExposureSpecification fgsExposure) {
        fgsExposure.setNumberOfGroupsFromString(jaxbFgsType.getGroups());
        fgsExposure.setNumberOfIntegrationsFromString(jaxbFgsType.getIntegrations());
        fgsExposure.setEtcId(jaxbFgsType.getEtcId());
    }

    /**
     * *** Coarse Phasing ***
     */
    private static JaxbCoarsePhasingExpType makeJaxbCoarsePhasingExp(WfscCoarsePhasingExposureSpecification dmPhaseExp) {
        // Shared by the in-focus, DHS and defocus blocks; no filters are written, and the readout
        // pattern is skipped when empty.
        JaxbCoarsePhasingExpType jaxbCoarsePhasingExpType = new JaxbCoarsePhasingExpType();

        if (!dmPhaseExp.getReadoutPatternAsString().isEmpty()) {
            jaxbCoarsePhasingExpType.setReadoutPattern(
                    NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmPhaseExp.getReadoutPatternAsString()));
        }
        jaxbCoarsePhasingExpType.setGroups(dmPhaseExp.getNumberOfGroupsAsString());
        jaxbCoarsePhasingExpType.setIntegrations(dmPhaseExp.getNumberOfIntegrationsAsString());
        jaxbCoarsePhasingExpType.setEtcId(dmPhaseExp.getEtcId());

        return jaxbCoarsePhasingExpType;
    }

    public static JaxbWfscCoarsePhasing convertToJaxb(WfscCoarsePhasingTemplate wfscPhasingTemplate) {
        // The primary dither type and expected commands below are written without an emptiness
        // check, unlike the module.
        JaxbWfscCoarsePhasing wfscCoarsePhasing = new JaxbWfscCoarsePhasing();

        // set Module
        if (!wfscPhasingTemplate.getModuleAsString().isEmpty()) {
            wfscCoarsePhasing.setModule(
                    NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(wfscPhasingTemplate.getModuleAsString())));
        }

        // set Dithers
        wfscCoarsePhasing.setPrimaryDitherType(wfscPhasingTemplate.getDither().getPrimaryDitherTypeAsString());

        // set expected commands
        wfscCoarsePhasing.setExpectedWfcCommands(wfscPhasingTemplate.getExpectedWfscCommandsAsString());

        // set the InFocus, DHS, Defocus Params
        wfscCoarsePhasing.setInFocusParameters(makeJaxbCoarsePhasingExp(wfscPhasingTemplate.getInFocusExposure()));
        wfscCoarsePhasing.setDhsParameters(makeJaxbCoarsePhasingExp(wfscPhasingTemplate.getDhsExposure()));
        wfscCoarsePhasing.setDefocusParameters(makeJaxbCoarsePhasingExp(wfscPhasingTemplate.getDefocusExposure()));

        return wfscCoarsePhasing;
    }

    /**
     * Takes the model exposure first and the JAXB block second, the reverse of the public
     * convertToDm argument order.
     */
    private static void setWfscCoarsePhasingExpParams(WfscCoarsePhasingExposureSpecification dmPhaseExp,
                                                      JaxbCoarsePhasingExpType jaxbDmPhasingType) {
        // The readout pattern is mapped back unconditionally, and groups, integrations and ETC id
        // are copied as strings.
        dmPhaseExp.setReadoutPatternFromString(
                NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbDmPhasingType.getReadoutPattern()));
        dmPhaseExp.setNumberOfGroupsFromString(jaxbDmPhasingType.getGroups());
        dmPhaseExp.setNumberOfIntegrationsFromString(jaxbDmPhasingType.getIntegrations());

        dmPhaseExp.setEtcId(jaxbDmPhasingType.getEtcId());
    }

    /**
     * Module is read back unconditionally, while dither and expected commands keep their current
     * template values when the XML text is null or empty.
     */
    public static void convertToDm(JaxbWfscCoarsePhasing jaxbWfscCoarsePhasing, WfscCoarsePhasingTemplate wfscCoarsePhasingTemplate) {
        // set the Module
        wfscCoarsePhasingTemplate
                .setModule(NirCamModule_JaxbModuleType.getKeyFromValue(jaxbWfscCoarsePhasing.getModule()));

        // set the dithers
        if (jaxbWfscCoarsePhasing.getPrimaryDitherType() != null && !jaxbWfscCoarsePhasing.getPrimaryDitherType().isEmpty()) {
            wfscCoarsePhasingTemplate.getDither().setPrimaryDitherTypeFromString(jaxbWfscCoarsePhasing.getPrimaryDitherType());
        }

        // set expected commands
        if (jaxbWfscCoarsePhasing.getExpectedWfcCommands() != null && !jaxbWfscCoarsePhasing.getExpectedWfcCommands().isEmpty()) {
            wfscCoarsePhasingTemplate.setExpectedWfscCommandsFromString(jaxbWfscCoarsePhasing.getExpectedWfcCommands());
        }

        // read the In Focus, DHS and Defocus Params
        setWfscCoarsePhasingExpParams(wfscCoarsePhasingTemplate.getInFocusExposure(), jaxbWfscCoarsePhasing.getInFocusParameters());
        // Each of the three parameter blocks must be present, since the helper dereferences the
        // JAXB object without a check.
        setWfscCoarsePhasingExpParams(wfscCoarsePhasingTemplate.getDhsExposure(), jaxbWfscCoarsePhasing.getDhsParameters());
        setWfscCoarsePhasingExpParams(wfscCoarsePhasingTemplate.getDefocusExposure(), jaxbWfscCoarsePhasing.getDefocusParameters());
    }


    /**
     * *** Fine Phasing ***
     */
    private static JaxbFinePhasingExpType makeJaxbFinePhasingExp(WfscFinePhasingExposureSpecification dmPhaseExp) {
        // Same layout as the coarse phasing helper, applied to one fine phasing wave exposure.
        JaxbFinePhasingExpType jaxbFinePhasingExpType = new JaxbFinePhasingExpType();

        if (!dmPhaseExp.getReadoutPatternAsString().isEmpty()) {
            jaxbFinePhasingExpType.setReadoutPattern(
                    NirCamReadPattern_JaxbReadoutPatternType.getValueFromKey(dmPhaseExp.getReadoutPatternAsString()));
        }
        jaxbFinePhasingExpType.setGroups(dmPhaseExp.getNumberOfGroupsAsString());
        jaxbFinePhasingExpType.setIntegrations(dmPhaseExp.getNumberOfIntegrationsAsString());
        jaxbFinePhasingExpType.setEtcId(dmPhaseExp.getEtcId());

        return jaxbFinePhasingExpType;
    }

    /**
     * Module and sensing type are copied as raw strings here, not through the lookup tables, and
     * each is skipped when empty.
     */
    public static JaxbWfscFinePhasing convertToJaxb(WfscFinePhasingTemplate wfscPhasingTemplate) {
        JaxbWfscFinePhasing wfscFinePhasing = new JaxbWfscFinePhasing();

        if (!wfscPhasingTemplate.getModuleAsString().isEmpty()) {
            wfscFinePhasing.setModule(wfscPhasingTemplate.getModuleAsString());
        }

        if (!wfscPhasingTemplate.getSensingTypeAsString().isEmpty()) {
            wfscFinePhasing.setSensingType(wfscPhasingTemplate.getSensingTypeAsString());
        }

        // LOS jitter fields are written only when the template includes LOS jitter; otherwise they
        // stay unset in the JAXB object.
        if (wfscPhasingTemplate.includesLosJitter()) {
            // An empty acquisition target serialization leaves the target id unset.
            if (!wfscPhasingTemplate.getAcqTargetAsSerializationString().isEmpty()) {
                wfscFinePhasing.setAcqTargetID(wfscPhasingTemplate.getAcqTargetAsSerializationString());
            }

            NirCamAcqExposure acqExposure = wfscPhasingTemplate.getLosJitterAcqExposure();
            WfscLosJitterImagingExposure imgExposure = wfscPhasingTemplate.getLosJitterImagingExposure();
            // Checked only when Java assertions are enabled; without them a null exposure fails
            // with a NullPointerException on the next line.
            assert (acqExposure != null && imgExposure != null);
            wfscFinePhasing.setAcqNumGroups(acqExposure.getNumberOfGroupsAsString());
            wfscFinePhasing.setAcqEtcId(acqExposure.getEtcId());

            // The short filter is written raw, without the '+' to '_' encoding used for
            // commissioning and global alignment, and the reader reads it back raw.
            wfscFinePhasing.setShortFilter(imgExposure.getShortFilterAsString());
            wfscFinePhasing.setLosImgNumGroups(imgExposure.getNumberOfGroupsAsString());
            wfscFinePhasing.setLosImgNumInts(imgExposure.getNumberOfIntegrationsAsString());
            wfscFinePhasing.setLosImgNumStatDithers(imgExposure.getNumberOfStationaryDithersAsString());
            wfscFinePhasing.setLosEtcId(imgExposure.getEtcId());
        }

        // Fine phasing fields are written only when the template includes fine phasing; a template
        // may include this block, the LOS jitter block, or both.
        if (wfscPhasingTemplate.includesFinePhasing()) {
            // The dither and expected commands are written unconditionally within this block,
            // while diversity is skipped when empty.
            wfscFinePhasing.setPrimaryDitherType(wfscPhasingTemplate.getDither().getPrimaryDitherTypeAsString());
            if (!wfscPhasingTemplate.getDiversityAsString().isEmpty()) {
                wfscFinePhasing.setDiversity(wfscPhasingTemplate.getDiversityAsString());
            }

            wfscFinePhasing.setExpectedWfcCommands(wfscPhasingTemplate.getExpectedWfscCommandsAsString());

            // Each of the four wave exposures is written only when the template reports it; absent
            // ones stay null, and the reader checks for null before reading them.
            if (wfscPhasingTemplate.hasEightWave212Exposure()) {
                wfscFinePhasing.setEightWave212Parameters(makeJaxbFinePhasingExp(wfscPhasingTemplate.getEightWave212Exposure()));
            }
            if (wfscPhasingTemplate.hasTwelveWaveExposure()) {
                wfscFinePhasing.setTwelveWaveParameters(makeJaxbFinePhasingExp(wfscPhasingTemplate.getTwelveWaveExposure()));
            }
            if (wfscPhasingTemplate.hasFourWaveExposure()) {
                wfscFinePhasing.setFourWaveParameters(makeJaxbFinePhasingExp(wfscPhasingTemplate.getFourWaveExposure()));
            }
            if (wfscPhasingTemplate.hasEightWave187Exposure()) {
                wfscFinePhasing.setEightWave187Parameters(makeJaxbFinePhasingExp(wfscPhasingTemplate.getEightWave187Exposure()));
            }
        }

        return wfscFinePhasing;
    }

    /**
     * Model exposure first, JAXB block second; copies the readout pattern through the reverse
     * lookup, then groups, integrations and ETC id.
     */
    private static void setWfscFinePhasingExpParams(WfscFinePhasingExposureSpecification dmPhaseExp,
                                                    JaxbFinePhasingExpType jaxbFinePhasingParams) {
        dmPhaseExp.setReadoutPatternFromString(
                NirCamReadPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbFinePhasingParams.getReadoutPattern()));
        dmPhaseExp.setNumberOfGroupsFromString(jaxbFinePhasingParams.getGroups());
        dmPhaseExp.setNumberOfIntegrationsFromString(jaxbFinePhasingParams.getIntegrations());

        dmPhaseExp.setEtcId(jaxbFinePhasingParams.getEtcId());
    }

    public static void convertToDm(JaxbWfscFinePhasing jaxbFinePhasing, WfscFinePhasingTemplate wfscFinePhasingTemplate) {
        // the sensing type must be set before the includes checks below
        wfscFinePhasingTemplate.setModuleFromString(jaxbFinePhasing.getModule());
        // Both values are passed as strings straight from the XML, null included.
        wfscFinePhasingTemplate.setSensingTypeFromString(jaxbFinePhasing.getSensingType());

        // without a sensing type, a given diversity means fine phasing
        if (wfscFinePhasingTemplate.getSensingType() == null) {
            if (jaxbFinePhasing.getDiversity() != null && !jaxbFinePhasing.getDiversity().isEmpty()) {
                // For example, a file with no sensing type but a diversity value is read as
                // FINE_PHASING, so the fine phasing block below is then processed.
                wfscFinePhasingTemplate.setSensingType(SensingType.FINE_PHASING);
            }
        }

        // Both getters below are used without a null check, so the template must provide the
        // acquisition and imaging exposures whenever LOS jitter is included.
        if (wfscFinePhasingTemplate.includesLosJitter()) {
            wfscFinePhasingTemplate.setAcqTargetFromSerializationString(jaxbFinePhasing.getAcqTargetID());

            NirCamAcqExposure acqExposure = wfscFinePhasingTemplate.getLosJitterAcqExposure();
            acqExposure.setNumberOfGroupsFromString(jaxbFinePhasing.getAcqNumGroups());
            acqExposure.setEtcId(jaxbFinePhasing.getAcqEtcId());

            WfscLosJitterImagingExposure imgExposure = wfscFinePhasingTemplate.getLosJitterImagingExposure();
            // The short filter is read back raw, with no '_' to '+' decoding, matching how the
            // writer stored it.
            imgExposure.setShortFilterFromString(jaxbFinePhasing.getShortFilter());
            imgExposure.setNumberOfGroupsFromString(jaxbFinePhasing.getLosImgNumGroups());
            imgExposure.setNumberOfIntegrationsFromString(jaxbFinePhasing.getLosImgNumInts());
            // A null or empty stationary dither count keeps the exposure's current value; groups,
            // integrations and ETC id are set even when null.
            if (jaxbFinePhasing.getLosImgNumStatDithers() != null && !jaxbFinePhasing.getLosImgNumStatDithers().isEmpty()) {
                imgExposure.setNumberOfStationaryDithersFromString(jaxbFinePhasing.getLosImgNumStatDithers());
            }
            imgExposure.setEtcId(jaxbFinePhasing.getLosEtcId());
        }

        if (wfscFinePhasingTemplate.includesFinePhasing()) {
            // Diversity is passed through unconditionally in this block, null included.
            wfscFinePhasingTemplate.setDiversityFromString(jaxbFinePhasing.getDiversity());

            if (jaxbFinePhasing.getPrimaryDitherType() != null && !jaxbFinePhasing.getPrimaryDitherType().isEmpty()) {
                wfscFinePhasingTemplate.getDither().setPrimaryDitherTypeFromString(jaxbFinePhasing.getPrimaryDitherType());
            }
            if (jaxbFinePhasing.getExpectedWfcCommands() != null && !jaxbFinePhasing.getExpectedWfcCommands().isEmpty()) {
                wfscFinePhasingTemplate.setExpectedWfscCommandsFromString(jaxbFinePhasing.getExpectedWfcCommands());
            }

            // Each wave block is read only when present in the XML, so missing wave exposures keep
            // their current model values.
            if (jaxbFinePhasing.getEightWave212Parameters() != null) {
                setWfscFinePhasingExpParams(wfscFinePhasingTemplate.getEightWave212Exposure(), jaxbFinePhasing.getEightWave212Parameters());
            }
            if (jaxbFinePhasing.getTwelveWaveParameters() != null) {
                setWfscFinePhasingExpParams(wfscFinePhasingTemplate.getTwelveWaveExposure(), jaxbFinePhasing.getTwelveWaveParameters());
            }
            if (jaxbFinePhasing.getFourWaveParameters() != null) {
                setWfscFinePhasingExpParams(wfscFinePhasingTemplate.getFourWaveExposure(), jaxbFinePhasing.getFourWaveParameters());
            }
            if (jaxbFinePhasing.getEightWave187Parameters() != null) {
                setWfscFinePhasingExpParams(wfscFinePhasingTemplate.getEightWave187Exposure(), jaxbFinePhasing.getEightWave187Parameters());
            }
        }
    }
}
