package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.model.AbstractTinaDocumentElementCollection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * This class represents the collection of Targets of a proposal
 *
 */
public class Targets extends AbstractTinaDocumentElementCollection
{
	/** Icon used when displaying the Targets folder in the GUI */
	public static ImageIcon ICON = null;

	/**
	 * Tag used to save Targets in the XML file
	 */
	public static final String XMLNAME = "Targets";

	/* ================================================================= */
	/* Statics															 */
	/* ================================================================= */
	/**
	 * Creates the icon used to represent a Targets Folder in the GUI
	 */
	static {
		try {

			// The image is looked up through FixedTarget's class; on failure ICON stays null and
			// getIcon returns null.
			ICON = new ImageIcon(classForName("edu.belsavel.apt.model.FixedTarget").getResource("/resources/images/TargetFolderIcon.gif"));
		} catch (Exception ex) {

			// Assume that icon is not in the jar file.
		}
	}	// end static


	/* ================================================================= */
	/* Constructors														 */
	/* ================================================================= */
	/**
	 * Construct a new Targets object
	 */
	public Targets() 
	{
		super();

		// Define actions to create child Target objects
		super.fCreationActions = new Action[] 
		{
				new AbstractAction("Fixed Target", FixedTarget.ICON) 
				{
					{
						putValue(Action.SHORT_DESCRIPTION, "Create a new Fixed Target");
					}
					
					public void actionPerformed(ActionEvent iEvent) 
					{
						FixedTarget lTarget = new HstFixedTarget();
						addElement(lTarget);
						
					}//end actionPerformed
					
				},
				new AbstractAction("Moving Target", SolarSystemTarget.ICON) 
				{
					{
						putValue(Action.SHORT_DESCRIPTION, "Create a new Moving Target");
					}
					
					public void actionPerformed(ActionEvent iEvent) 
					{
						SolarSystemTarget lTarget = new HstSolarSystemTarget();
						addElement(lTarget);
						
					}//end actionPerformed
					
				},
				new AbstractAction("Generic Target", GenericTarget.ICON) 
				{
					{
						putValue(Action.SHORT_DESCRIPTION, "Create a new Generic Target");
					}
					
					public void actionPerformed(ActionEvent iEvent) 
					{
						GenericTarget lTarget = new HstGenericTarget();
						addElement(lTarget);
						
					}//end actionPerformed
					
				}

		};

	}//end Targets


	/**
	 * Construct a new Targets object from an xml DOM Element
	 *
	 * @param iElement
	 *            the xml DOM Element used to reconstruct the Targets
	 */
	public Targets(Element iElement) 
	{
		this();
		initializeFromDom(iElement);
		
	}//end Targets


	/* ================================================================= */
	/* Accessors and Mutators											 */
	/* ================================================================= */

	/**
	 * Get the icon used to represent Targets in the user interface
	 *
	 * @return the icon used to represent Targets
	 */
	@Override
	public Icon getIcon() 
	{
		return ICON;
		
	}//end getIcon


	/* ================================================================= */
	/* XML Unmarshalling Methods										 */
	/* ================================================================= */

	/**
	 * Reconstructs the targets from a DOM Element
	 *
	 * @param iElement
	 *            the DOM Element used to reconstruct the Targets
	 */
	@Override
	public void initializeFromDom(Element iElement) 
	{
		super.initializeFromDom(iElement);
		// Children are read grouped by kind: all fixed, then solar system, then generic targets.
		// Their original order across kinds is not kept, and saving writes them back in this
		// grouped order.
		List<Element> lList = iElement.getChildren("FixedTarget");
		Iterator<Element> lIter;
		
		FixedTarget lFixedTarget;
		if (lList != null) {
			lIter = lList.iterator();
			while (lIter.hasNext()) 
			{
				lFixedTarget = new HstFixedTarget( lIter.next());
				this.addElement(lFixedTarget);
			}
		}

		SolarSystemTarget lSolarSystemTarget;
		lList = iElement.getChildren("SolarSystemTarget");
		if (lList != null) {
			lIter = lList.iterator();
			while (lIter.hasNext()) 
			{
				lSolarSystemTarget = new HstSolarSystemTarget( lIter.next());
				this.addElement(lSolarSystemTarget);
			}
		}

		GenericTarget lGenericTarget;
		lList = iElement.getChildren("GenericTarget");
		if (lList != null) {
			lIter = lList.iterator();
			while (lIter.hasNext()) 
			{
				lGenericTarget = new HstGenericTarget( lIter.next());
				this.addElement(lGenericTarget);
			}
		}
		
	}//end initializeFromDom


	/**
	 * Set up the DOM element representing this object
	 *
	 * @param iElement
	 *            DOM element
	 */
	@Override
	protected void initializeDomElement(Element iElement) 
	{
		super.initializeDomElement(iElement);
		
		// Add any sub elements
		for (TinaDocumentElement lChild : this.getChildren()) 
		{
			// Each child writes its own element, whose tag decides which kind initializeFromDom
			// rebuilds it as.
			iElement.addContent(lChild.getDomElement());
		}
		
	}//end initializeDomElement


	/**
	 * Method to generate the XML DOM element representing the targets
	 *
	 * @return the JDOM Element used to represent the targets
	 */
	@Override
	public Element getDomElement() 
	{
		Element lElement = new Element(XMLNAME);

		initializeDomElement(lElement);
		return(lElement);
		
	}//end getDomElement


	/* ================================================================= */
	/* GUI Support														 */
	/* ================================================================= */

	/**
	 * Returns the name of a Targets element
	 *
	 * @return the String "Targets"
	 */
	@Override
	public String toString() 
	{
		return("Targets");
		
	}//end toString

	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class becomes an Error, so the Exception catch in the static block does
			// not hide it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}//end Targets
