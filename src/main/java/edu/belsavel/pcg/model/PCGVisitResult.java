package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result for a single visit.
 * 
 * <p>Java class for PCGVisitResult complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PCGVisitResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="constraints" type="{}PCGAbsoluteWindowList"/>
 *         &lt;element name="moss-data" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisitResult", propOrder = {
    "id",
    "constraints",
    "mossData",
    "constraintNotCalculated",
    "visitDiagnostics",
    "backgroundNoiseData",
    "movingTargetGuideStarUsability"
})
public class PCGVisitResult {

    // "ID" is mapped by hand; the accessors are getID and setID.
    @XmlElement(name = "ID")
    protected String id;
    // The constraints field reuses the window-list type that visits use. No link to a PCGVisit
    // with the same ID is kept or checked here.
    protected PCGAbsoluteWindowList constraints;
    // "moss-data" is a hyphenated element name, so it needs this mapping. The value is kept as an
    // opaque string and is not parsed here.
    @XmlElement(name = "moss-data")
    protected String mossData;
    @XmlElement(name = "constraint-not-calculated")
    protected Boolean constraintNotCalculated;
    @XmlElement(name = "visit-diagnostics")
    protected PCGDiagnosticList visitDiagnostics;
    @XmlElement(name = "background-noise-data")
    protected PCGBackgroundNoiseDataList backgroundNoiseData;
    @XmlElement(name = "moving-target-guide-star-usability")
    protected PCGMovingTargetGuideStarUsability movingTargetGuideStarUsability;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setID(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the constraints property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public PCGAbsoluteWindowList getConstraints() {
        return constraints;
    }

    /**
     * Sets the value of the constraints property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public void setConstraints(PCGAbsoluteWindowList value) {
        this.constraints = value;
    }

    /**
     * Gets the value of the mossData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMossData() {
        return mossData;
    }

    /**
     * Sets the value of the mossData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMossData(String value) {
        this.mossData = value;
    }

    public Boolean isConstraintNotCalculated() {
        return constraintNotCalculated;
    }

    public void setConstraintNotCalculated(Boolean value) {
        this.constraintNotCalculated = value;
    }

    public PCGDiagnosticList getVisitDiagnostics() {
        return visitDiagnostics;
    }

    public void setVisitDiagnostics(PCGDiagnosticList value) {
        this.visitDiagnostics = value;
    }

    public PCGBackgroundNoiseDataList getBackgroundNoiseData() {
        return backgroundNoiseData;
    }

    public void setBackgroundNoiseData(PCGBackgroundNoiseDataList value) {
        this.backgroundNoiseData = value;
    }

    public PCGMovingTargetGuideStarUsability getMovingTargetGuideStarUsability() {
        return movingTargetGuideStarUsability;
    }

    public void setMovingTargetGuideStarUsability(PCGMovingTargetGuideStarUsability value) {
        this.movingTargetGuideStarUsability = value;
    }

}
