/*
 * Keeps three justification texts and maps them to and from child elements of a "Phase1Questions"
 * XML element. Each text is held in a TinaURL field as a File and is converted to and from a path
 * string by a pair of private static helpers that every accessor and mutator goes through. Reading
 * sets a field only when its child element is present. Writing adds a child only for a non-null
 * path.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaURL;

import java.io.File;

import org.jdom2.Element;

/**
 * Holds three justification texts. Each is kept as the file path of a TinaURL rather than as a
 * plain named property.
 */
public class Phase1ProposalQuestions extends AbstractTinaDocumentElement {
  
  /**
   * Constants
   */
  public final static String XMLNAME = "Phase1Questions";
  /**
   * Display names of the three TinaURL fields; the XML child names are separate literals.
   */
  public final static String SCIENTIFICJUSTIFICATION = "Scientific Justification";
  public final static String DUPLICATIONJUSTIFICATION = "Duplication Justification";
  public final static String SUPPORTINGOBSDESCRIPTION = "Supporting Obs Description";
  
  /**
   * Instance variables
   */
  public final TinaURL fScientificJustification = new TinaURL(this, SCIENTIFICJUSTIFICATION);
  public final TinaURL fDuplicationJustification = new TinaURL(this, DUPLICATIONJUSTIFICATION);
  /**
   * This field backs the SupportingObservationDescription accessors and the
   * "SupportingObservationDescription" child, despite its shorter name.
   */
  public final TinaURL fSupportingJustification = new TinaURL(this, SUPPORTINGOBSDESCRIPTION);
  
  /**
   * Constructors
   */
  public Phase1ProposalQuestions() {
    // The three fields are passed to setProperties in the order they are declared.
    setProperties(new TinaField[] {
      fScientificJustification,
      fDuplicationJustification,
      fSupportingJustification });
  }
  
  public Phase1ProposalQuestions(Element iElement) {
    this();
    initializeFromDom(iElement);
  }
  
  /**
   * Accessors
   */
  public String getScientificJustification() {
    // Returns the stored File's path, or null if no file has been set.
    return getPath(fScientificJustification);
  }
  
  public String getDuplicationJustification() {
    return getPath(fDuplicationJustification);
  }
  
  public String getSupportingObservationDescription() {
    return getPath(fSupportingJustification);
  }
  
  /**
   * Mutators
   */
  public void setScientificJustification(String iScientificJustification) {
    setPath(fScientificJustification, iScientificJustification);
  }
  
  public void setDuplicationJustification(String iDuplicationJustification) {
    setPath(fDuplicationJustification, iDuplicationJustification);
  }
  
  public void setSupportingObservationDescription(String iSupportingObservationDescription) {
    setPath(fSupportingJustification, iSupportingObservationDescription);
  }
  
  /** A TinaURL holds its file; the questions read and write it as a path. */
  private static String getPath(TinaURL iUrl) {
    // The value is cast to File, so anything else stored in the TinaURL causes a
    // ClassCastException here.
    File lFile = (File) iUrl.getValue();
    return lFile == null ? null : lFile.getPath();
  }

  private static void setPath(TinaURL iUrl, String iPath) {
    // A null path clears the value; otherwise the string is wrapped in a File, whose normalisation
    // (for example dropping a trailing separator) can make getPath return slightly different text
    // than was set.
    iUrl.setValue(iPath == null ? null : new File(iPath));
  }

  /**
   * Tree Node Methods
   */
  public String getTypeName() {
    return "Phase 1 Questions";
  }
  
  /**
   * XML Methods
   */
  public void initializeFromDom(Element iElement) {
    // The superclass reads its part first; then each of the three children is handled on its own.
    super.initializeFromDom(iElement);
    
    if (iElement.getChild("ScientificJustification") != null) {
      try {
        // An empty child gives the empty string, which is stored as new File(""), whose path reads
        // back as "".
        this.setScientificJustification(iElement.getChildText("ScientificJustification"));
      } catch (Exception e) {
        // Any exception from the setter is printed, the field keeps its earlier value, and the
        // next child is still read.
        e.printStackTrace();
      }
    }
    
    if (iElement.getChild("DuplicationJustification") != null) {
      try {
        this.setDuplicationJustification(iElement.getChildText("DuplicationJustification"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    if (iElement.getChild("SupportingObservationDescription") != null) {
      try {
        this.setSupportingObservationDescription(iElement.getChildText("SupportingObservationDescription"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  protected void initializeDomElement(Element iElement) {
    super.initializeDomElement(iElement);
    
    // Children are written in this fixed order after the superclass content, and only for non-null
    // paths.
    if (this.getScientificJustification() != null) {
      iElement.addContent(new Element("ScientificJustification").setText(this.getScientificJustification()));
    }
    
    if (this.getDuplicationJustification() != null) {
      iElement.addContent(new Element("DuplicationJustification").setText(this.getDuplicationJustification()));
    }
    
    if (this.getSupportingObservationDescription() != null) {
      iElement.addContent(new Element("SupportingObservationDescription").setText(this.getSupportingObservationDescription()));
    }
  }
  
  public Element getDomElement() {
    // The element is named from XMLNAME ("Phase1Questions") and then filled by
    // initializeDomElement.
    Element lElement = new Element(XMLNAME);
    initializeDomElement(lElement);
    return lElement;
  }
  
  public String toString() {
    return "Phase 1 Questions";
  }
}
