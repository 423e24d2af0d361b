package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.ExposureCollection;
import edu.belsavel.apt.model.VpVisit;
import edu.belsavel.tina.model.ConstrainedFloat;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.awt.event.ActionEvent;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * The expanded model of a Visit Specification
 */
public class VisitSpecification extends ExposureCollection implements VpVisit {
	
	public static ImageIcon ICON = null;
	static {
		try {
			// A missing or unreadable image leaves ICON null instead of failing class loading.
			ICON = new ImageIcon(VisitSpecification.class.getResource("/resources/images/VisitIcon.gif"));
		}
		catch (Exception e) { }
	}
	
	// XML Dom constants
	public static final String XMLNAME = "Visit";
	public static final String NUMBER = "Number";
	public static final String PRIORITY = "Priority";
	public static final String PCSMODE = "PCS Mode";
	public static final String SCHEDULABILITY = "Schedulability";
	public static final String GUIDINGTOLERANCE = "Guiding Tolerance";
	public static final String ORIENT = "Orient";
	public static final String ORIENTFROM = "Orient From";
	public static final String SAMEORIENTAS = "Same Orient As";
	public static final String AFTERBY = "After By";
	public static final String ONHOLDCOMMENTS = "On Hold Comments";
	public static final String COMMENTS = "Comments";
	
	// Properties
	protected final TinaField fNumber = new DefaultTinaField(this, NUMBER, true);
	protected final ConstrainedInt fPriority = new ConstrainedInt(this, PRIORITY);
	
	protected static final String[] sPcsModes = new String[] { "Gyro","FGS"};
	protected final ConstrainedString fPCSMode = new ConstrainedString(this, PCSMODE, "Gyro", sPcsModes);
	/**
	 * Schedulability starts at 30 and is held to the range 30 to 100.
	 */
	protected final ConstrainedInt fSchedulability = new ConstrainedInt(this, SCHEDULABILITY,30,30,100);
	protected final ConstrainedFloat fGuidingTolerance = new ConstrainedFloat(this, GUIDINGTOLERANCE);
	/**
	 * Orient starts at 0 and is held to the range 0 to 360.
	 */
	protected final ConstrainedInt fOrient = new ConstrainedInt(this, ORIENT,0,0,360);
	protected final VisitChooser fOrientFrom = new VisitChooser(this, ORIENTFROM);
	protected final VisitChooser fSameOrientAs = new VisitChooser(this, SAMEORIENTAS);
	protected final VisitChooser fAfterBy = new VisitChooser(this, AFTERBY);
	protected final TinaField fOnHoldComments = new DefaultTinaField(this, ONHOLDCOMMENTS);	
	protected final TinaField fComments = new DefaultTinaField(this, COMMENTS);	
	// Constructors
	
	public VisitSpecification() {
		// The order of this array is the order in which the properties are registered with the
		// superclass.
		setProperties(new TinaField[] { fNumber, fPriority, fPCSMode, fSchedulability, fGuidingTolerance, fOrient, fOrientFrom, fSameOrientAs, fAfterBy, fOnHoldComments, fComments });
		
		fCreationActions = new Action[] {
				new AbstractAction("New Exposure", ExposureSpecification.ICON) {
					{ putValue(Action.SHORT_DESCRIPTION, "Create a new Exposure"); }
					public void actionPerformed(ActionEvent iEvent)
					{
						addElement(new ExposureSpecification());
					}
				},
				new AbstractAction("New Pattern", ExposureGroup.PATTERNICON) {
					{ putValue(Action.SHORT_DESCRIPTION, "Create a new Pattern"); }
					public void actionPerformed(ActionEvent iEvent)
					{
						addElement(new ExposureGroup("Pattern"));
					}
				},
				new AbstractAction("New Sequence", ExposureGroup.SEQUENCEICON) {
					{ putValue(Action.SHORT_DESCRIPTION, "Create a new Sequence"); }
					public void actionPerformed(ActionEvent iEvent)
					{
						addElement(new ExposureGroup("Sequence"));
					}
				},
				new AbstractAction("New Parallel", ExposureGroup.PARALLELICON) {
					{ putValue(Action.SHORT_DESCRIPTION, "Create a new Coordinated Parallel"); }
					public void actionPerformed(ActionEvent iEvent)
					{
						addElement(new ExposureGroup("Parallel"));
					}
				}
		};
	}
	
	public VisitSpecification(Element iElement) {
		// Runs the no-argument constructor first so all properties and actions exist before the
		// DOM values are set on them.
		this();
		initializeFromDom(iElement);
	}
	
	public Icon getIcon() {
		return ICON;
	}

	public Collection getLinkedVisits() {
	    // A fresh empty set on every call; adding to it changes nothing in this visit.
	    return new HashSet();
	}
	
	public String getNumber() {
		return (String)getNamedProperty(fNumber);
	}
	
	public Integer getPriority() {
		return (Integer)getNamedProperty(fPriority);
	}
	public String getPcsMode() {
		return (String)getNamedProperty(fPCSMode);
	}
	public Integer getSchedulability() {
		return (Integer)getNamedProperty(fSchedulability);
	}
	
	public Float getGuidingTolerance() {
		return (Float)getNamedProperty(fGuidingTolerance);
	}
	
	public Integer getOrient() {
		return (Integer)getNamedProperty(fOrient);
	}
	
    public String getOrientFrom() {
        // Always null, so initializeDomElement never writes an OrientFrom element, whatever the
        // chooser holds.
        return null;
    }
	
	public String getSameOrientAs() {
        return null;
	}

	
	public String getAfterBy() {
        return null;
	}
	
	public String getOnHoldComments() {
		return (String)getNamedProperty(fOnHoldComments);
	}
	
	public String getComments() {
		return (String)getNamedProperty(fComments);
	}

    // Setters
    public void setNumber(String iNumber)
    { setNamedProperty(fNumber,iNumber); }
    public void setPriority(Integer iPriority)
    { setNamedProperty(fPriority,iPriority); }
    public void setPcsMode(String iPCSMode)
    { setNamedProperty(fPCSMode, iPCSMode); }
    public void setSchedulability(Integer iSchedulability)
    { setNamedProperty(fSchedulability, iSchedulability); }
    public void setGuidingTolerance(Float iGuidingTolerance)
    { setNamedProperty(fGuidingTolerance, iGuidingTolerance); }
    public void setOrient(Integer iOrient)
    { setNamedProperty(fOrient, iOrient); }
    /**
     * Values read from OrientFrom, SameOrientAs and AfterBy elements are dropped by these setters.
     */
    public void setOrientFrom(String i) {/* Not implemented for VisitSpecification */ }
    public void setSameOrientAs(String i)  {/* Not implemented for VisitSpecification */ }
    public void setAfterBy(String i)  {/* Not implemented for VisitSpecification */ }
    public void setOnHoldComments(String iOnHoldComments)
    { setNamedProperty(fOnHoldComments,iOnHoldComments); }
    public void setComments(String iComments)
    { setNamedProperty(fComments,iComments); }

    public String getTypeName() {
		return "Visit";
	}
	
	public void initializeFromDom(Element iElement) {
		super.initializeFromDom(iElement);
		
		// Initialize the lone subelements
		Element lElement;
		
		// Each lone subelement is optional; when it is absent, the property keeps its default or
		// its earlier value.
		lElement = iElement.getChild("PCSMode");
		if (lElement != null) {
			setPcsMode(lElement.getText());
		}
		
		lElement = iElement.getChild("GuidingTolerance");
		if (lElement != null) {
			// Text that is not a number throws NumberFormatException and ends the load. The
			// Priority and Schedulability attributes, by contrast, only print a stack trace.
			setGuidingTolerance(new Float(lElement.getText()));
		}

		lElement = iElement.getChild("Orient");
		if (lElement != null) {
			// The text must be an integer such as "45"; "45.0" throws NumberFormatException.
			setOrient(new Integer(lElement.getText()));
		}
		
		lElement = iElement.getChild("OrientFrom");
		if (lElement != null) {
			setOrientFrom(lElement.getText());
		}
		
		lElement = iElement.getChild("SameOrientAs");
		if (lElement != null) {
			setSameOrientAs(lElement.getText());
		}
		
		lElement = iElement.getChild("AfterBy");
		if (lElement != null) {
			setAfterBy(lElement.getText());
		}
		
		lElement = iElement.getChild("OnHoldComments");
		if (lElement != null) {
			setOnHoldComments(lElement.getText());
		}
		
		lElement = iElement.getChild("Comments");
		if (lElement != null) {
			setComments(lElement.getText());
		}
		
		// Initialize the attributes
		Attribute lAttribute;
		
		// Number is read from an attribute, not a child element, to match initializeDomElement.
		lAttribute = iElement.getAttribute("Number");
		if (lAttribute != null) {
			setNumber(lAttribute.getValue());
		}
		
		lAttribute = iElement.getAttribute("Priority");
		if (lAttribute != null) {
			try {
				// An attribute that is not an integer is logged and skipped, so the visit keeps
				// its previous priority.
				setPriority(new Integer(lAttribute.getIntValue()));
			}
			catch (DataConversionException e) {
				e.printStackTrace();
			}
		}
		
		lAttribute = iElement.getAttribute("Schedulability");
		if (lAttribute != null) {
			try {
				setSchedulability(new Integer(lAttribute.getIntValue()));
			}
			catch (DataConversionException e) {
				e.printStackTrace();
			}
		}
		
		// Fill in all the nested elements using the AbstractTinaDocumentElementCollection methods.
		for (Iterator lIter = iElement.getChildren().iterator(); lIter.hasNext(); ) {
			lElement = (Element) lIter.next();
			if ("Exposure".equals(lElement.getName())) {
				ExposureSpecification lExposure = new ExposureSpecification(lElement);
				this.addElement(lExposure);
			} else if ("ExposureGroup".equals(lElement.getName())) {
				ExposureGroup lExposureGroup = new ExposureGroup(lElement);
				this.addElement(lExposureGroup);
			}
		}
	}
	protected void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);
		// Null values are left out of the output, and a reload then keeps the default, not null.
		if (getNumber() != null) {
			iElement.setAttribute("Number",getNumber());
		}
		if (getPriority() != null) {
			iElement.setAttribute("Priority",getPriority().toString());
		}
		if (getSchedulability() != null) {
			iElement.setAttribute("Schedulability",getSchedulability().toString());
		}
		
		// The order of subelements here does not need to match the reading order, because
		// initializeFromDom looks each one up by name.
		if (getPcsMode() != null) {
			iElement.addContent(new Element("PCSMode").setText(getPcsMode()));
		}
		if (getGuidingTolerance() != null) {
			iElement.addContent(new Element("GuidingTolerance").setText(getGuidingTolerance().toString()));
		}
		if (getOrient() != null) {
			iElement.addContent(new Element("Orient").setText(getOrient().toString()));
		}
		if (getOrientFrom() != null) {
			iElement.addContent(new Element("OrientFrom").setText(getOrientFrom()));
		}
		if (getSameOrientAs() != null) {
			iElement.addContent(new Element("SameOrientAs").setText(getSameOrientAs()));
		}
		if (getAfterBy() != null) {
			iElement.addContent(new Element("AfterBy").setText(getAfterBy()));
		}
		if (getOnHoldComments() != null) {
			iElement.addContent(new Element("OnHoldComments").setText(getOnHoldComments()));
		}
		if (getComments() != null) {
			iElement.addContent(new Element("Comments").setText(getComments()));
		}
		// Nested exposures are written after all the scalar subelements; initializeFromDom skips
		// the scalar ones by name.
		for (Enumeration lEnum = this.getChildren().elements(); lEnum.hasMoreElements(); ) {
			TinaDocumentElement lElement = (TinaDocumentElement) lEnum.nextElement();
			iElement.addContent(lElement.getDomElement());
		}
		
	}
	public Element getDomElement() {
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}
	public String toString() {
		// A visit with no Number shows as "New Visit"; with Number "5" it shows as "Visit 5".
		if (getNumber() == null) {
			return "New Visit";
		}
		else {
			return "Visit " + getNumber();
		}
	}

	@Override
	public void setTinaDocument(TinaDocument iTinaDocument) {
		// The superclass must record the document first, because the choosers may compute their
		// legal values from it.
		super.setTinaDocument(iTinaDocument);

		// Once we're associated with a document, all of the
		// visit choosers need to be aware of that fact in case
		// they have some initialization to do.
		fOrientFrom.refreshLegalValues();
		fSameOrientAs.refreshLegalValues();
		fAfterBy.refreshLegalValues();
	}
}
