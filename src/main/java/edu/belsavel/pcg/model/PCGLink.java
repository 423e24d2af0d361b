package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PCGLink complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PCGLink">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="visitIDs" type="{}PCGVisitIDList"/>
 *         &lt;element name="link-type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="min-separation" type="{}PCGDuration"/>
 *         &lt;element name="max-separation" type="{}PCGDuration"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGLink", propOrder = {
    "visitIDs",
    "linkType",
    "minSeparation",
    "maxSeparation",
    "angleRange",
    "nonInt"
})
public class PCGLink {

    // propOrder above fixes the output order as visitIDs, link-type, min-separation,
    // max-separation. Any field added or renamed must also be listed there, or JAXB rejects the
    // class.
    protected PCGVisitIDList visitIDs;
    // The hyphenated XML name cannot be a Java identifier, so this mapping is needed to read and
    // write "link-type".
    @XmlElement(name = "link-type")
    protected String linkType;
    // The setters do not check that the minimum is below the maximum; either value may also be
    // null.
    @XmlElement(name = "min-separation")
    protected PCGDuration minSeparation;
    @XmlElement(name = "max-separation")
    protected PCGDuration maxSeparation;
    @XmlElement(name = "angle-range")
    protected PCGAngleRange angleRange;
    @XmlElement(name = "non-int")
    protected Boolean nonInt;

    /**
     * Gets the value of the visitIDs property.
     * 
     * @return
     *     possible object is
     *     {@link PCGVisitIDList }
     *     
     */
    public PCGVisitIDList getVisitIDs() {
        return visitIDs;
    }

    /**
     * Sets the value of the visitIDs property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGVisitIDList }
     *     
     */
    public void setVisitIDs(PCGVisitIDList value) {
        this.visitIDs = value;
    }

    /**
     * Gets the value of the linkType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLinkType() {
        return linkType;
    }

    /**
     * Sets the value of the linkType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLinkType(String value) {
        this.linkType = value;
    }

    /**
     * Gets the value of the minSeparation property.
     * 
     * @return
     *     possible object is
     *     {@link PCGDuration }
     *     
     */
    public PCGDuration getMinSeparation() {
        return minSeparation;
    }

    /**
     * Sets the value of the minSeparation property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGDuration }
     *     
     */
    public void setMinSeparation(PCGDuration value) {
        this.minSeparation = value;
    }

    /**
     * Gets the value of the maxSeparation property.
     * 
     * @return
     *     possible object is
     *     {@link PCGDuration }
     *     
     */
    public PCGDuration getMaxSeparation() {
        return maxSeparation;
    }

    /**
     * Sets the value of the maxSeparation property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGDuration }
     *     
     */
    public void setMaxSeparation(PCGDuration value) {
        this.maxSeparation = value;
    }

    public PCGAngleRange getAngleRange() {
        return angleRange;
    }

    public void setAngleRange(PCGAngleRange value) {
        this.angleRange = value;
    }

    public Boolean isNonInt() {
        return nonInt;
    }

    public void setNonInt(Boolean value) {
        this.nonInt = value;
    }

}
