package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpInstrumentParameters;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.Queue;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;

import org.omg.CORBA.Any;

/**
 *  The listener for changes to OP instrument parameters.
 */

public class OpInstrumentParametersListener extends DmMapperChangeListener  {

    protected Queue fQueue;

    /**
     * A Hashtable hashed on property names (Strings).  Each entry is an
     * OpMethods holding the dispatch method of this listener and the
     * corresponding Trans method used to set the TRANS data.
     */

    protected Hashtable fPropMethods = new Hashtable(110);

    private static String sFalseString = Boolean.FALSE.toString();

    /** see class OpMethods below for info */

    protected class OpMethods {
	Method fTransMethod;
	Method fDispatchMethod;

	/** constructor */
	public OpMethods(Method dispatchMeth, Method transMeth) {
	    fDispatchMethod = dispatchMeth;
	    fTransMethod = transMeth;
	}

	/** returns the fTransMethod */
	public Method getTransMethod() { return fTransMethod; }

	/** returns the fDispatchMethod */
	public Method getDispatchMethod() { return fDispatchMethod; }

    } /* OpMethods class */


    /**
     *  Constructor.  Sets up the property map keyed on the property name.
     */
    public OpInstrumentParametersListener(Queue queue) {
	// The queue must be set before setupPropertyMap runs, because every dispatcher puts its events
	// on fQueue.
	fQueue = queue;

	setupPropertyMap();
    } /* end constructor */


    /** Sets up property map for this listener. */
    public void setupPropertyMap() {
	// Each property name maps to a dispatch method of this class and, for doOp and doFpPos, to the
	// ExposureSpec setter that receives the value. Property names not listed here are ignored by
	// processProperty with a console message. Adding a property needs a line here, plus a matching
	// setter in ExposureSpec.
	putMethodsForProperty("Properties", "doPropertiesChanged", null);
	putMethodsForProperty("CR-SPLIT", "doCrSplit", null);
	putMethodsForProperty("FOCUS" , "doOp", "opFocus");
	putMethodsForProperty("XTILT" , "doOp", "opXTilt");
	putMethodsForProperty("YTILT", "doOp", "opYTilt");
	putMethodsForProperty("GAIN", "doOp", "opGain");
	putMethodsForProperty("SIZEAXIS1", "doOp", "opSizeaxis1");
	putMethodsForProperty("SIZEAXIS2", "doOp", "opSizeaxis2");
	putMethodsForProperty("STEP-SIZE", "doOp", "opStepSize");
	putMethodsForProperty("BUFFER-TIME", "doOp", "opBufferTime");
	putMethodsForProperty("AMP", "doOp", "opAmp");
	putMethodsForProperty("NUM-POS", "doOp", "opNumPos");
	putMethodsForProperty("SUM", "doOp", "opSum");
	putMethodsForProperty("ATD-GAIN", "doOp", "opATDGain");
	putMethodsForProperty("CLOCKS", "doOp", "opClocks");
	putMethodsForProperty("READ", "doOp", "opRead");
	putMethodsForProperty("BLADE", "doOp", "opBlade");
	putMethodsForProperty("CLEAR", "doOp", "opClear");
	putMethodsForProperty("AFM1-X", "doOp", "opAfm1X");
	putMethodsForProperty("AFM1-Y", "doOp", "opAfm1Y");
	putMethodsForProperty("AFM3-X", "doOp", "opAfm3X");
	putMethodsForProperty("AFM3-Y", "doOp", "opAfm3Y");
	putMethodsForProperty("AFM4-X", "doOp", "opAfm4X");
	putMethodsForProperty("AFM4-Y", "doOp", "opAfm4Y");
	putMethodsForProperty("POM-X", "doOp", "opPomX");
	putMethodsForProperty("POM-Y", "doOp", "opPomY");
	putMethodsForProperty("WAVECAL", "doOp", "opWavecal");
	putMethodsForProperty("PREFLUSH", "doOp", "opPreflush");
	putMethodsForProperty("SEARCH", "doOp", "opSearch");
	putMethodsForProperty("ACQTYPE", "doOp", "opAcqtype");
	putMethodsForProperty("BINAXIS1", "doOp", "opBinaxis1");
	putMethodsForProperty("BINAXIS2", "doOp", "opBinaxis2");
	putMethodsForProperty("CENTERAXIS1", "doOp", "opCenteraxis1");
	putMethodsForProperty("CENTERAXIS2", "doOp", "opCenteraxis2");
	putMethodsForProperty("CENTROID", "doOp", "opCentroid");
	putMethodsForProperty("GRATING1", "doOp", "opGrating1");
	putMethodsForProperty("GRATING2", "doOp", "opGrating2");
	putMethodsForProperty("GRATING3", "doOp", "opGrating3");
	putMethodsForProperty("SETOFFSET", "doOp", "opSetOffset");
	putMethodsForProperty("WAVELENGTH", "doOp", "opWavelength");
	putMethodsForProperty("LAMP", "doOp", "opLamp");
	putMethodsForProperty("SLIT-STEP", "doOp", "opSlitStep");
	putMethodsForProperty("DIFFUSE-CENTER", "doOp", "opDiffuseCenter");
	putMethodsForProperty("CHECKBOX", "doOp", "opCheckBox");
	putMethodsForProperty("CAMERA-FOCUS", "doOp", "opCameraFocus");
	putMethodsForProperty("OFFSET", "doOp", "opOffset");
	putMethodsForProperty("FOMXPOS", "doOp", "opFomXPos");
	putMethodsForProperty("FOMYPOS", "doOp", "opFomYPos");
	putMethodsForProperty("READOUT", "doOp", "opReadout");
	putMethodsForProperty("NREAD", "doOp", "opNRead");
	putMethodsForProperty("SAMP-SEQ", "doOp", "opSampSeq");
	putMethodsForProperty("NSAMP", "doOp", "opNSamp");
	putMethodsForProperty("SAMP-TIME01", "doOp", "opSampTime01");
	putMethodsForProperty("SAMP-TIME02", "doOp", "opSampTime02");
	putMethodsForProperty("SAMP-TIME03", "doOp", "opSampTime03");
	putMethodsForProperty("SAMP-TIME04", "doOp", "opSampTime04");
	putMethodsForProperty("SAMP-TIME05", "doOp", "opSampTime05");
	putMethodsForProperty("SAMP-TIME06", "doOp", "opSampTime06");
	putMethodsForProperty("SAMP-TIME07", "doOp", "opSampTime07");
	putMethodsForProperty("SAMP-TIME08", "doOp", "opSampTime08");
	putMethodsForProperty("SAMP-TIME09", "doOp", "opSampTime09");
	putMethodsForProperty("SAMP-TIME10", "doOp", "opSampTime10");
	putMethodsForProperty("SAMP-TIME11", "doOp", "opSampTime11");
	putMethodsForProperty("SAMP-TIME12", "doOp", "opSampTime12");
	putMethodsForProperty("SAMP-TIME13", "doOp", "opSampTime13");
	putMethodsForProperty("SAMP-TIME14", "doOp", "opSampTime14");
	putMethodsForProperty("SAMP-TIME15", "doOp", "opSampTime15");
	putMethodsForProperty("SAMP-TIME16", "doOp", "opSampTime16");
	putMethodsForProperty("SAMP-TIME17", "doOp", "opSampTime17");
	putMethodsForProperty("SAMP-TIME18", "doOp", "opSampTime18");
	putMethodsForProperty("SAMP-TIME19", "doOp", "opSampTime19");
	putMethodsForProperty("SAMP-TIME20", "doOp", "opSampTime20");
	putMethodsForProperty("SAMP-TIME21", "doOp", "opSampTime21");
	putMethodsForProperty("SAMP-TIME22", "doOp", "opSampTime22");
	putMethodsForProperty("SAMP-TIME23", "doOp", "opSampTime23");
	putMethodsForProperty("SAMP-TIME24", "doOp", "opSampTime24");
	putMethodsForProperty("SAMP-TIME25", "doOp", "opSampTime25");
	putMethodsForProperty("CTE", "doOp", "opCTE");
	putMethodsForProperty("FLASHEXP", "doOp", "opFlashExp");
	putMethodsForProperty("FLASHCUR", "doOp", "opFlashCur");
	putMethodsForProperty("PAREXP", "doOp", "opParExp");
	putMethodsForProperty("COMPRESSION", "doOp", "opCompression");
	putMethodsForProperty("AUTOIMAGE", "doOp", "opAutoimage");
	putMethodsForProperty("TILT", "doOp", "opTilt");
	putMethodsForProperty("NULL", "doOp", "opNull");
	putMethodsForProperty("LOCK", "doOp", "opLock");
	putMethodsForProperty("ACQ-DIST", "doOp", "opAcqDist");
	putMethodsForProperty("COUNT", "doOp", "opCount");
	putMethodsForProperty("FES-TIME", "doOp", "opFesTime");
	putMethodsForProperty("SCANS", "doOp", "opScans");
	putMethodsForProperty("SEGMENT", "doOp", "opSegment");
	putMethodsForProperty("STIM-RATE", "doOp", "opStimRate");
	putMethodsForProperty("CENTER", "doOp", "opCenter");
	putMethodsForProperty("SCAN-SIZE", "doOp", "opScanSize");
	putMethodsForProperty("LOCAL-THRESHOLD", "doOp", "opLocalThreshold");
	putMethodsForProperty("STRIPE", "doOp", "opStripe");
	putMethodsForProperty("OSM1ROT", "doOp", "opOsm1rot");
	putMethodsForProperty("OSM2ROT", "doOp", "opOsm2rot");
	putMethodsForProperty("XAPER", "doOp", "opXaper");
	putMethodsForProperty("YAPER", "doOp", "opYaper");
	// FP-POS uses doFpPos, so the value reaches Trans as "YES"/"NO" and not as the raw text.
	putMethodsForProperty("FP-POS", "doFpPos", "opFpPos");
    } /* end setupPropertyMap */


    /**
     *  Puts TRANS method info in fPropMethods given a property name,
     *  dispatch, and Trans method name.  The dispatch method is one of 
     *  the public methods in this listener that will be called
     *  in response to the event (property change).  
     *
     *  The Trans method name is the method in ExposureSpec that 
     *  sets the corresponding Trans property value.
     *
     * @param propName Name of the property.
     * @param dispatchName Dispatcher name.
     * @param transName Trans name.
     */
    protected void putMethodsForProperty(String propName, String dispatchName,
	String transName) {
	// The five parameter classes are looked up once and cached in static fields. Later calls reuse
	// the cache, so each class is resolved only on the first call.
	Class thisClass = getClass();
	Class evExpClass = exposureSpecClass;
	if (evExpClass == null) {
	    evExpClass = exposureSpecClass = 
		classForName("edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec");
	}
	Method dispMeth = null, transMeth = null;
	Class param1Class = opExposureSpecificationClass;
	if (param1Class == null) {
	    param1Class = opExposureSpecificationClass = 
		classForName("edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification");
	}
	Class param2Class = opInstrumentParametersClass;
	if (param2Class == null) {
	    param2Class = opInstrumentParametersClass = 
		classForName("edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpInstrumentParameters");
	}
	Class param3Class = stringClass;
	if (param3Class == null) {
	    param3Class = stringClass = 
		classForName("java.lang.String");
	}
	Class param4Class = methodClass;
	if (param4Class == null) {
	    param4Class = methodClass =
		classForName("java.lang.reflect.Method");
	}
	Class param5Class = boolean.class;
	// Every dispatch method must be public and take exactly these five parameter types in this
	// order, because getMethod matches public methods by exact signature. processProperty builds
	// its argument array in the same order.
	Class dispTypes[] = { param1Class, param2Class,
	    param3Class, param4Class, param5Class};
		Class param6Class = anyClass;
	if (param6Class == null) {
	    param6Class = anyClass = 
		classForName("org.omg.CORBA.Any");
	}
	// Every Trans setter named in setupPropertyMap must be a public ExposureSpec method taking a
	// single CORBA Any. OpEvent.doTransEvent passes exactly one Any.
	Class transParamTypes [] = { param6Class };
		try {
				// getClass() returns the runtime class, so a subclass can supply overriding or
				// extra public dispatch methods under the names used in setupPropertyMap.
				if (dispatchName != null)
		dispMeth = thisClass.getMethod(dispatchName, dispTypes);
		// A null Trans name leaves transMeth null. This is intended for "Properties" and
		// "CR-SPLIT", whose dispatchers never use transMeth. A Trans interface without the named
		// setter also leaves it null: OpEvent then sends the value as the optional parameter of
		// that name.
		if (transName != null && Arrays.stream(evExpClass.getMethods()).anyMatch(m -> m.getName().equals(transName)))
				transMeth = evExpClass.getMethod(transName,
				transParamTypes);
		} catch (NoSuchMethodException nsme) {
		MessageLogger.getInstance().writeError(Opms.getSource(),
		    "Exception in setupPropertyMap in OpExposureListener");
		nsme.printStackTrace();
		}

		OpMethods opMethods = new OpMethods(dispMeth, transMeth); 
		fPropMethods.put(propName, opMethods);
    } /* end putMethodsForProperty */


	/**
	 * This listener method receives instrument parameter property changes
	 * and dispatches the changed property for Trans transmission.
	 * @param evt The PropertyChangeEvent event.
	 */
    public void propertyChange(PropertyChangeEvent evt)
    {
	// The event source must be an OpInstrumentParameters, or this cast throws ClassCastException.
	OpInstrumentParameters opIP = (OpInstrumentParameters)evt.getSource();

	// Live changes are never blanked. Only doPropertyList can pass blank=true.
	processProperty(opIP, evt.getPropertyName(), false /* blank */);
    } /* end propertyChange */

    /**
     *  Looks up the dispatch method for the property and invokes it
     *  reflectively, which queues the event for the property.
     *
     * @param opIP Instrument parameters to process.
     * @param propName Name of the property to process.
     * @param blank Whether this is blank.
     */
    public void processProperty(OpInstrumentParameters opIP, String propName,
	boolean blank) {

	OpMethods opMethods = (OpMethods)fPropMethods.get(propName);
	MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),
	    "OP property change: " + propName + ", from: " + opIP);
	if (opMethods == null)
	    System.err.println( "Orbit Planner currently ignores Instr. parameter:  " + 
		propName);
	else {
	    Method dispMeth = opMethods.getDispatchMethod();
	    Method transMeth = opMethods.getTransMethod();
	    // The parent of the instrument parameters must be an OpExposureSpecification. That
	    // exposure is what the queued event updates in Trans.
	    OpExposureSpecification opES = (OpExposureSpecification)((TinaDocumentElement)opIP).getParent();
	    // The order of these arguments must match dispTypes in putMethodsForProperty.
	    Object params[] = {opES, opIP, propName, transMeth, new Boolean(blank) };
	    if (dispMeth == null) {
		System.err.println( "Method not found for type = " + propName +
		    " in OpInstrumentParametersListener.");
	    }
	    else {
		try {
		    // Invoking the dispatcher only queues an event. The Trans call happens later, in
		    // doTransEvent.
		    dispMeth.invoke(this, params);
		} catch (InvocationTargetException ite) {
		    MessageLogger.getInstance().writeError(Opms.getSource(),
			"InvocationTargetException trying to dispatch exposure property: " + propName);
		    ite.printStackTrace();
		} catch (IllegalAccessException iae) {
		    MessageLogger.getInstance().writeError(Opms.getSource(),
			"IllegalAccessException trying to dispatch exposure property: " + propName);
		}
	    }
	}
    } /* end processProperty */


    /**
     *  Computes the string for the property value based on propName.
     */
    protected String computeStringVal(OpInstrumentParameters opIP,
	String propName, boolean blank) {
	Object attribute =  opIP.getNamedProperty(propName);
	String stringVal;
	// A blanked, absent or "false" value is sent as the empty string. For example, a checkbox
	// property whose value is Boolean.FALSE transmits "" and not "false".
	if (blank || attribute == null)
	    stringVal = "".intern();
	else {
	    stringVal = attribute.toString();
	    if (stringVal.equals(sFalseString))
		stringVal = "".intern();
	}
	return stringVal;
    } /* end computeStringVal */


    /**
     *  Computes the string for the property value based on propName.
     * The data values are "YES", "NO", or "".
     */
    protected String computeYesNoVal(OpInstrumentParameters opIP,
	String propName, boolean blank) {
	Object attribute =  opIP.getNamedProperty(propName);
	String stringVal;
	if (blank || attribute == null)
	    stringVal = "".intern();
	else {
	    String tempString = attribute.toString();
	    // Only the exact text "false" maps to "NO". Any other non-null value, including "true" or
	    // arbitrary text, maps to "YES". A blank or absent value gives "".
	    if (tempString.equals(sFalseString))
		stringVal = "NO".intern();
	    else
		stringVal = "YES".intern();
	}
	return stringVal;
    } /* end computeYesNoVal */


    /** Dispatcher for OP Properties; does nothing. */
    public void doPropertiesChanged(OpExposureSpecification opES, OpInstrumentParameters opIP,
	String propName, Method transMeth, boolean blank) {
    }


    /** Dispatcher for OP Exposure specification. */
    public void doOp(OpExposureSpecification opES, OpInstrumentParameters opIP,
	String propName, Method transMeth, boolean blank) {
	String stringVal = computeStringVal(opIP, propName, blank);
	OpEvent evt = new OpEvent(this, opES, stringVal, propName, transMeth);
	fQueue.put(evt);
    }

    /** Dispatcher for FP-POS, sent as a "YES"/"NO" value. */
    public void doFpPos(OpExposureSpecification opES, OpInstrumentParameters opIP,
	String propName, Method transMeth, boolean blank) {
	String stringVal = computeYesNoVal(opIP, propName, blank);
	OpEvent evt = new OpEvent(this, opES, stringVal, propName, transMeth);
	fQueue.put(evt);
    }

    /** Dispatcher for CR Splitting. */
    public void doCrSplit(OpExposureSpecification opES, OpInstrumentParameters opIP,
	String propName, Method transMeth, boolean blank) {
	String stringVal = computeStringVal(opIP, propName, blank);
	// CR-SPLIT has no Trans method in the property map. CrSplitEvent always sends it as the
	// optional parameter CR-SPLIT.
	CrSplitEvent evt = new CrSplitEvent(this, opES, stringVal);
	fQueue.put(evt);
    } /* end doCrsplit */

    /**
     * handles all instrument parameters of the element when no property change 
     * event is available
     * @param evExp	The TinaDocumentElement which contains the properties.
     * @param fEventsInvalidateDisplayValue If the display value should be
     * invalidated.
     */
    public void doAllProperties(TinaDocumentElement evExp, 
	boolean fEventsInvalidateDisplayValue) {
	// The display-invalidation flag is swapped in only for the duration of this batch. Events
	// created meanwhile capture the temporary value in their constructors. The old value is not
	// restored if processing throws.
	boolean oldInval = fEventsInvalidateDisplay;
        fEventsInvalidateDisplay = fEventsInvalidateDisplayValue;
	doPropertyList(evExp, evExp.getProperties(), false);
	// reset it so it has the old value when we exit
        fEventsInvalidateDisplay = oldInval;
    }

    /**
     * handles a TinaField list of IP attributes
     * @param evExp TinaDocumentElement that include the properties.
     * @param list the TinaField[] list of IP attributes to handle
     * @param blank true if theValues of each IP attr are forced to be blank
     */
    public void doPropertyList(TinaDocumentElement evExp, TinaField list[],
	boolean blank){
	MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), 
	    "IP list length = " + list.length);

	for (int i = 0; i < list.length; i++) {
	    MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), 
		"Processing instrument parameter property in list from " +
		evExp + ", propname = " + list[i].getName());
	    // evExp must be an OpInstrumentParameters for this cast to succeed. Each field name goes
	    // through the same lookup as a live property change.
	    processProperty((OpInstrumentParameters)evExp, list[i].getName(), blank);
	} 
    } /* end doPropertyList */

    /**
     *  Cached class objects used for the reflective method lookups in
     *  putMethodsForProperty.
     */

    static Class exposureSpecClass = null;
    static Class opExposureSpecificationClass = null;
    static Class opInstrumentParametersClass = null;
    static Class stringClass = null;
    static Class methodClass = null;
    static Class anyClass = null;

    /**
     * A missing class is turned into NoClassDefFoundError, an Error, so it escapes the
     * NoSuchMethodException handler in putMethodsForProperty and fails construction.
     */
    static Class classForName(String className) {
	Class tempClass = null;
	try {
	    tempClass = Class.forName(className);
	} catch (ClassNotFoundException cnfe) {
	    throw new NoClassDefFoundError(cnfe.getMessage());
	}
	return tempClass;
    } /* end classForName */

    /**
     *  Transmits CR Splitting exposure.
     */
    protected static class CrSplitEvent extends TransOMEventImpl {
        
	private final OpInstrumentParametersListener listener;
	
	/**
	 * Constructor
	 * @param theTransOperator The listener creating the event.
	 * @param exposureSpecFocus The OP exposure.
	 * @param theValue The CR-SPLIT value.
	 */
	public CrSplitEvent(OpInstrumentParametersListener theTransOperator, 
	    OpExposureSpecification exposureSpecFocus, String theValue) {
	    // The invalidation flag is read from the listener at creation time, not when the event is
	    // transmitted.
	    super(exposureSpecFocus, theTransOperator.fEventsInvalidateDisplay, theValue);
	    listener = theTransOperator;
	} /* end constructor */

	/**
	 * Process the transmission of the event.
	 * @param transEP TransEventProcessor processing the event
	 * @param trans Generic reference to the trans
	 */
	public void doTransEvent(TransEventProcessor transEP, Trans trans) {
	    // The target exposure is resolved at transmission time from fObjectId, which the
	    // superclass derives from the exposure given at construction.
	    ExposureSpec es = transEP.getTransExposureSpec(trans, this, fObjectId);
        Any newVal = transEP.getAnyVal(fStringVal);
        es.setOptionalParameter("CR-SPLIT", newVal);
	} /* end doTransEvent */
    } /* end CrSplitEvent class */

    /**
     *  Transmit OP Exposure specification values.
     */
    public static class OpEvent extends TransOMEventImpl {
        String fNewValue;
        String fPropName;
        Method fTransMethod;

        private final OpInstrumentParametersListener listener;

        /**
         * Constructor
         * @param listener The listener processing the event.
	 * @param opES The OP exposure 
	 * @param newValue The generic (String) valueof the Property
	 * @param propName the proper of the attribute that has changed.
	 * @param transMethod Trans call to use for performing the update.
         */

        public OpEvent(OpInstrumentParametersListener listener,
		OpExposureSpecification opES, String newValue, 
		String propName, Method transMethod) {
	    super(opES, listener.fEventsInvalidateDisplay);
	    this.listener = listener;
	    // A null value is sent as the empty string, the same as a blanked value.
	    fNewValue = "".intern();
	    if (newValue !=  null)
		fNewValue = newValue;
	    fPropName = propName;
	    fTransMethod = transMethod;
        } /* end constructor */

        /** 
         * Process the transmission of the event.  
         *
         * @param transEP The trans event processor
         * @param trans The trans
         */
        public void doTransEvent(TransEventProcessor transEP, Trans trans) {
	    ExposureSpec exposureSpec = transEP.getTransExposureSpec(trans, this, fObjectId);
	    org.omg.CORBA.Any newVal = transEP.getAnyVal(fNewValue);
	    Object params[] = { newVal };

	    try {
		// Without a setter of its own the value goes as the optional parameter of its name.
		if (fTransMethod == null) {
		    exposureSpec.setOptionalParameter(fPropName, newVal);
		    return;
		}
		fTransMethod.invoke(exposureSpec, params);
	    } catch (InvocationTargetException ite) {
		// A failure inside the Trans setter is logged, and the event is not retried.
		MessageLogger.getInstance().writeError(Opms.getSource(),
		    "InvocationTargetException trying to dispatch instrument parameter property: " + fPropName);
		ite.printStackTrace();
	    } catch (IllegalAccessException iae) {
		MessageLogger.getInstance().writeError(Opms.getSource(),
		    "IllegalAccessException trying to dispatch instrument parameter property: " +
		    fPropName);

	    }
	} /* end doTransEvent */
    } /* end OpEvent class */
} /* end OpInstrumentParametersListener class */
