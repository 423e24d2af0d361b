package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Phase parameters of a visit.
 * 
 * <p>Java class for PCGPhase complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PCGPhase">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="zero-phase" type="{}PCGTime"/>
 *         &lt;element name="period" type="{}PCGDuration"/>
 *         &lt;element name="start" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="end" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPhase", propOrder = {
    "zeroPhase",
    "period",
    "start",
    "end"
})
public class PCGPhase {

    // The "zero-phase" name must be mapped by hand because it has a hyphen.
    @XmlElement(name = "zero-phase")
    protected PCGTime zeroPhase;
    protected PCGDuration period;
    // start and end are boxed Double, so an absent element stays null instead of becoming 0.0.
    // Callers must check for null before unboxing, or a NullPointerException follows.
    protected Double start;
    // No range or start-before-end check is made on these values.
    protected Double end;

    /**
     * Gets the value of the zeroPhase property.
     * 
     * @return
     *     possible object is
     *     {@link PCGTime }
     *     
     */
    public PCGTime getZeroPhase() {
        return zeroPhase;
    }

    /**
     * Sets the value of the zeroPhase property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGTime }
     *     
     */
    public void setZeroPhase(PCGTime value) {
        this.zeroPhase = value;
    }

    /**
     * Gets the value of the period property.
     * 
     * @return
     *     possible object is
     *     {@link PCGDuration }
     *     
     */
    public PCGDuration getPeriod() {
        return period;
    }

    /**
     * Sets the value of the period property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGDuration }
     *     
     */
    public void setPeriod(PCGDuration value) {
        this.period = value;
    }

    /**
     * Gets the value of the start property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setStart(Double value) {
        this.start = value;
    }

    /**
     * Gets the value of the end property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getEnd() {
        return end;
    }

    /**
     * Sets the value of the end property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setEnd(Double value) {
        this.end = value;
    }

}
