/*
 * Keeps the HST instrument catalogue and its combination rules, and uses a Jess rule engine to
 * work out which attribute values are legal for a given exposure context. Construction first loads
 * the fact templates and queries into the engine. It then reads the XML tables, which call back
 * into the register methods to file each object in a tag-keyed table and to add combination
 * constraints as rules. Finally it defines deffacts that list the legal values for each attribute
 * that is not illegal by default, per instrument. Lookups combine an instrument, an optional
 * config or mode and the pure-parallel tag with a cascade of availability levels, and
 * inferFromContext resets the shared engine, asserts the context, runs it and turns three queries
 * into one InferenceResults per attribute.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.BaseRelativeConstraintObject;
import edu.belsavel.ocm.CombinationConstraint;
import edu.belsavel.ocm.ConstraintContext;
import edu.belsavel.ocm.ConstraintReader;
import edu.belsavel.ocm.IllegalCombinationConstraint;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.LegalCombinationConstraint;
import edu.belsavel.ocm.ObservatoryConstraintManager;
import edu.belsavel.util.Describe;
import edu.belsavel.util.MultikeyedHashtableOld;
import edu.belsavel.util.Range;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jess.Console;
import jess.Context;
import jess.Fact;
import jess.JessException;
import jess.PrettyPrinter;
import jess.Token;
import jess.Value;
import jess.Visitable;

/**
 * Subclass of ObservatoryConstraintManager that fills the inherited object tables, combination
 * list and inference engine with HST data; one shared instance is built lazily through
 * getInstance.
 */
public final class HstConstraintManager extends ObservatoryConstraintManager {
	// Availability levels that are compared with object-specific levels
	private static final Availability SUPPORTED = Availability.SUPPORTED;
	private static final Availability AVAILABLE = Availability.AVAILABLE;
	private static final Availability RESTRICTED = Availability.RESTRICTED;

	/**
	 * Slot positions read from each fact returned by the queries in queryInferredResults:
	 * NAMEINDEX gives the value passed to InferenceResults as the config name, VALUEINDEX the
	 * element name or numeric bound, TESTINDEX the comparison operator and RULEINDEX the index
	 * into fCombinationVector. They have to agree with the slot order of the templates defined in
	 * initializeRete.
	 */
	private static final int NAMEINDEX = 2;
	private static final int VALUEINDEX = 3;
	private static final int TESTINDEX = 5;
	private static final int RULEINDEX = 6;
	
	// instrument objects and related objects in hashtables keyed by the appropriate information
	private MultikeyedHashtableOld fInstrumentList = new MultikeyedHashtableOld(8);
	private MultikeyedHashtableOld fInstrumentApertureList = new MultikeyedHashtableOld(220);
	private MultikeyedHashtableOld fInstrumentCalibrationTargetList = new MultikeyedHashtableOld(30);
	private MultikeyedHashtableOld fInstrumentConfigList = new MultikeyedHashtableOld(25);
	private MultikeyedHashtableOld fInstrumentCoronographyList = new MultikeyedHashtableOld(6);
	private MultikeyedHashtableOld fInstrumentModeList = new MultikeyedHashtableOld(45);
	private MultikeyedHashtableOld fInstrumentOptionalParameterList = new MultikeyedHashtableOld(160);
	private MultikeyedHashtableOld fInstrumentScienceModeList = new MultikeyedHashtableOld(10);
	private MultikeyedHashtableOld fInstrumentSpectralElementList = new MultikeyedHashtableOld(300);

	/**
	 * Special requirements are filed without an instrument tag, which is why exposure requirement
	 * lookups drop the instrument.
	 */
	private MultikeyedHashtableOld fExposureSpecialRequirementList = new MultikeyedHashtableOld(35);
	private MultikeyedHashtableOld fVisitSpecialRequirementList = new MultikeyedHashtableOld(25);

	// object table indices
	public static final int CONFIG = 1;
	public static final int CORONOGRAPHY = 2;
	public static final int SCIENCE_MODE = 3;
	public static final int MODE = 4;
	public static final int APERTURE = 5;
	public static final int SPEC_ELEM = 6;
	public static final int OP_PARAM = 7;
	public static final int CALIB_TARG = 8;
	public static final int EXP_SR = 9;
	public static final int VISIT_SR = 10;
	/**
	 * Values 1 to 11 are positions in fObjectTableArray as built in the constructor, with 0 being
	 * the instrument table; convertAttributeToType maps attribute names onto them.
	 */
	public static final int OBJECT_SET = 11;

	// jess query types
	private static final int LEGAL = 0;
	/**
	 * Selects both the query that is run and the InferenceResults method that receives each value
	 * in queryInferredResults.
	 */
	private static final int ILLEGAL = 1;
	private static final int REQUIRED = 2;

	/**
	 * Extra key tag added at registration for objects that allow pure parallel use; lookup methods
	 * add it to their key when ppar is true.
	 */
	private static final String PUREPARALLELALLOWED = "PureParallelAllowed";

	/**
	 * Read in this order by initializeFromXML when no other list is given.
	 */
	private static final String[] defaultInitializationFiles = new String[] { 
		"/resources/phase2-tables.xml", 
		"/resources/science_mode_tables.xml"
	};
	private String[] initializationFiles = null;
	/**
	 * Shared instance, created on the first getInstance call under the class lock.
	 */
	private static HstConstraintManager instance = null;

	/* Diagnostic tools */
	protected boolean fDebug;
	/**
	 * Scratch timestamps for the debug timing output in inferFromContext; each timed phase
	 * overwrites them.
	 */
	protected long fStart;
	protected long fNow;

	/**
	 * Constructs the constraint manager. Calls initializeRete which initializes
	 * JESS and initializeFromXML, which reads in HST phase II XML files.
	 */
	public HstConstraintManager() {
		// Delegates with the two default XML table files.
		this(defaultInitializationFiles);
	}

	public HstConstraintManager(String[] initializationFiles) {
		super();
		// The array order must match the index constants CONFIG to OBJECT_SET, because lookups
		// reach a table by its number through getObjectTable; fObjectSetTable is inherited.
		fObjectTableArray = new MultikeyedHashtableOld[] {/* 0 */fInstrumentList,
		/* 1 */fInstrumentConfigList, /* 2 */fInstrumentCoronographyList, /* 3 */fInstrumentScienceModeList,
		/* 4 */fInstrumentModeList, /* 5 */fInstrumentApertureList, /* 6 */fInstrumentSpectralElementList,
		/* 7 */fInstrumentOptionalParameterList, /* 8 */fInstrumentCalibrationTargetList,
		/* 9 */fExposureSpecialRequirementList, /* 10 */fVisitSpecialRequirementList, /* 11 */fObjectSetTable};
		// The file list stays null while the engine is set up and is assigned just before the XML
		// is read. initializeRete has to run first so the templates and queries exist when the XML
		// reader registers combination constraints, whose rule forms are executed at once.
		this.initializationFiles = null;
		// Debug timing is decided once here, while the other debug output re-reads the ocm.debug
		// property each time it runs.
		fDebug = (System.getProperty("ocm.debug", "").equals("yes"));
		fStart = 0;
		fNow = 0;
		initializeRete();
		this.initializationFiles = initializationFiles;
		initializeFromXML();
	}
	
	/**
	 * Starts building the shared manager on a background thread, so that reading the constraint
	 * files overlaps other start-up work; getInstance() waits for it.
	 */
	public static void startInitialization() {
		// A daemon thread does not keep the JVM alive. Because getInstance is synchronized, a
		// caller that arrives while the loader is building waits for it, and whichever thread
		// takes the lock first builds the single instance.
		Thread loader = new Thread(HstConstraintManager::getInstance, "HstConstraintManager initialization");
		loader.setDaemon(true);
		loader.start();
	}

	public static synchronized HstConstraintManager getInstance() {
		if (instance == null) {
			instance = new HstConstraintManager(defaultInitializationFiles);
		}
		return instance;
	}
	/*
	 * registration methods
	 */

	/**
	 * Registers objects by adding them to the various object hashtables. Note: the magnitude of the capacity of
	 * the each hashtable is largely arbitrary as it does not take into account load balance. Extraneous keys
	 * are not used when storing the HST objects.
	 */

	@Override
	public void register(Instrument inst) {
		// Key tags are the name, the availability and, when allowed, the pure-parallel marker.
		// Instruments carry no instrument tag, so getInstruments can find them by availability
		// alone.
		HashSet instKey = new HashSet(4);
		instKey.add(inst.getName());
		instKey.add(inst.getAvailability());
		if (inst.isPureParallelAllowed()) instKey.add(PUREPARALLELALLOWED);
		fInstrumentList.put(instKey, inst);
	}

	public void register(InstrumentConfig instConfig) {
		// Each instrument-bound object is linked to the Instrument found for its name, and that
		// Instrument object itself goes into the key, so lookups must pass the registered
		// Instrument object.
		instConfig.setInstrument(getInstrumentObject(instConfig.getInstrumentName()));
		HashSet instConfigKey = new HashSet(5);
		instConfigKey.add(instConfig.getName());
		instConfigKey.add(instConfig.getInstrument());
		instConfigKey.add(instConfig.getAvailability());
		if (instConfig.isPureParallelAllowed()) instConfigKey.add(PUREPARALLELALLOWED);
		fInstrumentConfigList.put(instConfigKey, instConfig);
	}

	public void register(InstrumentCoronography instCoron) {
		instCoron.setInstrument(getInstrumentObject(instCoron.getInstrumentName()));
		HashSet instCoronKey = new HashSet(5);
		instCoronKey.add(instCoron.getName());
		instCoronKey.add(instCoron.getInstrument());
		instCoronKey.add(instCoron.getAvailability());
		if (instCoron.isPureParallelAllowed()) instCoronKey.add(PUREPARALLELALLOWED);
		fInstrumentCoronographyList.put(instCoronKey, instCoron);
	}

	public void register(InstrumentScienceMode instSciMode) {
		instSciMode.setInstrument(getInstrumentObject(instSciMode.getInstrumentName()));
		HashSet instSciModeKey = new HashSet(5);
		instSciModeKey.add(instSciMode.getName());
		instSciModeKey.add(instSciMode.getInstrument());
		instSciModeKey.add(instSciMode.getAvailability());
		if (instSciMode.isPureParallelAllowed()) instSciModeKey.add(PUREPARALLELALLOWED);
		fInstrumentScienceModeList.put(instSciModeKey, instSciMode);
	}

	public void register(InstrumentMode instMode) {
		instMode.setInstrument(getInstrumentObject(instMode.getInstrumentName()));
		HashSet instModeKey = new HashSet(5);
		instModeKey.add(instMode.getName());
		instModeKey.add(instMode.getInstrument());
		instModeKey.add(instMode.getAvailability());
		if (instMode.isPureParallelAllowed()) instModeKey.add(PUREPARALLELALLOWED);
		fInstrumentModeList.put(instModeKey, instMode);
	}

	public void register(InstrumentAperture aperture) {
		aperture.setInstrument(getInstrumentObject(aperture.getInstrumentName()));
		HashSet instApertureKey = new HashSet(5);
		instApertureKey.add(aperture.getName());
		instApertureKey.add(aperture.getInstrument());
		instApertureKey.add(aperture.getAvailability());
		if (aperture.isPureParallelAllowed()) instApertureKey.add(PUREPARALLELALLOWED);
		fInstrumentApertureList.put(instApertureKey, aperture);
	}

	public void register(InstrumentSpectralElement specElem) {
		specElem.setInstrument(getInstrumentObject(specElem.getInstrumentName()));
		HashSet instSpecElemKey = new HashSet(6);
		instSpecElemKey.add(specElem.getName());
		instSpecElemKey.add(specElem.getInstrument());
		// The config tag lets getSpectralElements narrow results to one config; the wavelength
		// rules are created only after the element has been stored.
		instSpecElemKey.add(specElem.getConfig());
		instSpecElemKey.add(specElem.getAvailability());
		if (specElem.isPureParallelAllowed()) instSpecElemKey.add(PUREPARALLELALLOWED);
		fInstrumentSpectralElementList.put(instSpecElemKey, specElem);
		specElem.createWavelengthRules(this);
	}

	public void register(InstrumentOptionalParameter instOptParam) {
		// The key also gets one tag per config and one per mode the parameter applies to, so
		// getOptionalParameters can narrow by either. Configs and modes are fetched from their own
		// tables, so they need to be registered for this instrument before the parameter is.
		Instrument inst = getInstrumentObject(instOptParam.getInstrumentName());
		instOptParam.setInstrument(inst);
		HashSet instOptParamKey = new HashSet(12);
		instOptParamKey.add(instOptParam.getName());
		instOptParamKey.add(instOptParam.getInstrument());
		instOptParamKey.add(instOptParam.getAvailability());
		if (instOptParam.isPureParallelAllowed()) instOptParamKey.add(PUREPARALLELALLOWED);
		List configList = instOptParam.getConfigList();
		if (configList != null && !configList.isEmpty()) {
			for (Iterator it = configList.iterator(); it.hasNext();) {
				instOptParamKey.add(getObject(CONFIG, inst, (String) it.next()));
			}
		} else {
			// With no config list, the parameter applies to every config of the instrument at any
			// availability level. Each config is added to the key and its name is appended to the
			// parameter's own list, which assertInitialAttributes later iterates. This expects
			// getConfigList to return a modifiable list here.
			configList = instOptParam.getConfigList(); // should return an empty
			// list
			for (Iterator it = getAllConfigs(inst).iterator(); it.hasNext();) {
				InstrumentConfig config = (InstrumentConfig) it.next();
				configList.add(config.getName());
				instOptParamKey.add(config);
			}
		}
		List modeList = instOptParam.getModeList();
		if (modeList != null && !modeList.isEmpty()) {
			for (Iterator it = modeList.iterator(); it.hasNext();) {
				instOptParamKey.add(getObject(MODE, inst, (String) it.next()));
			}
		} else {
			// Same default for modes: every mode of the instrument is tagged, and its name is
			// written back into the mode list.
			modeList = instOptParam.getModeList(); // should return an empty
			// list
			for (Iterator it = getAllModes(inst).iterator(); it.hasNext();) {
				InstrumentMode mode = (InstrumentMode) it.next();
				modeList.add(mode.getName());
				instOptParamKey.add(mode);
			}
		}
		fInstrumentOptionalParameterList.put(instOptParamKey, instOptParam);
	}

	public void register(InstrumentCalibrationTarget instCalibTarg) {
		instCalibTarg.setInstrument(getInstrumentObject(instCalibTarg.getInstrumentName()));
		HashSet instCalibTargKey = new HashSet(5);
		instCalibTargKey.add(instCalibTarg.getName());
		// A target bound to one instrument gets that tag. Otherwise each instrument in its name
		// list is tagged, so the target is found under any of them, and the resolved list is
		// stored on the target. A missing or empty name list leaves no instrument tag and an empty
		// list.
		if (instCalibTarg.getInstrument() != null) instCalibTargKey.add(instCalibTarg.getInstrument());
		else {
			Vector instList = new Vector();
			List instNameList = instCalibTarg.getInstrumentNameList();
			if (instNameList != null && !instNameList.isEmpty()) {
				for (Iterator it = instNameList.iterator(); it.hasNext();) {
					Instrument inst = getInstrumentObject((String) it.next());
					instCalibTargKey.add(inst);
					instList.add(inst);
				}
			}
			instCalibTarg.setInstrumentList(instList);
		}
		instCalibTargKey.add(instCalibTarg.getAvailability());
		if (instCalibTarg.isPureParallelAllowed()) instCalibTargKey.add(PUREPARALLELALLOWED);
		fInstrumentCalibrationTargetList.put(instCalibTargKey, instCalibTarg);
	}

	public void register(ExposureSpecialRequirement expSpecReq) {
		HashSet expSpecReqKey = new HashSet(4);
		expSpecReqKey.add(expSpecReq.getName());
		expSpecReqKey.add(expSpecReq.getAvailability());
		if (expSpecReq.isPureParallelAllowed()) expSpecReqKey.add(PUREPARALLELALLOWED);
		fExposureSpecialRequirementList.put(expSpecReqKey, expSpecReq);
	}

	public void register(VisitSpecialRequirement visitSpecReq) {
		HashSet visitSpecReqKey = new HashSet(4);
		visitSpecReqKey.add(visitSpecReq.getName());
		visitSpecReqKey.add(visitSpecReq.getAvailability());
		if (visitSpecReq.isPureParallelAllowed()) visitSpecReqKey.add(PUREPARALLELALLOWED);
		fVisitSpecialRequirementList.put(visitSpecReqKey, visitSpecReq);
	}

	public void register(LegalCombinationConstraint ccon) {
		// The cast selects the general overload below, so legal and illegal constraints go through
		// one path.
		register((CombinationConstraint) ccon);
	}

	public void register(IllegalCombinationConstraint ccon) {
		register((CombinationConstraint) ccon);
	}

	public void register(CombinationConstraint constraint) {
		constraint.setInstrument(getInstrumentObject(constraint.getInstrumentName()));
		// The constraint is appended before its rules are executed. queryInferredResults treats
		// the RuleNumber slot of a fact as an index into fCombinationVector to fetch the
		// constraint's message, so entries must keep their order.
		fCombinationVector.addElement(constraint);
		try {
			String retstr = constraint.getRulebaseForms(this);
			if (System.getProperty("ocm.debug", "").equals("yes")) {
				Describe.describe(constraint);
				System.out.println(retstr);
			}
			fInferenceEngine.executeCommand(retstr);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int convertAttributeToType(String type) {
		// Compares by reference, so callers must pass the HstExposureConstraintContext constants
		// themselves; a string not matched here yields 0, the instrument table.
		int hashID = 0;
		if (type == HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE) {
			hashID = 0;
		} else if (type == HstExposureConstraintContext.CONFIG_ATTRIBUTE) {
			hashID = CONFIG;
		} else if (type == HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE) {
			hashID = CORONOGRAPHY;
		} else if (type == HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE) {
			hashID = SCIENCE_MODE;
		} else if (type == HstExposureConstraintContext.MODE_ATTRIBUTE) {
			hashID = MODE;
		} else if (type == HstExposureConstraintContext.APERTURE_ATTRIBUTE) {
			hashID = APERTURE;
		} else if (type == HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE) {
			hashID = SPEC_ELEM;
		} else if (type == HstExposureConstraintContext.OP_PARAM_ATTRIBUTE) {
			hashID = OP_PARAM;
		} else if (type == HstExposureConstraintContext.CALIB_TARG_ATTRIBUTE) {
			hashID = CALIB_TARG;
		} else if (type == HstExposureConstraintContext.EXP_SR_ATTRIBUTE) {
			hashID = EXP_SR;
		}
		return hashID;
	}

	@Override
	public Vector getInstrumentBasedObjects(HashSet key, String type, Instrument inst, Availability availability) {
		int hashID = convertAttributeToType(type);
		// Exposure special requirements have no instrument tag, so the instrument is dropped from
		// the lookup and its availability no longer gates the result.
		if (type == HstExposureConstraintContext.EXP_SR_ATTRIBUTE) inst = null;
		return getInstrumentBasedObjects(key, hashID, inst, availability);
	}

	@Override
	public Vector getInstrumentBasedObjects(HashSet key, int hashID, Instrument inst, Availability availability) {
		// The passed key is changed: the instrument and one availability tag are added to it, so
		// callers hand in a fresh set for each call.
		Vector resultVector = new Vector();

		Availability instAvail = SUPPORTED;

		// With no instrument, the gate below compares against SUPPORTED instead of the
		// instrument's own level.
		if (inst != null) {
			key.add(inst);
			instAvail = inst.getAvailability();
		}

		// Nothing is returned if the caller may not use the instrument's own level. Otherwise
		// levels are added in a cascade, swapping one tag at a time: SUPPORTED always, AVAILABLE
		// if allowed, and RESTRICTED only if AVAILABLE was allowed too. For example, a caller
		// allowed AVAILABLE but not RESTRICTED gets the supported and available objects.
		if (availability.isAllowedToUse(instAvail)) {
			key.add(SUPPORTED);
			MultikeyedHashtableOld ht = getObjectTable(hashID);
			resultVector.addAll(ht.get(key));
			if (availability.isAllowedToUse(AVAILABLE)) {
				key.remove(SUPPORTED);
				key.add(AVAILABLE);
				resultVector.addAll(ht.get(key));
				if (availability.isAllowedToUse(RESTRICTED)) {
					key.remove(AVAILABLE);
					key.add(RESTRICTED);
					resultVector.addAll(ht.get(key));
				}
			}
		}
		return resultVector;
	}

	@Override
	public HashSet getObjectKeysFromContext(String attribute, ConstraintContext context){
		HstExposureConstraintContext hstContext = (HstExposureConstraintContext)context;
		HashSet attribValueKeySet = null;
		// Only the optional-parameter attribute gets extra keys, taken from the context's config
		// and mode values; every other attribute gets null.
		if (attribute == HstExposureConstraintContext.OP_PARAM_ATTRIBUTE) {
			attribValueKeySet = new HashSet(6);
			attribValueKeySet.add(hstContext.getAttributeValue(HstExposureConstraintContext.CONFIG_ATTRIBUTE));
			attribValueKeySet.add(hstContext.getAttributeValue(HstExposureConstraintContext.MODE_ATTRIBUTE));
		}
		return attribValueKeySet;
	}

	public Vector getInstruments(Availability availability, boolean ppar) {
		Vector resultVector = new Vector();
		HashSet instKey = new HashSet();
		// Same cascade as getInstrumentBasedObjects but without an instrument gate; the literal
		// equals the PUREPARALLELALLOWED tag used at registration.
		if (ppar) instKey.add("PureParallelAllowed");
		instKey.add(SUPPORTED);
		resultVector.addAll(fInstrumentList.get(instKey));
		if (availability.isAllowedToUse(AVAILABLE)) {
			instKey.remove(SUPPORTED);
			instKey.add(AVAILABLE);
			resultVector.addAll(fInstrumentList.get(instKey));
			if (availability.isAllowedToUse(RESTRICTED)) {
				instKey.remove(AVAILABLE);
				instKey.add(RESTRICTED);
				resultVector.addAll(fInstrumentList.get(instKey));
			}
		}
		return resultVector;
	}

	public Vector getAllInstruments() {
		// Passes RESTRICTED as the level so the cascade can reach restricted objects too; the
		// other getAll methods below follow the same pattern.
		return getInstruments(RESTRICTED, false);
	}

	public Vector getConfigs(Instrument inst, Availability availability) {
		// A fresh key for each call, because getInstrumentBasedObjects adds tags to it.
		HashSet removeKey = new HashSet(4);
		removeKey.add(inst);
		return getInstrumentBasedObjects(removeKey, CONFIG, inst, availability);
	}

	public Vector getConfigs(Availability availability, boolean ppar) {
		Vector resultVector = new Vector();
		for (Iterator it = getAllInstruments().iterator(); it.hasNext();) {
			// A fresh key per instrument, because the previous key still holds that instrument and
			// an availability tag.
			HashSet instKey = new HashSet(4);
			Instrument inst = (Instrument) it.next();
			instKey.add(inst);
			if (ppar) instKey.add("PureParallelAllowed");
			resultVector.addAll(getInstrumentBasedObjects(instKey, CONFIG, inst, availability));
		}
		return resultVector;
	}

	public Vector getAllConfigs(Instrument inst) {
		return getConfigs(inst, RESTRICTED);
	}

	public Vector getAllConfigs() {
		return getConfigs(RESTRICTED, false);
	}

	public Vector getCorons(Instrument inst, Availability availability) {
		HashSet removeKey = new HashSet(4);
		removeKey.add(inst);
		return getInstrumentBasedObjects(removeKey, CORONOGRAPHY, inst, availability);
	}

	public Vector getAllCorons(Instrument inst) {
		return getCorons(inst, RESTRICTED);
	}

	public Vector getScienceModes(Instrument inst, Availability availability) {
		HashSet removeKey = new HashSet(4);
		removeKey.add(inst);
		return getInstrumentBasedObjects(removeKey, SCIENCE_MODE, inst, availability);
	}

	public Vector getAllScienceModes(Instrument inst) {
		return getScienceModes(inst, RESTRICTED);
	}

	public Vector getModes(Instrument inst, Availability availability, boolean ppar) {
		HashSet removeKey = new HashSet(4);
		removeKey.add(inst);
		if (ppar) removeKey.add("PureParallelAllowed");
		// With ppar set, the pure-parallel tag joins the key next to the instrument.
		return getInstrumentBasedObjects(removeKey, MODE, inst, availability);
	}

	public Vector getAllModes(Instrument inst) {
		return getModes(inst, RESTRICTED, false);
	}

	public Vector getApertures(Instrument inst, Availability availability) {
		HashSet removeKey = new HashSet(4);
		removeKey.add(inst);
		return getInstrumentBasedObjects(removeKey, APERTURE, inst, availability);
	}

	public Vector getAllApertures(Instrument inst) {
		return getApertures(inst, RESTRICTED);
	}

	public Vector getCalibTargets(Instrument inst, Availability availability, boolean ppar) {
		HashSet removeKey = new HashSet(4);
		removeKey.add(inst);
		if (ppar) removeKey.add("PureParallelAllowed");
		return getInstrumentBasedObjects(removeKey, CALIB_TARG, inst, availability);
	}

	public Vector getAllCalibTargets(Instrument inst) {
		return getCalibTargets(inst, RESTRICTED, false);
	}

	public Vector getSpectralElements(Instrument inst, InstrumentConfig config, Availability availability, boolean ppar) {
		HashSet removeKey = new HashSet(5);
		removeKey.add(inst);
		// The config tag narrows the result to spectral elements registered under that config.
		removeKey.add(config);
		if (ppar) removeKey.add("PureParallelAllowed");
		return getInstrumentBasedObjects(removeKey, SPEC_ELEM, inst, availability);
	}

	public Vector getSpectralElements(Instrument inst, Availability availability) {
		HashSet removeKey = new HashSet(4);
		removeKey.add(inst);
		return getInstrumentBasedObjects(removeKey, SPEC_ELEM, inst, availability);
	}

	public Vector getAllSpectralElements(Instrument inst, InstrumentConfig config) {
		return getSpectralElements(inst, config, RESTRICTED, false);
	}

	public Vector getAllSpectralElements(Instrument inst) {
		return getSpectralElements(inst, RESTRICTED);
	}

	public Vector getOptionalParameters(Instrument inst, InstrumentConfig config, InstrumentMode mode, Availability availability,
			boolean ppar) {
		HashSet removeKey = new HashSet(6);
		removeKey.add(inst);
		// A null config or mode leaves that dimension open.
		if (config != null) removeKey.add(config);
		if (mode != null) removeKey.add(mode);
		if (ppar) removeKey.add("PureParallelAllowed");
		return getInstrumentBasedObjects(removeKey, OP_PARAM, inst, availability);
	}

	public Vector getAllOptionalParameters(Instrument inst, InstrumentConfig config, InstrumentMode mode) {
		return getOptionalParameters(inst, config, mode, RESTRICTED, false);
	}

	public Vector getExpSpecialRequirements(Availability availability, boolean ppar) {
		Vector resultVector = new Vector();
		// These lookups use an availability tag, plus the pure-parallel tag when requested, as
		// the key, matching every requirement tagged with them.
		HashSet expKey = new HashSet(4);
		if (ppar) expKey.add(PUREPARALLELALLOWED);
		expKey.add(SUPPORTED);
		resultVector.addAll(fExposureSpecialRequirementList.get(expKey));
		if (availability.isAllowedToUse(AVAILABLE)) {
			expKey.remove(SUPPORTED);
			expKey.add(AVAILABLE);
			resultVector.addAll(fExposureSpecialRequirementList.get(expKey));
			if (availability.isAllowedToUse(RESTRICTED)) {
				expKey.remove(AVAILABLE);
				expKey.add(RESTRICTED);
				resultVector.addAll(fExposureSpecialRequirementList.get(expKey));
			}
		}
		return resultVector;
	}

	public Vector getAllExpSpecialRequirements() {
		return getExpSpecialRequirements(RESTRICTED, false);
	}

	public Vector getVisitSpecialRequirements(Availability availability) {
		Vector resultVector = new Vector();
		// Visit requirements are looked up by the availability object alone rather than by a key
		// set, and this method has no pure-parallel option.
		resultVector.addAll(fVisitSpecialRequirementList.get(SUPPORTED));
		if (availability.isAllowedToUse(AVAILABLE)) {
			resultVector.addAll(fVisitSpecialRequirementList.get(AVAILABLE));
			if (availability.isAllowedToUse(RESTRICTED)) {
				resultVector.addAll(fVisitSpecialRequirementList.get(RESTRICTED));
			}
		}
		return resultVector;
	}

	public Vector getAllVisitSpecialRequirements() {
		return getVisitSpecialRequirements(RESTRICTED);
	}

	// XML Initialization

	private void initializeFromXML() {
		// Falls back to the defaults when the constructor was given null. Every file is read
		// before initializeInferencing, so the deffacts cover each registered object.
		if (this.initializationFiles == null) this.initializationFiles = defaultInitializationFiles;
		for (int i = 0; i < this.initializationFiles.length; i++) {
			readFromXML(this.initializationFiles[i]);
		}
		initializeInferencing();
	}

	public void readFromXML(String file) {
		// The reader does its work while it is being constructed, calling back into the register
		// methods; the reader object itself is not kept.
		new ConstraintReader(file, this);
	}

	/*
	 * JESS methods
	 */

	/**
	 * Asserts jess facts for each attribute
	 */
	private void initializeInferencing() {
		for (int counter = 0; counter < HstExposureConstraintContext.ATTRIBUTE_LIST.length; counter++) {
			boolean isAttrDefaultIllegal = false;
			String attrName = HstExposureConstraintContext.ATTRIBUTE_LIST[counter];

			isAttrDefaultIllegal = HstExposureConstraintContext.isAttributeDefaultIllegal(attrName);

			// Unless the attribute is illegal by default, assert all the facts
			// for it for every possible instrument independent of context.
			if (System.getProperty("ocm.debug", "").equals("yes")) {
				System.out.println("Attrib: " + attrName + " isDefaultIllegal? " + isAttrDefaultIllegal
						+ "\n   Default Illegal List: " + HstExposureConstraintContext.DEFAULT_ILLEGAL_ATTRIBUTES);
			}

			// Attributes that are illegal by default get no legal facts here; inferFromContext
			// later adds their values as default illegals.
			if (!isAttrDefaultIllegal) {
				Iterator it = getAllInstruments().iterator();
				while (it.hasNext()) {
					// A failure for one instrument is printed, and the loop moves on to the next
					// instrument.
					try {
						Instrument allInst = (Instrument) it.next();
						assertInitialAttributes(attrName, allInst.getName());
					}
					catch (JessException je) {
						je.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Defines the facts as deffacts rather than asserting them directly, so the engine reasserts
	 * them on every reset, which inferFromContext performs before each inference.
	 */
	public void assertInitialAttributes(String attribute, String instrString) throws JessException {
		Iterator it;
		List someObjects;
		// One deffacts per attribute and instrument, named by joining the two strings.
		StringBuilder factString = new StringBuilder("(deffacts attributes" + attribute + instrString + " \"Attributes\" ");

		// Lists objects at every level the RESTRICTED cascade reaches, with a fresh empty key.
		someObjects = getInstrumentBasedObjects(new HashSet(), attribute, getInstrumentObject(instrString), RESTRICTED);
		for (it = someObjects.iterator(); it.hasNext();) {
			// all legal Values
			String baseStr = "\n(legal (Instrument " + instrString + ") (Attribute " + attribute + ") ";
			Object attribValue = it.next();

			// If the attribute value is a OP (InstrumentOptionalParameter)
			// send all legal values for this OP
			if (attribValue instanceof InstrumentOptionalParameter) {

				// Optional parameters expand to one fact per config, mode and allowed value, and
				// the wildcard value * stands in when there are no string values. For example, 2
				// configs, 3 modes and 4 values give 24 facts, or 6 facts with no values.
				Iterator configIter = ((InstrumentOptionalParameter) attribValue).getConfigList().iterator();
				Iterator modeIter;
				while (configIter.hasNext()) {

					Object configStr = configIter.next();

					modeIter = ((InstrumentOptionalParameter) attribValue).getModeList().iterator();
					while (modeIter.hasNext()) {
						Object modeStr = modeIter.next();
						if (((InstrumentOptionalParameter) attribValue).getStringValues().length == 0) {
							factString.append(baseStr + "(Config " + configStr + ") (Mode " + modeStr + ")" + "(Name "
									+ (((BaseRelativeConstraintObject) attribValue).getName()) + ")" + "(Value *))");

						} else {
							String[] vals = ((InstrumentOptionalParameter) attribValue).getStringValues();
							for (int i = 0; i < vals.length; i++) {
								factString.append(baseStr + "(Config " + configStr + ") (Mode " + modeStr + ")" + "(Name "
										+ (((BaseRelativeConstraintObject) attribValue).getName()) + ")" + "(Value " + vals[i] + "))");
							}
						}
					}
				}

			} else {
				// Other objects give one fact each, such as (legal (Instrument X) (Attribute A)
				// (Value N)) for an object named N.
				factString.append(baseStr + "(Value " + ((BaseRelativeConstraintObject) attribValue).getName() + "))");
			}
		}
		// Closes the deffacts form opened above.
		factString.append(")");
		if (System.getProperty("ocm.debug", "").equals("yes")) {
			System.out.println("Asserting: " + factString);
		}
		fInferenceEngine.executeCommand(factString.toString());
	}

	/**
	 * Defines all templates (of the fact type) and the queries for the jess context.
	 */
	private void initializeRete() {
		if (System.getProperty("ocm.debug", "").equals("yes")) {
			System.out.println(HstExposureConstraintContext.getTemplateDefinitions());
			System.out.println(CombinationConstraint.getTemplateDefinitions());
			System.out.println(getInferenceQueries());
		}
		try {
			// Templates are defined before the queries that match on them, and combination rules
			// are added later during XML reading.
			fInferenceEngine.executeCommand(HstExposureConstraintContext.getTemplateDefinitions());
			fInferenceEngine.executeCommand(CombinationConstraint.getTemplateDefinitions());
			fInferenceEngine.executeCommand(getInferenceQueries());
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Defines all the queries for the jess context.
	 */
	private static String getInferenceQueries() {
		StringBuilder queries = new StringBuilder();
		// legal-values returns legal facts for the instrument and attribute that no active illegal
		// fact (Not false) rejects, either for the same name and value or for that name with the
		// wildcard value *.
		queries.append("(defquery legal-values \"\" ");
		queries.append("(declare (variables ?instrument ?attribute)) ");
		queries.append("(legal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value))");
		queries
				.append(" (not (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value) (Not false)))");
		queries.append("(not (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value *) (Not false))))");

		// legal-OPs adds config and mode as query variables, so it returns only legal facts for
		// the context's config and mode.
		queries.append("(defquery legal-OPs \"\" ");
		queries.append("(declare (variables ?instrument ?attribute ?config ?mode)) ");
		queries
				.append("(legal (Instrument ?instrument) (Attribute ?attribute) (Config ?config) (Mode ?mode) (Name ?name) (Value ?value))");
		queries
				.append(" (not (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value) (Not false)))");
		queries.append("(not (illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value *) (Not false))))");

		// illegal-values returns active prohibitions, while required-values returns illegal facts
		// marked (Not true), so requirements are kept as negated prohibitions.
		queries.append("(defquery illegal-values \"\" ");
		queries.append("(declare (variables ?instrument ?attribute)) ");
		queries
				.append("(illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value) (Test ?test) (Not false) (RuleNumber ?rule)) ");
		queries.append(")");

		// Each query string is appended directly after the last, so the command runs all four
		// defquery forms in one call.
		queries.append("(defquery required-values \"\" ");
		queries.append("(declare (variables ?instrument ?attribute)) ");
		queries
				.append("(illegal (Instrument ?instrument) (Attribute ?attribute) (Name ?name) (Value ?value) (Test ?test) (Not true) (RuleNumber ?rule)) ");
		queries.append(")");

		return queries.toString();
	}


	/**
	 * Assert's all facts from the context, run's jess and generates the inference results.
	 */
	public HashMap inferFromContext(HstExposureConstraintContext context) {
		if (fDebug) fStart = System.currentTimeMillis();
		String curAttribute;
		HashMap resultTable = new HashMap();

		String curInstString = context.getAttributeValueAsString(HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE);
		if (fDebug) fNow = System.currentTimeMillis();
		if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(1)]: getAttributeValueAsString (msecs)  " + (fNow - fStart));

		try {
			// The reset clears the previous context's facts from the shared engine and reasserts
			// the deffacts, so each call starts from the static legal values.
			if (fDebug) fStart = System.currentTimeMillis();
			// Initialize the working memory.
			fInferenceEngine.reset();
			if (fDebug) fNow = System.currentTimeMillis();
			if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(2)]: reset() time (msecs)  " + (fNow - fStart));

			// Assert things from the context
			//
			if (fDebug) printRules();
			if (fDebug) printFacts();

			if (fDebug) fStart = System.currentTimeMillis();
			// Context facts are asserted after the reset and before run, so the combination rules
			// can fire against them.
			assertFactsFromContext(context);
			if (fDebug) fNow = System.currentTimeMillis();
			if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(3)]: assertFactsFromContext() time (msecs) " + (fNow - fStart));

			// run Jess
			if (fDebug) fStart = System.currentTimeMillis();
			fInferenceEngine.run();
			if (fDebug) fNow = System.currentTimeMillis();
			if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(4)]: run() time (msecs) " + (fNow - fStart));

			if (fDebug) fStart = System.currentTimeMillis();

			// Builds one InferenceResults per attribute, stored in the returned map under the
			// attribute name.
			for (int i = 0; i < HstExposureConstraintContext.ATTRIBUTE_LIST.length; i++) {
				curAttribute = HstExposureConstraintContext.ATTRIBUTE_LIST[i];

				// Legal Elements of an attribute is the set of values that may
				//	be selected. If null this indicates those values haven't been set.
				HashSet legalElements = context.getLegalElementNames(curAttribute);

				// Generate the results from the jess query.
				InferenceResults curAttribInferenceResults;
				// Config and mode from the context are only used by the legal-OPs query; other
				// attributes ignore them.
				curAttribInferenceResults = generateInferenceResults(curInstString, curAttribute, context
						.getAttributeValueAsString(HstExposureConstraintContext.CONFIG_ATTRIBUTE), context
						.getAttributeValueAsString(HstExposureConstraintContext.MODE_ATTRIBUTE), legalElements);

				// Adjustments run in a fixed order: required values first, then the default
				// illegals for default-illegal attributes, then the default ranges for this
				// context.
				curAttribInferenceResults.adjustForRequiredValues();

				// If the attribute's default is illegal, make every legal
				// element illegal until we know what is allowed.
				if (HstExposureConstraintContext.isAttributeDefaultIllegal(curAttribute) && (legalElements != null)) {
					curAttribInferenceResults.addDefaultIllegals(legalElements);
				}

				curAttribInferenceResults.intersectDefaultRanges(this, context);

				if (System.getProperty("ocm.debug", "").equals("yes")) {
					curAttribInferenceResults.printResults();
				}
				resultTable.put(curAttribute, curAttribInferenceResults);
			}
			if (fDebug) fNow = System.currentTimeMillis();
			if (fDebug) System.out.println("[HstConstraintManager::inferFromContext(5)]: generateInferenceResults() time (msecs) " + (fNow - fStart));
			if (fDebug) printFacts();
		}

		catch (Exception ex) {
			// Any failure is printed, and the map is returned with only the attributes finished so
			// far, possibly none.
			ex.printStackTrace();
		}

		return resultTable;

	}

	public void printRules() {
		System.out.println("[HstConstraintManager::printRules()...]");
		Iterator ruleiter = fInferenceEngine.listDefrules();
		int ruleNumber = 1;
		while (ruleiter.hasNext()) {
			Object rule = ruleiter.next();
			// Visitable rules are pretty-printed; anything else is shown with toString, and
			// numbering starts at 1.
			if (rule instanceof Visitable) {
				Visitable r = (Visitable) rule;
				System.out.println("\n*** Rule (" + ruleNumber + ") ***\n" + new PrettyPrinter(r));
			} else System.out.println("\n*** Unknown (" + ruleNumber + ") ***\n" + rule.toString());
			ruleNumber++;
		}
	}

	public void printFacts() throws IOException {
		System.out.println("[HstConstraintManager::printFacts()...]");
		Iterator iter = fInferenceEngine.listFacts();
		int number = 0;
		while (iter.hasNext()) {
			Object fact = iter.next();
			// The pre-increment makes the fact numbering start at 1.
			String str = "(" + ++number + ") Fact: " + fact;
			System.out.println(str);
		}
	}

	/**
	 * Called between reset and run in inferFromContext; every fact goes into the engine's global
	 * context.
	 */
	private void assertFactsFromContext(HstExposureConstraintContext context) throws JessException {
		String curInstString = context.getAttributeValueAsString(HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE);

		Context factContext = fInferenceEngine.getGlobalContext();

		// Assert the instrument name
		assertFactString("(Instrument " + curInstString + ")", factContext);

		// Assert any and all availabilities the context is allowed to access.
		Availability pgoAvailability = context.getAvailability();

		// Only AVAILABLE and RESTRICTED get facts, and RESTRICTED only when AVAILABLE is also
		// allowed; SUPPORTED is never asserted.
		if (pgoAvailability.isAllowedToUse(AVAILABLE)) {
			assertFactString("(availability " + AVAILABLE + ")", factContext);
			if (pgoAvailability.isAllowedToUse(RESTRICTED)) assertFactString("(availability " + RESTRICTED + ")", factContext);
		}

		String attributeString = null;
		String attributeVal = null;

		for (int i = 0; i < HstExposureConstraintContext.ATTRIBUTE_LIST.length; i++) {
			attributeString = HstExposureConstraintContext.ATTRIBUTE_LIST[i];
			// 
			// Assert single valued attributes.
			//
			if (!HstExposureConstraintContext.isMapAttribute(attributeString)) {
				attributeVal = context.getAttributeValueAsString(attributeString);
				if (attributeVal != null){
					if (System.getProperty("ocm.debug", "").equals("yes")) {
						System.out.println("Asserting: (" + attributeString + " " + attributeVal + ")");
					}
					assertFactString("(" + attributeString + " " + attributeVal + ")", factContext);
				}

			}
			// 
			// Assert Map Valued attributes.
			//
			else {
				HashMap attributeMap = context.getAttributeValueAsHashMap(attributeString);
				if (attributeMap != null) {
					Iterator mapIter = attributeMap.keySet().iterator();
					Object mapKey;
					Object mapValue;
					while (mapIter.hasNext()) {
						mapKey = mapIter.next();
						mapValue = attributeMap.get(mapKey);

						// Load the attribute map keys
						String mapKeyStr = "";
						String mapValueStr = "nil";

						// A key that is neither a constraint object nor a string is written as an
						// empty string, while values fall back to toString. For example, a key
						// object named K with value 3 under attribute A gives (A K 3).
						if (mapKey instanceof BaseRelativeConstraintObject) mapKeyStr = ((BaseRelativeConstraintObject) mapKey)
								.getName();
						else if (mapKey instanceof String) mapKeyStr = mapKey.toString();

						if (mapValue instanceof BaseRelativeConstraintObject) mapValueStr = ((BaseRelativeConstraintObject) mapValue)
								.getName();
						else mapValueStr = mapValue.toString();

						String assertString = "(" + attributeString + " " + mapKeyStr + " " + mapValueStr + ")";
						if (System.getProperty("ocm.debug", "").equals("yes")) {
							System.out.println("Asserting: " + assertString);
						}
						assertFactString(assertString, factContext);
					}
				}
			}
		}
	}

	protected void assertFactString(String factString, Context context) throws JessException {
		// A null fact string is skipped without error.
		if (factString != null) {
			fInferenceEngine.assertString(factString, context);
		}

	}

	/**
	 * Conducts necessary queries and stores the results into the InferenceResults object.
	 */
	private void queryInferredResults(InferenceResults restable, String instrName, String attribute, String config, String mode, int type,
			HashSet vvalues) throws JessException {
		// legal, illegal, or required
		String thisQueryName = null;
		// legal-OPs takes two extra query variables, appended as config then mode to match their
		// declare order.
		String queryExtraParams = "";
		switch (type) {
		case LEGAL:
			if (attribute.equals(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE)) {
				thisQueryName = "legal-OPs";
				queryExtraParams += " " + config + " " + mode;
			} else thisQueryName = "legal-values";
			break;
		case ILLEGAL:
			thisQueryName = "illegal-values";
			break;

		case REQUIRED:
			thisQueryName = "required-values";
			break;
		default:
			Exception illegalTypEx = new Exception("Unrecognised Jess query requested");
		}

		// For example (run-query legal-values INST ATTR), or (run-query legal-OPs INST ATTR CONFIG
		// MODE) for optional parameters.
		String queryCmd = "(run-query " + thisQueryName + " " + instrName + " " + attribute + queryExtraParams + ")";

		Value ruleResults = fInferenceEngine.executeCommand(queryCmd);

		// Convert the return value to an iterator.
		// All values are returned in an iterator as a series of Token
		// objects
		Context globalContext = fInferenceEngine.getGlobalContext();
		// The query result arrives as an external Iterator of Token objects.
		for (Iterator iter = (Iterator) ruleResults.externalAddressValue(globalContext); iter.hasNext();) {
			// fact(1) skips the token's first fact, which is the query's trigger fact.
			Token nextToken = (Token) iter.next();
			// Get next result from the query
			Fact nextFact = nextToken.fact(1);

			String configName = nextFact.get(NAMEINDEX).stringValue(null);
			String curElemName = nextFact.get(VALUEINDEX).stringValue(null);
			String operator = nextFact.get(TESTINDEX).stringValue(null);
			String defaultMsg = "This is a required value";

			// Some attribute values have no associated config list
			// and is indicated by "nil" in the fact.
			if (configName.equals("nil")) configName = null;

			// No operator means a discrete value; otherwise the fact carries a numeric bound that
			// is handled as a range below.
			if (operator.equals("nil") || operator.equals("null")) {
				// Use the message of the combination constraint that produced this fact, if any.
				if (!nextFact.get(RULEINDEX).stringValue(null).equals("nil")) {
					// The RuleNumber value is used directly as an index into fCombinationVector.
					int ruleint = nextFact.get(RULEINDEX).intValue(null);
					CombinationConstraint talkative = (CombinationConstraint) fCombinationVector.elementAt(ruleint);
					defaultMsg = talkative.getIllegalMessage();
				}

				// Only keep values that are of interest, unless no set of values was given.
				if (vvalues == null || vvalues.contains(curElemName) || vvalues.contains(configName)) {
					switch (type) {
					case LEGAL:
						restable.addLegalValue(configName, curElemName);
						break;
					case ILLEGAL:
						restable.addIllegalValue(configName, curElemName, defaultMsg);
						break;
					case REQUIRED:
						restable.addRequiredValue(configName, curElemName, defaultMsg);
						break;
					default:
						break;

					}
				}
			} else {
				// An illegal range is stored as the complementary legal range.
				if (type == ILLEGAL) {
					// For example, an illegal < 100 becomes a legal range >= 100. Any operator
					// without an entry here passes through unchanged, and legal and required
					// ranges are never inverted.
					if (operator.equals("<")) operator = ">=";
					else if (operator.equals(">")) operator = "<=";
					else if (operator.equals("<=")) operator = ">";
					else if (operator.equals(">=")) operator = "<";
					else if (operator.equals("<>")) operator = "=";
				}
				Range curVal = new Range(operator, nextFact.get(VALUEINDEX).numericValue(null));
				// A range for a named config is kept only if that name is already legal, which is
				// why the legal query runs first in generateInferenceResults.
				if ((configName != null) && !(restable.getLegalValues().contains(configName))) continue;
				restable.addLegalRange(configName, curVal);

			}

		}
	}

	/*
	 * populates the InferenceResults object by calling queryInferredResults.
	 */
	private InferenceResults generateInferenceResults(String instrumentName, String attrib, String config, String mode, HashSet VVALUES_WE_CARE_ABOUT)
			throws JessException {
		// Only the legal query gets config and mode; the illegal and required queries pass null,
		// and all three share the same value filter.
		Instrument inst = getInstrumentObject(instrumentName);
		InferenceResults results = new InferenceResults(attrib, inst);
		// Run the "legal-values" query.
		queryInferredResults(results, instrumentName, attrib, config, mode, LEGAL, VVALUES_WE_CARE_ABOUT);
		// Run the "illegal-values" query.
		queryInferredResults(results, instrumentName, attrib, null, null, ILLEGAL, VVALUES_WE_CARE_ABOUT);
		// Run the "required-values" query.
		queryInferredResults(results, instrumentName, attrib, null, null, REQUIRED, VVALUES_WE_CARE_ABOUT);
		return results;
	}

	public static void main(String[] args) throws Exception {
		System.out.println("creating jess.Console...");
		// Only creates a Jess Console with an empty title; no manager is built and the console is
		// never shown.
		Console jess = new Console("");
	}
}
