package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Document element holding an investigator's postal and contact details. Each value lives in a
 * TinaField and is written to, and read back from, attributes of an "Address" XML element.
 */
public class Address extends AbstractTinaDocumentElement {
	static Class addressClass;
	
    protected static ImageIcon sIcon = null;
    static {
        try {
            // The Class object is cached in addressClass on first use. Any Exception while loading
            // the image leaves sIcon null, so getIcon returns null. A NoClassDefFoundError from
            // loadClass is an Error, not an Exception, so it is not caught here.
            sIcon = new ImageIcon((addressClass == null ? (addressClass = loadClass("edu.belsavel.apt.model.Address")) : addressClass).getResource("/resources/images/AddressIcon.gif"));
        } catch (Exception e) {
            // No icon for this element type
        }
    }
    protected static final String XMLNAME = "Address";

    public static final String INSTITUTION = "Institution";
    public static final String STREET = "Street";
    public static final String TOWN = "Town";
    public static final String POSTCODE = "Postcode";
    public static final String TELEPHONE = "Telephone";
    public static final String EMAIL = "Email";
    public static final String USSTATE = "US State";
    public static final String COUNTRY = "Country";
    public static final String SUNDRIES = "Sundries";

    protected final TinaField INSTITUTIONF = new DefaultTinaField(this, INSTITUTION, true);

    protected final TinaField SUNDRIESF = new DefaultTinaField(this, SUNDRIES);
    protected final TinaField STREETF = new DefaultTinaField(this, STREET);	
    protected final TinaField TOWNF = new DefaultTinaField(this, TOWN);	
    protected final TinaField POSTCODEF = new DefaultTinaField(this, POSTCODE);	
    protected final TinaField TELEPHONEF = new DefaultTinaField(this, TELEPHONE);	
    protected final TinaField EMAILF = new DefaultTinaField(this, EMAIL, true);	
    protected final TinaField USSTATEF = new DefaultTinaField(this, USSTATE);	
    protected final TinaField COUNTRYF = new DefaultTinaField(this, COUNTRY);

    /**
     * The constructor.
     */
    public Address() {
    	// A field must be in this array to be registered through setProperties.
    	setProperties(new TinaField[] { INSTITUTIONF, SUNDRIESF, STREETF, TOWNF, POSTCODEF, TELEPHONEF, EMAILF, USSTATEF, COUNTRYF });
    }

    /**
     * Construct a new Address with a reference to an XML DOM representation.
     * @param iElement the XML DOM reference
     */
    public Address(Element iElement) {
        // this() must run first so the fields are registered before initializeFromDom assigns
        // their values.
        this();
        initializeFromDom(iElement);
    }
    
    /**
     * Get the icon associated with this document element.
     * @return An Icon
     */
    public Icon getIcon() {
        return sIcon;
    }
    
    public TinaField getInstitutionField() {
    	return INSTITUTIONF;
    }
    
    public String getInstitution() {
    	return (String) INSTITUTIONF.getValue();
    }
    
    public String getStreet() {
    	return (String) STREETF.getValue();
    }
    
    public String getTown() {
    	return (String) TOWNF.getValue();
    }
    
    public String getPostcode() {
    	return (String) POSTCODEF.getValue();
    }
    
    public String getTelephone() {
    	return (String) TELEPHONEF.getValue();
    }
    
    public String getEMail() {
    	return (String) EMAILF.getValue();
    }
    
    public String getUSState() {
    	return (String) USSTATEF.getValue();
    }
    
    public String getCountry() {
    	return (String) COUNTRYF.getValue();
    }
    
    public String getSundries() {
    	return (String) SUNDRIESF.getValue();
    }
    
    /**
     * Set the institution name of this Address.
     * @param iInstitution A String
     */
    public void setInstitution(String iInstitution) {
    	INSTITUTIONF.setValue(iInstitution);
    }
    
    /**
     * Set the street address of this Address.
     * @param iStreet A String
     */
    public void setStreet(String iStreet) {
    	STREETF.setValue(iStreet);
    }
    
    /**
     * Set the town address of this Address.
     * @param iTown A String
     */
    public void setTown(String iTown) {
    	TOWNF.setValue(iTown);
    }

    /**
     * Set the postcode address of this Address.
     * @param iPostcode A String
     */
    public void setPostcode(String iPostcode) {
    	POSTCODEF.setValue(iPostcode);
    }
    
    /**
     * Set the telephone number of this Address.
     * @param iTelephone A String
     */
    public void setTelephone(String iTelephone) {
    	TELEPHONEF.setValue(iTelephone);
    }
    
    /**
     * Set the e-mail address of this Address.
     * @param iEMail A String
     */
    public void setEMail(String iEMail) {
    	EMAILF.setValue(iEMail);
    }

    /**
     * Set the US state address of this Address.
     * @param iUSState A String
     */
    public void setUSState(String iUSState) {
    	USSTATEF.setValue(iUSState);
    }
    
    /**
     * Set the country address of this Address.
     * @param iCountry A String
     */
    public void setCountry(String iCountry) {
    	COUNTRYF.setValue(iCountry);
    }
    
    /**
     * Set the miscellaneous additional information of this
     * Address entry.
     * @param iSundries A String
     */
    public void setSundries(String iSundries) {
    	SUNDRIESF.setValue(iSundries);
    }

    /**
     * Get the name of this XML document element type.
     * @return The XML document element type name
     */
    public String getTypeName() {
        return XMLNAME;
    }
    
    /**
     * Get this document element's properties from its XML element.
     * @param iElement The XML elements
     */
    public void initializeFromDom(Element iElement) {
        // Common element state is read by the superclass before the address attributes.
        super.initializeFromDom(iElement);
        
        // Every attribute is optional. A missing attribute leaves its field unchanged rather than
        // clearing it.
        Attribute lAttribute = iElement.getAttribute(INSTITUTION);
        if (lAttribute != null) {
        	setInstitution(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute(STREET);
        if (lAttribute != null) {
        	setStreet(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute(TOWN);
        if (lAttribute != null) {
        	setTown(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute(POSTCODE);
        if (lAttribute != null) {
        	setPostcode(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute(TELEPHONE);
        if (lAttribute != null) {
        	setTelephone(lAttribute.getValue());
        }
        
        // The XML names "EMail" and "USState" differ from the property names EMAIL ("Email") and
        // USSTATE ("US State"). They are spelled out here and in initializeDomElement, and the two
        // places must agree or the value is lost on reload.
        lAttribute = iElement.getAttribute("EMail");
        if (lAttribute != null) {
        	setEMail(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute("USState");
        if (lAttribute != null) {
        	setUSState(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute(COUNTRY);
        if (lAttribute != null) {
        	setCountry(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute(SUNDRIES);
        if (lAttribute != null) {
        	setSundries(lAttribute.getValue());
        }
    }
    
    /**
     * Initialize this document elements's XML element.
     * @param iElement the XML element
     */
     protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
     	
     	// A null field writes no attribute, so it stays unset on reload. An empty string is still
     	// written.
     	if (getInstitution() != null) {
     		iElement.setAttribute(INSTITUTION, getInstitution());
     	}
     	
     	if (getStreet() != null) {
     		iElement.setAttribute(STREET, getStreet());
     	}
     	
     	if (getTown() != null) {
     		iElement.setAttribute(TOWN, getTown());
     	}
     	
     	if (getPostcode() != null) {
     		iElement.setAttribute(POSTCODE, getPostcode());
     	}
     	
     	if (getTelephone() != null) {
     		iElement.setAttribute(TELEPHONE, getTelephone());
     	}
     	
     	if (getEMail() != null) {
     		iElement.setAttribute("EMail", getEMail());
     	}
     	
     	if (getUSState() != null) {
     		iElement.setAttribute("USState", getUSState());
     	}
     	
     	if (getCountry() != null) {
     		iElement.setAttribute(COUNTRY, getCountry());
     	}
     	
     	if (getSundries() != null) {
     		iElement.setAttribute(SUNDRIES, getSundries());
     	}
	}
    
    /**
     * Get this Address as an XML document element.
     * @return The XML Document Element
     */
    public Element getDomElement() {
        // A new element is built on every call, named by XMLNAME.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }
    
    /**
     * Get the String representation of this Address
     * @return The String
     */
    public String toString() {
        return XMLNAME + " (" + getParent() + ")";
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so a missing class fails static
     * initialisation instead of being swallowed by the icon's catch block.
     */
    static Class loadClass(String className) {
	    try {return Class.forName(className); } 
	  catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage());}
	  }
}
