package edu.belsavel.jwst.apt.template.nirspecdark;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposureType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
	"exposures",
	"readoutPattern",
	"groups",
	"integrations"
})
public class JaxbExposureType {

	// Each count is an Integer so a missing element reads as null, not zero.
	@XmlElement(name = "Exposures")
	protected Integer exposures;
	// The readout pattern type comes from the NIRSpec instrument package, not this template
	// package.
	@XmlElement(name = "ReadoutPattern")
	protected JaxbReadoutPatternType readoutPattern;
	@XmlElement(name = "Groups")
	protected Integer groups;
	@XmlElement(name = "Integrations")
	protected Integer integrations;

	/**
	 * Gets the value of the exposures property.
	 *
	 * @return
	 *     possible object is {@link Integer }
	 *
	 */
	public Integer getExposures() {
		// Null when the Exposures element was absent; guard before arithmetic.
		return exposures;
	}

	/**
	 * Sets the value of the exposures property.
	 *
	 * @param value
	 *     allowed object is {@link Integer }
	 *
	 */
	public void setExposures(Integer value) {
		this.exposures = value;
	}

	/**
	 * Gets the value of the readoutPattern property.
	 *
	 * @return
	 *     possible object is {@link JaxbReadoutPatternType }
	 *
	 */
	public JaxbReadoutPatternType getReadoutPattern() {
		return readoutPattern;
	}

	/**
	 * Sets the value of the readoutPattern property.
	 *
	 * @param value
	 *     allowed object is {@link JaxbReadoutPatternType }
	 *
	 */
	public void setReadoutPattern(JaxbReadoutPatternType value) {
		this.readoutPattern = value;
	}

	/**
	 * Gets the value of the groups property.
	 *
	 * @return
	 *     possible object is {@link Integer }
	 *
	 */
	public Integer getGroups() {
		// Null when Groups is absent; unboxing without a check throws.
		return groups;
	}

	/**
	 * Sets the value of the groups property.
	 *
	 * @param value
	 *     allowed object is {@link Integer }
	 *
	 */
	public void setGroups(Integer value) {
		this.groups = value;
	}

	/**
	 * Gets the value of the integrations property.
	 *
	 * @return
	 *     possible object is {@link Integer }
	 *
	 */
	public Integer getIntegrations() {
		return integrations;
	}

	/**
	 * Sets the value of the integrations property.
	 *
	 * @param value
	 *     allowed object is {@link Integer }
	 *
	 */
	public void setIntegrations(Integer value) {
		this.integrations = value;
	}
}
