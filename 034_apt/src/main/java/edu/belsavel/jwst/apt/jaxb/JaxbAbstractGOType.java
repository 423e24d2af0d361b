package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AbstractGOType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="AbstractGOType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}RequestedTime"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}ProprietaryPeriod"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}CoordinatedObservation" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Treasury"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Large"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Survey"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT}Duplication"/>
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
    // XmlSeeAlso makes JAXB register these subclasses so that instances of them bind through the
    // abstract base type.
    JaxbGOType.class,
    JaxbDDType.class,
    JaxbENGType.class,
    JaxbCALType.class,
    JaxbGTOType.class
})
public abstract class JaxbAbstractGOType {

    @XmlElement(name = "RequestedTime")
    protected String requestedTime;
    // Integer rather than int so that a missing ProprietaryPeriod reads as null instead of zero.
    @XmlElement(name = "ProprietaryPeriod")
    protected Integer proprietaryPeriod;
    // Null until first read or until an assignment; JAXB binds it through field access.
    @XmlElement(name = "CoordinatedObservation")
    protected List<JaxbCoordinatedObservationType> coordinatedObservation;
    // These flags are boxed Booleans, so each of them is null when its element is absent.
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
        // The value is kept as unparsed text, and no format is checked here.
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
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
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
        // Lazy creation means this getter never returns null, even with zero
        // CoordinatedObservation elements.
        if (coordinatedObservation == null) {
            coordinatedObservation = new ArrayList<JaxbCoordinatedObservationType>();
        }
        // The live list is returned, so changes to it show up when the object is marshalled.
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
        // Null when the element was absent, so unboxing without a check throws
        // NullPointerException.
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

	// Stores the reference without copying; null is allowed and the getter turns it back into an
	// empty list.
	public void setCoordinatedObservation(
			List<JaxbCoordinatedObservationType> coordinatedObservation) {
		this.coordinatedObservation = coordinatedObservation;
	}

}
