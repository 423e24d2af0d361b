/*
 * Holds one exposure's HST instrument selections, checks each one against what the constraint
 * manager allows, and keeps the inference results and error messages that follow. setSelf is the
 * entry point. It clears the staging ("temp") fields, copies raw values from an attribute map into
 * them, and resolves each value to a constraint object through fHstOcm.getObject. It then tests
 * each object against the legal set for the current availability and commits the survivors.
 * Finally it asks the manager to infer from this context and turns those results into reactive
 * errors. rerunInferencing rebuilds the attribute map from the committed values, so changing the
 * availability re-validates every selection.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.BaseRelativeConstraintObject;
import edu.belsavel.ocm.CombinationConstraint;
import edu.belsavel.ocm.ConstraintContext;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.util.Describe;
import edu.belsavel.util.Range;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * fOcm, fAllowedAvailability and fInferredAttributeList are inherited from ConstraintContext; the
 * checks here read fAllowedAvailability and initialize clears fInferredAttributeList.
 */
public class HstExposureConstraintContext extends ConstraintContext implements Cloneable {

    /**
     * This is the same manager object as fOcm, held with its HST type so the lookups and legal-set
     * queries need no cast.
     */
    HstConstraintManager fHstOcm = null;

    /**
     * Each errorCheck method compares its error string against this exact reference. That is how
     * it tells an unrecognised name apart from a legality message, so unrecognised names are
     * dropped without any entry in fErrorMessageHashMap.
     */
    private static String UNKNOWN_ATTRIBUTE_MESSAGE = "The value for this attribute is not recognized: ";
    private static String ILLEGAL_ATTRIBUTE_MESSAGE = "This attribute is not allowed to have this value: ";
    /**
     * When a value is outside the legal set, one of these two suffixes is appended depending on
     * the object's own flags; the Available suffix takes precedence when both flags are set.
     */
    private static String AVAILABLE_ATTRIBUTE_MESSAGE = "\nIt is an Available option and cannot normally be used in a GO proposal.";
    private static String RESTRICTED_ATTRIBUTE_MESSAGE = "\nIt is a Restricted option and can only be used in an engineering proposal.";

    /**
     * This is the prefix for errors raised after inference, in the reactive pass, rather than by
     * the direct legal-set checks.
     */
    private static String ILLEGAL_INFERRED_MESSAGE = "This attribute cannot have this value due to other choices: ";

    /**
     * getLegalElements, getAttributeValue, getAllElements and isMapAttribute compare attribute
     * names with ==, so they match only when given these constant references or identical interned
     * strings.
     */
    public static final String INSTRUMENT_ATTRIBUTE = Instrument.getAttributeName();
    public static final String CONFIG_ATTRIBUTE = InstrumentConfig.getAttributeName();
    public static final String CORONOGRAPHY_ATTRIBUTE = InstrumentCoronography.getAttributeName();
    public static final String SCIENCE_MODE_ATTRIBUTE = InstrumentScienceMode.getAttributeName();
    public static final String MODE_ATTRIBUTE = InstrumentMode.getAttributeName();
    public static final String APERTURE_ATTRIBUTE = InstrumentAperture.getAttributeName();
    public static final String SPEC_ELEM_ATTRIBUTE = InstrumentSpectralElement.getAttributeName();
    public static final String OP_PARAM_ATTRIBUTE = InstrumentOptionalParameter.getAttributeName();
    public static final String CALIB_TARG_ATTRIBUTE = InstrumentCalibrationTarget.getAttributeName();
    public static final String EXP_SR_ATTRIBUTE = ExposureSpecialRequirement.getAttributeName();
    public static final String EXP_TIME_ATTRIBUTE = "Exposure_Time";
    public static final String WAVELENGTH_ATTRIBUTE = "Wavelength";
    /**
     * This attribute is not part of ATTRIBUTE_LIST. setSelf looks only at whether the key is
     * present, never at its value.
     */
    public static final String PURE_PARALLEL_ATTRIBUTE = "PureParallel";

    /**
     * The order here drives three things: the map built by getAttributes, the slot order in
     * getTemplateDefinitions, and the order of the reactive error pass. The instrument is left
     * out; the template adds it separately and rerunInferencing puts it back.
     */
    public static final String[] ATTRIBUTE_LIST = new String[] {
            CONFIG_ATTRIBUTE,
            CORONOGRAPHY_ATTRIBUTE,
            SCIENCE_MODE_ATTRIBUTE,
            MODE_ATTRIBUTE,
            APERTURE_ATTRIBUTE,
            SPEC_ELEM_ATTRIBUTE,
            CALIB_TARG_ATTRIBUTE,
            OP_PARAM_ATTRIBUTE,
            EXP_SR_ATTRIBUTE,
            EXP_TIME_ATTRIBUTE,
            WAVELENGTH_ATTRIBUTE
    };

    /**
     * For these attributes, and for optional parameters, a value is flagged when inference neither
     * lists it as legal nor offers a "*" wildcard or a range. Every other attribute is flagged
     * only when inference lists its value as explicitly illegal.
     */
    public static Set<String> DEFAULT_ILLEGAL_ATTRIBUTES = new HashSet<>(4);

    static {
        DEFAULT_ILLEGAL_ATTRIBUTES.add(MODE_ATTRIBUTE);
        DEFAULT_ILLEGAL_ATTRIBUTES.add(APERTURE_ATTRIBUTE);
        DEFAULT_ILLEGAL_ATTRIBUTES.add(SPEC_ELEM_ATTRIBUTE);
        DEFAULT_ILLEGAL_ATTRIBUTES.add(WAVELENGTH_ATTRIBUTE);
    }

    /**
     * These are the committed, validated selections. setSelf writes them only when the instrument
     * resolved or no config name was given.
     */
    protected Instrument fInstrument;
    private InstrumentConfig fInstrumentConfig;
    private InstrumentCoronography fInstrumentCoronography;
    private InstrumentScienceMode fInstrumentScienceMode;
    private InstrumentMode fInstrumentMode;
    private InstrumentAperture fInstrumentAperture;
    private InstrumentCalibrationTarget fInstrumentCalibrationTarget;

    /**
     * Spectral elements are keyed by Integer position and map to InstrumentSpectralElement.
     * Optional parameters and special requirements map a resolved object to the raw string value.
     */
    private HashMap fSpectralElementsHashMap = new HashMap();
    private HashMap fOptionalParametersHashMap = new HashMap();
    private HashMap fSpecialRequirementsHashMap = new HashMap();
    private String fWavelength;
    private String fExposureTime;
    private Boolean fPureParallel = false;

    /**
     * Staging copies of the incoming raw values. initialize resets them at the start of every
     * setSelf, and the setters ignore null, so an absent key leaves the field null or the map
     * empty.
     */
    private Instrument fTempInstrument;
    private String fTempConfigString;
    private String fTempCoronString;
    private String fTempSciModeString;
    private String fTempModeString;
    private String fTempApertureString;
    private String fTempTargetString;
    private HashMap<Integer, String> fTempSpectralElementsHashMap = new HashMap<>();
    private HashMap<String, String> fTempOptionalParametersHashMap = new HashMap<>();
    private HashMap fTempSpecialRequirementsHashMap = new HashMap();
    private String fTempWavelength;
    private String fTempExposureTime;
    private boolean fTempPureParallel = false;

    /**
     * Maps each attribute name to its InferenceResults. It is replaced wholesale by each setSelf
     * and read by the reactive checks.
     */
    private HashMap fInferredAttributesHashMap = new HashMap();
    /**
     * Keys are either an attribute name, set by the errorCheck methods, or an "attribute=value"
     * string, set by the reactive checks. A later error under the same key replaces the earlier
     * one.
     */
    private HashMap<String,String> fErrorMessageHashMap = new HashMap<>();

    /**
     * These static totals are shared across every instance and only feed the debug timing line in
     * setSelf, which reports the average as fTotalTime / fTotalCalls.
     */
    static public long fTotalCalls = 0;
    static public long fTotalTime = 0;

    /**
     * This is read once when the instance is created. It enables the Describe dumps, the error
     * printout and the timing line in setSelf.
     */
    protected boolean fDebug = System.getProperty("ocm.debug", "").equals("yes");

    /**
     * Scratch state for errorCheckSpectralElements, cleared on each call. fWheelsUsed maps a
     * filter wheel to the first element that took it. fKeys sorts the positions so elements are
     * checked in ascending index order, and that order decides which of two clashing elements is
     * kept.
     */
    protected Hashtable<String, String> fWheelsUsed = new Hashtable<>();
    protected TreeSet<Integer> fKeys = new TreeSet<>();

    /**
     * The manager is stored both in the inherited fOcm and in the typed fHstOcm; every lookup in
     * this class goes through fHstOcm.
     */
    public HstExposureConstraintContext(HstConstraintManager om) {
        super();
        fOcm = om;
        fHstOcm = (HstConstraintManager) om;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    public HstConstraintManager getHstOcm() {
        return (HstConstraintManager) getOcm();
    }

    /**
     * A null name leaves fTempInstrument as initialize set it, which is null. That lets
     * setTempInstrument() fall back to the config.
     */
    private void setTempInstrument(String iName) {
        if (iName != null) {
            fTempInstrument = fHstOcm.getInstrumentObject(iName);
        }
    }

    /**
     * This runs only when no instrument name resolved, and takes the instrument from the staged
     * config. For example, a map with only a config name still yields that config's instrument.
     * setSelf calls it after setTempConfig so the config string is already staged.
     */
    private void setTempInstrument() {
        if (fTempInstrument == null) {
            InstrumentConfig config = (InstrumentConfig) fHstOcm.getObject(1, fTempConfigString);
            if (config != null) {
                fTempInstrument = config.getInstrument();
            }
        }
    }

    private void setTempConfig(String c) {
        if (c != null) {
            fTempConfigString = c;
        }
    }

    private void setTempCoron(String c) {
        if (c != null) {
            fTempCoronString = c;
        }
    }

    private void setTempSciMode(String sm) {
        if (sm != null) {
            fTempSciModeString = sm;
        }
    }

    private void setTempMode(String m) {
        if (m != null) {
            fTempModeString = m;
        }
    }

    private void setTempAperture(String a) {
        if (a != null) {
            fTempApertureString = a;
        }
    }

    /**
     * The contents are copied into the staging map, so later changes to the caller's map have no
     * effect here.
     */
    private void setTempSpectralElements(HashMap<Integer, String> seMap) {
        if (seMap != null) {
            fTempSpectralElementsHashMap.clear();
            fTempSpectralElementsHashMap.putAll(seMap);
        }
    }


    /**
     * Positions come from token order: "A,B,C" becomes {0:A, 1:B, 2:C}. StringTokenizer skips
     * empty tokens, so "A,,B" becomes {0:A, 1:B}. An empty string leaves the map empty.
     */
    private void setTempSpectralElements(String seParams) { // comma separated list of elements (string)
        if (seParams != null) {
            StringTokenizer tt = new StringTokenizer(seParams, ",");
            fTempSpectralElementsHashMap.clear();
            for (int j = 0; tt.hasMoreTokens(); j++) {
                fTempSpectralElementsHashMap.put(new Integer(j), tt.nextToken());
            }
        }
    }

    private void setTempCalibrationTarget(String ct) {
        if (ct != null) {
            fTempTargetString = ct;
        }
    }

    private void setTempOptionalParameters(HashMap<String, String> opMap) {
        if (opMap != null) {
            fTempOptionalParametersHashMap.clear();
            fTempOptionalParametersHashMap.putAll(opMap);
        }
    }

    private void setTempSpecialRequirements(HashMap srMap) {
        if (srMap != null) {
            fTempSpecialRequirementsHashMap.clear();
            fTempSpecialRequirementsHashMap.putAll(srMap);
        }
    }

    private void setTempExposureTime(String et) {
        if (et != null) {
            fTempExposureTime = et;
        }

    }


    private void setTempWavelength(String w) {
        if (w != null) fTempWavelength = w;
    }

    /**
     * Unlike the other setters, this one always overwrites, because a primitive has no absent
     * value.
     */
    private void setTempPureParallel(boolean pp) {
        fTempPureParallel = pp;
    }


    /**
     * With reinit true, the committed selections are re-run through setSelf under the new
     * availability, which can drop selections and add errors. Passing false defers that work until
     * the caller reruns inferencing.
     */
    public void setAvailability(Availability a, boolean reinit) {
        super.setAvailability(a);
        if (reinit) {
            rerunInferencing();
        }
    }


    @Override
    public void setAvailability(Availability a) {
        setAvailability(a, true);
    }

    /**
     * The config list does not depend on an instrument. Science modes and modes use the staged
     * fTempInstrument, not the committed fInstrument.
     */
    @Override
    public HashSet getAllElements(String attribute) {
        Vector result = null;
        if (attribute == CONFIG_ATTRIBUTE) {
            result = fHstOcm.getAllConfigs();
        } else if (attribute == SCIENCE_MODE_ATTRIBUTE) {
            result = fHstOcm.getAllScienceModes(fTempInstrument);
        } else if (attribute == MODE_ATTRIBUTE) {
            result = fHstOcm.getAllModes(fTempInstrument);
        }

        return new HashSet<>(result);
    }

    /**
     * Each list is filtered by fAllowedAvailability, and some also by the committed pure-parallel
     * flag, using the committed fInstrument. An attribute not handled here returns null, not an
     * empty set.
     */
    @Override
    public HashSet getLegalElements(String attribute) {
        Vector result = null;
        if (attribute == INSTRUMENT_ATTRIBUTE) {
            result = fHstOcm.getInstruments(fAllowedAvailability, fPureParallel);

        } else if (attribute == CONFIG_ATTRIBUTE) {
            result = fHstOcm.getConfigs(fAllowedAvailability, fPureParallel);

        } else if (attribute == CORONOGRAPHY_ATTRIBUTE) {
            result = fHstOcm.getCorons(fInstrument, fAllowedAvailability);

        } else if (attribute == SCIENCE_MODE_ATTRIBUTE) {
            result = fHstOcm.getScienceModes(fInstrument, fAllowedAvailability);

        } else if (attribute == MODE_ATTRIBUTE) {
            result = fHstOcm.getModes(fInstrument, fAllowedAvailability, fPureParallel);

        } else if (attribute == APERTURE_ATTRIBUTE) {
            result = fHstOcm.getApertures(fInstrument, fAllowedAvailability);

        } else if (attribute == SPEC_ELEM_ATTRIBUTE) {
            result = fHstOcm.getSpectralElements(fInstrument, fAllowedAvailability);

        } else if (attribute == CALIB_TARG_ATTRIBUTE) {
            result = fHstOcm.getCalibTargets(fInstrument, fAllowedAvailability, fPureParallel);

        } else if (attribute == OP_PARAM_ATTRIBUTE) {
            result = fHstOcm.getOptionalParameters(fInstrument, fInstrumentConfig, fInstrumentMode, fAllowedAvailability, fPureParallel);

        } else if (attribute == EXP_SR_ATTRIBUTE) {
            result = fHstOcm.getExpSpecialRequirements(fAllowedAvailability, fPureParallel);
        }

        HashSet resultHS = null;
        if (result != null) {
            resultHS = new HashSet<>(result);
        }
        return resultHS;
    }

    /**
     * A null from getLegalElements passes straight through. The cast expects every element to be a
     * BaseRelativeConstraintObject.
     */
    public HashSet<String> getLegalElementNames(String attribute) {
        HashSet result = getLegalElements(attribute);
        HashSet<String> toReturn = null;
        if (result != null) {
            toReturn = new HashSet<>();
            for (BaseRelativeConstraintObject o : (HashSet<BaseRelativeConstraintObject>) result) {
                toReturn.add(o.getName());
            }
        }
        return toReturn;
    }


    /**
     * An attribute with no inference results gives an empty set rather than null, so callers can
     * iterate without a check.
     */
    @Override
    public HashSet<String> getInferredElements(String attribute) {
        InferenceResults results = getInferenceResults(attribute);
        if (results != null) {
            return results.getLegalValues();
        }
        return new HashSet<>();
    }

    public InferenceResults getInferenceResults(String attribute) {
        return (InferenceResults) fInferredAttributesHashMap.get(attribute);
    }

    /**
     * The three map attributes return a fresh HashMap copy, so callers cannot change the committed
     * maps through it. Attributes not handled here, PureParallel among them, return null.
     */
    @Override
    public Object getAttributeValue(String attribute) {
        Object result = null;

        if (attribute == INSTRUMENT_ATTRIBUTE) {
            result = fInstrument;

        } else if (attribute == CONFIG_ATTRIBUTE) {
            result = fInstrumentConfig;

        } else if (attribute == CORONOGRAPHY_ATTRIBUTE) {
            result = fInstrumentCoronography;

        } else if (attribute == SCIENCE_MODE_ATTRIBUTE) {
            result = fInstrumentScienceMode;

        } else if (attribute == MODE_ATTRIBUTE) {
            result = fInstrumentMode;

        } else if (attribute == CALIB_TARG_ATTRIBUTE) {
            result = fInstrumentCalibrationTarget;

        } else if (attribute == APERTURE_ATTRIBUTE) {
            result = fInstrumentAperture;

        } else if (attribute == SPEC_ELEM_ATTRIBUTE) {
            result = new HashMap();
            ((HashMap) result).putAll(fSpectralElementsHashMap);

        } else if (attribute == OP_PARAM_ATTRIBUTE) {
            result = new HashMap();
            ((HashMap) result).putAll(fOptionalParametersHashMap);

        } else if (attribute == EXP_SR_ATTRIBUTE) {
            result = new HashMap();
            ((HashMap) result).putAll(fSpecialRequirementsHashMap);

        } else if (attribute == EXP_TIME_ATTRIBUTE) {
            result = fExposureTime;

        } else if (attribute == WAVELENGTH_ATTRIBUTE) {
            result = fWavelength;

        }

        return result;
    }

    /**
     * Constraint objects become their names and anything else becomes its toString; null stays
     * null.
     */
    public String getStringForObject(Object o) {
        String result = null;
        if (o != null) {
            if (o instanceof BaseRelativeConstraintObject) {
                result = ((BaseRelativeConstraintObject) o).getName();
            } else {
                result = o.toString();
            }
        }
        return result;
    }

    @Override
    public String getAttributeValueAsString(String attribute) {
        Object o = getAttributeValue(attribute);
        return getStringForObject(o);
    }


    /**
     * Turns a committed map back into the shape setSelf accepts. For example, {opObject → "2"}
     * becomes {"NAME" → "2"}, and spectral elements {0 → seObject} become {0 → "SENAME"}, since
     * only object keys are renamed. A null committed map gives an empty result.
     */
    public HashMap getAttributeValueAsHashMapOfStrings(String attribute) {
        HashMap OAMap = (HashMap) getAttributeValue(attribute);
        HashMap result = new HashMap();

        if (OAMap != null) {

            for (Object o : OAMap.keySet()) {
                Object key = null;

                if (o instanceof BaseRelativeConstraintObject) {
                    key = getStringForObject(o);
                } else {
                    key = o;
                }

                result.put(key, getStringForObject(OAMap.get(o)));
            }
        }

        return result;

    }


    /**
     * Makes a shallow copy, or returns null when the attribute has no value. Only the map
     * attributes produce a value that the cast accepts.
     */
    public HashMap getAttributeValueAsHashMap(String attribute) {
        Object OAMap = getAttributeValue(attribute);

        HashMap result = null;

        if (OAMap != null) {
            result = new HashMap();
            result.putAll((HashMap) OAMap);
        }

        return result;
    }

    /**
     * Returns the live map, so it reflects any later setSelf or removeErrors call.
     */
    public HashMap<String, String> getErrors() {
        return fErrorMessageHashMap;
    }

    public synchronized void setSelf(HashMap attributes) {

        long iStart = System.currentTimeMillis();

        // Clearing first stops staged values and errors from the previous call carrying into this
        // one.
        initialize();

        setTempInstrument((String) attributes.get(INSTRUMENT_ATTRIBUTE));
        setTempConfig((String) attributes.get(CONFIG_ATTRIBUTE));
        setTempCoron((String) attributes.get(CORONOGRAPHY_ATTRIBUTE));
        setTempSciMode((String) attributes.get(SCIENCE_MODE_ATTRIBUTE));
        setTempMode((String) attributes.get(MODE_ATTRIBUTE));

        setTempCalibrationTarget((String) attributes.get(CALIB_TARG_ATTRIBUTE));
        setTempAperture((String) attributes.get(APERTURE_ATTRIBUTE));

        // A HashMap arrives through the getAttributes round trip, while a comma-separated string
        // comes from direct callers. A missing key goes to the String overload as null and leaves
        // the map empty.
        Object seParams = attributes.get(SPEC_ELEM_ATTRIBUTE);
        if (seParams instanceof HashMap) {
            setTempSpectralElements((HashMap) seParams);
        } else {
            setTempSpectralElements((String) seParams);
        }


        setTempOptionalParameters((HashMap) attributes.get(OP_PARAM_ATTRIBUTE));
        setTempSpecialRequirements((HashMap) attributes.get(EXP_SR_ATTRIBUTE));
        setTempExposureTime((String) attributes.get(EXP_TIME_ATTRIBUTE));
        setTempWavelength((String) attributes.get(WAVELENGTH_ATTRIBUTE));

        // Presence alone turns pure parallel on, so even a Boolean.FALSE value under this key
        // enables it.
        setTempPureParallel(attributes.containsKey(PURE_PARALLEL_ATTRIBUTE));

        // This must follow setTempConfig, because the fallback resolves the instrument from the
        // staged config.
        setTempInstrument();

        if (fDebug) Describe.describe(this);
        // When a config name is given but no instrument resolves, this block is skipped.
        // fInstrument stays null from initialize, while the other committed fields keep their
        // previous values, and inference still runs.
        if (fTempInstrument != null || fTempConfigString == null) {
            // fInstrument must be assigned first because every check* method tests against the
            // legal sets for the committed instrument.
            fInstrument = fTempInstrument;
            fInstrumentConfig = errorCheckConfig();

            fInstrumentCoronography = errorCheckCoron();
            fInstrumentScienceMode = errorCheckSciMode();
            fInstrumentMode = errorCheckMode();

            fInstrumentCalibrationTarget = errorCheckCalibTarget();
            fInstrumentAperture = errorCheckAperture();

            fSpectralElementsHashMap = errorCheckSpectralElements();
            fOptionalParametersHashMap = errorCheckOptionalParameters();

            fSpecialRequirementsHashMap = errorCheckSpecialRequirements();
            // Exposure time and wavelength are committed without checks here; only the reactive
            // pass tests them against inference ranges.
            fExposureTime = fTempExposureTime;
            fWavelength = fTempWavelength;
            fPureParallel = fTempPureParallel;
        }
        if (fDebug) Describe.describe(this);
        if (fDebug) printErrors();

        long iStart2 = System.currentTimeMillis();
        // Inference reads this context after the commit, and generateReactiveErrorMessages needs
        // these fresh results, so the two calls must stay in this order.
        fInferredAttributesHashMap = fHstOcm.inferFromContext(this);
        long iElapsed1 = System.currentTimeMillis() - iStart2;
        generateReactiveErrorMessages();

        long iElapsed = System.currentTimeMillis() - iStart;
        fTotalCalls++;
        fTotalTime += iElapsed;

        if (fDebug) System.out.println("HstExposureConstraintContext: setSelf(): fTotalCalls = " + fTotalCalls + " fTotalTime (secs) = " + fTotalTime / 1000. + " fThisTime (msecs) = " + iElapsed + " fThisTime1 (msecs) = " + iElapsed1 + " fAverage (msecs) = " + fTotalTime / fTotalCalls);
    }

    /**
     * Rebuilds the input from the committed values and runs setSelf again. Only the presence of
     * the pure-parallel key matters, not the Boolean.TRUE stored under it.
     */
    public void rerunInferencing() {
        HashMap attributes = getAttributes();
        if (fInstrument != null) {
            attributes.put(INSTRUMENT_ATTRIBUTE, getStringForObject(fInstrument));
        }
        if (fPureParallel) {
            attributes.put(PURE_PARALLEL_ATTRIBUTE, Boolean.TRUE);
        }
        setSelf(attributes);
    }

    /**
     * The instrument attribute is not in ATTRIBUTE_LIST, so the rebuilt map carries no instrument
     * name. setSelf then recovers the instrument from the config name through setTempInstrument().
     * rerunInferencing adds the instrument name back, so it survives a rerun without a config.
     */
    public HashMap getAttributes() {
        // Map attributes go in as string maps and scalar ones as strings. Unset values are stored
        // as null entries, which the setSelf setters ignore.
        HashMap result = new HashMap();
        for (int i = 0; i < ATTRIBUTE_LIST.length; i++) {
            String attribute = ATTRIBUTE_LIST[i];
            if (isMapAttribute(attribute)) {
                result.put(attribute, getAttributeValueAsHashMapOfStrings((String) attribute));
            } else {
                result.put(attribute, getAttributeValueAsString((String) attribute));
            }
        }
        return result;
    }


    public static boolean isAttributeDefaultIllegal(String attribute) {
        return DEFAULT_ILLEGAL_ATTRIBUTES.contains(attribute);
    }

    public static boolean isMapAttribute(String attribute) {
        return (attribute == SPEC_ELEM_ATTRIBUTE ||
                attribute == OP_PARAM_ATTRIBUTE ||
                attribute == EXP_SR_ATTRIBUTE);
    }


    /**
     * For a list of A and B this returns "(deftemplate exposure (slot Instrument) (slot A) (slot
     * B))", with one slot per ATTRIBUTE_LIST entry in order.
     */
    public static String getTemplateDefinitions() {
        String text = "(deftemplate exposure (slot Instrument)";

        for (int i = 0; i < ATTRIBUTE_LIST.length; i++) {
            text += " (slot " + ATTRIBUTE_LIST[i] + ")";
        }
        text += ")";
        return text;
    }

    /**
     * Clears the staging state, the inherited inferred list, the errors and fInstrument. The other
     * committed fields keep their values until setSelf's commit block overwrites them.
     */
    public void initialize() {
        fTempInstrument = null;
        fTempConfigString = null;
        fTempCoronString = null;
        fTempSciModeString = null;
        fTempModeString = null;
        fTempApertureString = null;
        fTempTargetString = null;
        fTempSpectralElementsHashMap.clear();
        fTempOptionalParametersHashMap.clear();
        fTempSpecialRequirementsHashMap.clear();

        fInferredAttributeList.clear();

        fTempExposureTime = null;
        fTempWavelength = null;
        fTempPureParallel = false;
        removeErrors();
        fInstrument = null;
    }


    public void printErrors() {

        for (String key : fErrorMessageHashMap.keySet()) {
            System.out.println(key + ": " + fErrorMessageHashMap.get(key) + "\n");
        }

        System.out.println("No more errors.\n\n");

    }

    /**
     * Clears the shared map that getErrors hands out, so callers holding it see it empty too.
     */
    public void removeErrors() {
        fErrorMessageHashMap.clear();
    }

    /**
     * Callers must pass non-null results. The checked value is subValue when present, otherwise
     * value. For example, value "GAIN" with subValue "2" builds the key "attr=GAIN=2" and checks
     * "2", while value "GAIN" alone builds "attr=GAIN" and checks "GAIN".
     */
    private void checkInferenceResultsForValues(InferenceResults results, String attribute, String value, String subValue) {
        String errorValue = subValue;
        if (value != null && subValue == null) errorValue = value;
        String message = attribute;
        if (value != null) {
            message += "=" + value;
        }
        if (subValue != null) {
            message += "=" + subValue;
        }

        boolean itemIsIllegal = results.isInIllegalList(errorValue);

        Range range = results.getLegalRange();

        // Because && binds tighter than ||, this reads as: explicitly illegal, or else (a
        // default-illegal or optional-parameter attribute whose value is neither listed as legal
        // nor covered by "*", with no range). The second branch then handles unlisted values that
        // do have a range.
        if (itemIsIllegal || (isAttributeDefaultIllegal(attribute) || attribute.equals(OP_PARAM_ATTRIBUTE)) && !results.isInLegalList(errorValue) && !results.isInLegalList("*") && range == null) {
            String constraintMessage = results.getIllegalMessage(errorValue);
            // When inference gives no reason for this value, the generic combination message is
            // used instead.
            if (constraintMessage == null) {
                constraintMessage = CombinationConstraint.DEFAULT_MESSAGE;
            }
            fErrorMessageHashMap.put(message, ILLEGAL_INFERRED_MESSAGE + message + "\n" + constraintMessage);
        } else if (!results.isInLegalList(errorValue) && range != null) {
            generateRangeErrors(range, message, errorValue);
        }
    }

    /**
     * A non-numeric value records "not a legal value". A number outside the range records the
     * range text under the same key. For a range of 1 to 10, "15" gives the range error, "5" gives
     * none and "abc" gives the first message.
     */
    private void generateRangeErrors(Range range, String message, String subValue) {

        Double subValueAsDouble = null;
        try {
            subValueAsDouble = new Double(subValue);
        } catch (Exception e) {
            fErrorMessageHashMap.put(message, ILLEGAL_INFERRED_MESSAGE + message + "\nThe value chosen is not a legal value.");
        }

        if (range != null && subValueAsDouble != null && !range.isValid(subValueAsDouble)) {
            String constraintMessage = "The value chosen is outside the legal range: " + range.toString();
            fErrorMessageHashMap.put(message, ILLEGAL_INFERRED_MESSAGE + message + "\n" + constraintMessage);
        }
    }

    /**
     * Scalar attributes are checked only when set, and the value goes in as subValue, so the error
     * key reads "attribute=value".
     */
    private void generateReactiveErrorMessages() {
        for (int i = 0; i < ATTRIBUTE_LIST.length; i++) {
            String attribute = ATTRIBUTE_LIST[i];

            if (isMapAttribute(attribute)) {
                generateReactiveErrorMessagesForMaps(attribute);
            } else {

                String value = getAttributeValueAsString(attribute);

                if (value != null) {

                    InferenceResults results = (InferenceResults) fInferredAttributesHashMap.get(attribute);

                    checkInferenceResultsForValues(results, attribute, null, value);
                }

            }
        }
    }

    /**
     * The branch is chosen by the runtime types of each key and value. Object keys are checked
     * first by name and then through the sub-result for that name. Object values are checked by
     * name. Otherwise the key and value are cast to String.
     */
    private void generateReactiveErrorMessagesForMaps(String attribute) {
        HashMap entryMap = getAttributeValueAsHashMap(attribute);

        if (entryMap != null) {

            Iterator keyIterator = entryMap.keySet().iterator();

            InferenceResults results = (InferenceResults) fInferredAttributesHashMap.get(attribute);

            while (keyIterator.hasNext()) {
                Object key = keyIterator.next();
                Object value = entryMap.get(key);

                if (key instanceof BaseRelativeConstraintObject) { // Optional Params
                    BaseRelativeConstraintObject cAttribute = (BaseRelativeConstraintObject) key;
                    String cValue = (String) value;

                    String value1 = cAttribute.getName();
                    checkInferenceResultsForValues(results, attribute, value1, null);

                    // Each parameter's value is judged against the sub-results inference keeps for
                    // that parameter name, not against the attribute's top-level lists.
                    InferenceResults results1 = results.getLegalSubInferenceResult(value1);

                    checkInferenceResultsForValues(results1, attribute, value1, cValue);
                } else if (value instanceof BaseRelativeConstraintObject) {  // Spectral Elements
                    BaseRelativeConstraintObject cAttribute = (BaseRelativeConstraintObject) value;
                    String cValue = cAttribute.getName();
                    checkInferenceResultsForValues(results, attribute, null, cValue);
                } else {                                      // Special Requirements
                    checkInferenceResultsForValues(results, attribute, (String) key, null);  // Check Key first
                    checkInferenceResultsForValues(results, attribute, (String) key, (String) value); // Check entire sub list now.
                }
            }
        }
    }


    /**
     * The lookup uses the staged instrument and name. An unknown name gives null with no message.
     * A known aperture outside the legal set also gives null, with its message stored under the
     * attribute key. This pattern repeats for the other single-valued attributes.
     */
    private InstrumentAperture errorCheckAperture() {
        InstrumentAperture result = null;
        if (fTempApertureString !=
                null) {
            result = (InstrumentAperture) fHstOcm.getObject(5, fTempInstrument, fTempApertureString);
            String errorString = null;
            if (result == null) {
                errorString = UNKNOWN_ATTRIBUTE_MESSAGE;
            } else {
                errorString = checkAperture(fInstrument, result);
            }
            if (errorString != null) {
                result = null;
                if (errorString != UNKNOWN_ATTRIBUTE_MESSAGE) {
                    fErrorMessageHashMap.put(APERTURE_ATTRIBUTE, errorString);
                }
            }
        }
        return result;
    }

    /**
     * Builds a message such as "This attribute is not allowed to have this value: <attribute> =
     * NAME", followed by the Available or Restricted note. It returns null when the aperture is in
     * the legal set.
     */
    private String checkAperture(Instrument i, InstrumentAperture a) {
        String result = null;

        if (!fHstOcm.getApertures(i, fAllowedAvailability).contains(a)) {
            result = ILLEGAL_ATTRIBUTE_MESSAGE + APERTURE_ATTRIBUTE + " = " + a.getName();
            if (a.isAvailable()) {
                result += AVAILABLE_ATTRIBUTE_MESSAGE;
            } else if (a.isRestricted()) {
                result += RESTRICTED_ATTRIBUTE_MESSAGE;
            }
        } else {
            result = null;
        }
        return result;
    }

    private InstrumentCalibrationTarget errorCheckCalibTarget() {
        InstrumentCalibrationTarget result = null;
        if (fTempTargetString != null) {
            // Calibration targets are looked up with the staged instrument, like apertures.
            result = (InstrumentCalibrationTarget) fHstOcm.getObject(8, fTempInstrument, fTempTargetString);
            String errorString = null;
            if (result == null) {
                errorString = UNKNOWN_ATTRIBUTE_MESSAGE;
            } else {
                errorString = checkCalibTarget(fInstrument, result);
            }
            if (errorString != null) {
                result = null;
                if (errorString != UNKNOWN_ATTRIBUTE_MESSAGE) {
                    fErrorMessageHashMap.put(CALIB_TARG_ATTRIBUTE, errorString);
                }
            }
        }

        return result;
    }

    private String checkCalibTarget(Instrument i, InstrumentCalibrationTarget a) {
        String result = null;

        // Legality here also depends on the committed pure-parallel flag.
        if (!fHstOcm.getCalibTargets(i, fAllowedAvailability, fPureParallel).contains(a)) {
            result = ILLEGAL_ATTRIBUTE_MESSAGE + CALIB_TARG_ATTRIBUTE + " = " + a.getName();
            if (a.isAvailable()) {
                result += AVAILABLE_ATTRIBUTE_MESSAGE;
            } else if (a.isRestricted()) {
                result += RESTRICTED_ATTRIBUTE_MESSAGE;
            }
        } else {
            result = null;
        }

        return result;
    }

    private InstrumentConfig errorCheckConfig() {
        InstrumentConfig result = null;
        if (fTempConfigString != null) {
            // The config is looked up by name alone, not by instrument, because the instrument
            // itself may have been derived from this config.
            result = (InstrumentConfig) fHstOcm.getObject(1, fTempConfigString);
            String errorString = null;
            if (result == null) {
                errorString = UNKNOWN_ATTRIBUTE_MESSAGE;
            } else {
                errorString = checkConfig(fInstrument, result);
            }
            if (errorString != null) {
                result = null;
                if (errorString != UNKNOWN_ATTRIBUTE_MESSAGE) {
                    fErrorMessageHashMap.put(CONFIG_ATTRIBUTE, errorString);
                }
            }
        }

        return result;
    }

    private String checkConfig(Instrument i, InstrumentConfig a) {
        String result = null;

        // This uses the instrument-specific config list, not the availability-and-pure-parallel
        // list that getLegalElements returns for configs.
        if (!fHstOcm.getConfigs(i, fAllowedAvailability).contains(a)) {
            result = ILLEGAL_ATTRIBUTE_MESSAGE + CONFIG_ATTRIBUTE + " = " + a.getName();
            if (a.isAvailable()) {
                result += AVAILABLE_ATTRIBUTE_MESSAGE;
            } else if (a.isRestricted()) {
                result += RESTRICTED_ATTRIBUTE_MESSAGE;
            }
        } else {
            result = null;
        }

        return result;
    }

    private InstrumentCoronography errorCheckCoron() {
        InstrumentCoronography result = null;
        if (fTempCoronString != null) {
            // An unknown coronagraphy name is dropped without a message, like every other unknown
            // name.
            result = (InstrumentCoronography) fHstOcm.getObject(2, fTempInstrument, fTempCoronString);
            String errorString = null;
            if (result == null) {
                errorString = UNKNOWN_ATTRIBUTE_MESSAGE;
            } else {
                errorString = checkCoron(fInstrument, result);
            }
            if (errorString != null) {
                result = null;
                if (errorString != UNKNOWN_ATTRIBUTE_MESSAGE) {
                    fErrorMessageHashMap.put(CORONOGRAPHY_ATTRIBUTE, errorString);
                }
            }
        }

        return result;
    }

    private String checkCoron(Instrument i, InstrumentCoronography a) {
        String result = null;

        if (!fHstOcm.getCorons(i, fAllowedAvailability).contains(a)) {
            result = ILLEGAL_ATTRIBUTE_MESSAGE + CORONOGRAPHY_ATTRIBUTE + " = " + a.getName();
            if (a.isAvailable()) {
                result += AVAILABLE_ATTRIBUTE_MESSAGE;
            } else if (a.isRestricted()) {
                result += RESTRICTED_ATTRIBUTE_MESSAGE;
            }
        } else {
            result = null;
        }

        return result;
    }

    private InstrumentScienceMode errorCheckSciMode() {
        InstrumentScienceMode result = null;
        if (fTempSciModeString != null) {
            // Science modes are resolved with the staged instrument but checked against the
            // committed one; setSelf makes these the same before calling.
            result = (InstrumentScienceMode) fHstOcm.getObject(3, fTempInstrument, fTempSciModeString);
            String errorString = null;
            if (result == null) {
                errorString = UNKNOWN_ATTRIBUTE_MESSAGE;
            } else {
                errorString = checkSciMode(fInstrument, result);
            }
            if (errorString != null) {
                result = null;
                if (errorString != UNKNOWN_ATTRIBUTE_MESSAGE) {
                    fErrorMessageHashMap.put(SCIENCE_MODE_ATTRIBUTE, errorString);
                }
            }
        }

        return result;
    }

    private String checkSciMode(Instrument i, InstrumentScienceMode a) {
        String result = null;

        if (!fHstOcm.getScienceModes(i, fAllowedAvailability).contains(a)) {
            result = ILLEGAL_ATTRIBUTE_MESSAGE + SCIENCE_MODE_ATTRIBUTE + " = " + a.getName();
            if (a.isAvailable()) {
                result += AVAILABLE_ATTRIBUTE_MESSAGE;
            } else if (a.isRestricted()) {
                result += RESTRICTED_ATTRIBUTE_MESSAGE;
            }
        } else {
            result = null;
        }

        return result;
    }

    private InstrumentMode errorCheckMode() {
        InstrumentMode result = null;
        if (fTempModeString != null) {
            // Modes follow the same resolve, check and drop pattern.
            result = (InstrumentMode) fHstOcm.getObject(4, fTempInstrument, fTempModeString);
            String errorString = null;
            if (result == null) {
                errorString = UNKNOWN_ATTRIBUTE_MESSAGE;
            } else {
                errorString = checkMode(fInstrument, result);
            }
            if (errorString != null) {
                result = null;
                if (errorString != UNKNOWN_ATTRIBUTE_MESSAGE) {
                    fErrorMessageHashMap.put(MODE_ATTRIBUTE, errorString);
                }
            }
        }
        return result;
    }

    private String checkMode(Instrument i, InstrumentMode a) {
        String result = null;

        // Mode legality also depends on the committed pure-parallel flag.
        if (!fHstOcm.getModes(i, fAllowedAvailability, fPureParallel).contains(a)) {
            result = ILLEGAL_ATTRIBUTE_MESSAGE + MODE_ATTRIBUTE + " = " + a.getName();
            if (a.isAvailable()) {
                result += AVAILABLE_ATTRIBUTE_MESSAGE;
            } else if (a.isRestricted()) {
                result += RESTRICTED_ATTRIBUTE_MESSAGE;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Positions are walked in ascending order. A second element on an already used wheel is
     * rejected with both names in the message. Once an element with wheel "*" is seen, every later
     * element that has a wheel is rejected, but earlier ones stay. Elements with no wheel never
     * clash.
     */
    private HashMap errorCheckSpectralElements() {
        HashMap result = new HashMap();

        if (fTempSpectralElementsHashMap.size() > 0) {

            // Despite its prefix this is a local flag, reset on every call.
            boolean fUsedAllWheels = false;
            fWheelsUsed.clear();
            fKeys.clear();

            fKeys.addAll(fTempSpectralElementsHashMap.keySet());

            for (Integer key : fKeys) {
                String spectralElement = fTempSpectralElementsHashMap.get(key);

                boolean badOne = false;

                if (spectralElement != null) {

                    InstrumentSpectralElement e = (
                            InstrumentSpectralElement) fHstOcm.getObject(6, fTempInstrument, spectralElement
                    );
                    String errorString = null;

                    if (e == null) {
                        errorString = UNKNOWN_ATTRIBUTE_MESSAGE;
                    } else {
                        // The wheel bookkeeping below runs even when this legality check fails, so
                        // an illegal element still claims its wheel.
                        errorString = checkSpectralElements(fInstrument, e);

                        String wheel = e.getFilterWheel();

                        if (wheel != null) {
                            if (fUsedAllWheels) {
                                fErrorMessageHashMap.put(SPEC_ELEM_ATTRIBUTE, "Can't use multiple SE's with one that uses all wheels");
                                badOne = true;
                            } else if ("*".equals(wheel)) {
                                fUsedAllWheels = true;
                            } else if (fWheelsUsed.containsKey(wheel)) {
                                fErrorMessageHashMap.put(SPEC_ELEM_ATTRIBUTE, "Can't use multiple SE's on the same wheel: " + spectralElement + " " + fWheelsUsed.get(wheel));
                                badOne = true;
                            } else {
                                fWheelsUsed.put(wheel, spectralElement);
                            }
                        }
                    }

                    if (errorString != null) {
                        if (errorString != UNKNOWN_ATTRIBUTE_MESSAGE) {
                            // Only the last spectral-element error survives, because every message
                            // goes under the same key.
                            fErrorMessageHashMap.put(SPEC_ELEM_ATTRIBUTE, errorString);
                        }
                    } else {
                        if (!badOne) {
                            // The result keeps the original position keys, so gaps appear where
                            // elements were rejected.
                            result.put(key, e);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the same message shape as checkAperture, using the spectral-element attribute name.
     */
    private String checkSpectralElements(Instrument i, InstrumentSpectralElement a) {
        String result = null;

        if (!fHstOcm.getSpectralElements(i, fAllowedAvailability).contains(a)) {
            result = ILLEGAL_ATTRIBUTE_MESSAGE + SPEC_ELEM_ATTRIBUTE + " = " + a.getName();
            if (a.isAvailable()) {
                result += AVAILABLE_ATTRIBUTE_MESSAGE;
            } else if (a.isRestricted()) {
                result += RESTRICTED_ATTRIBUTE_MESSAGE;
            }
        } else {
            result = null;
        }

        return result;
    }


    private HashMap<InstrumentOptionalParameter, String> errorCheckOptionalParameters() {
        HashMap<InstrumentOptionalParameter, String> result = new HashMap<>();

        if (fTempOptionalParametersHashMap.size() > 0) {

            for (String key : fTempOptionalParametersHashMap.keySet()) {
                String opName = key;
                String opValue = fTempOptionalParametersHashMap.get(key);

                boolean badOne = false;

                if (opName != null) {

                    // The key set is fetched from the manager for this context on every iteration
                    // and passed to the lookup along with the parameter name.
                    HashSet inputKeys = fHstOcm.getObjectKeysFromContext(OP_PARAM_ATTRIBUTE, this);

                    InstrumentOptionalParameter op = (InstrumentOptionalParameter)fHstOcm.getObject(7, fTempInstrument, inputKeys, opName);

                    String errorString = null;

                    if (op == null) {
                        errorString = UNKNOWN_ATTRIBUTE_MESSAGE;
                    } else {
                        errorString = checkOptionalParameters();
                    }

                    // This reads the system property on each call rather than using fDebug.
                    if (System.getProperty("ocm.debug", "").equals("yes")) {                    System.out.println("Check OP: " + errorString + " " + op + " " + opValue);
                    }

                    if (errorString != null) {
                        if (errorString != UNKNOWN_ATTRIBUTE_MESSAGE) {
                            fErrorMessageHashMap.put(OP_PARAM_ATTRIBUTE, errorString);
                        }
                    } else {
                        if (!badOne) {
                            // The committed map is keyed by the resolved parameter object, and the
                            // raw string value is kept unchanged.
                            result.put(op, opValue);
                        }
                    }
                }
            }
        }
        return result;
    }

    private String checkOptionalParameters() {
        String result = null;

        return result;
    }

    private HashMap errorCheckSpecialRequirements() {
        HashMap result = new HashMap();

        if (fTempSpecialRequirementsHashMap.size() > 0) {

            for (Object key : fTempSpecialRequirementsHashMap.keySet()) {
                String srName = (String) key;
                String srValue = (String) fTempSpecialRequirementsHashMap.get(key);
                boolean badOne = false;

                if (srName != null) {

                    // Special requirements are resolved by name alone, with no instrument.
                    ExposureSpecialRequirement s = (
                            ExposureSpecialRequirement) fHstOcm.getObject(9, srName
                    );
                    String errorString = null;

                    if (s == null) {
                        errorString = UNKNOWN_ATTRIBUTE_MESSAGE;
                    } else {
                        errorString = checkSpecialRequirement();
                    }
                    if (System.getProperty("ocm.debug", "").equals("yes")) {
                        System.out.println("Check SR: " + errorString + " " + s + " " + srValue);
                    }

                    if (errorString != null) {
                        if (errorString != UNKNOWN_ATTRIBUTE_MESSAGE) {
                            fErrorMessageHashMap.put(EXP_SR_ATTRIBUTE, errorString);
                        }
                    } else {
                        if (!badOne) {
                            // Resolved requirements map to their raw string values, like optional
                            // parameters.
                            result.put(s, srValue);
                        }
                    }
                }
            }
        }
        return result;
    }

    private String checkSpecialRequirement() {
        String result = null;

        return result;
    }


    /**
     * Prints the committed selections first, then the current errors through printErrors.
     */
    public void printStatus() {
        System.out.println("HstExposureConstraintContext Status Report");
        System.out.println("Instrument is: " + fInstrument);
        System.out.println("Config is: " + fInstrumentConfig);
        System.out.println("Coron is: " + fInstrumentCoronography);
        System.out.println("Science mode is: " + fInstrumentScienceMode);
        System.out.println("Instrument mode is: " + fInstrumentMode);

        System.out.println("Aperture is: " + fInstrumentAperture);

        if (fSpectralElementsHashMap != null) {
            System.out.println("Spectral Elements [" + fSpectralElementsHashMap.size() + "]: ");
            for (Object se : fSpectralElementsHashMap.values()) {
                System.out.println("\t" + se);
            }
        } else {
            System.out.println("No spectral elements have been selected.");
        }

        if (fOptionalParametersHashMap != null) {
            System.out.println("Optional Parameters [" + fOptionalParametersHashMap.size() + "]: ");

            for (Object key : fOptionalParametersHashMap.keySet()) {
                Object oa = fOptionalParametersHashMap.get(key);
                System.out.println("\t[" + key + "]: " + oa);
            }
        } else {
            System.out.println("No optional parameters have been selected.");
        }

        printErrors();
    }
}
