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
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProposalInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Abstract" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ProposalID" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ProposalCategory" type="{}ProposalCategoryType" minOccurs="0"/>
 *         &lt;element name="ProposalCategorySubtype" type="{}ProposalCategorySubtypeType" minOccurs="0"/>
 *         &lt;element name="ExpTimeParamOverride" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="ScientificCategory" type="{}ScientificCategoryType" minOccurs="0"/>
 *         &lt;element name="ScienceKeyword" type="{}ScienceKeywordType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Cycle" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="RequestedTime" type="{}RequestedTimeType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Calibration" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="PdfAttachment" type="{http://www.w3.org/2001/XMLSchema}anyURI" minOccurs="0"/>
 *         &lt;element name="BelsaVelEditingNumber" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="Availability" type="{}AvailabilityType" minOccurs="0"/>
 *         &lt;element name="ObservingDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AdditionalComments" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PrincipalInvestigator" type="{}PrincipalInvestigator" minOccurs="0"/>
 *         &lt;element name="CoInvestigator" type="{}CoInvestigator" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalInformation", propOrder = {
        "title",
        "_abstract",
        "proposalID",
        "proposalCategory",
        "proposalCategorySubtype",
        "expTimeParamOverride",
        "scientificCategory",
        "scienceKeyword",
        "cycle",
        "requestedTime",
        "calibration",
        "pdfAttachment",
        "belsaVelEditingNumber",
        "availability",
        "observingDescription",
        "additionalComments",
        "principalInvestigator",
        "coInvestigator"
})
public class JaxbProposalInformation {

    // Every element is optional, so each boxed or reference field may be null, meaning the element
    // was absent; primitive types are avoided so absence is distinguishable from zero or false.
    @XmlElement(name = "Title")
    protected String title;
    // The field is named _abstract because abstract is a Java keyword; the XML element is still
    // "Abstract" and propOrder must use the field name.
    @XmlElement(name = "Abstract")
    protected String _abstract;
    // Integer rather than int so a missing ProposalID stays null instead of becoming 0.
    @XmlElement(name = "ProposalID")
    protected Integer proposalID;
    @XmlElement(name = "ProposalCategory")
    protected JaxbProposalCategoryType proposalCategory;
    @XmlElement(name = "ProposalCategorySubtype")
    protected JaxbProposalCategorySubtypeType proposalCategorySubtype;
    // Boolean rather than boolean; isExpTimeParamOverride() can return null, so unboxing it
    // directly may throw NullPointerException.
    @XmlElement(name = "ExpTimeParamOverride")
    protected Boolean expTimeParamOverride;
    @XmlElement(name = "ScientificCategory")
    protected JaxbScientificCategoryType scientificCategory;
    // Repeated element; null until first accessed, and written in list order.
    @XmlElement(name = "ScienceKeyword")
    protected List<JaxbScienceKeywordType> scienceKeyword;
    // Integer so an absent Cycle stays null instead of reading as 0.
    @XmlElement(name = "Cycle")
    protected Integer cycle;
    // Repeated element holding one entry per requested time; null until first accessed.
    @XmlElement(name = "RequestedTime")
    protected List<JaxbRequestedTimeType> requestedTime;
    // Boolean; an absent Calibration element leaves this null, not false.
    @XmlElement(name = "Calibration")
    protected Boolean calibration;
    // Held as a plain String; the anyURI schema type only affects schema generation, so no URI
    // check is made when set from Java.
    @XmlElement(name = "PdfAttachment")
    @XmlSchemaType(name = "anyURI")
    protected String pdfAttachment;
    // Field name keeps the odd capitalization belsaVelEditingNumber, which must match the propOrder
    // entry exactly.
    @XmlElement(name = "BelsaVelEditingNumber")
    protected Integer belsaVelEditingNumber;
    @XmlElement(name = "Availability")
    protected JaxbAvailabilityType availability;
    @XmlElement(name = "ObservingDescription")
    protected String observingDescription;
    @XmlElement(name = "AdditionalComments")
    protected String additionalComments;
    @XmlElement(name = "PrincipalInvestigator")
    protected JaxbPrincipalInvestigator principalInvestigator;
    // Repeated element; the PrincipalInvestigator above is a single optional element, these are
    // any number of co-investigators.
    @XmlElement(name = "CoInvestigator")
    protected List<JaxbCoInvestigator> coInvestigator;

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
     * Gets the value of the proposalID property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getProposalID() {
        return proposalID;
    }

    /**
     * Sets the value of the proposalID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setProposalID(Integer value) {
        this.proposalID = value;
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
     * Gets the value of the expTimeParamOverride property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isExpTimeParamOverride() {
        // May return null when the element was absent; use Boolean.TRUE.equals(...) to test it.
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
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getScienceKeyword().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbScienceKeywordType }
     * 
     * 
     */
    public List<JaxbScienceKeywordType> getScienceKeyword() {
        // Lazily created so callers can add keywords without a null check; an empty list writes no
        // ScienceKeyword elements.
        if (scienceKeyword == null) {
            scienceKeyword = new ArrayList<JaxbScienceKeywordType>();
        }
        return this.scienceKeyword;
    }

    /**
     * Gets the value of the cycle property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCycle() {
        return cycle;
    }

    /**
     * Sets the value of the cycle property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCycle(Integer value) {
        this.cycle = value;
    }

    /**
     * Gets the value of the requestedTime property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getRequestedTime().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbRequestedTimeType }
     * 
     * 
     */
    public List<JaxbRequestedTimeType> getRequestedTime() {
        // Same lazy creation as the other list getters; the returned list is the live field.
        if (requestedTime == null) {
            requestedTime = new ArrayList<JaxbRequestedTimeType>();
        }
        return this.requestedTime;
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
        // May return null when the element was absent; do not unbox without a check.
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
     * Gets the value of the belsaVelEditingNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBelsaVelEditingNumber() {
        return belsaVelEditingNumber;
    }

    /**
     * Sets the value of the belsaVelEditingNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBelsaVelEditingNumber(Integer value) {
        this.belsaVelEditingNumber = value;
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
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getCoInvestigator().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbCoInvestigator }
     * 
     * 
     */
    public List<JaxbCoInvestigator> getCoInvestigator() {
        // Lazily created live list; additions through it appear in the marshalled XML in list
        // order.
        if (coInvestigator == null) {
            coInvestigator = new ArrayList<JaxbCoInvestigator>();
        }
        return this.coInvestigator;
    }

    // Stores the caller's list without copying; null resets it so the next get creates an empty
    // list.
    public void setScienceKeyword(List<JaxbScienceKeywordType> scienceKeyword) {
        this.scienceKeyword = scienceKeyword;
    }

    // Stores the caller's list without copying; null resets it so the next get creates an empty
    // list.
    public void setRequestedTime(List<JaxbRequestedTimeType> requestedTime) {
        this.requestedTime = requestedTime;
    }

    // Stores the caller's list without copying; null resets it so the next get creates an empty
    // list.
    public void setCoInvestigator(List<JaxbCoInvestigator> coInvestigator) {
        this.coInvestigator = coInvestigator;
    }
}
