package edu.belsavel.apt.model;

import edu.belsavel.util.ArrayUtils;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * <p>Title:       GenericTarget</p>
 * <p>Description: Target criteria which have not been specified</p>
 */
public class GenericTarget extends Target {

  /**
   * Stays null if the image cannot be loaded, because the static block swallows the failure.
   */
  static public ImageIcon ICON;

  final static public String XMLNAME = "GenericTarget";

  final static public String CRITERIA = "Criteria";

  protected final TinaField fCriteria = new DefaultTinaField(this, CRITERIA, true);

  static {
    ImageIcon tempIcon = null;
    try {
      tempIcon = new ImageIcon(GenericTarget.class.getResource("/resources/images/GenericTargetIcon.gif"));
    }
    catch (Exception iE) {
    }
    ICON = tempIcon;
  }

  // Constructor without arguments
  public GenericTarget() {
    // Criteria is appended after the base Target properties, keeping their order.
    setProperties(ArrayUtils.addArrays(super.getProperties(), new TinaField[] {fCriteria}));
  }

  // Constructor with DomElement
  public GenericTarget(Element iElement) {
    this();
    initializeFromDom(iElement);
  }

  // Target icon
  public Icon getIcon() {
    return ICON;
  }

  public String getCriteria() {
    return (String) fCriteria.getValue();
  }

  public void setCriteria(String iCriteria) {
    fCriteria.setValue(iCriteria);
  }

  public String getTypeName() {
    return "Generic Target";
  }

  // Load a dom element
  public void initializeFromDom(Element iElement) {

    super.initializeFromDom(iElement);

    Attribute lAttribute;

    // An absent attribute leaves the criteria unchanged.
    lAttribute = iElement.getAttribute("Criteria");
    if (lAttribute != null) {
      setCriteria(lAttribute.getValue());
    }

  }

  /**
   * Write out the Generic Target to an xml element
   */
  protected void initializeDomElement(Element iElement) {

    super.initializeDomElement(iElement);

    // A null criteria is left out, so loading the element back leaves the criteria unset.
    if (getCriteria() != null) {
      iElement.setAttribute("Criteria", getCriteria());
    }

  }

  // Returns an xml dom element for the Generic Target
  public Element getDomElement() {
    Element lElement = new Element(XMLNAME);
    initializeDomElement(lElement);
    return lElement;
  }

} // class GenericTarget
