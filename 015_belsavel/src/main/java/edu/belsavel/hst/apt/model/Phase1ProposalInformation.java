/*
 * Holds the general proposal details as ten named fields of a document element and maps them to
 * and from a "Phase1ProposalInformation" XML element. Nine fields are Strings and are stored as
 * child elements whose text is the value. The total target count is an Integer and is stored as an
 * attribute. Reading only sets fields whose child or attribute is present. Writing emits only
 * non-null fields, so null values round-trip as absent content.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class Phase1ProposalInformation extends AbstractTinaDocumentElement {
  /**
   * Constants
   */
  public final static String XMLNAME = "Phase1ProposalInformation";
  /**
   * These names label the fields; the XML child and attribute names are separate literals, for
   * example the Instruments field is written as a child named "Instrument".
   */
  public final static String PROPRIETARYPERIOD = "Proprietary Period";
  public final static String SCIENCEKEYWORDS = "Science Keywords";
  public final static String SCIENTIFICCATEGORY = "Scientific Category";
  public final static String SUBMISSIONFORMAT = "Submission Format";
  public final static String INSTRUMENTS = "Instruments";
  public final static String TOTALTARGETS = "Total Targets";
  public final static String CHANDRACOORD = "Chandra Coord";
  public final static String SPECIALREQUIREMENTS = "Special Requirements";
  public final static String RELATEDPROGRAMS = "Related Programs";
  public final static String PSCONTACTEMAIL = "PS Contact Email";
  
  /**
   * Instance variables
   */
  public final TinaField fProprietaryPeriod = new DefaultTinaField(this, PROPRIETARYPERIOD);
  public final TinaField fScienceKeywords = new DefaultTinaField(this, SCIENCEKEYWORDS);
  public final TinaField fScientificCategory = new DefaultTinaField(this, SCIENTIFICCATEGORY);
  public final TinaField fSubmissionFormat = new DefaultTinaField(this, SUBMISSIONFORMAT);
  public final TinaField fInstruments = new DefaultTinaField(this, INSTRUMENTS);
  public final TinaField fTotalTargets = new DefaultTinaField(this, TOTALTARGETS);
  public final TinaField fChandraCoord = new DefaultTinaField(this, CHANDRACOORD);
  public final TinaField fSpecialRequirements = new DefaultTinaField(this, SPECIALREQUIREMENTS);
  public final TinaField fRelatedPrograms = new DefaultTinaField(this, RELATEDPROGRAMS);
  public final TinaField fPSContactEmail = new DefaultTinaField(this, PSCONTACTEMAIL);
  
  /**
   * Constructors
   */
  public Phase1ProposalInformation() {
    // The ten fields are passed in this order to setProperties, which does not match the order in
    // which children are written to XML.
    setProperties(new TinaField[] {
      fProprietaryPeriod,
      fScienceKeywords,
      fScientificCategory,
      fSubmissionFormat,
      fInstruments,
      fTotalTargets,
      fChandraCoord,
      fSpecialRequirements,
      fRelatedPrograms,
      fPSContactEmail });
  }
  
  public Phase1ProposalInformation(Element iElement) {
    // The fields are set up by the no-argument constructor before initializeFromDom fills them.
    this();
    initializeFromDom(iElement);
  }
  
  /**
   * Accessors
   */
  public String getProprietaryPeriod() {
    return (String)getNamedProperty(fProprietaryPeriod);
  }
  
  public String getScientificCategory() {
    return (String)getNamedProperty(fScientificCategory);
  }
  
  public String getScienceKeywords() {
    return (String)getNamedProperty(fScienceKeywords);
  }
  
  public String getSubmissionFormat() {
    return (String)getNamedProperty(fSubmissionFormat);
  }
  
  public String getInstruments() {
    return (String)getNamedProperty(fInstruments);
  }
  
  /**
   * The only field that is not a String; it is read from and written to an attribute, not a child
   * element.
   */
  public Integer getTotalTargets() {
    return (Integer)getNamedProperty(fTotalTargets);
  }
  
  public String getChandraCoord() {
    return (String)getNamedProperty(fChandraCoord);
  }
  
  public String getSpecialRequirements() {
    return (String)getNamedProperty(fSpecialRequirements);
  }
  
  public String getRelatedPrograms() {
    return (String)getNamedProperty(fRelatedPrograms);
  }
  
  public String getPSContactEmail() {
    return (String)getNamedProperty(fPSContactEmail);
  }
  
  /**
   * Mutators
   */
  public void setProprietaryPeriod(String iProprietaryPeriod) {
    setNamedProperty(fProprietaryPeriod, iProprietaryPeriod);
  }

  public void setScientificCategory(String iScientificCategory) {
    setNamedProperty(fScientificCategory, iScientificCategory);
  }
  
  public void setScienceKeywords(String iScienceKeywords) {
    setNamedProperty(fScienceKeywords, iScienceKeywords);
  }
  
  public void setSubmissionFormat(String iSubmissionFormat) {
    setNamedProperty(fSubmissionFormat, iSubmissionFormat);
  }

  public void setInstruments(String iInstruments) {
    setNamedProperty(fInstruments, iInstruments);
  }
  
  public void setTotalTargets(Integer iTotalTargets) {
    setNamedProperty(fTotalTargets, iTotalTargets);
  }
  
  public void setChandraCoord(String iChandraCoord) {
    setNamedProperty(fChandraCoord, iChandraCoord);
  }

  public void setSpecialRequirements(String iSpecialRequirements) {
    setNamedProperty(fSpecialRequirements, iSpecialRequirements);
  }
  
  public void setRelatedPrograms(String iRelatedPrograms) {
    setNamedProperty(fRelatedPrograms, iRelatedPrograms);
  }
  
  public void setPSContactEmail(String iPSContactEmail) {
    setNamedProperty(fPSContactEmail, iPSContactEmail);
  }
  
  public String getTypeName() {
    return "Phase 1 Information";
  }
  
  /**
   * XML Methods
   */
  public void initializeFromDom(Element iElement) {
    super.initializeFromDom(iElement);
    
    // Without the getChild check an absent child would set the field to null; with it an absent
    // child leaves the field alone, while an empty child such as <ScientificCategory/> sets it to
    // the empty string.
    if (iElement.getChild("ScientificCategory") != null)
      this.setScientificCategory(iElement.getChildText("ScientificCategory"));
      
    if (iElement.getChild("ScienceKeywords") != null)
      this.setScienceKeywords(iElement.getChildText("ScienceKeywords"));
    
    if (iElement.getChild("SubmissionFormat") != null)
      this.setSubmissionFormat(iElement.getChildText("SubmissionFormat"));

    // The XML child is named "Instrument" but fills the Instruments field.
    if (iElement.getChild("Instrument") != null)
      this.setInstruments(iElement.getChildText("Instrument"));
      
    // This if has no braces, so it governs the whole try/catch statement that follows.
    if (iElement.getAttribute("TotalTargets") != null)
      try {
        // getIntValue parses the attribute text, so TotalTargets="12" stores Integer 12, while
        // non-numeric text throws DataConversionException.
        this.setTotalTargets(new Integer(iElement.getAttribute("TotalTargets").getIntValue()));
      } catch (DataConversionException ex) {
        // On a parse failure the trace is printed, TotalTargets keeps its previous value, and the
        // remaining children are still read.
        ex.printStackTrace();
      }
    
    // Lookups are by name, so the order of these steps need not match the order of the children in
    // the XML.
    if (iElement.getChild("ProprietaryPeriod") != null)
      this.setProprietaryPeriod(iElement.getChildText("ProprietaryPeriod"));
      
    if (iElement.getChild("ChandraCoord") != null)
      this.setChandraCoord(iElement.getChildText("ChandraCoord"));
    
    if (iElement.getChild("SpecialRequirements") != null)
      this.setSpecialRequirements(iElement.getChildText("SpecialRequirements"));

    if (iElement.getChild("RelatedPrograms") != null)
      this.setRelatedPrograms(iElement.getChildText("RelatedPrograms"));

    if (iElement.getChild("PSContactEmail") != null)
      this.setPSContactEmail(iElement.getChildText("PSContactEmail"));
  }
  
  protected void initializeDomElement(Element iElement) {
    super.initializeDomElement(iElement);
    
    // Children are appended in the order of the statements below, after whatever the superclass
    // added; reordering these lines changes the layout of the XML.
    if (this.getScientificCategory() != null)
      iElement.addContent(new Element("ScientificCategory").setText(this.getScientificCategory()));
      
    if (this.getScienceKeywords() != null)
      iElement.addContent(new Element("ScienceKeywords").setText(this.getScienceKeywords()));      

    if (this.getSubmissionFormat() != null)
      iElement.addContent(new Element("SubmissionFormat").setText(this.getSubmissionFormat()));      
      
    if (this.getInstruments() != null)
      iElement.addContent(new Element("Instrument").setText(this.getInstruments()));      
      
    // TotalTargets is written as an attribute, so it does not take part in the child order above.
    if (this.getTotalTargets() != null)
      iElement.setAttribute("TotalTargets", this.getTotalTargets().toString());
      
    if (this.getProprietaryPeriod() != null)
      iElement.addContent(new Element("ProprietaryPeriod").setText(this.getProprietaryPeriod()));
      
    if (this.getChandraCoord() != null)
      iElement.addContent(new Element("ChandraCoord").setText(this.getChandraCoord()));      

    if (this.getSpecialRequirements() != null)
      iElement.addContent(new Element("SpecialRequirements").setText(this.getSpecialRequirements()));
      
    if (this.getRelatedPrograms() != null)
      iElement.addContent(new Element("RelatedPrograms").setText(this.getRelatedPrograms()));
      
    if (this.getPSContactEmail() != null)
      iElement.addContent(new Element("PSContactEmail").setText(this.getPSContactEmail()));      
  }
  
  public Element getDomElement() {
    // The element is named from XMLNAME, then filled by initializeDomElement with superclass
    // content first and then this class's children and attribute.
    Element lElement = new Element(XMLNAME);
    initializeDomElement(lElement);
    return lElement;
  }
  
  public String toString() {
    // Returns the same text as getTypeName.
    return "Phase 1 Information";
  }
}
