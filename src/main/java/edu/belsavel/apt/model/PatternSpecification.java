package edu.belsavel.apt.model;

import edu.belsavel.util.ArrayUtils;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * A pattern can hold one nested sub-pattern, whose tree node is shown or hidden by the Sub-Pattern
 * checkbox.
 */
public class PatternSpecification extends SubPatternSpecification implements PropertyChangeListener {

	public static ImageIcon ICON =null;
	static {try{ICON=new ImageIcon(PatternSpecification.class.getResource("/resources/images/PatternIcon.gif"));}catch(Exception e){}}

	/*** XML name ***/
	public static final String XMLNAME = "Pattern";

	/*** Fields ***/
	public static final String NUMBER = "Number";
	public static final String COMMENTS = "Comments";
	public static final String SUBPATTERN = "Sub-Pattern";

	/*** Tina fields ***/
	protected final TinaField fNumber = new DefaultTinaField(this, NUMBER);
	protected final TinaField fComments = new DefaultTinaField(this, COMMENTS);
	protected final TinaBooleanField fHasSubPattern = new TinaBooleanField(this,SUBPATTERN, new Boolean(false));

	/*** The sub pattern ***/
	protected SubPatternSpecification fSubPattern;

	/*** Constructor ***/
	public PatternSpecification() {

		// First, call my superclass.
		super();

		// Set my children
		setProperties(ArrayUtils.addArrays(ArrayUtils.addArrays(new TinaField[] {fNumber}, super.getProperties()), new TinaField[] {fComments, fHasSubPattern}));

		// The sub-pattern is always created, so toggling the checkbox or reading the DOM never
		// meets a null.
		fSubPattern = new SubPatternSpecification();

		// Listen to property change in checkbox
		addPropertyChangeListener(SUBPATTERN, this);
	}

	/*** Constructor ***/
	public PatternSpecification(Element iElement) {
		this();
		initializeFromDom(iElement);
	}

	/*** Getters ***/
	public Icon getIcon(){return ICON;}
	public String getNumber() {	return (String)getNamedProperty(fNumber);}
	public String getComments() { return (String)getNamedProperty(fComments);}
	public Boolean getHasSubPattern() { return (Boolean)fHasSubPattern.getValue();}

	/*** Setters ***/
	public void setNumber(String iNumber) { setNamedProperty(fNumber, iNumber);}
	public void setComments(String iComments) { setNamedProperty(fComments, iComments);}
	public void setHasSubPattern(Boolean iHasSubPattern) { fHasSubPattern.setValue(iHasSubPattern); }

	/**
	 * Add or remove the sub-pattern node in the tree
	 */
	protected void toggleSubPattern(){
		// Unboxing throws if the checkbox value is ever null. The default is false.
		if ((Boolean)fHasSubPattern.getValue()) {
			add(fSubPattern, true);
		} else {
			remove(fSubPattern);
		}
	}

	/**
	 * check for property change
	 */
	public void propertyChange(PropertyChangeEvent iEvent) {
		// The == compares references and so relies on the event carrying this same SUBPATTERN
		// constant instance. An equal string built elsewhere would not match.
		if (iEvent.getPropertyName() == SUBPATTERN) {
			toggleSubPattern();
		}
	}

	/***
	 * Return the type name
	 ***/
	public String getTypeName() {
		return "Pattern Specification";
	}

	/*** Restore my contents from a DOM element ***/
	public void initializeFromDom(Element iElement) {

		// Call my superclass
		super.initializeFromDom(iElement);

		// Extract values
		Attribute lAttribute = iElement.getAttribute("Number");
		if (lAttribute != null) {
			setNumber(lAttribute.getValue());
		}

		// Extract sub pattern
		Element lSubPatternElement = iElement.getChild("SubPattern");
		if (lSubPatternElement != null) {
			// Setting the flag fires the property change that adds the sub-pattern node, and the
			// values are then loaded into that same node.
			setHasSubPattern(new Boolean(true));
			fSubPattern.initializeFromDom(lSubPatternElement);
		}
	}

	/*** Initialize a DOM element with my data ***/
	protected void initializeDomElement(Element iElement) {

		// Call my superclass
		super.initializeDomElement(iElement);

		// Insert data
		if (getNumber() != null) {
			iElement.setAttribute("Number", getNumber());
		}

		// Add sub-pattern if there is one
		if(getHasSubPattern()){
			// The sub-pattern is written only while the checkbox is set, so turning it off drops
			// the sub-pattern's data when the pattern is saved.
			iElement.addContent(fSubPattern.getDomElement());
		}
	}

	/*** Place my contents in a DOM element ***/
	public Element getDomElement() {
		Element lElement = new Element("Pattern");
		initializeDomElement(lElement);
		return lElement;
	}

	/*** Print a nice summary of me ***/
	public String toString(){

		// If not yet initialized ...
		if (getNumber() == null){
			return "New Pattern";
		}

		return getPatternType() + " Pattern (" + getNumber() + ")";
	}
	
}
