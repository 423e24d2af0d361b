package edu.belsavel.apt.model;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Principal investigator variant, which uses its own icon, type label and XML element name.
 */
public class PrincipalInvestigator extends Investigator {

	protected static ImageIcon sIcon =null;
	static {try{sIcon=new ImageIcon(PrincipalInvestigator.class.getResource("/resources/images/PIIcon.gif"));}catch(Exception e){}}
	
	/**
	 * Constructor
	 */
	public PrincipalInvestigator() {
		super();
	}

	/**
	 * Constructor
	 */
	public PrincipalInvestigator(Element iElement) {
		// This constructor calls only the superclass's initializeFromDom, and the implicit super()
		// call builds the fields and the address first.
		super.initializeFromDom(iElement);
	}

	public Icon getIcon(){return sIcon;}

	/**
	 * Return the investigator type
	 */
	public String getInvestigatorType() {
		return "PI";
	}

	/**
	 * The address that acknowledges a submission: the PI's e-mail address.
	 */
	public String getAcknowledgementAddress() {
		return getEMail();
	}

	/**
	 * Return a DOM element
	 */
	public Element getDomElement() {
		// The element name must stay "PrincipalInvestigator", because ProposalInformation looks
		// for that child name when reading.
		Element lElement = new Element("PrincipalInvestigator");
		super.initializeDomElement(lElement);
		return lElement;
	}
}
