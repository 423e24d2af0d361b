package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ObservationType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservationType", propOrder = {
    "number",
    "targetID",
    "label",
    "instrument",
    "template",
    "timingRequirements",
    "orientRequirements",
    "specialRequirements",
    "comments",
    "mosaicParameters",
    "observingWindowsContainer",
    "visit",
    "toolData"
})
public class JaxbObservationType {

    // Fields are bound directly by JAXB (FIELD access), so renaming a field breaks the propOrder
    // list above, and changing an element name breaks reading of existing XML.
    @XmlElement(name = "Number")
    protected String number;
    @XmlElement(name = "TargetID")
    protected String targetID;
    @XmlElement(name = "Label")
    protected String label;
    @XmlElement(name = "Instrument")
    protected JaxbInstrumentType instrument;
    @XmlElement(name = "Template")
    protected JaxbTemplateType template;
    @XmlElement(name = "TimingRequirements")
    protected JaxbTimingRequirementsType timingRequirements;
    @XmlElement(name = "OrientRequirements")
    protected JaxbOrientRequirementsType orientRequirements;
    @XmlElement(name = "SpecialRequirements")
    protected JaxbSpecialRequirementsType specialRequirements;
    @XmlElement(name = "Comments")
    protected String comments;
    @XmlElement(name = "MosaicParameters")
    protected JaxbMosaicParametersType mosaicParameters;
    @XmlElement(name = "ObservingWindowsContainer")
    protected JaxbObservingWindowsContainerType observingWindowsContainer;
    // This holds one entry per Visit element, in document order; it stays null until the getter or
    // the setter fills it.
    @XmlElement(name = "Visit")
    protected List<JaxbVisitType> visit;
    @XmlElement(name = "ToolData")
    protected JaxbToolDataType toolData;

    /**
     * Gets the value of the number property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumber(String value) {
        this.number = value;
    }

    /**
     * Gets the value of the targetID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the instrument property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbInstrumentType }
     *     
     */
    public JaxbInstrumentType getInstrument() {
        return instrument;
    }

    /**
     * Sets the value of the instrument property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbInstrumentType }
     *     
     */
    public void setInstrument(JaxbInstrumentType value) {
        this.instrument = value;
    }

    /**
     * Gets the value of the template property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbTemplateType }
     *     
     */
    public JaxbTemplateType getTemplate() {
        return template;
    }

    /**
     * Sets the value of the template property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbTemplateType }
     *     
     */
    public void setTemplate(JaxbTemplateType value) {
        this.template = value;
    }

    /**
     * Gets the value of the timingRequirements property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbTimingRequirementsType }
     *     
     */
    public JaxbTimingRequirementsType getTimingRequirements() {
        return timingRequirements;
    }

    /**
     * Sets the value of the timingRequirements property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbTimingRequirementsType }
     *     
     */
    public void setTimingRequirements(JaxbTimingRequirementsType value) {
        this.timingRequirements = value;
    }

    /**
     * Gets the value of the orientRequirements property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbOrientRequirementsType }
     *     
     */
    public JaxbOrientRequirementsType getOrientRequirements() {
        return orientRequirements;
    }

    /**
     * Sets the value of the orientRequirements property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbOrientRequirementsType }
     *     
     */
    public void setOrientRequirements(JaxbOrientRequirementsType value) {
        this.orientRequirements = value;
    }

    /**
     * Gets the value of the specialRequirements property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSpecialRequirementsType }
     *     
     */
    public JaxbSpecialRequirementsType getSpecialRequirements() {
        return specialRequirements;
    }

    /**
     * Sets the value of the specialRequirements property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSpecialRequirementsType }
     *     
     */
    public void setSpecialRequirements(JaxbSpecialRequirementsType value) {
        this.specialRequirements = value;
    }

    /**
     * Gets the value of the comments property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComments() {
        return comments;
    }

    /**
     * Sets the value of the comments property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComments(String value) {
        this.comments = value;
    }

    /**
     * Gets the value of the mosaicParameters property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMosaicParametersType }
     *     
     */
    public JaxbMosaicParametersType getMosaicParameters() {
        return mosaicParameters;
    }

    /**
     * Sets the value of the mosaicParameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMosaicParametersType }
     *     
     */
    public void setMosaicParameters(JaxbMosaicParametersType value) {
        this.mosaicParameters = value;
    }

    /**
     * Gets the value of the observingWindowsContainer property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbObservingWindowsContainerType }
     *     
     */
    public JaxbObservingWindowsContainerType getObservingWindowsContainer() {
        return observingWindowsContainer;
    }

    /**
     * Sets the value of the observingWindowsContainer property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbObservingWindowsContainerType }
     *     
     */
    public void setObservingWindowsContainer(JaxbObservingWindowsContainerType value) {
        this.observingWindowsContainer = value;
    }

    /**
     * Gets the value of the visit property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVisit().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbVisitType }
     * 
     * 
     * 
     */
    public List<JaxbVisitType> getVisit() {
        // The list is created lazily so callers never see null. An observation with no Visit
        // elements yields an empty list.
        if (visit == null) {
            visit = new ArrayList<JaxbVisitType>();
        }
        return visit;
    }

    /**
     * Gets the value of the toolData property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbToolDataType }
     *     
     */
    public JaxbToolDataType getToolData() {
        return toolData;
    }

    /**
     * Sets the value of the toolData property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbToolDataType }
     *     
     */
    public void setToolData(JaxbToolDataType value) {
        this.toolData = value;
    }

    // This stores the caller's list itself, not a copy, so later changes to that list show through
    // here. Passing null resets the field, and the next getVisit call makes a fresh empty list.
    public void setVisit(List<JaxbVisitType> visit){
    	this.visit=visit;
    }
}
