/*
 * Models one requested archival dataset with five fields: a read-only number, an instrument chosen
 * from a fixed list, a quantity, a retrieval method and a free-form retrieval plan. The
 * constructor builds the fields, registers them as the editable properties, then fills them from
 * XML if an element is given. initializeDomElement writes the same values back as attributes of a
 * "Dataset" element, so reading and writing use the same attribute names.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HelpSets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class ARDataset extends AbstractTinaDocumentElement implements PropertyChangeListener {
  
    /** The icon used by default for the ARDataset. */
    public static ImageIcon ICON;
    
    public static final String XMLNAME = "Dataset";
    
    public static final String NUMBER = "Number";
    
    public static final String INSTRUMENT = "Instrument";
    public static final String QUANTITY = "Number of datasets";
    public static final String METHOD = "Retrieval Method";
    public static final String PLAN = "Retrieval Plan";
    
    static {
        // Registered once when the class loads, so forms for this type are built by
        // DefaultHstFormBuilder.
        FormFactory.registerFormBuilder(ARDataset.class, new DefaultHstFormBuilder());
	ICON = null;
	// If the image cannot be loaded, the exception is swallowed, ICON stays null and getIcon
	// returns null.
	try {
	    ICON = new ImageIcon(Phase1Observation.class.getResource("/resources/images/ObservationIcon.gif"));
	}
	catch (Exception e) {
	}
    }

    protected TinaField fNumber = new DefaultTinaField(this, NUMBER, true);

    protected Vector fInstruments;
    protected ConstrainedSelection fInstrument;
    
    protected ConstrainedInt fQuantity;
    
    protected Vector fRetrievalMethods;
    protected ConstrainedSelection fRetrievalMethod;
    
    protected TinaField fRetrievalPlan;
    
    /**
     * Constructs a new ARDataset.
     */
    public ARDataset() {
	this(null);
    }
    
    /**
     * Constructs a new ARDataset, initialized from the given element if it is not null.
     */
    public ARDataset(Element element) {
	super();
	
	// The number is not typed by the user; it is filled from the element's position through
	// setIndexNumber or from the XML Number attribute.
	fNumber.setEditable(false);
	
	//Setup Instruments
	fInstruments = new Vector();
	fInstruments.add("ACS");
	fInstruments.add("FGS");
	fInstruments.add("FOC");
	fInstruments.add("FOS");
	fInstruments.add("GHRS");
	fInstruments.add("HSP");
	fInstruments.add("NICMOS");
	fInstruments.add("STIS");
	fInstruments.add("WFPC");
	fInstruments.add("WFPC2");
	
	// The initial value is null, so a new dataset has no instrument until one is chosen or loaded.
	fInstrument = new ConstrainedSelection(this, INSTRUMENT, null, fInstruments, true);
	
	fQuantity = new ConstrainedInt(this, QUANTITY, new Integer(0), 1, 100000, true);
	
	fRetrievalMethods = new Vector();
	fRetrievalMethods.add("CD");
	fRetrievalMethods.add("DVD");
	fRetrievalMethods.add("FTP");
	fRetrievalMethods.add("DISK");
	// Only the four listed strings can be selected as the retrieval method.
	fRetrievalMethod = new ConstrainedSelection(this, METHOD, null, fRetrievalMethods, true);

	fRetrievalPlan = new DefaultTinaField(this, PLAN, true);
	
	// All five fields share the same help tag, so help opens at the same topic whichever field is
	// active.
	fNumber.setHelpSetAndTag("ARCHIVAL_RESOURCES", HelpSets.CP);
	fInstrument.setHelpSetAndTag("ARCHIVAL_RESOURCES", HelpSets.CP);
	fQuantity.setHelpSetAndTag("ARCHIVAL_RESOURCES", HelpSets.CP);
	fRetrievalMethod.setHelpSetAndTag("ARCHIVAL_RESOURCES", HelpSets.CP);
	fRetrievalPlan.setHelpSetAndTag("ARCHIVAL_RESOURCES", HelpSets.CP);
	
	
	// Must run after every field exists, because it hands the fields to setProperties in this
	// order, which is the order the form shows them.
	setEditingProperties();
	
	// Loading comes after the fields are built and registered, so the setters called by
	// initializeFromDom have fields to write into.
	if (element != null) {
	    initializeFromDom(element);
	}
	
        // Runs last, after all fields are set up and any XML values are loaded.
        Cosi.completeInitialization(this, ARDataset.class);
    }
    
    public void setEditingProperties() {
	setProperties(new TinaField[] {fNumber, fInstrument, fQuantity, fRetrievalMethod, fRetrievalPlan});
    }
    
    public Icon getIcon() {
	return ICON;
    }
    
    public String getNumber() {
	return (String) getNamedProperty(fNumber);
    }
    
    public void setNumber(String number) {
	setNamedProperty(fNumber, number);
    }
    
     /**
      * Stores the index as text before deferring to the superclass; for example, index 3 makes the
      * Number field "3". The superclass result is returned unchanged.
      */
     public int setIndexNumber(int number) {
         fNumber.setValue(number+"");
         return super.setIndexNumber(number);
     }
    
    
    public String getInstrument() {
	return (String) fInstrument.getValue();
    }
    
    public java.lang.Integer getQuantity() {
	return fQuantity.getValue();
    }
    
    public void setQuantity(java.lang.Integer number) {
	fQuantity.setValue(number);
    }
    
    public String getRetrivalMethod() {
	return (String) fRetrievalMethod.getValue();
    }
    
    public void setRetrievalMethod(String value) {
	fRetrievalMethod.setValue(value);
    }
    
    public String getRetrivalPlan() {
	return (String) fRetrievalPlan.getValue();
    }
    
    public void setRetrievalPlan(String value) {
	fRetrievalPlan.setValue(value);
    }
    
    public String getTypeName() {
	return ARDataset.XMLNAME;
    }
    
    public void clear() {}
    
    /**
     * Initializes the dataset from an Element.
     */
    public void initializeFromDom(Element element) {
	super.initializeFromDom(element);
	
	element.getChild("Phase1TargetInformation");
	
	Attribute a = element.getAttribute("Number");
	if (a != null) {
	    setNumber(a.getValue());
	}
	
	a = element.getAttribute(INSTRUMENT);
	if (a != null) {
	    // Both the selection UID and the value are taken from the attribute. On save, the UID is
	    // written back, so the UID is the part that round-trips.
	    fInstrument.setSelectionUID(a.getValue());
	    fInstrument.setValue(a.getValue());
	}
	
	// NumberOfDatasets must be an integer; text such as "ten" makes getIntValue throw, the stack
	// trace is printed and the quantity keeps its previous value.
	if (element.getAttribute("NumberOfDatasets") != null) {
	    try {
		setQuantity(new Integer(element.getAttribute("NumberOfDatasets").getIntValue()));
	    } catch (DataConversionException e) {
		e.printStackTrace();
	    }
	}
	
	// A missing RetrievalMethod or RetrievalPlan attribute leaves the current value untouched
	// rather than clearing it.
	if (element.getAttribute("RetrievalMethod") != null) {
	    setRetrievalMethod(element.getAttributeValue("RetrievalMethod"));
	}
	
	if (element.getAttribute("RetrievalPlan") != null) {
	    setRetrievalPlan(element.getAttributeValue("RetrievalPlan"));
	}
	
     }
    
    /**
     * Initializes the Element from the data structures.
     */
    protected void initializeDomElement(Element element) {
	super.initializeDomElement(element);
	
	// Each attribute is written only when its value is non-null, so an unset field produces no
	// attribute instead of an empty one.
	Object object = fInstrument.getSelectionUID();
	if (object != null) {
	    element.setAttribute(INSTRUMENT, object.toString());
	}
	
	String string = getNumber();
	if (string != null) {
	    element.setAttribute("Number", string);
	}
	
	if (getQuantity() != null) {
	    element.setAttribute("NumberOfDatasets", getQuantity().toString());
	}
	
	if (getRetrivalMethod() != null) {
	    element.setAttribute("RetrievalMethod", getRetrivalMethod());
	}
	
	if (getRetrivalPlan() != null) {
	    element.setAttribute("RetrievalPlan", getRetrivalPlan());
	}
	
    }
    
    public Element getDomElement() {
	// The element is named "Dataset", the child name ARDatasets searches for when loading, so the
	// saved output can be read back.
	Element element = new Element(ARDataset.XMLNAME);
	initializeDomElement(element);
	return element;
    }
    
    public String toString() {
	// For example, an ACS dataset numbered 3 reads "ACS Dataset 3"; unset values appear as "null".
	return getInstrument() + " Dataset " + getNumber();
    }
    
    public void propertyChange(PropertyChangeEvent e) {
	// Events this element sent itself are ignored. Events from other sources are fired again with
	// this element as the source, so listeners only need to watch this element.
	if (e.getSource() != this) {
	    firePropertyChange(new PropertyChangeEvent(this, e.getPropertyName(), e.getOldValue(), e.getNewValue()));
	}
    }

}
