package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AfterObsRequirementType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="AfterObsRequirementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="PrimaryObs" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="AfterObs" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MinInterval" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MaxInterval" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AfterObsRequirementType")
public class JaxbAfterObsRequirementType {

    /**
     * All four are optional XML attributes held as raw strings, so null means the attribute was
     * absent.
     */
    @XmlAttribute(name = "PrimaryObs")
    protected String primaryObs;
    @XmlAttribute(name = "AfterObs")
    protected String afterObs;
    /**
     * Intervals are unparsed text. Nothing checks that the minimum is at most the maximum, or that
     * either is set.
     */
    @XmlAttribute(name = "MinInterval")
    protected String minInterval;
    @XmlAttribute(name = "MaxInterval")
    protected String maxInterval;

    /**
     * Gets the value of the primaryObs property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPrimaryObs() {
        // Null when PrimaryObs was absent.
        return primaryObs;
    }

    /**
     * Sets the value of the primaryObs property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPrimaryObs(String value) {
        // Accepts any string, and it is not checked against existing observations.
        this.primaryObs = value;
    }

    /**
     * Gets the value of the afterObs property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAfterObs() {
        // Null when AfterObs was absent.
        return afterObs;
    }

    /**
     * Sets the value of the afterObs property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAfterObs(String value) {
        // Not checked to differ from primaryObs.
        this.afterObs = value;
    }

    /**
     * Gets the value of the minInterval property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMinInterval() {
        // Raw string with no unit parsing.
        return minInterval;
    }

    /**
     * Sets the value of the minInterval property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMinInterval(String value) {
        // Not compared against maxInterval.
        this.minInterval = value;
    }

    /**
     * Gets the value of the maxInterval property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMaxInterval() {
        // Raw string, and null when absent.
        return maxInterval;
    }

    /**
     * Sets the value of the maxInterval property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMaxInterval(String value) {
        // Not compared against minInterval.
        this.maxInterval = value;
    }

}
