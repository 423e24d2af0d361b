package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElementCollection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Collection of exposures and nested groups whose Type decides its icon and whether a pattern can
 * be chosen.
 */
public class ExposureGroup extends AbstractTinaDocumentElementCollection
  implements PropertyChangeListener
{
  public static final String XMLNAME  = "ExposureGroup";

  public static final String TYPE     = "Type";

  public static final String PATTERN = "Pattern";
  public static final String SEQUENCE = "Sequence";
  public static final String PARALLEL = "Parallel";

  public static final String WITHIN = "Within";

  public static ImageIcon ICON         =  null;
  public static ImageIcon PATTERNICON  =  null;
  public static ImageIcon SEQUENCEICON =  null;
  public static ImageIcon PARALLELICON =  null;

  /**
   * Type defaults to Sequence and accepts only Pattern, Sequence or Parallel.
   */
  protected ConstrainedString fType = new ConstrainedString(this, TYPE, SEQUENCE, new String[] { PATTERN, SEQUENCE, PARALLEL} );
  protected PatternChooser fPattern = new PatternChooser(this, PATTERN);

  protected TinaField[] fBaseProperties = { fType };
  /**
   * Only the Pattern type exposes the pattern chooser; other types show just the type field.
   */
  protected TinaField[] fPatternProperties = { fType, fPattern };

  protected Patterns fPatterns;

  public ExposureGroup()
  {
    super.fCreationActions = new Action[] {
        new AbstractAction("New Exposure", ExposureSpecification.ICON) {
          public void actionPerformed(ActionEvent iEvent)
          {
            addElement(new ExposureSpecification());
          }
        },
        new AbstractAction("New Exposure Group", ICON) {
          public void actionPerformed(ActionEvent iEvent)
          {
            addElement(new ExposureGroup());
          }
        }
    };

    setProperties();

    // Swaps the visible property set when the type changes.
    addPropertyChangeListener(TYPE, this);
  }

  public ExposureGroup(String iType)
  {
    super.fCreationActions = new Action[] {
        new AbstractAction("New Exposure", ExposureSpecification.ICON) {
          public void actionPerformed(ActionEvent iEvent)
          {
            addElement(new ExposureSpecification());
          }
        },
        new AbstractAction("New Exposure Group", ICON) {
          public void actionPerformed(ActionEvent iEvent)
          {
            addElement(new ExposureGroup());
          }
        }
    };

    setProperties();

    // Registered before setType so the requested type can reach propertyChange and select the
    // matching property set.
    addPropertyChangeListener(TYPE, this);

    setType(iType);
  }

  public ExposureGroup(Element iElement)
  {
    // Starts from the Sequence default; an element without a Type attribute keeps it.
    this();
    initializeFromDom(iElement);
  }

  // Attributes

  public String getType() { return (String)fType.getValue(); }
  public void setType(String iType) { fType.setValue(iType); }

  public String getTypeName() { return "Exposure Group"; }

  // TinaDocumentElement implementation

  public Icon getIcon()
  {
    if (fType.getValue().equals(PATTERN)) {
      return PATTERNICON;
    }
    else if (fType.getValue().equals(PARALLEL)) {
      // Any type other than Pattern or Parallel gets the sequence icon.
      return PARALLELICON;
    }
    else {
      return SEQUENCEICON;
    }
  }

  // Operations

  public void initializeFromDom(Element iElement)
  {
    super.initializeFromDom(iElement);

    Attribute lAttribute = iElement.getAttribute(TYPE);
    if (lAttribute != null) {
      setType(lAttribute.getValue());
    }

    Iterator lIter = iElement.getChildren().iterator();

    while (lIter.hasNext()) {
      Element lElement = (Element)lIter.next();

      // Only Exposure and ExposureGroup children are read; other elements are ignored, and nested
      // groups load recursively.
      if ("Exposure".equals(lElement.getName())) {
        ExposureSpecification lExposure = new ExposureSpecification(lElement);
        addElement(lExposure);
      }

      else if ("ExposureGroup".equals(lElement.getName())) {
        ExposureGroup lExposureGroup = new ExposureGroup(lElement);
        addElement(lExposureGroup);
      }

    }

  }

  protected void initializeDomElement(Element iElement)
  {
    super.initializeDomElement(iElement);

    // No Type attribute is written when the type is null.
    if (getType() != null) {
      iElement.setAttribute(TYPE, getType());
    }

    Enumeration children = getChildren().elements();

    while (children.hasMoreElements()) {
      TinaDocumentElement lElement = (TinaDocumentElement)children.nextElement();
      iElement.addContent(lElement.getDomElement());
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
    return fType.toString();
  }

  // TinaDocumentElement implementation

  public void setTinaDocument(TinaDocument iDocument)
  {
    super.setTinaDocument(iDocument);

    if (iDocument != null) {
      // The document must be an HSTProposalSpecification; a null document skips the pattern
      // hookup.
      fPatterns = ((HSTProposalSpecification)iDocument).getPatterns();
      fPatterns.addCollectionPropertyChangeListener(this);

      setPatterns();
    }

  }

  protected void setPatterns()
  {
    fPattern.setLegalValues(fPatterns.getChildren());
  }

  protected void setProperties()
  {
    if (PATTERN.equals(getType())) {
      setProperties(fPatternProperties);
    }
    else {
      setProperties(fBaseProperties);
    }
  }

 // PropertyChangeListener implementation

  public void propertyChange(PropertyChangeEvent iEvent)
  {
    if (iEvent.getSource() == fPatterns) {
      setPatterns();
    }

    // Checked separately from the source test, so one event can update both patterns and
    // properties.
    if (iEvent.getPropertyName() == TYPE) {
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

    ICON = SEQUENCEICON;
  }


}
