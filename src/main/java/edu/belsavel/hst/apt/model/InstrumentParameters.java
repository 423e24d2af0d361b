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
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.Range;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class InstrumentParameters extends AbstractTinaDocumentElement implements PropertyChangeListener , OpInstrumentParameters
{
	/**
	 * Set by every constructor; methods that query it assume at least one instance has been built.
	 */
	private static HstConstraintManager OCM = null;

	// allOpObjects is a global hashtable, key of it is fConfig + "/" + fOpmode, the value is
	// a vector of InstrumentOptionalParameter objects
	private static HashMap<Object, Vector<InstrumentOptionalParameter>> ALL_OP_OBJECTS = 
		new LinkedHashMap<Object, Vector<InstrumentOptionalParameter>>();

	private String fConfig; // Instrument short name
	private String fOpmode; // Opmode id

	// Element cache to support initialization from the DOM when the table is
	// not yet available.
	private Element fElementCache = null;

        // Table of parameter fields per config/opmode key; each lookup notifies
        // the parent field of the access.
        private Map<Object, Map<String, InstrumentParameterValue>> fInstrOpsFieldTable = 
          new HashMap<Object, Map<String, InstrumentParameterValue>>(4) {
            // Every table lookup reports an access to the parent field first, so reads of any
            // parameter go through this hook.
            public Map<String, InstrumentParameterValue> get(Object key) {
                if (fParentField != null) {
                  fParentField.valueAccessed();
                  }
                
                return super.get(key);
                }
            };
        
        private InstrumentParametersField fParentField = null;

	public static final String XMLNAME = "InstrumentParameters";

	// Comparator used on the legal values of a field parameter of an OP.
	// It makes a legal value of "ALL" appear as the first value of the
	// constraints.
	private static final Comparator<Object> FP_POS_OPTION_COMPARATOR = new ConstrainedSelection.TinaComparator(){
	// "ALL" sorts before everything else; other values keep the superclass order, e.g. [B, ALL, A]
	// orders as ALL first.
	public int compare(Object o1, Object o2){
	  String ALL = "ALL";
	  if(ALL.equals(o1)){
            if(ALL.equals(o2))
              return 0;
            else
              return -1;
            }
	  if(ALL.equals(o2))
            return 1;
	  return super.compare(o1, o2);
	  }
	};
        ////////////////////////////////////////////////////////////////////
  
    /**
     * validaters used 
     */
    // This array of SAMP- variable names is used by sNicSAMPCheck.
    protected static String[] sSAMPOPs = new String[]{
    		"SAMP-TIME01",
    		"SAMP-TIME02",
    		"SAMP-TIME03",
    		"SAMP-TIME04",
    		"SAMP-TIME05",
    		"SAMP-TIME06",
    		"SAMP-TIME07",
    		"SAMP-TIME08",
    		"SAMP-TIME09",
    		"SAMP-TIME10",
    		"SAMP-TIME11",
    		"SAMP-TIME12",
    		"SAMP-TIME13",
    		"SAMP-TIME14",
    		"SAMP-TIME15",
    		"SAMP-TIME16",
    		"SAMP-TIME17",
    		"SAMP-TIME18",
    		"SAMP-TIME19",
    		"SAMP-TIME20",
    		"SAMP-TIME21",
    		"SAMP-TIME22",
    		"SAMP-TIME23",
    		"SAMP-TIME24",
    		"SAMP-TIME25",
    };

    /**
     * Validates NICMOS SAMP-TIME assignment for contiguous nulls and time sampling increasing sequence.
     */
    protected static Validater sNicSAMPCheck = new Validater(
      sSAMPOPs,
      "NICMOS SAMP-TIMEs must be contiguous and monotonically increasing",
      Validater.ERROR
      ) {
        public boolean requiresDiagnostic(Diagnosable target) {
          InstrumentParameters p = (InstrumentParameters) target;
      
          // Loop backwards through the SAMP array so this implementation of the time value update can track the
          // current largest time.
          Double prevSampVal = null;
          Double currSampVal = null;
          boolean errorResult = false;
          // Walks from SAMP-TIME25 down to 01; an empty slot after a filled later slot breaks
          // contiguity, and each earlier time must be strictly smaller than the next.
          for(int i=sSAMPOPs.length-1; i >= 0; --i) {
            String sval = (String)p.getParameterValue(sSAMPOPs[i]);
            // A value that is not a number is reported as an error.
            try {
              currSampVal = (sval == null || sval.equals(""))
                            ? null
                            : new Double(sval);
            } catch (NumberFormatException e) {
              return true;
            }
      	
            if(currSampVal == null) {
              if(prevSampVal != null) {
                errorResult = true;
                }
              }
            else {
              if(prevSampVal != null && currSampVal >= prevSampVal) {
                errorResult = true;
                }
              }
      	
            prevSampVal = currSampVal;
            }
      
          return errorResult;
          }
        };
        
    
    /**
    * validates that if SEARCH = SPIRAL then NUM-POS has a valid value
    * (9, 25, 49).
    */
    protected static Validater sSTISSearchNumPosCheck = new Validater(
      new String[]{"SEARCH", "NUM-POS", "Properties"},
      "If SEARCH=SPIRAL then NUM-POS must be 9, 25 or 49",
      Validater.ERROR
      ) {
        public boolean requiresDiagnostic(Diagnosable target) {
          InstrumentParameters p = (InstrumentParameters) target;
      
          String search = (String)p.getParameterValue("SEARCH");
          String numPos = (String)p.getParameterValue("NUM-POS");
      
          // NUM-POS is compared as text, so "9.0" or " 9" fail the check.
          if("SPIRAL".equals(search))
            return ((!"9".equals(numPos)) && ((!"25".equals(numPos)) && (!"49".equals(numPos))));
                       
          return false;
        }
      };
  
    ////////////////////////////////////////////////////////////////////

	///////////////////////
	// Constructors
	///////////////////////

	public InstrumentParameters() {
		super();
		// Validaters are attached per instance but are shared static objects.
		addValidater(sNicSAMPCheck);
		addValidater(sSTISSearchNumPosCheck);
		OCM = HstConstraintManager.getInstance();
		Cosi.completeInitialization(this, InstrumentParameters.class);
	}

	private InstrumentParameterValue createTinaFieldForParameter(InstrumentOptionalParameter instrOP) {
		String name = instrOP.getName();
                String type = instrOP.getType();
		String[] legalVals = instrOP.getStringValues();
		// Each field sorts its legal values with "ALL" first.
		InstrumentParameterValue fOpField = new InstrumentParameterValue(this, name, type) {
			protected Comparator<Object> getLegalValuesComparator(){
			  return FP_POS_OPTION_COMPARATOR;
			  }
			};
		fOpField.setLegalValues(legalVals);
		return fOpField;
		}

        public void setParentField(InstrumentParametersField field) {
          fParentField = field;
          }
      
  /**
   * Sets the config and opmode; the fields table is created once both are
   * non-empty.
   */
        
	public void setConfigAndOpmode(String configurationName, String instrumentOpmode) {
		fConfig = configurationName;
		fOpmode = instrumentOpmode;
		// Both must be non-empty; otherwise no field table exists and every parameter lookup
		// returns null.
		if (fConfig != null && !"".equals(fConfig) && fOpmode != null &&
		    !"".equals(fOpmode)) {
			this.createOpFieldsTable();
		}
	}

	public String getConfig() {
		return fConfig;
	}

        public String getOpmode() {
          return fOpmode;
          }

        ////////////////////////////////////////////////////////////////////
        
	public Object getParameterValue(String paramName)
	{
		try
		{
			TinaField field = getFieldForOP(paramName);
			if (field == null)
			{
				return null;
			}
			return field.getValue();
		}
		catch (Exception e)
		{
			// Any failure is reported as "no value" to the caller.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns false when the name has no field in the current table or setting fails, letting
	 * callers keep the value elsewhere.
	 */
	public boolean setParameterValue(String paramName, Object paramValue)
	{
		boolean rc = true;
		try
		{
			TinaField field = getFieldForOP(paramName);
			if (field == null)
			{
				rc = false;
			}
			else
			{
				field.setValue(paramValue);
			}
		}
		catch (Exception e)
		{
			rc = false;
			e.printStackTrace();
		}
		return rc;
	}

        ////////////////////////////////////////////////////////////////////
        
	public HashMap<String,Object> getOpsForOcm()
	{
		HashMap<String,Object> values_Map = new LinkedHashMap<String,Object>();
		TinaField [] fields = this.getProperties();
		for (int i = 0; i < fields.length; i++)
		{
			Object value = getParameterValue(fields[i].getName());
			// Only non-empty string values are included, in property order.
			if (value != null && (value instanceof String))
			{
				if (!value.equals(""))
				{
					values_Map.put(fields[i].getName(), value);
				}
			}

		}
		return values_Map;
	}

        public Object getNamedProperty(String optionalParamName) {
          return getParameterValue(optionalParamName);
          }
        
        public void setNamedProperty(String optionalParamName, Object optionalParamValue) {
          setParameterValue(optionalParamName, optionalParamValue);
          }
        
        
        ////////////////////////////////////////////////////////////////////
 
	private Object getCurrentHashKey()
	{
		// The key is interned so that equal keys are the same object.
		return (fConfig + "/" + fOpmode).intern();
	}

	/**
	 * createAllOpTable - Queries the constraint manager for the all the optional instrument name data
	 * records associated with the config,mode combinatorial key and sets them up in a
	 * newly allocted collection on which it returns a reference.
	 */
	private Vector<InstrumentOptionalParameter> createAllOpTableForConfigMode()
	{
		Vector<InstrumentOptionalParameter> optables = new Vector<InstrumentOptionalParameter>();

		Instrument instrument;
		// 1 selects the instrument config object kind, 4 the instrument mode kind
		InstrumentConfig configData = (InstrumentConfig) OCM.getObject(1, fConfig);
		if (configData != null)
		{
			instrument = configData.getInstrument();
			InstrumentMode mode = (InstrumentMode) OCM.getObject(4, instrument, fOpmode);
			if (mode != null)
			{
				optables = (Vector<InstrumentOptionalParameter>)OCM.getAllOptionalParameters(instrument, configData, mode);
				// Cached in the static map, so every instance reuses the same parameter list for a
				// config/opmode.
				ALL_OP_OBJECTS.put(getCurrentHashKey(), optables);
			}

		}
		return optables;
	}

	protected void createOpFieldsTable()
	{
		Object currentKey = getCurrentHashKey();
		Map<String, InstrumentParameterValue> tableForInstr = fInstrOpsFieldTable.get(currentKey);
		// Field tables are per instance and kept per key, so switching back to an earlier
		// config/opmode reuses its fields and values.
		if (tableForInstr == null)
		{
			// this config doesn't have its OpFields table yet
			tableForInstr =
				new LinkedHashMap<String, InstrumentParameterValue>();

			// try to get the OP table for this config, if not exist, create it
			Vector<?> optables = ALL_OP_OBJECTS.get(currentKey);
			if (optables == null)
			{
				optables = createAllOpTableForConfigMode();
			}

			// for each OP in the OP table, we create an associated TinaField.
			if (optables != null)
			{
				Iterator<?> iter = optables.iterator();
				while (iter.hasNext())
				{
					InstrumentOptionalParameter aOp = (InstrumentOptionalParameter) iter.next();

					// create TinaField for this Optional Parameter in tableForInstr
					InstrumentParameterValue instOpField = createTinaFieldForParameter(aOp);
					tableForInstr.put(aOp.getName(), instOpField);
				}

				// put tableForInstr to instruments table
				fInstrOpsFieldTable.put(currentKey, tableForInstr);
			}
		}
	}

	public TinaField[] getPropertiesFromOpsFieldsTable()
	{
		Object currentKey = getCurrentHashKey();
		Map<String, InstrumentParameterValue> tableForInstr =
			fInstrOpsFieldTable.get(currentKey);
		TinaField[] fields = {};
		if (tableForInstr != null)
		{
			// this config has its OpFields table, get all Operators for this config
			Vector<InstrumentOptionalParameter> optables = ALL_OP_OBJECTS.get(currentKey);
			if (optables != null)
			{
				int size = optables.size();
				if (size > 0)
				{
					fields = new TinaField[size];
					for (int i = 0; i < size; i++)
					{
						InstrumentOptionalParameter op = (InstrumentOptionalParameter) optables.get(i);
						// Follows the constraint manager's order; a name absent from the table
						// leaves a null entry.
						fields[i] = tableForInstr.get(op.getName());
					}
				}
			}
		}
		return fields;
	}

	public InstrumentParameterValue getFieldForOP(String opName)
	{
		Object currentKey = getCurrentHashKey();
		Map<String, InstrumentParameterValue> tableForInstr =
			fInstrOpsFieldTable.get(currentKey);
		if (tableForInstr != null)
		{
			return tableForInstr.get(opName);
		}
		return null;
	}

	public void setLegalValues(HstExposureConstraintContext context)
	{
		// Without config and opmode there is no field table, so every lookup would fail.
		if (fConfig == null || "".equals(fConfig) || fOpmode == null ||
		    "".equals(fOpmode) == true)
		{
			// Protect against processing prior to initialization with the config
			// and opmode.
			return;
		}

		InferenceResults all_results = context
			.getInferenceResults(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE);
		Set<String> options = all_results.getLegalValues();
		Vector<TinaField> fields = new Vector<TinaField>();
		Iterator<String> iter = options.iterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			// for each OP in submap, get its field from Tina fields table
			TinaField field = getFieldForOP(key);
			if (field == null)
			{
				// print error message
				System.out.println("[ERROR: Bad Optional Parameter found: Contact a developer:(Config="
						+ fConfig
						+ ", Mode="
						+ fOpmode
						+ ", Param=" + key + ", NULL Field object)]");
			}
			else
			{
				fields.add(field);
				// set additional stuff for this field
				InferenceResults sub_results = all_results
					.getLegalSubInferenceResult(key);
				Range legalRange = sub_results.getLegalRange();
				if (legalRange != null)
				{
					((InstrumentParameterValue) field).setLabel(legalRange.toString());
				}
				if (field instanceof ConstrainedString)
				{
					Vector legal = new Vector(sub_results.getLegalValues());
					// "*" among legal values means free entry is allowed; it is removed so it is
					// not offered as a choice.
					if (legal.contains("*"))
					{
						((ConstrainedString) field).setAllowsOther(true);
						legal.remove("*");
					}
					((ConstrainedString) field).setLegalValues(legal);
				}
				// An illegal message for "nil" means an empty value is not allowed, so the field
				// becomes required.
				if (sub_results.getIllegalMessage("nil") != null)
				{
					field.setRequired(true);
				}
				else
				{
					field.setRequired(false);
				}
			}
		}

		int size = fields.size();
		// Displayed properties are sorted by name with the default locale's collator, not the
		// manager's order.
		Collections.sort(fields, new FieldComparator());
		TinaField[] fieldArray = new TinaField[size];
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				fieldArray[i] = (TinaField) fields.get(i);
			}
		}
		this.setProperties(fieldArray);
		TinaField[] property = this.getProperties();
		for (int i = 0; i < property.length; i++)
		{
			// Forces each field to re-run its diagnostics against the new constraints.
			property[i].diagnosticChange(null,null);
		}
		// After being freshly initialized from a freshly stripped set of fields
		// rebuild the parameters from the original XML element that initialized
		// the object originally. This way changing of the constraints does not
		// zap all changes to the parameters for an exposure spec.
		//
		if (fElementCache != null)
		{
			this.initializeFromCache();
		}
	}

	public void initializeFromCache()
	{
		this.initializeFromDom(fElementCache);
		// Cleared so later constraint updates do not overwrite user edits with the stored XML.
		fElementCache = null;
	}

	public void initializeFromDom(Element element)
	{
		// The object must store the current element in the case of a delay of the
		// job until the constraints update.
		fElementCache = element;
		// Only attributes matching current properties are read; others wait in the cache.
		super.initializeFromDom(element);
		TinaField[] fields = this.getProperties();
		for (int i = 0; i < fields.length; i++)
		{
			Attribute datum =
				element.getAttribute(fields[i].getName());
			if (datum != null)
			{
				this.setParameterValue(fields[i].getName(), datum.getValue());
			}
		}
	}

	protected void initializeDomElement(Element element)
	{
		super.initializeDomElement(element);
		TinaField[] fields = this.getProperties();
		for (int i = 0; i < fields.length; i++)
		{
			Object value =
				this.getParameterValue(fields[i].getName());
			if (value != null)
			{
				String stringValue = value.toString();
				if (!"".equals(stringValue))
				{
					// Empty values are left out, so reading back leaves those parameters unset.
					element.setAttribute(fields[i].getName(), stringValue);
				}
			}
		}
	}

	public Element getDomElement()
	{
		Element element = new Element(XMLNAME);
		initializeDomElement(element);
		return element;
	}

	public ExposureSpecification getExposureSpec_2()
	{
		return (ExposureSpecification) getParent();
	}
	
    public String getInstrumentParametersAsString()
	{
		String result = "";
		Map<String, Object> opsMap = this.getOpsForOcm();
		Iterator<?> iterator = null;
		Object key = null;
		Object value = null;
		boolean isFirst = true;
		if (opsMap != null && !opsMap.isEmpty())
		{
			iterator = opsMap.keySet().iterator();
			while (iterator.hasNext())
			{
				key = iterator.next();
				value = opsMap.get(key);
				if (value != null && value instanceof String && !value.equals(""))
				{
					// Values of NSAMP and SCAN-SIZE are converted to integers.
					if (key.equals("NSAMP") || key.equals("SCAN-SIZE")){
						try{
							value = String.valueOf((int)(Double.parseDouble((String)value)));
						}
						catch (NumberFormatException nfe) {
							//it wasn't a number - don't process it.
						}
					}
					if (isFirst == false)
					{
						// Produces "A=1,B=2"; an empty map gives "".
						result += ",";
					}
					else
					{
						isFirst = false;
					}
					result += key + "=" + value;
				}
			}
		}
		return result;
	}
	
    public String getTypeName()
	{
		return "Instrument Optional Parameters";
	}
    
	public String toString()
	{
		return getParent() + " optional parameters";
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Re-fired with this container as source so listeners see changes from the container.
		this.firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(),
						evt.getNewValue()));
	}

	class FieldComparator implements Comparator<TinaField>
	{
		public int compare(TinaField o1, TinaField o2)
		{
			String name1 = o1.getName();
			String name2 = o2.getName();
			// Creates a collator for the default locale on every comparison.
			return Collator.getInstance().compare(name1, name2);
		}
	}

  }
