/*
 * Models a co-investigator as an Investigator element that adds two boolean flags, an admin US PI
 * marker and a contact marker, to the inherited person fields. On reading and writing XML, the
 * parent class handles its own data first, then the two flags are mapped to attributes. The icon
 * is loaded once per class and shared by all instances.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class CoInvestigator extends Investigator {
    public static ImageIcon ICON = null;   // NOTE: This makes the loaded ICON availble for reuse

    static Class coInvestigatorClass;
    
    static {
        try{
			// Any exception while loading is swallowed, so ICON stays null and getIcon returns
			// null if the image cannot be found.
			ICON = new ImageIcon((coInvestigatorClass == null ? (coInvestigatorClass = loadClass("edu.belsavel.apt.model.CoInvestigator")) : coInvestigatorClass).getResource("/resources/images/CoIIcon.gif"));
		}
        catch(Exception e){
            //NOP
        }
    }
    
    public static final String XMLNAME = "CoInvestigator";
    /**
     * This display name contains spaces, but the XML attribute is spelled "AdminUSPI"; CONTACT
     * serves as both property and attribute name.
     */
    public static final String ADMINUSPI = "Admin US PI";
    public static final String CONTACT = "Contact";

    // Attribute properties
    protected final TinaBooleanField fAdminUSPI = new TinaBooleanField(this, ADMINUSPI, new Boolean(false));
    protected final TinaBooleanField fContact = new TinaBooleanField(this, CONTACT, new Boolean(false));
 
    /**
     * The constructor passes this array to setProperties, so it fixes which fields the element
     * exposes and in what order.
     */
    protected final TinaField fCoInvestigatorFields[] = new TinaField[] {
            fHonorific,
            fFirstName,
            fMiddleInitial,
            fLastName,
            fSuffix,
            fESAMember,
            fAdminUSPI,
            fContact,
    };
        
    public CoInvestigator() {
        setProperties(fCoInvestigatorFields);
    }
    
    /**
     * Construct a new CoInvestigator with a reference to an XML DOM representation.
     * @param iElement the XML DOM reference
     */
    public CoInvestigator(Element iElement) {
    	// Fields must be registered by the no-argument constructor before DOM values are applied
    	// to them.
    	this();
        initializeFromDom(iElement);
    }

    public Icon getIcon() {
        return ICON;
    }
    
    public Boolean getAdminUSPI() {
        return (Boolean) fAdminUSPI.getValue();
    }
    
    public Boolean getContact() {
        return (Boolean) fContact.getValue();
    }
    
    public void setAdminUSPI(Boolean iAdminUSPI) {
        fAdminUSPI.setValue(iAdminUSPI);
    }
    
    public void setContact(Boolean iContact) {
        fContact.setValue(iContact);
    }
    
    public void propagateEditingMode(Object iEditingMode) {
        // The editing mode is not propagated for co-investigators.
    }

    protected String getInvestigatorType() { return "Co.I"; }
    
    /**
     * Get this document element's properties from its XML element.
     * @param iElement The XML elements
     */
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);        
        // A missing attribute leaves the flag at its false default; a value that cannot be
        // converted is logged and also keeps the default.
        Attribute lAttribute = iElement.getAttribute("AdminUSPI");
        if (lAttribute != null) {
            try {
                setAdminUSPI(new Boolean(lAttribute.getBooleanValue()));
            } catch (DataConversionException lException) {
                lException.printStackTrace();
            }
        }
        
        lAttribute = iElement.getAttribute(CONTACT);
        if (lAttribute != null) {
            try {
                setContact(new Boolean(lAttribute.getBooleanValue()));
            } catch (DataConversionException lException) {
                lException.printStackTrace();
            }
        }
    }

    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Unlike optional string attributes, both flags are written every time as "true" or
        // "false", which requires their values to be non-null.
        iElement.setAttribute("AdminUSPI", getAdminUSPI().toString());
        iElement.setAttribute(CONTACT, getContact().toString());
    }

    
    /**
     * Creates a new element on each call and lets initializeDomElement fill in both inherited and
     * own attributes.
     */
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }


    static Class loadClass(String className) {
	    try {return Class.forName(className); } 
	  catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage());}
	  }
}
