package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocument;

import org.jdom.Element;

/**
 * Abstract root document. The no-argument constructor leaves the proposal information field null;
 * it must be assigned before any DOM is read or written.
 */
public abstract class ProposalSpecification extends AbstractTinaDocument {

	protected ProposalInformation fProposalInformation;

	/*** Constructor ***/
	public ProposalSpecification() {

		// Call my superclass
		super();
	}

	/*** Revive from a DOM element ***/
	public ProposalSpecification(Element iElement) {

		// The DOM is read into the proposal information, so make it first
		fProposalInformation = new ProposalInformation();

		// Initialize from the DOM
		initializeFromDom(iElement);
	}

	/*** Restore tree structure from the DOM ***/
	public void initializeFromDom(Element iElement) {

		// Call my superclass,
		super.initializeFromDom(iElement);

		// Find and extract ProposalInformation
		Element lProposalInformationElement = iElement.getChild("ProposalInformation");
		if (lProposalInformationElement != null) {
			// The information is loaded into the existing object, so fProposalInformation must
			// already be assigned by this point.
			fProposalInformation.initializeFromDom(lProposalInformationElement);
		}
	}

	/*** Initialize a DOM element, after the superclass is done ***/
	protected void initializeDomElement(Element iElement) {

		// Call my superclass
		super.initializeDomElement(iElement);

		// Insert ProposalInformation
		if (fProposalInformation != null) {
			iElement.addContent(fProposalInformation.getDomElement());
		}
	}

	/*** Export to DOM element ***/
	public Element getDomElement() {
		Element lElement = new Element("Proposal");
		initializeDomElement(lElement);
		return lElement;
	}

	/*** Show a decent string representation of myself ***/
	public String toString() {
		return "Undefined Proposal";
	}
}
