package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpInstrumentParameters;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.ocm.hst.InstrumentConfig;
import edu.belsavel.ocm.hst.InstrumentMode;
import edu.belsavel.ocm.hst.InstrumentOptionalParameter;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.Range;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * This Tina document element holds the user-specified values of the various Optional Parameters
 * for the ExposureSpecification entity it belongs to. This set of parameters is referred to as
 * InstrumentParameters in the prop file spec.
 *
 */
public class InstrumentParameters extends AbstractTinaDocumentElement implements PropertyChangeListener, OpInstrumentParameters
{
	// This could be null if there is no Ocm object
	private static HstConstraintManager OCM = null;

	// The config and opmode names are concatenated (separated by a '/') to key
	// into the tables of OP objects and OP fields. There may be a little confusion
	// as "OP" fields are referred to as "InstrumentParameters" in the prop file
	// spec.
	private String fConfig;
	/**
	 * Config and opmode are joined as "config/opmode" to key both the shared and the per-instance
	 * tables.
	 */
	private String fOpmode;

	// Key: String, Value: Object(s)
	private static HashMap<Object, Vector<InstrumentOptionalParameter>> ALL_OP_OBJECTS = new HashMap<Object, Vector<InstrumentOptionalParameter>>();

	public static final String XMLNAME = "InstrumentParameters";
	private Element fElementCache = null;

	// First level keys into the hashtables are strings created in the method
	// getCurrentHashKey(). Values = OP Object table Key: String, Value: InstrumentParameterValue
	private HashMap<Object, HashMap<String, InstrumentParameterValue>> fInstrOpsFieldTable = new HashMap<Object, HashMap<String, InstrumentParameterValue>>();
	
	
	static protected String [] sSAMPOPs = {
		"SAMP-TIME01", "SAMP-TIME02", "SAMP-TIME03", "SAMP-TIME04", "SAMP-TIME05", 
		"SAMP-TIME06", "SAMP-TIME07", "SAMP-TIME08", "SAMP-TIME09", "SAMP-TIME10", 
		"SAMP-TIME11", "SAMP-TIME12", "SAMP-TIME13", "SAMP-TIME14", "SAMP-TIME15", 
		"SAMP-TIME16", "SAMP-TIME17", "SAMP-TIME18", "SAMP-TIME19", "SAMP-TIME20", 
		"SAMP-TIME21", "SAMP-TIME22", "SAMP-TIME23", "SAMP-TIME24", "SAMP-TIME25" 
	};
	
	/**
	 * Check to see that the NICMOS SAMP-TIME optional parameters are defined in a
	 * contiguous set and that they only increase from SAMP-TIME01 to
	 * SAMP-TIME25.
	 */	
    static protected Validater sNicSAMPCheck = new Validater(sSAMPOPs, "NICMOS SAMP-TIMEs must be contiguous and monotonically increasing", Validater.ERROR)
    {
        public boolean requiresDiagnostic(Diagnosable context)
        {
        	InstrumentParameters ips = (InstrumentParameters) context;
        	Double last = null;
        	Double curr = null;
        	String stValue = "";
        	boolean hasError = false;

        	// Walking from SAMP-TIME25 down, "last" holds the next higher slot. A filled slot
        	// above an empty one, or a value not below the next one, is an error. Example: 01=1,
        	// 02=2, 03 empty passes; 01=2, 02=1 fails.
        	for (int i=sSAMPOPs.length - 1; i>=0; i--)
        	 {
 	        	stValue = (String) ips.getParameterValue(sSAMPOPs[i]);
	        	// A value that is not a number is reported as an error.
	        	try {
	        		curr = ((stValue==null) || stValue.equals("")) ? null : new Double(stValue); 
	        	} catch (NumberFormatException e) {
	        		return true;
	        	}
	        	if (curr == null) {
	        		if (last != null) hasError = true;
	        	}
	        	else
	        	{
	        		if ( ((last != null) && (curr >= last))) hasError = true;
	        	}
 	        	last = curr;
 	        }
        	
        	return hasError;
        }
    };
    
	/**
	 * If SEARCH=SPIRAL and NUM-POS is not 9/25/49 then give an Error
	 */	
    static protected Validater sSTISSearchNumPosCheck = new Validater(
    		new String[] {"SEARCH", "NUM-POS", "Properties"}, 
    		"If SEARCH=SPIRAL then NUM-POS must be 9, 25 or 49", 
    		Validater.ERROR)
    {
        public boolean requiresDiagnostic(Diagnosable context)
        {
        	InstrumentParameters ips = (InstrumentParameters) context;
        	String searchValue = (String) ips.getParameterValue("SEARCH");
        	String numPosValue = (String) ips.getParameterValue("NUM-POS");
        	// An unset NUM-POS with SEARCH=SPIRAL is also reported.
        	return "SPIRAL".equals(searchValue) && 
        		   !"9".equals(numPosValue) && !"25".equals(numPosValue) && !"49".equals(numPosValue);
        }
    };

	

	public InstrumentParameters()
	{
		// Add validaters
		addValidater(sNicSAMPCheck);
		addValidater(sSTISSearchNumPosCheck);
		
		// This static is overwritten by every new instance.
		OCM = HstConstraintManager.getInstance();	
		Cosi.completeInitialization(this, InstrumentParameters.class);
	}

	/**
	 * Private method that creates a configured InstrumentParameterValue for
	 * each legal op.
	 * 
	 * @param ipo
	 * @return fld
	 */
	private InstrumentParameterValue createTinaFieldForParameter(InstrumentOptionalParameter ipo)
	{
		String opName = ipo.getName();
		String opType = ipo.getType();
		String[] legalStringValues = ipo.getStringValues();

		InstrumentParameterValue fld = new InstrumentParameterValue(this, opName, opType);
		fld.setLegalValues(legalStringValues);
		fld.setHelpSetAndTag("OP_" + fConfig + "_" + fOpmode, HelpSets.PII_INSTR);

		return fld;
	}

	/**
	 * Sets the config and opmode and, when both are given, creates the OP fields table.
	 * 
	 * @param config
	 * @param opmode
	 */
	public void setConfigAndOpmode(String config, String opmode)
	{
		// This gets used to locate a Vector of OP objects in the hashmap ALL_OP_OBJECTS
		fConfig = config;
		fOpmode = opmode;
		// Both names are needed to build a key; until then no fields exist and lookups return
		// null.
		if (fConfig != null && !"".equals(fConfig) && fOpmode != null && !"".equals(fOpmode))
		{
			createOpFieldsTable();
		}
	}

	public String getConfig()
	{
		return fConfig;
	}

	public String getOpmode()
	{
		return fOpmode;
	}
	
	public Object getNamedProperty(String name)
	{
		return getParameterValue(name);
	}

	public Object getParameterValue(String fieldName)
	{
		Object objToReturn = null;
		// Failures while reading a field are printed and treated as no value.
		try
		{
			TinaField opField = getFieldForOP(fieldName);
			if (opField == null)
			{
				return objToReturn;
			}
			objToReturn = opField.getValue();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return objToReturn;
	}

	public void setNamedProperty(String name, Object value)
	{
		setParameterValue(name, value);
	}
	
	public boolean setParameterValue(String fieldName, Object valueToSet)
	{
		// False tells callers that this config/opmode has no field for the name, so they can keep
		// the value elsewhere.
		boolean isOpExposurePresent = true;
		try
		{
			TinaField opField = getFieldForOP(fieldName);
			if (opField == null)
			{
				isOpExposurePresent = false;
			}
			else
			{
				opField.setValue(valueToSet);
			}
		} catch (Exception e)
		{
			isOpExposurePresent = false;
			e.printStackTrace();
		}

		return isOpExposurePresent;
	}

	/**
	 * Return a HashMap containing only valid instrument parameters
	 * 
	 * @return HashMap
	 */
	public HashMap<String, Object> getOpsForOcm()
	{
		HashMap<String, Object> updatedOps = new HashMap<String, Object>();
		TinaField[] legalParams = getProperties();
		for (int i = 0; i < legalParams.length; i++)
		{
			Object newOpValue = getParameterValue(legalParams[i].getName());

			// If that value exists AND it's not empty, then put it in the updatedOps list.
			if ((newOpValue != null) && (newOpValue instanceof String) && !newOpValue.equals(""))
			{
				updatedOps.put(legalParams[i].getName(), newOpValue);
			}
		}
		return updatedOps;
	}

	/**
	 * Concatenate the config and opmode names.
	 */
	private Object getCurrentHashKey()
	{
		// Concatenate the Config name and the Opmode name w/ a '/' between them
		Object hashKey = (fConfig + "/" + fOpmode).intern();
		return hashKey;
	}

	/**
	 * Create a table of OPs (TinaFields) for the current config/opmode pair
	 */
	protected void createOpFieldsTable()
	{
		Object hashKey = getCurrentHashKey();
		HashMap<String, InstrumentParameterValue> alreadyCreatedFields = fInstrOpsFieldTable.get(hashKey);
		// If the fieldnames have not yet been created for this config/opmode pair,
		// THEN create them
		if (alreadyCreatedFields == null)
		{
			alreadyCreatedFields = new HashMap<String, InstrumentParameterValue>();
			// retrieve the list of instrument optional parameter names for the given config and mode
			// Get them from the static table if possible... else, ask the OCM
			Vector<InstrumentOptionalParameter> legalOPs = ALL_OP_OBJECTS.get(hashKey);
			if (legalOPs == null)
			{
				// A failed lookup gives an empty list; that is not cached in the shared table but
				// the empty field table is still stored.
				legalOPs = createAllOpTableForConfigMode();
			}
			if (legalOPs != null)
			{
				for (InstrumentOptionalParameter opChoice : legalOPs)
				{
					alreadyCreatedFields.put(opChoice.getName(), createTinaFieldForParameter(opChoice));
				}
				fInstrOpsFieldTable.put(hashKey, alreadyCreatedFields);
			}
		}
	}

	/**
	 *
	 * @return Vector legalOPs
	 */
	private Vector<InstrumentOptionalParameter> createAllOpTableForConfigMode()
	{

		Vector<InstrumentOptionalParameter> legalOPs = new Vector<InstrumentOptionalParameter>();

		// get the instrument from the config object
		final InstrumentConfig config = (InstrumentConfig) OCM.getObject(1, fConfig);
		if (config != null)
		{
			final Instrument inst = config.getInstrument();

			// get the instrument mode object from the ocm
			InstrumentMode mode = (InstrumentMode) OCM.getObject(4, inst, fOpmode);
			if (mode != null)
			{
				legalOPs = OCM.getAllOptionalParameters(inst, config, mode);
				ALL_OP_OBJECTS.put(getCurrentHashKey(), legalOPs);
			}

		}
		return legalOPs;
	}

	/**
	 * Utility to get all of the TinaFields that represent an OP for the current
	 * config/opmode combination.
	 * 
	 * @return
	 */
	public TinaField[] getPropertiesFromOpsFieldsTable()
	{
		Object hashKey = getCurrentHashKey();
		HashMap<String, InstrumentParameterValue> opFieldsTable = fInstrOpsFieldTable.get(hashKey);
		Vector<TinaField> returnOPs = new Vector<TinaField>();
		TinaField[] returnVals = new TinaField[0];
		if (opFieldsTable != null)
		{
			// Order follows the constraint manager's parameter list, not the field map.
			Vector optionalParams = ALL_OP_OBJECTS.get(hashKey);
			if (optionalParams != null)
			{
				int size = optionalParams.size();
				if (size > 0)
				{
					returnVals = new TinaField[size];
					for (int i = 0; i < size; i++)
					{
						returnVals[i] = opFieldsTable.get(((InstrumentOptionalParameter) optionalParams.get(i)).getName());
					}
				}
			}
		}
		return returnVals;
	}

	/**
	 * Return a TinaField that represents an OP for the current config/opmode combination.
	 */
	public InstrumentParameterValue getFieldForOP(String OpFieldName)
	{
		Object hashKey = getCurrentHashKey();
		HashMap<String, InstrumentParameterValue> opFieldsTable = fInstrOpsFieldTable.get(hashKey);

		if (opFieldsTable != null)
		{
			return (opFieldsTable.get(OpFieldName));
		}
		else
		{
			return null;
		}
	}

	/**
	 * Assigns the legal ops, their legal values, ranges and required flags
	 * from the constraint context to the Constrained strings.
	 */
	public void setLegalValues(HstExposureConstraintContext localContext)
	{
		// No fields exist without both names, so there is nothing to constrain.
		if ((fConfig == null) || "".equals(fConfig) || (fOpmode == null) || "".equals(fOpmode))
		{
			return;
		}

		InferenceResults inferenceResults = localContext.getInferenceResults(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE);

		HashSet allLegalValues = inferenceResults.getLegalValues();
		Vector columnFields = new Vector();
		for (Iterator it = allLegalValues.iterator(); it.hasNext();)
		{
			String opName = (String) it.next();
			InstrumentParameterValue localOpExp = getFieldForOP(opName);
			// A name the constraint engine allows but this table lacks is printed and skipped
			// rather than failing the whole update.
			if (localOpExp == null)
			{
				System.out.println("[ERROR: Bad Optional Parameter found: Contact a developer:(Config=" + fConfig
						+ ", Mode=" + fOpmode + ", Param=" + opName + ", NULL Field object)]");
				continue;
			}

			columnFields.add(localOpExp);

			InferenceResults opInferenceRes = inferenceResults.getLegalSubInferenceResult(opName);

			// Get and interpret the range
			Range localRange = opInferenceRes.getLegalRange();
			if (localRange != null)
			{
				localOpExp.setLabel(localRange.toString());
			}

			// now get the legal values
			if (localOpExp instanceof ConstrainedString)
			{
				Vector localVec = new Vector(opInferenceRes.getLegalValues());
				// "*" marks free entry: it switches on other values and is taken out of the list
				// shown to the user.
				if (localVec.contains("*"))
				{
					((ConstrainedString) localOpExp).setAllowsOther(true);
					localVec.remove("*");
				}
				((ConstrainedString) localOpExp).setLegalValues(localVec);
			}

			// If, this Op has a "nil", then the Op is considered "required".
			if (opInferenceRes.getIllegalMessage("nil") != null)
			{
				localOpExp.setRequired(true);
			}
			else
			{
				localOpExp.setRequired(false);
			}
		}
		int returnSize = columnFields.size();
		// Columns are shown in locale-aware name order.
		Collections.sort(columnFields, new FieldComparator());
		TinaField[] returnArray = new TinaField[returnSize];
		if (returnSize > 0)
		{
			for (int i = 0; i < returnSize; i++)
			{
				returnArray[i] = (TinaField) columnFields.get(i);
			}
		}

		// Need to establish the property changes after we've gotten the OP field table.
		setProperties(returnArray);
		TinaField[] fieldsList = getProperties();
		for (TinaField field : fieldsList)
			field.diagnosticChange(null, null);

		// Values read before the fields existed are applied again now that the properties are
		// known.
		if (fElementCache != null)
		{
			initializeFromCache();
		}
		return;
	}

	public void initializeFromCache()
	{
		initializeFromDom(fElementCache);
		fElementCache = null;

	}

	public void initializeFromDom(Element element)
	{
		// The element is kept because properties may not exist yet; the cache is replayed later
		// from setLegalValues.
		fElementCache = element;
		
		// An attribute with no matching field is ignored here.
		super.initializeFromDom(element);

		TinaField[] legalParams = getProperties();
		for (int i = 0; i < legalParams.length; i++)
		{
			Attribute attr = element.getAttribute(legalParams[i].getName());
			if (attr != null)
			{
				setParameterValue(legalParams[i].getName(), attr.getValue());
			}
		}

	}

	protected void initializeDomElement(Element element)
	{
		super.initializeDomElement(element);
		TinaField[] legalParams = getProperties();

		for (int i = 0; i < legalParams.length; i++)
		{
			Object localOpValue = getParameterValue(legalParams[i].getName());
			if (localOpValue != null)
			{
				String value = localOpValue.toString();
				// Empty values are not written, so reading back leaves those fields unset.
				if (!"".equals(value))
				{
					element.setAttribute(legalParams[i].getName(), value);
				}
			}
		}

	}

	public Element getDomElement()
	{
		Element entcsdTableElement = new Element(XMLNAME);
		initializeDomElement(entcsdTableElement);
		return entcsdTableElement;
	}
	
	
	public String getInstrumentParametersAsString()
	{
		String instrumentParameters = "";
		HashMap fields = getOpsForOcm();

		if (!((fields == null) || fields.isEmpty()))
		{

			boolean isFirst = true;
			for (Object key : fields.keySet())
			{

				String value = (String) fields.get(key);

				if ((value != null) && (value instanceof String) && !value.equals(""))
				{
					// Same truncation as in InstrumentParameter.getValue, so output matches the
					// table.
					if (key.equals("NSAMP") || key.equals("SCAN-SIZE"))
					{
						try
						{
							int tempInt = (int) Double.parseDouble(value);
							value = String.valueOf(tempInt);
						} catch (NumberFormatException e)
						{
							// don't change String to integer format
						}
					}

					// Format output for properties. Use commas as separator
					// between fields.
					if (isFirst == false)
						instrumentParameters = instrumentParameters + ",";
					else
						isFirst = false;

					instrumentParameters = instrumentParameters + key + "=" + value;
				}
			}
		}
		return instrumentParameters;
	}

	public String getTypeName()
	{
		return "Instrument Optional Parameters";
	}

	public String toString()
	{
		return getParent() + " optional parameters";
	}

	/**
	 * Receive property change events from contained objects.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Events are re-fired with this object as source so listeners on the container see one
		// source.
		firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
	}

	public boolean isCutAcceptable()
	{
		return false;
	}

	public boolean isCopyAcceptable()
	{
		return false;
	}

	public boolean isPasteAcceptable()
	{
		return false;
	}

	public boolean isDeleteAcceptable()
	{
		return false;
	}

	class FieldComparator implements Comparator
	{

		public int compare(Object o1, Object o2)
		{
			if (o1 instanceof TinaField && o2 instanceof TinaField)
			{
				String s1 = ((TinaField) o1).getName();
				String s2 = ((TinaField) o2).getName();
				return Collator.getInstance().compare(s1, s2);
			}
			else
			{
				// Non-field items fall back to their toString text.
				return Collator.getInstance().compare(o1.toString(), o2.toString());
			}
		}
	}
}
