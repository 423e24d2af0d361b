/*
 * Models a node of the exposure tree that holds exposures and further groups, and whose Type
 * decides its icon, its form properties and the special requirement text it stands for. Changing
 * Type fires a property change that the group listens to, so setProperties runs again and shows
 * the pattern chooser only on Pattern groups. Every pattern getter goes through getPattern, which
 * yields null unless the type is Pattern and a pattern is chosen; the getters then return null,
 * false or an empty string. The group is read from and written to an XML element carrying Type,
 * the pattern number and its exposure and group children in order.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.PatternDataConstants;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureGroup;
import edu.belsavel.hst.apt.view.ExposureGroupFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Collection of exposures and nested groups whose Type decides its icon and whether a pattern can
 * be chosen.
 */
public class ExposureGroup extends AbstractTinaDocumentElement
  implements PropertyChangeListener, HstExposureGroupConstants, ExposureContainer, AladinExposureGroup
{
  /**
   * Used both to recognise nested groups when reading XML and to name the element getDomElement
   * writes.
   */
  public static final String XMLNAME  = "ExposureGroup";

  public static final String TYPE     = "Type";

  public static final String WITHIN = "Within";

  /**
   * Filled by the static block at the end of the class; each may stay null if its image fails to
   * load.
   */
  public static ImageIcon ICON         =  null;
  public static ImageIcon PATTERNICON  =  null;
  public static ImageIcon SEQUENCEICON =  null;
  public static ImageIcon PARALLELICON =  null;

  /**
   * Type defaults to Sequence and accepts only Pattern, Sequence or Parallel.
   */
  protected ConstrainedString fType = new ConstrainedString(this, TYPE, SEQUENCE, new String[] { PATTERN, SEQUENCE, PARALLEL} );
  /**
   * The chooser is named by the PATTERN constant, which is also the XML attribute that stores the
   * chosen pattern's number.
   */
  protected PatternChooser fPattern = new PatternChooser(this, PATTERN);

  public ExposureGroup()
  {
    // A group's children can be new exposures or new nested groups.
    fActions = CreationAction.listOf(new CreationAction[] {
        new CreationAction<ExposureSpecification>(ExposureSpecification.class, this, "New Exposure", ExposureSpecification.ICON, "Create a new Exposure") {
          public ExposureSpecification makeInstance() {
            return new ExposureSpecification();
          }
        },
        new CreationAction<ExposureGroup>(ExposureGroup.class, this, "New Exposure Group", ICON, "Create a new Exposure Group") {
          public ExposureGroup makeInstance() {
            return new ExposureGroup();
          }
        }
    });

    // Type still holds its Sequence default here, so only the type field is listed as a property.
    setProperties();

    // Registered after the fields exist, so each later Type change rebuilds the property list;
    // without it, a group switched to Pattern would not show the pattern chooser.
    addPropertyChangeListener(TYPE, this);
  }

  public ExposureGroup(String iType)
  {
    this();
    // Goes through setType, so the old sequence name is mapped as well.
    setType(iType);
  }

  public ExposureGroup(Element iElement)
  {
    // this() runs first so the actions and the Type listener exist before the DOM is read; a Type
    // attribute then refreshes the properties through that listener.
    this();
    initializeFromDom(iElement);
  }


  public void setTinaDocument(TinaDocument iDocument)
  {
    super.setTinaDocument(iDocument);
    // Rebuilds the Pattern choices (the proposal's patterns) each time the group is attached to a document.
    fPattern.refreshLegalValues();
  }

  public String getType() { return fType.getValue(); }
  /**
   * Maps the old name of the sequence type to SEQUENCE; any other value is handed to the
   * constrained field as given.
   */
  public void setType(String iType) { fType.setValue(OLD_SEQUENCE_NAME.equals(iType) ? SEQUENCE : iType); }

  public String getTypeName() { return "Exposure Group"; }

  public PatternChooser getPatternChooser() { return fPattern; }

  /** The chosen pattern of a Pattern group; null for other groups or when none is chosen. */
  public HstPatternSpecification getPattern()
  {
    return PATTERN.equals(getType()) ? fPattern.getSelectedPattern() : null;
  }

  public Integer getPatternNumber()
  {
    return getPattern() == null ? null : getPattern().getNumber();
  }

  /** The exposures of this group in order, the ones of nested groups included. */
  public Vector<ExposureSpecification> getExposures()
  {
    // Depth-first and in child order: for children E1, a group holding E2 and E3, then E4, the
    // result is E1, E2, E3, E4.
    Vector<ExposureSpecification> exposures = new Vector<ExposureSpecification>();
    for (TinaDocumentElement child : getChildren()) {
      if (child instanceof ExposureSpecification) {
        exposures.add((ExposureSpecification) child);
      } else if (child instanceof ExposureGroup) {
        exposures.addAll(((ExposureGroup) child).getExposures());
      }
    }
    return exposures;
  }

  /** The groups nested in this one, at any depth. */
  public List<ExposureGroup> getExposureGroups()
  {
    List<ExposureGroup> groups = new ArrayList<ExposureGroup>();
    // Pre-order: each direct child group comes before its own nested groups.
    for (ExposureGroup group : getChildren(ExposureGroup.class)) {
      groups.add(group);
      groups.addAll(group.getExposureGroups());
    }
    return groups;
  }

  public ExposureSpecification getFirstExposureInGroup()
  {
    List<ExposureSpecification> exposures = getExposures();
    // An empty group yields null instead of failing on get(0).
    return exposures.isEmpty() ? null : exposures.get(0);
  }

  /** In a coordinated parallel group every exposure after the first (the primary) is a parallel. */
  public boolean isParallelExposure(ExposureSpecification iExposure)
  {
    // indexOf gives 0 for the primary and -1 for an exposure outside the group, so both count as
    // not parallel; the second exposure, at index 1, is a parallel.
    return PARALLEL.equals(getType()) && getExposures().indexOf(iExposure) > 0;
  }

  /** The visit holding this group. */
  public VisitSpecification getVisit_2()
  {
    return getFirstAncestor(VisitSpecification.class);
  }

  /** The special requirement the group stands for in a proposal file: "PATTERN 3", "SEQ NON-INT", "PARALLEL". */
  public String getPropFileSR()
  {
    if (PATTERN.equals(getType())) {
      // A Pattern group with no pattern chosen gives "PATTERN " with nothing after the space.
      return "PATTERN " + (getPatternNumber() == null ? "" : getPatternNumber());
    } else if (PARALLEL.equals(getType())) {
      return "PARALLEL";
    }
    return "SEQ NON-INT";
  }

  /**
   * Turns a missing value into an empty string for the String variants of the pattern getters.
   */
  private static String text(Object iValue) { return iValue == null ? "" : iValue.toString(); }

  public String getPatternType() { return getPattern() == null ? null : getPattern().getPatternType(); }
  public String getPurpose() { return getPattern() == null ? null : getPattern().getPurpose(); }
  public Integer getNumberOfPrimaryPatternPoints() { return getPattern() == null ? null : getPattern().getNumberOfPoints(); }
  /**
   * The String variants yield "" when there is no pattern or no value; the typed variants yield
   * null instead.
   */
  public String getPointSpacingString() { return getPattern() == null ? "" : text(getPattern().getPointSpacing()); }
  public String getLineSpacingString() { return getPattern() == null ? "" : text(getPattern().getLineSpacing()); }
  public String getCoordinateFrame() { return getPattern() == null ? null : getPattern().getCoordinateFrame(); }
  public String getOrientString() { return getPattern() == null ? "" : text(getPattern().getOrient()); }
  public String getSidesAngleString() { return getPattern() == null ? "" : text(getPattern().getSidesAngle()); }
  public Boolean getCenterPattern() { return getPattern() == null ? null : getPattern().getCenterPattern(); }
  /**
   * False, not null, when no pattern is chosen, because && stops before reading the pattern.
   */
  public Boolean getHasSubpattern() { return getPattern() != null && getPattern().getHasSubpattern(); }
  public String getSecondaryPatternType() { return getPattern() == null ? null : getPattern().getSecondaryPatternType(); }
  public String getSecondaryPurpose() { return getPattern() == null ? null : getPattern().getSecondaryPurpose(); }
  public Integer getNumberOfSecondaryPatternPoints() { return getPattern() == null ? null : getPattern().getSecondaryNumberOfPoints(); }
  public String getSecondaryPointSpacingString() { return getPattern() == null ? "" : text(getPattern().getSecondaryPointSpacing()); }
  public String getSecondaryLineSpacingString() { return getPattern() == null ? "" : text(getPattern().getSecondaryLineSpacing()); }
  public String getSecondaryCoordinateFrame() { return getPattern() == null ? null : getPattern().getSecondaryCoordinateFrame(); }
  public String getSecondaryOrientString() { return getPattern() == null ? "" : text(getPattern().getSecondaryOrient()); }
  public String getSecondarySidesAngleString() { return getPattern() == null ? "" : text(getPattern().getSecondarySidesAngle()); }
  public Boolean getSecondaryCenterPattern() { return getPattern() == null ? null : getPattern().getSecondaryCenterPattern(); }
  public Double getOrient() { return getPattern() == null ? null : getPattern().getOrient(); }
  public Double getSecondaryOrient() { return getPattern() == null ? null : getPattern().getSecondaryOrient(); }
  /**
   * A new vector over the same exposures, typed for the Aladin interface.
   */
  public Vector<AladinExposure> getGroupExposures() { return new Vector<AladinExposure>(getExposures()); }
  public String toShortString() { return getPropFileSR(); }

  /**
   * Property names of the pattern fields, from the HST and general pattern constants.
   */
  public String getPatternTypePropertyName() { return HstPatternDataConstants.TYPE; }
  public String getPurposePropertyName() { return HstPatternDataConstants.PURPOSE; }
  public String getNumberOfPointsPropertyName() { return PatternDataConstants.NUMBEROFPOINTS; }
  public String getPointSpacingPropertyName() { return PatternDataConstants.POINTSPACING; }
  public String getLineSpacingPropertyName() { return HstPatternDataConstants.LINESPACING; }
  public String getCoordinateFramePropertyName() { return HstPatternDataConstants.COORDINATEFRAME; }
  public String getOrientPropertyName() { return HstPatternDataConstants.ORIENT; }
  public String getSidesAnglePropertyName() { return HstPatternDataConstants.SIDESANGLE; }
  public String getCenterPatternPropertyName() { return HstPatternDataConstants.CENTERPATTERN; }

  public Icon getIcon()
  {
    // Any type other than Pattern or Parallel falls back to the sequence icon.
    if (PATTERN.equals(fType.getValue())) {
      return PATTERNICON;
    }
    else if (PARALLEL.equals(fType.getValue())) {
      return PARALLELICON;
    }
    else {
      return SEQUENCEICON;
    }
  }


  @Override
  public void initializeFromDom(Element iElement)
  {
    super.initializeFromDom(iElement);

    // Without a Type attribute the group keeps its Sequence default.
    if (iElement.getAttribute(TYPE) != null) {
      setType(iElement.getAttributeValue(TYPE));
    }
    if (iElement.getAttribute(PATTERN) != null) {
      // Only the pattern's number is recorded as the chooser's selection UID; the chooser's
      // choices are rebuilt in setTinaDocument.
      fPattern.setSelectionUID(iElement.getAttributeValue(PATTERN));
    }

    // Child elements that are neither exposures nor groups are skipped; each group child recurses
    // through this same constructor.
    for (Element lElement : iElement.getChildren()) {
      if (ExposureSpecification.XMLNAME.equals(lElement.getName())) {
        add(new ExposureSpecification(lElement), true);
      }
      else if (XMLNAME.equals(lElement.getName())) {
        add(new ExposureGroup(lElement), true);
      }
    }
  }

  @Override
  protected void initializeDomElement(Element iElement)
  {
    super.initializeDomElement(iElement);

    if (getType() != null) {
      iElement.setAttribute(TYPE, getType());
    }
    // Written only for a Pattern group with a chosen pattern, since getPatternNumber goes through
    // getPattern; a Sequence group saves no pattern even if the chooser holds one.
    if (getPatternNumber() != null) {
      iElement.setAttribute(PATTERN, getPatternNumber().toString());
    }

    // Writes the same two child kinds initializeFromDom reads, in child order, so a save and
    // reload keeps the tree.
    for (TinaDocumentElement lElement : getChildren()) {
      if (lElement instanceof ExposureSpecification || lElement instanceof ExposureGroup) {
        iElement.addContent(lElement.getDomElement());
      }
    }
  }

  public Element getDomElement()
  {
    Element lElement = new Element(XMLNAME);
    initializeDomElement(lElement);
    return lElement;
  }

  public String toString()
  {
    // The group's text is that of its Type field.
    return fType.toString();
  }

  /**
   * Only the Pattern type exposes the pattern chooser; other types show just the type field.
   */
  protected void setProperties()
  {
    if (PATTERN.equals(getType())) {
      setProperties(fType, fPattern);
    }
    else {
      setProperties(fType);
    }
  }


  public void propertyChange(PropertyChangeEvent iEvent)
  {
    // Properties are rebuilt only when Type changes, the one property this listener was registered
    // for.
    if (TYPE.equals(iEvent.getPropertyName())) {
      setProperties();
    }
  }

  /**
   * A missing image leaves that icon null rather than failing class loading; ICON shares the
   * sequence icon.
   */
  static
  {
    try {
      PATTERNICON = new javax.swing.ImageIcon(ExposureGroup.class.getResource("/resources/images/PatternIcon.gif"));
    }
    catch (Exception ex) { }

    try {
      SEQUENCEICON = new javax.swing.ImageIcon(ExposureGroup.class.getResource("/resources/images/ExposureSequenceIcon.gif"));
    }
    catch (Exception ex) { }

    try {
      PARALLELICON = new javax.swing.ImageIcon(ExposureGroup.class.getResource("/resources/images/ParallelIcon.gif"));
    }
    catch (Exception ex) { }

    // Read by the New Exposure Group action when each group is built, after this block has run.
    ICON = SEQUENCEICON;
    // Registered when the class loads, so forms for any group use ExposureGroupFormBuilder.
    FormFactory.registerFormBuilder(ExposureGroup.class, new ExposureGroupFormBuilder());
  }


}
