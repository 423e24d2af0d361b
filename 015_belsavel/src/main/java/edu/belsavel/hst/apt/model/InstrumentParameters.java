/*
 * Holds an exposure's instrument optional parameters as editable fields, with a separate set of
 * fields for each instrument. A static block asks the constraint manager once, at class load, for
 * every instrument's optional-parameter objects. Each instance then builds its own field for every
 * parameter, keyed first by instrument name and then by parameter name. setInstrument picks the
 * active table, and setPropertiesList or setLegalValues copy that table's fields into the property
 * list. Only fields already in the property list are read from XML, written to XML or sent to the
 * constraint manager, each as an attribute or entry named after the field.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.ocm.hst.InstrumentOptionalParameter;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * This class holds the instrument optional parameters of an exposure.
 */
public class InstrumentParameters extends AbstractTinaDocumentElement implements PropertyChangeListener {
	
	public static final String XMLNAME = "InstrumentParameters";

    /**
     * Static but reassigned by every constructor; if loading the image throws, it keeps its
     * earlier value, which may still be null.
     */
    public static Icon sIcon = null;

    private static HstConstraintManager OCM = HstConstraintManager.getInstance();
    /**
     * Maps each Instrument object to the Vector of its optional-parameter objects; it is filled
     * once in the static block below and only read afterwards.
     */
    private static HashMap ALL_OP_OBJECTS = new HashMap();
    
    static {

        Vector lInstrs = OCM.getAllInstruments();

        // Get op param objects for each instrument, store in map
        
        Iterator iter = lInstrs.iterator();
        while (iter.hasNext()) {
            Instrument lInstr = (Instrument) iter.next();

            Vector lOps = OCM.getAllOptionalParameters(lInstr, null, null);
            
            ALL_OP_OBJECTS.put(lInstr, lOps);
        }
    }

    protected String fInstrument;
    /**
     * Keyed by instrument name (a String) rather than the Instrument object, so fInstrument can be
     * used directly as the key; each value is a HashMap from parameter name to its TinaField.
     */
    protected HashMap fInstrOpsFieldTable;

	/**
	 * Default constructor.
	 */
	public InstrumentParameters() {
        try {
            sIcon = new ImageIcon(ExposureRequirements.class.getResource("/resources/images/OptionalParametersIcon.gif"));
        } catch (Exception ex) {

        }
        
        // Fields are built per instance because each one is created with this element as its
        // container.
        fInstrOpsFieldTable = new HashMap();

        // Create field objects for all ops for all instruments and store in HashMap

        Iterator iter = ALL_OP_OBJECTS.keySet().iterator();
        while (iter.hasNext()) {

            Instrument lInstr = (Instrument) iter.next();
            
            HashMap lOpTable = new HashMap();
            
            Iterator iter2 = ((Vector) ALL_OP_OBJECTS.get(lInstr)).iterator();
            while (iter2.hasNext()) {
                InstrumentOptionalParameter lOp = (InstrumentOptionalParameter) iter2.next();
                String lOpName = lOp.getName();

                String[] lChoices = lOp.getStringValues();
                
                TinaField lOpField;

                // The field type follows the parameter's choices: {"NO","YES"} gives a
                // TinaBooleanField, {"A","B","C"} gives a ConstrainedString starting at "", and no
                // choices gives a free-form DefaultTinaField.
                if (lChoices.length != 0) {
                    // Either order passes the test, so {"YES","NO"} and {"NO","YES"} both become
                    // booleans, while {"YES","YES"} fails the NO check and becomes a
                    // ConstrainedString.
                    if (lChoices.length == 2 && (lChoices[0].equals("YES") || lChoices[1].equals("YES"))
                            && (lChoices[0].equals("NO") || lChoices[1].equals("NO"))) {
                        lOpField = new TinaBooleanField(this, lOpName);
                    } else {
                        lOpField = new ConstrainedString(this, lOpName, "");
                    }
                } else {
                    lOpField = new DefaultTinaField(this, lOpName);
                }

                // If an instrument lists the same parameter name twice, the later field replaces
                // the earlier one.
                lOpTable.put(lOpName, lOpField);
            } 

            fInstrOpsFieldTable.put(lInstr.getName(), lOpTable);
        }
	}
	
	public InstrumentParameters(Element iElement) {
		// this() runs first so the field tables exist; initializeFromDom then fills only the
		// fields already in the property list.
		this();
        initializeFromDom(iElement);
    }

    public String getInstrument() {
        return fInstrument;
    }

    /**
     * Only records the name; the property list stays unchanged until setPropertiesList or
     * setLegalValues is called, and the name must be a key in fInstrOpsFieldTable.
     */
    public void setInstrument(String iInstr) {
        fInstrument = iInstr;
    }
    
    public void setPropertiesList() {
        // For the given instrument, set the property list to the list of optional parameters
        
        HashMap lOpTable = (HashMap) fInstrOpsFieldTable.get(fInstrument);

        // The array is sized to the table, and its order follows HashMap iteration, so the order
        // of the properties is unspecified.
        int lNumProps = lOpTable.size();
        TinaField[] lProps = new TinaField[lNumProps];

        int i = 0;
        
        Iterator iter = lOpTable.keySet().iterator();
        while (iter.hasNext()) {
            TinaField lField = (TinaField) lOpTable.get(iter.next());
            lProps[i++] = lField;
        }
     
        setProperties(lProps);
    }

    /**
     * Any exception from the lookup is printed and swallowed, so the caller gets null, the same
     * result as an unset value.
     */
    public Object getProperty(String iOpName) {
        try {
            return getNamedProperty(iOpName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void setProperty(String iOpName, Object iValue) {
        try {
            setNamedProperty(iOpName, iValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
     }
     
    /**
     * Only non-empty String values are kept, keyed by field name; for example, a field holding ""
     * or a non-String value is left out.
     */
    public HashMap getOpsForOcm() {
        
        HashMap lOps = new HashMap();
        
        TinaField[] lFields = getProperties();
        for (int i = 0; i < lFields.length; i++) {
            Object lValue = getNamedProperty(lFields[i]);
            if (lValue != null && (lValue instanceof String) && !lValue.equals("")) {
                lOps.put(lFields[i].getName(), lValue);
            }
        }
          
        return lOps;      
    }
    
    // Set current props legal values for currently selected instrument, based on inference
    // results.
    
    public void setLegalValues(HstExposureConstraintContext iContext) {

        // With no instrument chosen, the property list and legal values stay as they are.
        if (fInstrument != null) {

            // Get field objects for currently active instrument
        
            HashMap lOpTable = (HashMap) fInstrOpsFieldTable.get(fInstrument);
        
            // Set active props to be the optional parameters for the current instrument.
            
            InferenceResults lResults = iContext.getInferenceResults(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE);
            
            HashSet lLegalOps = lResults.getLegalValues();
            
            int lNumProps = lLegalOps.size();
            TinaField[] lProps = new TinaField[lNumProps];
            int i = 0;
            
            // For each op param with inferred values...
            
            Iterator iter = lLegalOps.iterator();
            while (iter.hasNext()) {
                String lOp = (String) iter.next();
                TinaField lField = (TinaField) lOpTable.get(lOp);
                // Only ConstrainedString fields receive the sub-inference values as their choices;
                // boolean and free-form fields get none.
                lProps[i++] = lField;
                
                InferenceResults lSubResults = lResults.getLegalSubInferenceResult(lOp);
                
                // Set legal values for sub elements
                
                if (lField instanceof ConstrainedString) {
                    ((ConstrainedString) lField).setLegalValues(new Vector(lSubResults.getLegalValues()));
                }
            }
        
            // Replaces the property list, so parameters that are not inferred legal drop out of
            // view, out of the XML output and out of getOpsForOcm.
            setProperties(lProps);
        }
    }

    public Icon getIcon() {
        return sIcon;
    }
    public void initializeFromDom(Element iElement) {

        super.initializeFromDom(iElement);
            
        TinaField[] lOpFields = getProperties();
        
        for (int i = 0; i < lOpFields.length; i++) {
            String lName = lOpFields[i].getName();
            // A missing attribute leaves the field unchanged; a present attribute is set as its
            // String text.
            Attribute lAttribute = iElement.getAttribute(lName);
            if (lAttribute != null) {
                lOpFields[i].setValue(lAttribute.getValue());
            }
        }
    }

    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        TinaField[] lOpFields = getProperties();
 
        for (int i = 0; i < lOpFields.length; i++) {
            Object lValue = lOpFields[i].getValue();
            // Null and empty values write no attribute, so on reading back those fields keep
            // whatever value they already had.
            if (lValue != null) {
                String lText = lValue.toString();
                if (!lText.equals("")) {
                    iElement.setAttribute(lOpFields[i].getName(), lText);
                } 
            }
        }
    }
    
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    public String getTypeName() {
        return "Instrument Optional Parameters";
    }
    
    public String toString() {
        // Relies on the parent's toString; with no parent this yields "null optional parameters".
        return getParent() + " optional parameters";
    }

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent iEvent) {
	    // Forwards the event unchanged to this element's own listeners.
	    firePropertyChange(iEvent);
	}

}
