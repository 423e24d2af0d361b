/*
 * Models one investigator as a set of editable fields: honorific, name parts, suffix and an ESA
 * Member flag, plus one Address child element. The constructor registers the fields and creates
 * the Address, so both DOM methods can rely on it. initializeFromDom reads each field from an XML
 * attribute, and initializeDomElement writes non-null fields back under the same attribute names.
 * toString joins the non-null name parts and labels them with getInvestigatorType, which
 * subclasses can override.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public abstract class Investigator extends AbstractTinaDocumentElement {
	// XML name
	public static final String XMLNAME = "Investigator";
	
	// field names
	public static final String HONORIFIC = "Honorific";
	public static final String FIRSTNAME = "First Name";
	public static final String MIDDLEINITIAL = "Middle Initial";
	public static final String LASTNAME = "Last Name";
	public static final String SUFFIX = "Suffix";
	public static final String ESAMEMBER = "ESA Member";

	// Tina fields
	public final TinaField fHonorific = new DefaultTinaField(this, HONORIFIC);
	public final TinaField fFirstName = new DefaultTinaField(this, FIRSTNAME, true);
	public final TinaField fMiddleInitial = new DefaultTinaField(this, MIDDLEINITIAL);
	public final TinaField fLastName = new DefaultTinaField(this, LASTNAME, true);
	public final TinaField fSuffix = new DefaultTinaField(this, SUFFIX);
	/**
	 * Starts as false rather than null, so an element without this attribute still writes out
	 * "false".
	 */
	public final TinaBooleanField fESAMember = new TinaBooleanField(this, ESAMEMBER, new Boolean(false));
	
	protected final TinaField[] fInvestigatorFields = {
		fHonorific,
		fFirstName,
		fMiddleInitial,
		fLastName,
		fSuffix,
		fESAMember	
	};
	
	public Address fAddress;

	/**
	 * Constructor
	 */
	public Investigator() {
		super();

		// Set my instance variables
		setProperties(fInvestigatorFields);
		// The Address is created here and its tree node is attached under this investigator's
		// node. initializeFromDom and initializeDomElement both dereference fAddress without a
		// null check.
		fAddress = new Address();
		fTreeNode.add(fAddress.getTreeNode());
	}

	/**
	 * Constructor from a DOM
	 */
	public Investigator(Element iElement) {
		// The fields and the Address must exist before the DOM is read into them, so this() has to
		// run first.
		this();
		initializeFromDom(iElement);
	}

	/**
	 * Getters
	 */
	public String getHonorific() { return (String)fHonorific.getValue(); }
	public String getFirstName() { return (String)fFirstName.getValue(); }
	public String getMiddleInitial() { return (String)fMiddleInitial.getValue(); }
	public String getLastName() { return (String)fLastName.getValue(); }
	public String getSuffix() { return (String)fSuffix.getValue(); }
	public Boolean getESAMember() { return (Boolean)fESAMember.getValue(); }

	/**
	 * Setters
	 */
	public void setHonorific(String iHonorific) { fHonorific.setValue(iHonorific); }
	public void setFirstName(String iFirstName) { fFirstName.setValue(iFirstName); }
	public void setMiddleInitial(String iMiddleInitial) { fMiddleInitial.setValue(iMiddleInitial); }
	public void setLastName(String iLastName) { fLastName.setValue(iLastName); }
	public void setSuffix(String iSuffix) { fSuffix.setValue(iSuffix); }
	public void setESAMember(Boolean iESAMember) { fESAMember.setValue(iESAMember); }
	
	/**
	 * Return the type name
	 */
	public String getTypeName() {
		return XMLNAME;
	}

	/**
	 * Return the investigator type
	 */
	protected String getInvestigatorType() {
		return "Investigator";
	}

	/**
	 * Initialize from a DOM element
	 */
	public void initializeFromDom(Element iElement) {
		super.initializeFromDom(iElement);

		// Attribute names are the field names with all whitespace removed: "First Name" becomes
		// "FirstName" and "ESA Member" becomes "ESAMember". Honorific and Suffix contain no
		// spaces, so they are used directly. An absent attribute leaves the current value
		// unchanged.
		Attribute lAttribute = iElement.getAttribute(HONORIFIC);
		if (lAttribute != null) {
			setHonorific(lAttribute.getValue());
		}

		lAttribute = iElement.getAttribute(FIRSTNAME.replaceAll("\\s+", ""));
		if(lAttribute != null){
			setFirstName(lAttribute.getValue());
		}
		
		lAttribute = iElement.getAttribute(MIDDLEINITIAL.replaceAll("\\s+", ""));
		if (lAttribute != null) {
			setMiddleInitial(lAttribute.getValue());
		}

		lAttribute = iElement.getAttribute(LASTNAME.replaceAll("\\s+", ""));
		if (lAttribute != null) {
			setLastName(lAttribute.getValue());
		}

		lAttribute = iElement.getAttribute(SUFFIX);
		if (lAttribute != null) {
			setSuffix(lAttribute.getValue());
		}
		
		lAttribute = iElement.getAttribute(ESAMEMBER.replaceAll("\\s+", ""));
		if (lAttribute != null) {
			try {
				// If the value cannot be parsed as a boolean, the stack trace is printed and the
				// flag keeps its earlier value, false by default.
				setESAMember(new Boolean(lAttribute.getBooleanValue()));
			} catch (DataConversionException x) {
				x.printStackTrace();
			}
		}

		// Without an Address child, the address keeps whatever the constructor gave it.
		if(iElement.getChild("Address") != null){
			fAddress.initializeFromDom(iElement.getChild("Address"));		
		}
	}
	
	/**
	 * Initialize the DOM element
	 */
	protected void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);

		// Only non-null values are written, so a field that is still null round-trips as an absent
		// attribute. A null field read back from that element stays null.
		if(getHonorific() != null){
			iElement.setAttribute(HONORIFIC, getHonorific());
		}
		if(getFirstName() != null){
			iElement.setAttribute(FIRSTNAME.replaceAll("\\s+", ""), getFirstName());
		}
		if(getMiddleInitial() != null){
			iElement.setAttribute(MIDDLEINITIAL.replaceAll("\\s+", ""), getMiddleInitial());
		}
		if(getLastName() != null){
			iElement.setAttribute(LASTNAME.replaceAll("\\s+", ""), getLastName());
		}
		if(getSuffix() != null){
			iElement.setAttribute(SUFFIX, getSuffix());
		}
		if(getESAMember() != null){
		// Boolean.toString gives "true" or "false", which is the form getBooleanValue parses on
		// read.
		iElement.setAttribute(ESAMEMBER.replaceAll("\\s+", ""), getESAMember().toString());
		}
		// The address element is always appended as a child, even when every name field is null.
		iElement.addContent(fAddress.getDomElement());
	}

	/**
	 * Return a DOM element
	 */
	public Element getDomElement() {
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	/**
	 * Display a description
	 */
	public String toString() {
		StringBuffer lName = new StringBuffer();

		// Each non-null part is followed by a space. For example, honorific "Dr" and last name
		// "Smith" give "Dr Smith (Investigator)". An empty-string part still adds a space, so the
		// "New" branch is skipped in that case.
		if (getHonorific() != null) {
			lName.append(getHonorific() + " ");
		}

		if (getFirstName() != null) {
			lName.append(getFirstName() + " ");
		}
		
		if (getMiddleInitial() != null) {
			lName.append(getMiddleInitial() + " ");
		}

		if (getLastName() != null) {
			lName.append(getLastName() + " ");
		}

		if (getSuffix() != null) {
			lName.append(getSuffix() + " ");
		}

		// Only when every part is null, for example on a freshly made investigator, does this
		// return "New Investigator".
		if (lName.length() == 0) {
			return "New " + getInvestigatorType();
		} else {
			return lName + "(" + getInvestigatorType() + ")";
		}
	}
}
