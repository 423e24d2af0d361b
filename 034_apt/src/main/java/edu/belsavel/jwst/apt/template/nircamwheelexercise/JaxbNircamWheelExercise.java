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
	// Nillable, so a null entry in the list is written as an element marked xsi:nil instead of
	// being dropped.
	@XmlElement(name = "Wheel", nillable = true)
	protected List<JaxbWheelType> wheel;
	@XmlElement(name = "Rotations")
	protected Integer rotations;

	/**
	 * Gets the value of the mechanism property.
	 *
	 * @return
	 *     possible object is {@link JaxbMechanismType }
	 *
	 */
	public JaxbMechanismType getMechanism() {
		return mechanism;
	}

	/**
	 * Sets the value of the mechanism property.
	 *
	 * @param value
	 *     allowed object is {@link JaxbMechanismType }
	 *
	 */
	public void setMechanism(JaxbMechanismType value) {
		this.mechanism = value;
	}

	/**
	 * Gets the value of the wheel property.
	 *
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 *
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getWheel().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link JaxbWheelType }
	 *
	 */
	public List<JaxbWheelType> getWheel() {
		// Lazy creation keeps the getter non-null even when no Wheel elements were read.
		if (wheel == null) {
			wheel = new ArrayList<JaxbWheelType>();
		}
		return this.wheel;
	}

	/**
	 * Gets the value of the rotations property.
	 *
	 * @return
	 *     possible object is {@link Integer }
	 *
	 */
	public Integer getRotations() {
		// Null when Rotations is absent; check before unboxing.
		return rotations;
	}

	/**
	 * Sets the value of the rotations property.
	 *
	 * @param value
	 *     allowed object is {@link Integer }
	 *
	 */
	public void setRotations(Integer value) {
		this.rotations = value;
	}

	// Stores the given list by reference; null is accepted and the getter later replaces it with
	// an empty list.
	public void setWheel(List<JaxbWheelType> wheel) {
		this.wheel = wheel;
	}
}
