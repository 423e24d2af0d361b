/*
 * Models a sky target with a fixed position, adding equinox, coordinate source, velocity, proper
 * motion, epoch, parallax, alternate-name and position-type fields to the inherited target
 * properties. Three position objects (equatorial, region, offset) are kept for the object's whole
 * life, and the position-type field picks which one is current and hung under this target's tree
 * node. Type changes flow through setPositionType or a POSITIONTYPE property event into
 * setPosition(String), which swaps the tree child. initializeFromDom fills fields and positions
 * from XML, and getDomElement writes them back, emitting only the current position.
 */
package edu.belsavel.apt.model;

import edu.belsavel.util.ArrayUtils;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedFloat;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * <p>Title:       FixedTarget</p>
 * <p>Description: Target which has a fixed position in the sky</p>
 */

public class FixedTarget extends Target {

    /**
     * Stays null if the image resource cannot be loaded, because the static block swallows the
     * exception; getIcon then returns null.
     */
    static public ImageIcon ICON;

    final static public String XMLNAME = "FixedTarget";

    final static public String EQUINOX = "Equinox";
    final static public String COORDINATE = "Coordinate Source";
    final static public String RVORZ = "RV or Z";
    final static public String RAPM = "RA Proper Motion";
    final static public String DECPM = "Dec Proper Motion";
    final static public String EPOCH = "Epoch";
    final static public String PARALLAX = "Annual Parallax";
    final static public String NAMES = "Alternate Names";

    final static public String POSITIONTYPE = "Position Type";

    final static public String EQUATORIAL = "Equatorial";
    final static public String REGION = "Region";
    final static public String OFFSET = "Offset";

    static {
    ImageIcon tempIcon = null;
      try {
        tempIcon = new ImageIcon(FixedTarget.class.getResource("/resources/images/FixedTargetIcon.gif"));
      }
      catch (Exception iE) {
      }
      ICON = tempIcon;
    }

    private static final String J2000EQ = "J2000";
    private static final String B1950EQ = "B1950";
    private static final String OTHEREQ = "Other (specify)";
    /**
     * Choices offered by the equinox field, which defaults to J2000.
     */
    private static final String[] sEqList = {J2000EQ, B1950EQ, OTHEREQ};

    protected final TinaField EQUINOXF = new ConstrainedString(this, EQUINOX, J2000EQ, sEqList);

    private static final String[] sSourceList = {
        "GUIDE_STAR_CATALOG", "GSC_SURVEY_PLATE", "HST_IMAGE",
        "IMAGE_TIED_TO_GSC_FRAME", "PPM_STAR_CATALOGUE",
        "HIPPARCOS_INPUT_CATALOGUE", "HIPPARCOS/TYCHO_CATALOGUE", "Other (specify)"};

    /**
     * Constructed with a trailing true flag like fPositionType, unlike the equinox field, and left
     * non-final and public.
     */
    public ConstrainedString COORDINATEF = new ConstrainedString(this, COORDINATE, "GUIDE_STAR_CATALOG", sSourceList, true);

    protected final ConstrainedFloat RVORZF = new ConstrainedFloat(this, RVORZ);
    protected final ConstrainedFloat RAPMF = new ConstrainedFloat(this, RAPM);
    protected final ConstrainedFloat DECPMF = new ConstrainedFloat(this, DECPM);
    protected final TinaField EPOCHF = new DefaultTinaField(this, EPOCH);
    protected final ConstrainedFloat PARALLAXF = new ConstrainedFloat(this, PARALLAX);

    protected final TinaField NAMESF = new DefaultTinaField(this, NAMES);

    /**
     * One instance per position kind is created up front, so switching types back and forth reuses
     * the same objects and keeps whatever each one already holds.
     */
    protected TargetPosition fEquatorialPosition = new EquatorialPosition();
    protected TargetPosition fRegionPosition = new RegionPosition();
    protected TargetPosition fOffsetPosition = new OffsetPosition();

    /**
     * Always one of the three position fields above once the constructor has run, since it ends
     * with setPositionType(EQUATORIAL).
     */
    protected TargetPosition fPosition;

    // Data
    protected static Vector sLegalTypes = new Vector();
    protected ConstrainedString fPositionType;

    protected final TinaField[] fFixedProperties;

    // Constructor without args
    public FixedTarget() {

    // add legal types once, the list is shared by all targets
    if (sLegalTypes.isEmpty()) {
    // Filled only by the first construction; later constructors find the list non-empty and add
    // nothing, which keeps it at exactly three entries.
    sLegalTypes.add(EQUATORIAL);
    sLegalTypes.add(REGION);
    sLegalTypes.add(OFFSET);
    }

    fPositionType = new ConstrainedString(this, POSITIONTYPE, EQUATORIAL, sLegalTypes, true);

    // Lets edits made directly on the position-type field, not only through setPositionType, reach
    // propertyChange and switch the attached position.
    addPropertyChangeListener(POSITIONTYPE, this);


    fFixedProperties = new TinaField[] {
    EQUINOXF,
    COORDINATEF,
    RVORZF,
    RAPMF,
    DECPMF,
    EPOCHF,
    PARALLAXF,
    NAMESF,
    fPositionType
    };

    // Appends this class's fields after the inherited ones, so the superclass's properties keep
    // their order and come first.
    setProperties(ArrayUtils.addArrays(super.getProperties(), fFixedProperties));
    // Attaches the equatorial position to the tree node, so every new target starts with a current
    // position and getPosition is non-null.
    setPositionType(EQUATORIAL);

    } //constructor FixedTarget()


    // Constructor with Dom
    public FixedTarget(Element iElement) {
      // Runs the no-argument constructor first so all fields and the default equatorial position
      // exist before the XML overwrites them.
      this();
      initializeFromDom(iElement);
    }


    // Target icon
    public Icon getIcon() {
      return ICON;
    }


    public TargetPosition getPosition() {
      return fPosition;
    }

    public void setPosition(TargetPosition iPosition) {
      // Passing the already-current position is a no-op, which avoids removing and re-adding the
      // same tree child.
      if (fPosition != iPosition) {
      if (fPosition != null) {
        // Detaches the old position's node so the tree node never holds more than one position
        // child.
        fTreeNode.remove(fPosition.getTreeNode());
      }

      fPosition = iPosition;
      fTreeNode.add(fPosition.getTreeNode());
      }
    }


    public String getEquinox() {
      return (String) getNamedProperty(EQUINOXF);
    }

    public void setEquinox(String iEquinox) {
      setNamedProperty(EQUINOXF, iEquinox);
    }

    public String getCoordinateSource() {
      return (String) getNamedProperty(COORDINATEF);
    }

    public void setCoordinateSource(String iCoordinateSource) {
      setNamedProperty(COORDINATEF, iCoordinateSource);
    }


    public Float getRVorZ() {
      return (Float) RVORZF.getValue();
    }

    public void setRVorZ(Float iRVorZ) {
      RVORZF.setValue(iRVorZ);
    }


    public Float getRAPM() {
      return (Float) RAPMF.getValue();
    }

    public void setRAPM(Float iRAPM) {
      RAPMF.setValue(iRAPM);
    }


    public Float getDecPM() {
      return (Float) DECPMF.getValue();
    }

    public void setDecPM(Float iDecPM) {
      DECPMF.setValue(iDecPM);
    }


    public String getEpoch() {
      return (String) getNamedProperty(EPOCHF);
    }

    public void setEpoch(String iEpoch) {
      setNamedProperty(EPOCHF, iEpoch);
    }


    public Float getAnnualParallax() {
      return (Float) getNamedProperty(PARALLAXF);
    }

    public void setAnnualParallax(Float iAnnualParallax) {
      setNamedProperty(PARALLAXF, iAnnualParallax);
    }

    public String getAlternateName() {
      return (String) getNamedProperty(NAMESF);
    }

    public void setAlternateName(String iAlternateName) {
      setNamedProperty(NAMESF, iAlternateName);
    }


    public String getPositionType() {
      // Cast to ConstrainedSelection before reading the value; the result is one of the legal type
      // strings.
      return (String) ((ConstrainedSelection) fPositionType).getValue();
    }

    public void setPositionType(String iPositionType) {
      fPositionType.setValue(iPositionType);
      setPosition(iPositionType);
    }


    protected void setPosition(String iPositionType) {
      fPositionType.setValue(iPositionType);
      // Compares with == against the three constants, so only those exact String objects switch
      // the position; any other value leaves the current position attached while the type field
      // has still been set.
      if (iPositionType == EQUATORIAL) {
      setPosition(fEquatorialPosition);
      }
      else if (iPositionType == REGION) {
      setPosition(fRegionPosition);
      }
      else if (iPositionType == OFFSET) {
      setPosition(fOffsetPosition);
      } // type equals
  } // setPosition()


    public void propertyChange(PropertyChangeEvent iEvent){
      super.propertyChange(iEvent);
      // Matches the event name by reference to the POSITIONTYPE constant, then forwards the new
      // value so the tree follows the field.
      if (iEvent.getPropertyName() == POSITIONTYPE) {
      setPosition((String) iEvent.getNewValue());
      }
    }


  // DomElement Object interface methods
    public String getTypeName() {
      return "Fixed Target";
    }



    // Load a dom element
    public void initializeFromDom(Element iElement) {

    super.initializeFromDom(iElement);

    // Each position child that is present switches the type and loads that position object. If
    // several are present, all are loaded but the last one found in the order Equatorial, Region,
    // Offset stays current.
    Element lElement = iElement.getChild("EquatorialPosition");
    if (lElement != null) {
      setPositionType(EQUATORIAL);
      fEquatorialPosition.initializeFromDom(lElement);
    }

    lElement = iElement.getChild("RegionPosition");
    if (lElement != null) {
      setPositionType(REGION);
      fRegionPosition.initializeFromDom(lElement);
    }

    lElement = iElement.getChild("OffsetPosition");
    if (lElement != null) {
      setPositionType(OFFSET);
      fOffsetPosition.initializeFromDom(lElement);
    }

    // The alternate name is read from a child element's text, while the other scalar fields below
    // come from attributes.
    lElement = iElement.getChild("AlternateNames");
    if (lElement != null) {
      setAlternateName(lElement.getText());
    }

    Attribute lAttribute;

    lAttribute = iElement.getAttribute("Equinox");
    if (lAttribute != null) {
      setEquinox(lAttribute.getValue());
    }

    lAttribute = iElement.getAttribute("CoordinateSource");
    if (lAttribute != null) {
      setCoordinateSource(lAttribute.getValue());
    }

    lAttribute = iElement.getAttribute("RVorZ");
    if (lAttribute != null) {
      // new Float parses the attribute text, so a value like "12.5" becomes 12.5f, while
      // non-numeric text throws NumberFormatException and stops loading the remaining attributes.
      setRVorZ(new Float(lAttribute.getValue()));
    }

    lAttribute = iElement.getAttribute("RAPM");
    if (lAttribute != null) {
      setRAPM(new Float(lAttribute.getValue()));
    }

    lAttribute = iElement.getAttribute("DecPM");
    if (lAttribute != null) {
      setDecPM(new Float(lAttribute.getValue()));
    }

    lAttribute = iElement.getAttribute("Epoch");
    if (lAttribute != null) {
      setEpoch(lAttribute.getValue());
    }

    lAttribute = iElement.getAttribute("AnnualParallax");
    if (lAttribute != null) {
      setAnnualParallax(new Float(lAttribute.getValue()));
    }

    } // initializeFromDom()


    /**
    * Write out the Fixed Target to an xml element
    */
    protected void initializeDomElement(Element iElement) {

    super.initializeDomElement(iElement);

    // Each optional value is written only when non-null, so a round trip through initializeFromDom
    // leaves absent attributes absent.
    if (getAlternateName() != null) {
      iElement.addContent(
      new Element("AlternateNames").setText(getAlternateName()));
    }

    // put in the position
    if (getPosition() != null) {
      // Only the current position is written; the other two position objects, even if loaded
      // earlier, are not saved.
      iElement.addContent(fPosition.getDomElement());
    }

    // now add all of the attributes
    if (getEquinox() != null) {
      iElement.setAttribute("Equinox", getEquinox());
    }
    if (getCoordinateSource() != null) {
      iElement.setAttribute("CoordinateSource", getCoordinateSource());
    }
    if (getRVorZ() != null) {
      iElement.setAttribute("RVorZ", getRVorZ().toString());
    }
    if (getRAPM() != null) {
      iElement.setAttribute("RAPM", getRAPM().toString());
    }
    if (getDecPM() != null) {
      iElement.setAttribute("DecPM", getDecPM().toString());
    }
    if (getEpoch() != null) {
      iElement.setAttribute("Epoch", getEpoch());
    }
    if (getAnnualParallax() != null) {
      iElement.setAttribute("AnnualParallax", getAnnualParallax().toString());
    }
  } // initializeDomElement()


    // Returns an xml dom element for the Fixed Target
    public Element getDomElement() {

    // The element is named XMLNAME, "FixedTarget", and initializeDomElement fills it, including
    // the superclass's content first.
    Element lElement = new Element(XMLNAME);
    initializeDomElement(lElement);

    return lElement;
  }

} // class FixedTarget
