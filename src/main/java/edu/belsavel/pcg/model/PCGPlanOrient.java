package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PCGPlanOrient complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PCGPlanOrient">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="best-angle" type="{}PCGAngle"/>
 *         &lt;element name="orient-range" type="{}PCGOrientRange"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPlanOrient", propOrder = {
    "bestAngle",
    "orientRange"
})
public class PCGPlanOrient {

    // Both XML names contain hyphens, so these mappings are needed to read and write them.
    @XmlElement(name = "best-angle")
    protected PCGAngle bestAngle;
    // The best angle is not checked against the low and high bounds of this range.
    @XmlElement(name = "orient-range")
    protected PCGOrientRange orientRange;

    /**
     * Gets the value of the bestAngle property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAngle }
     *     
     */
    public PCGAngle getBestAngle() {
        return bestAngle;
    }

    /**
     * Sets the value of the bestAngle property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAngle }
     *     
     */
    public void setBestAngle(PCGAngle value) {
        this.bestAngle = value;
    }

    /**
     * Gets the value of the orientRange property.
     * 
     * @return
     *     possible object is
     *     {@link PCGOrientRange }
     *     
     */
    public PCGOrientRange getOrientRange() {
        return orientRange;
    }

    /**
     * Sets the value of the orientRange property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGOrientRange }
     *     
     */
    public void setOrientRange(PCGOrientRange value) {
        this.orientRange = value;
    }

}
