package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractGOType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="AbstractGOType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice>
 *           &lt;element name="RequestedTime" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *           &lt;element name="ProprietaryPeriod" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;/choice>
 *         &lt;element name="CoordinatedObservation" type="{http://www.belsavel.edu/JWST/APT}CoordinatedObservationType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Treasury" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="Large" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="Survey" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="Duplication" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractGOType", propOrder = {
    "requestedTime",
    "proprietaryPeriod",
    "coordinatedObservation",
    "treasury",
    "large",
    "survey",
    "duplication"
})
@XmlSeeAlso({
    // Lists the concrete subclasses so JAXB can bind the xsi:type variants of this abstract type.
    JaxbGTOType.class,
    JaxbDDType.class,
    JaxbCALType.class,
    JaxbGOType.class,
    JaxbENGType.class
})
public abstract class JaxbAbstractGOType {

    // The schema allows only one of RequestedTime or ProprietaryPeriod. Nothing here enforces
    // that, so both can be set and both would be marshalled.
    @XmlElement(name = "RequestedTime")
    protected String requestedTime;
    // Boxed Integer, so null means absent. The schema's xs:integer is narrowed here to int range.
    @XmlElement(name = "ProprietaryPeriod")
    protected Integer proprietaryPeriod;
    // Stays null until first read by the getter or set directly.
    @XmlElement(name = "CoordinatedObservation")
    protected List<JaxbCoordinatedObservationType> coordinatedObservation;
    // The Boolean flags are tri-state: null means the element is omitted, which is distinct from
    // false.
    @XmlElement(name = "Treasury")
    protected Boolean treasury;
    @XmlElement(name = "Large")
    protected Boolean large;
    @XmlElement(name = "Survey")
    protected Boolean survey;
    @XmlElement(name = "Duplication")
    protected Boolean duplication;

    /**
     * Gets the value of the requestedTime property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRequestedTime() {
        return requestedTime;
    }

    /**
     * Sets the value of the requestedTime property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRequestedTime(String value) {
        this.requestedTime = value;
    }

    /**
     * Gets the value of the proprietaryPeriod property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getProprietaryPeriod() {
        // Null when the XML used RequestedTime instead.
        return proprietaryPeriod;
    }

    /**
     * Sets the value of the proprietaryPeriod property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setProprietaryPeriod(Integer value) {
        this.proprietaryPeriod = value;
    }

    /**
     * Gets the value of the coordinatedObservation property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCoordinatedObservation().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbCoordinatedObservationType }
     *
     *
     */
    public List<JaxbCoordinatedObservationType> getCoordinatedObservation() {
        // Creates the list lazily, so this getter never returns null, though it does allocate on
        // first call.
        if (coordinatedObservation == null) {
            coordinatedObservation = new ArrayList<>();
        }
        // Returns the live list itself, not a copy, so changes alter what is marshalled.
        return this.coordinatedObservation;
    }

    /**
     * Gets the value of the treasury property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isTreasury() {
        // May be null; unboxing it directly throws NullPointerException.
        return treasury;
    }

    /**
     * Sets the value of the treasury property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setTreasury(Boolean value) {
        this.treasury = value;
    }

    /**
     * Gets the value of the large property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isLarge() {
        // May be null, meaning the Large element was absent.
        return large;
    }

    /**
     * Sets the value of the large property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setLarge(Boolean value) {
        this.large = value;
    }

    /**
     * Gets the value of the survey property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isSurvey() {
        // Null when absent; it is not the same as false.
        return survey;
    }

    /**
     * Sets the value of the survey property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setSurvey(Boolean value) {
        this.survey = value;
    }

    /**
     * Gets the value of the duplication property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isDuplication() {
        // Null when absent.
        return duplication;
    }

    /**
     * Sets the value of the duplication property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setDuplication(Boolean value) {
        this.duplication = value;
    }


    // Replaces the list reference without copying. Later changes to the caller's list show here,
    // and null is allowed, after which the getter creates a new empty list.
    public void setCoordinatedObservation(List<JaxbCoordinatedObservationType> value) {
        this.coordinatedObservation = value;
    }

}
