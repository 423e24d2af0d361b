/*
 * Models a visit group or sequence in the document tree that holds visit specifications. The
 * constructor sets up the Type and Within fields as properties and offers one action that appends
 * a new VisitSpecification. initializeFromDom first lets the superclass read its data, then adds
 * one VisitSpecification for each "Visit" child element. getDomElement writes the superclass data
 * and appends each child's own element, and the Type selection picks the icon.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElementCollection;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.awt.event.ActionEvent;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;

public class VisitGroup extends  AbstractTinaDocumentElementCollection
{
	public static final String XMLNAME = "VisitGroup";
	public static final String TYPE = "Type";
	public static final String WITHIN = "Within";

	public static ImageIcon ICON = null;
	protected static ImageIcon sGroupIcon = null;
	protected static ImageIcon sSequenceIcon = null;

	/**
	 * Each icon loads in its own try, so a missing image leaves only that icon null; ICON always
	 * starts as the group icon.
	 */
	static
	{
		try
		{
			sGroupIcon = new ImageIcon(VisitGroup.class.getResource("/resources/images/VisitGroupIcon.gif"));
		}
		catch(Exception e)
		{ }
		try
		{
			sSequenceIcon = new ImageIcon(VisitGroup.class.getResource("/resources/images/VisitSequenceIcon.gif"));
		}
		catch(Exception e)
		{ }
		ICON = sGroupIcon;

	}


	/**
	 * Type starts as "Group" and accepts only "Group" or "Sequence"; getIcon and toString both
	 * read it.
	 */
	protected ConstrainedString fType = new ConstrainedString(this, TYPE, "Group", new String[] {"Group","Sequence"});
	protected TinaField fWithin = new DefaultTinaField(this, WITHIN,"1 Day");
	// Within is just a string


	// Constructors
	public VisitGroup() {
		fCreationActions = new Action[] {
			new AbstractAction("New Visit", VisitSpecification.ICON) {
				public void actionPerformed(ActionEvent iEvent)
				{
					addElement(new VisitSpecification());
				}
			}
		};
		setProperties(new TinaField[] { fType, fWithin});
	}

	public VisitGroup(Element iElement) {
		// this() runs first so the fields and the creation action exist before the DOM values are
		// read into them.
		this();
		initializeFromDom(iElement);
	}

	public String getTypeName() {
		return "Visit Group";
	}

	public Icon getIcon() {
		// Any Type value other than "Group" gives the sequence icon.
		if (( ((ConstrainedSelection)fType).getValue()).equals("Group")) return sGroupIcon;
		else return sSequenceIcon;
	}

	// Utilities
	public void initializeFromDom(Element iElement) {
		super.initializeFromDom(iElement);

		// Create Visit objects for all the Visit elements defined in this element
		for (Iterator lIter = iElement.getChildren("Visit").iterator(); lIter.hasNext(); ) {
			Element lElement = (Element) lIter.next();
			VisitSpecification lVisit = new VisitSpecification(lElement);
			addElement(lVisit);
		}
	}

	protected void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);
		// Children are appended after the superclass has written the fields, in the collection's
		// order.
		for (Enumeration lEnum = this.getChildren().elements(); lEnum.hasMoreElements(); ) {
			TinaDocumentElement lElement = (TinaDocumentElement) lEnum.nextElement();
			iElement.addContent(lElement.getDomElement());
		}

	}

	public Element getDomElement() {
		// Writes under the element name "VisitGroup", the child name Visits reads back.
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	public String toString()
	{
		return "Visit " + ((ConstrainedSelection)fType).getValue() + " (" + fWithin + ")";
	}

}
