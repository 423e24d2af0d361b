package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.AbstractTinaDocumentElementCollection;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jdom.Element;

/**
 * Proposal information: the Title, Abstract, and investigator information
 * of a proposal.
 */
public class ProposalInformation extends AbstractTinaDocumentElementCollection {

	// XML names
	public static final String XMLNAME = "ProposalInformation";
	public static final String TITLE = "Title";
	public static final String ABSTRACT = "Abstract";

	// Tina Fields
	protected final TinaField fTitle = new DefaultTinaField(this, TITLE, true);
	/**
	 * The third argument marks both the title and the abstract as required.
	 */
	protected final BigString fAbstract = new BigString(this, ABSTRACT, true);

	// Annointed proposers
	protected PrincipalInvestigator fPrincipalInvestigator;

	/**
	 * Constructor
	 */
	public ProposalInformation() {
		// The PI is a fixed child tree node. Co-investigators are the collection elements that are
		// added through creation actions.
		fPrincipalInvestigator = new PrincipalInvestigator();

		// Add the Principal Investigator node
		fTreeNode.add(fPrincipalInvestigator.getTreeNode());

		// And add an action to the collection of Co-Investigators
		super.fCreationActions = new Action[] {
				new AbstractAction("Co-Investigator", CoInvestigator.ICON) {

					// Initializer
					{
						putValue(SHORT_DESCRIPTION, "Create a new Co-Investigator");
					}

					// Create and add a new Co-Investigator
					public void actionPerformed(ActionEvent iEvent) {
						addElement(createCoInvestigator());
					}
				}
		};
	}

	/**
	 * Revive from a DOM element.
	 */
	public ProposalInformation(Element iElement) {
		this();
		initializeFromDom(iElement);
	}

	/**
	 * Return the title of the proposal
	 */
	public String getTitle() {
		return (String) fTitle.getValue();
	}

	/**
	 * Set the title of the proposal
	 */
	public void setTitle(String iTitle) {
		fTitle.setValue(iTitle);
	}

	/**
	 * Return the abstract of the proposal
	 */
	public String getAbstract() {
		return (String) fAbstract.getValue();
	}

	/**
	 * Set the abstract of the proposal
	 */
	public void setAbstract(String iAbstract) {
		fAbstract.setValue(iAbstract);
	}

	/**
	 * Create a new CoInvestigator.
	 */
	protected CoInvestigator createCoInvestigator() {
		return new CoInvestigator();
	}

	/**
	 * Same thing, but with a DOM element
	 */
	protected CoInvestigator createCoInvestigator(Element iElement) {
		return new CoInvestigator(iElement);
	}

	/**
	 * Initialize from a DOM element
	 */
	public void initializeFromDom(Element iElement) {
		super.initializeFromDom(iElement);

		// Get title and abstract
		Element lElement = iElement.getChild(TITLE);
		if (lElement != null) {
			setTitle(lElement.getText());
		}

		lElement = iElement.getChild(ABSTRACT);
		if (lElement != null) {
			setAbstract(lElement.getText());
		}

		// Also accept the "PrincipleInvestigator" spelling
		lElement = iElement.getChild("PrincipleInvestigator");
		if (lElement != null) {
			fPrincipalInvestigator.initializeFromDom(lElement);
		}

		// This is the correct elementName
		lElement = iElement.getChild("PrincipalInvestigator");
		if (lElement != null) {
			fPrincipalInvestigator.initializeFromDom(lElement);
		}

		// Get the Co-investigators
		Iterator lIter = iElement.getChildren("CoInvestigator").iterator();
		while (lIter.hasNext()) {
			// Every CoInvestigator child is appended, so reading into an instance that already has
			// children adds to them instead of replacing them.
			addElement(createCoInvestigator((Element) lIter.next()));
		}
	}

	/**
	 * Initialize a DOM element with my data
	 */
	protected void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);

		// Insert title and abstract
		if (getTitle() != null) {
			iElement.addContent(new Element(TITLE).setText(getTitle()));
		}
		
		if (getAbstract() != null) {
			iElement.addContent(new Element(ABSTRACT).setText(getAbstract()));
		}

		// Save the principal investigator
		if (fPrincipalInvestigator != null) {
			// The PI is written ahead of the collection children, which are all written with their
			// own element names.
			iElement.addContent(fPrincipalInvestigator.getDomElement());
		}

		// Add the CoInvestigators
		Enumeration lChildren = getChildren().elements();
		while (lChildren.hasMoreElements()) {
			iElement.addContent(((TinaDocumentElement) lChildren.nextElement()).getDomElement());
		}
	}

	/**
	 * The externally-accessible DOM-saving method
	 */
	public Element getDomElement() {
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	/**
	 * Show a decent description
	 */
	public String toString() {
		return "Proposal Information";
	}
}
