package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProposalInformation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalInformation", propOrder = {
    "proposalPhase",
    "title",
    "_abstract",
    "phase1ID",
    "phase2ID",
    "belsavelEditNumber",
    "proposalCategory",
    "proposalCategorySubtype",
    "proprietaryPeriod",
    "expTimeParamOverride",
    "scientificCategory",
    "scienceKeyword",
    "cycle",
    "requestedTime",
    "calibration",
    "pdfAttachment",
    "availability",
    "observingDescription",
    "additionalComments",
    "principalInvestigator",
    "coInvestigator"
})
public class JaxbProposalInformation {

    // Every element is optional, so each field may be null after reading. The field order must
    // stay in step with the propOrder list above.
    @XmlElement(name = "ProposalPhase")
    protected String proposalPhase;
    @XmlElement(name = "Title")
    protected String title;
    // The field is named _abstract because abstract is a Java keyword. The leading underscore is
    // required, and it is also the name used in propOrder.
    @XmlElement(name = "Abstract")
    protected String _abstract;
    @XmlElement(name = "Phase1ID")
    protected String phase1ID;
    @XmlElement(name = "Phase2ID")
    protected String phase2ID;
    @XmlElement(name = "BelsavelEditNumber")
    protected String belsavelEditNumber;
    @XmlElement(name = "ProposalCategory")
    protected JaxbProposalCategoryType proposalCategory;
    // This field is an enum, so a ProposalCategorySubtype value that matches no constant cannot
    // bind to a constant. That happens while reading, before this class sees the value.
    @XmlElement(name = "ProposalCategorySubtype")
    protected JaxbProposalCategorySubtypeType proposalCategorySubtype;
    @XmlElement(name = "ProprietaryPeriod")
    protected String proprietaryPeriod;
    // Boolean object fields stay null when the element is absent. isExpTimeParamOverride and
    // isCalibration can therefore return null, so unboxing them directly can throw.
    @XmlElement(name = "ExpTimeParamOverride")
    protected Boolean expTimeParamOverride;
    @XmlElement(name = "ScientificCategory")
    protected JaxbScientificCategoryType scientificCategory;
    // The list fields here start null and are filled lazily by their getters or replaced by their
    // setters.
    @XmlElement(name = "ScienceKeyword")
    protected List<JaxbScienceKeywordType> scienceKeyword;
    @XmlElement(name = "Cycle")
    protected String cycle;
    @XmlElement(name = "RequestedTime")
    protected List<JaxbRequestedTimeType> requestedTime;
    @XmlElement(name = "Calibration")
    protected Boolean calibration;
    // @XmlSchemaType(anyURI) only affects the schema type that is declared. The value is still a
    // plain String, and it is not checked as a URI here.
    @XmlElement(name = "PdfAttachment")
    @XmlSchemaType(name = "anyURI")
    protected String pdfAttachment;
    @XmlElement(name = "Availability")
    protected JaxbAvailabilityType availability;
    @XmlElement(name = "ObservingDescription")
    protected String observingDescription;
    @XmlElement(name = "AdditionalComments")
    protected String additionalComments;
    @XmlElement(name = "PrincipalInvestigator")
    protected JaxbPrincipalInvestigator principalInvestigator;
    // CoInvestigator is last in propOrder, so it is written after PrincipalInvestigator.
    @XmlElement(name = "CoInvestigator")
    protected List<JaxbCoInvestigator> coInvestigator;

    /**
     * Gets the value of the proposalPhase property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProposalPhase() {
        return proposalPhase;
    }

    /**
     * Sets the value of the proposalPhase property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProposalPhase(String value) {
        this.proposalPhase = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the abstract property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAbstract() {
        return _abstract;
    }

    /**
     * Sets the value of the abstract property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAbstract(String value) {
        this._abstract = value;
    }

    /**
     * Gets the value of the phase1ID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPhase1ID() {
        return phase1ID;
    }

    /**
     * Sets the value of the phase1ID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPhase1ID(String value) {
        this.phase1ID = value;
    }

    /**
     * Gets the value of the phase2ID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPhase2ID() {
        return phase2ID;
    }

    /**
     * Sets the value of the phase2ID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPhase2ID(String value) {
        this.phase2ID = value;
    }

    /**
     * Gets the value of the belsavelEditNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBelsavelEditNumber() {
        return belsavelEditNumber;
    }

    /**
     * Sets the value of the belsavelEditNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBelsavelEditNumber(String value) {
        this.belsavelEditNumber = value;
    }

    /**
     * Gets the value of the proposalCategory property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbProposalCategoryType }
     *     
     */
    public JaxbProposalCategoryType getProposalCategory() {
        return proposalCategory;
    }

    /**
     * Sets the value of the proposalCategory property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbProposalCategoryType }
     *     
     */
    public void setProposalCategory(JaxbProposalCategoryType value) {
        this.proposalCategory = value;
    }

    /**
     * Gets the value of the proposalCategorySubtype property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbProposalCategorySubtypeType }
     *     
     */
    public JaxbProposalCategorySubtypeType getProposalCategorySubtype() {
        return proposalCategorySubtype;
    }

    /**
     * Sets the value of the proposalCategorySubtype property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbProposalCategorySubtypeType }
     *     
     */
    public void setProposalCategorySubtype(JaxbProposalCategorySubtypeType value) {
        this.proposalCategorySubtype = value;
    }

    /**
     * Gets the value of the proprietaryPeriod property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProprietaryPeriod() {
        return proprietaryPeriod;
    }

    /**
     * Sets the value of the proprietaryPeriod property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProprietaryPeriod(String value) {
        this.proprietaryPeriod = value;
    }

    /**
     * Gets the value of the expTimeParamOverride property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isExpTimeParamOverride() {
        return expTimeParamOverride;
    }

    /**
     * Sets the value of the expTimeParamOverride property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setExpTimeParamOverride(Boolean value) {
        this.expTimeParamOverride = value;
    }

    /**
     * Gets the value of the scientificCategory property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbScientificCategoryType }
     *     
     */
    public JaxbScientificCategoryType getScientificCategory() {
        return scientificCategory;
    }

    /**
     * Sets the value of the scientificCategory property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbScientificCategoryType }
     *     
     */
    public void setScientificCategory(JaxbScientificCategoryType value) {
        this.scientificCategory = value;
    }

    /**
     * Gets the value of the scienceKeyword property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getScienceKeyword().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbScienceKeywordType }
     * 
     * 
     * 
     */
    public List<JaxbScienceKeywordType> getScienceKeyword() {
        // The list is created lazily so callers can add keywords without a null check. With no
        // ScienceKeyword elements the list is empty.
        if (scienceKeyword == null) {
            scienceKeyword = new ArrayList<JaxbScienceKeywordType>();
        }
        return scienceKeyword;
    }

    /**
     * Gets the value of the cycle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCycle() {
        return cycle;
    }

    /**
     * Sets the value of the cycle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCycle(String value) {
        this.cycle = value;
    }

    /**
     * Gets the value of the requestedTime property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRequestedTime().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbRequestedTimeType }
     * 
     * 
     * 
     */
    public List<JaxbRequestedTimeType> getRequestedTime() {
        // The list is created on first access, so the getter returns an empty list rather than
        // null when there are no RequestedTime elements.
        if (requestedTime == null) {
            requestedTime = new ArrayList<JaxbRequestedTimeType>();
        }
        return requestedTime;
    }

    /**
     * Gets the value of the calibration property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCalibration() {
        return calibration;
    }

    /**
     * Sets the value of the calibration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCalibration(Boolean value) {
        this.calibration = value;
    }

    /**
     * Gets the value of the pdfAttachment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPdfAttachment() {
        return pdfAttachment;
    }

    /**
     * Sets the value of the pdfAttachment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPdfAttachment(String value) {
        this.pdfAttachment = value;
    }

    /**
     * Gets the value of the availability property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbAvailabilityType }
     *     
     */
    public JaxbAvailabilityType getAvailability() {
        return availability;
    }

    /**
     * Sets the value of the availability property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbAvailabilityType }
     *     
     */
    public void setAvailability(JaxbAvailabilityType value) {
        this.availability = value;
    }

    /**
     * Gets the value of the observingDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObservingDescription() {
        return observingDescription;
    }

    /**
     * Sets the value of the observingDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObservingDescription(String value) {
        this.observingDescription = value;
    }

    /**
     * Gets the value of the additionalComments property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAdditionalComments() {
        return additionalComments;
    }

    /**
     * Sets the value of the additionalComments property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAdditionalComments(String value) {
        this.additionalComments = value;
    }

    /**
     * Gets the value of the principalInvestigator property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbPrincipalInvestigator }
     *     
     */
    public JaxbPrincipalInvestigator getPrincipalInvestigator() {
        return principalInvestigator;
    }

    /**
     * Sets the value of the principalInvestigator property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbPrincipalInvestigator }
     *     
     */
    public void setPrincipalInvestigator(JaxbPrincipalInvestigator value) {
        this.principalInvestigator = value;
    }

    /**
     * Gets the value of the coInvestigator property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCoInvestigator().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbCoInvestigator }
     * 
     * 
     * 
     */
    public List<JaxbCoInvestigator> getCoInvestigator() {
        // The list is created lazily, so a proposal with no co-investigators gives an empty list
        // and never null.
        if (coInvestigator == null) {
            coInvestigator = new ArrayList<JaxbCoInvestigator>();
        }
        return coInvestigator;
    }

    /**
     * Method to set the list of science keywords.
     * 
     * @param scienceKeywords
     */
    public void setScienceKeyword(List<JaxbScienceKeywordType> scienceKeywords){
    	// The given list is stored as is, so later changes to it are reflected here. Null clears
    	// the field until the next getter call recreates an empty list.
    	this.scienceKeyword=scienceKeywords;
    }

    /**
     * Method to enter the requested times.
     */
    public void setRequestedTime(List<JaxbRequestedTimeType> requestedTime){
    	// The list is held by reference, not copied. Passing null lets getRequestedTime create a
    	// fresh empty list later.
    	this.requestedTime=requestedTime;
    }

    /**
     * Method to enter the coinvestigators.
     * 
     * @param coInvestigators
     */
    public void setCoInvestigator(List<JaxbCoInvestigator> coInvestigators){
    	// The caller's list becomes the live list. Setting null means the next getCoInvestigator
    	// call returns a new empty list.
    	this.coInvestigator=coInvestigators;
    }
}
