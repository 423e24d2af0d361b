package edu.belsavel.jwst.apt.template.nircamwheelexercise;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbMechanismType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbWheelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mechanism",
    "wheel",
    "rotations"
})
@XmlRootElement(name = "NircamWheelExercise")
public class JaxbNircamWheelExercise {

    @XmlElement(name = "Mechanism")
    protected JaxbMechanismType mechanism;
    // With nillable set, a Wheel element can be written as xsi:nil, and it then appears as a null
    // entry in the list, so callers iterating it must allow for nulls.
    @XmlElement(name = "Wheel", nillable = true)
    protected List<JaxbWheelType> wheel;
    @XmlElement(name = "Rotations")
    protected String rotations;

    /**
     * Gets the value of the mechanism property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMechanismType }
     *     
     */
    public JaxbMechanismType getMechanism() {
        return mechanism;
    }

    /**
     * Sets the value of the mechanism property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMechanismType }
     *     
     */
    public void setMechanism(JaxbMechanismType value) {
        this.mechanism = value;
    }

    /**
     * Gets the value of the wheel property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWheel().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbWheelType }
     * 
     * 
     */
    public List<JaxbWheelType> getWheel() {
        // The list is created lazily, so getWheel never returns null even when no Wheel element
        // was present.
        if (wheel == null) {
            wheel = new ArrayList<JaxbWheelType>();
        }
        return this.wheel;
    }

    /**
     * Gets the value of the rotations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRotations() {
        return rotations;
    }

    /**
     * Sets the value of the rotations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRotations(String value) {
        this.rotations = value;
    }

	/**
	 * @param wheel The wheel to set.
	 */
	public void setWheel(List<JaxbWheelType> wheel) {
		// This swaps in the caller's list as the live reference, so later changes the caller makes
		// to it are seen here.
		this.wheel = wheel;
	}

}
