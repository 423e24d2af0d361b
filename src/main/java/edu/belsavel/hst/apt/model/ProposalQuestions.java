package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.SupportingDocumentation;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * This class represents a set of ProposalQuestions from Phase 1 and phase 2
 *
 */
public class ProposalQuestions extends SupportingDocumentation 
{
	/** Icon used when displaying ProposalQuestions in the GUI */
	protected static ImageIcon sIcon = null;

	/**
	 * Tag used to save Proposal Questions in the XML file
	 */
	public final static String XMLNAME = "Questions";

	//------------------------------------------------------------------
	/**
	 * These are properties that allow you to retrieve information using the
	 * getNamedProperty method.
	 */
	public final static String OBSERVINGDESCRIPTION = "Observing Description";


	//------------------------------------------------------------------
	// Fields in this class
	//
	public final BigString fObservingDescription = new BigString(this, OBSERVINGDESCRIPTION, true);

	/**
	 * These sub-objects are not separate children in the document; their fields are merged into
	 * this element's property list.
	 */
	public Phase1ProposalQuestions fPhase1ProposalQuestions;

	public Phase2ProposalQuestions fPhase2ProposalQuestions;

	/** Fields held directly by this class, not by the phase questions */
	protected final TinaField[] fDirectProperties;

	//------------------------------------------------------------------
	/**
	 * Construct a new ProposalQuestions object
	 */
	public ProposalQuestions() 
	{
		super();
		
		// Construct Phase1ProposalQuestions object and add it to this
		// Proposal Questions
		fPhase1ProposalQuestions = new Phase1ProposalQuestions();
		
		// Construct Phase2ProposalQuestions object and add it to this
		// Proposal Questions
		fPhase2ProposalQuestions = new Phase2ProposalQuestions();
		
		// Fields owned directly by this class are kept apart so propagateEditingMode can rebuild
		// the list with either phase's fields added.
		fDirectProperties = new TinaField[]
		{
				fObservingDescription,
		};
		
		// Inform parent class of the fields in this class
		this.setProperties(ArrayUtils.addArrays(ArrayUtils.addArrays(fDirectProperties,
				fPhase1ProposalQuestions.getProperties()),
				fPhase2ProposalQuestions.getProperties()));
		
	}//end ProposalQuestions


	/**
	 * Construct a new ProposalQuestions object from an XML DOM
	 * Questions element
	 *
	 * @param iElement
	 *            the XML DOM Element used to specify proposal questions
	 */
	public ProposalQuestions(Element iElement) 
	{
		this();
		initializeFromDom(iElement);
		
	}//end ProposalQuestions


	//------------------------------------------------------------------
	//
	//	Accessors for "Get..." properties
	//
	//------------------------------------------------------------------

	/**
	 * Get the icon used to represent ProposalQuestions
	 *
	 * @return the Icon used to represent the ProposalQuestions
	 */
	@Override
	public Icon getIcon() 
	{
		return sIcon;
		
	}//getIcon

	
	/**
	 * Get the Observing Description from this ProposalQuestions
	 *
	 * @return the String containing the Observing Description of the ProposalInformation
	 */
	public String getObservingDescription() 
	{
		return (String) getNamedProperty(fObservingDescription);
		
	}// end getObservingDescription

	
	//------------------------------------------------------------------
	//
	//	Accessors for "Set..." properties
	//
	//------------------------------------------------------------------
	
	/**
	 * Set the ObservingDescription for this ProposalQuestions
	 *
	 * @param iObservingDescription
	 *            the String containing the Observing Description to be associated with the ProposalInformation
	 */
	public void setObservingDescription(String iObservingDescription) {
		setNamedProperty(fObservingDescription, iObservingDescription);
	}// end setObservingDescription


	//------------------------------------------------------------------
	//
	//	XML Unmarshalling Methods
	//
	//------------------------------------------------------------------

	/**
	 * Gets the name of a ProposalQuestions element
	 *
	 * @return the String "Questions"
	 */
	@Override
	public String getTypeName() 
	{
		return("Questions");
		
	}//end getTypeName


	/**
	 * Switch modes for Proposal Questions
	 *
	 * @param iMode the Mode to change to
	 */
	protected void propagateEditingMode(Object iMode) 
	{
		// Modes are compared by identity, so only the exact constant objects match; any other mode
		// leaves the current property list unchanged.
		if (iMode == HstProposalPhase.PHASE1MODE) 
		{
			// Phase 1 mode hides the Phase 2 questions, and Phase 2 mode hides the Phase 1
			// questions; the hidden values are kept and still saved by initializeDomElement.
			setProperties(ArrayUtils.addArrays(fDirectProperties,
					fPhase1ProposalQuestions.getProperties()));
		}
		else if (iMode == HstProposalPhase.PHASE2MODE) 
		{
			setProperties(ArrayUtils.addArrays(fDirectProperties,
					fPhase2ProposalQuestions.getProperties()));
		} 
		
	}//end propagateEditingMode


	/**
	 * Initialize a ProposalQuestions from an xml DOM Element
	 *
	 * @param iElement
	 *            the XML DOM Element used to specify proposal information
	 */
	@Override
	public void initializeFromDom(Element iElement) 
	{
		super.initializeFromDom(iElement);

		Element lChildElement = iElement.getChild("ObservingDescription");
		if (lChildElement != null) 
		{
            setObservingDescription(lChildElement.getText());
        }

        // Phase 1 questions are read from a child named "Phase1Questions", while Phase 2 uses
        // Phase2ProposalQuestions.XMLNAME; a missing child leaves that phase's values as they are.
        lChildElement = iElement.getChild("Phase1Questions");
        if (lChildElement != null) 
        {
        	fPhase1ProposalQuestions.initializeFromDom(lChildElement);
        }

        lChildElement = iElement.getChild(Phase2ProposalQuestions.XMLNAME);
        if (lChildElement != null) 
        {
        	fPhase2ProposalQuestions.initializeFromDom(lChildElement);
        }
       
		
	}//end initializeFromDom


	/**
	 * Initialize the DOM for this class
	 *
	 * @param iElement
	 *            the element representing the DOM
	 */
	@Override
	protected void initializeDomElement(Element iElement) 
	{
		super.initializeDomElement(iElement);
		
		if (getObservingDescription() != null) 
		{
			iElement.addContent(new Element("ObservingDescription").setText( getObservingDescription().toString()));
		}

		// Both phase elements are always written, even in a single-phase editing mode, so no
		// answers are lost when saving.
		iElement.addContent(fPhase1ProposalQuestions.getDomElement());

		iElement.addContent(fPhase2ProposalQuestions.getDomElement());

	}//end initializeDomElement


	/**
	 * Method to generate the XML DOM for ProposalQuestions
	 *
	 * @return the JDOM Element used to represent the ProposalQuestions
	 */
	@Override
	public Element getDomElement() 
	{
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		
		return lElement;
		
	}//end getDomElement


	//------------------------------------------------------------------
	//
	//	GUI Support
	//
	//------------------------------------------------------------------

	/**
	 * Returns the name of a ProposalQuestions
	 *
	 * @return the String "Proposal Questions"
	 */
	@Override
	public String toString() 
	{
		return("Proposal Questions");
		
	}//end toString

	
	//------------------------------------------------------------------
	//
	//	Statics
	//
	//------------------------------------------------------------------

	/**
	 * Creates the icon used to represent ProposalQuestions in the GUI
	 */
	static {
		try 
		{
			
			// The icon is loaded once per class; if the resource is absent the exception is
			// swallowed and sIcon stays null, so getIcon can return null.
			sIcon = new ImageIcon(classForName("edu.belsavel.hst.apt.model.ProposalQuestions").getResource("/resources/images/ProposalQuestionsIcon.gif"));
		} 
		catch (Exception ex) 
		{
			
			// Assume that icon is not in the jar file.
		}
	}//end static


	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is rethrown as an Error, so the Exception catch in the static block
			// does not catch it and class loading fails.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}//end ProposalQuestions
