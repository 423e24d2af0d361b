package edu.belsavel.jwst.apt.template.mirimrsflat;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFlatSuiteType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbWavelengthType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"flatSuite",
		"wavelength",
		"integrations"
	})
@XmlRootElement(name = "MiriMRSFlat")
public class JaxbMiriMRSFlat {

	// The element names FlatSuite and Integrations match those in the imaging flat template, but
	// the two templates are told apart by their namespaces.
	@XmlElement(name = "FlatSuite")
	protected JaxbFlatSuiteType flatSuite;
	@XmlElement(name = "Wavelength")
	protected JaxbWavelengthType wavelength;
	// Integer, so an absent element reads back as null.
	@XmlElement(name = "Integrations")
	protected Integer integrations;

	/**
	 * Gets the value of the flatSuite property.
	 *
	 * @return possible object is {@link JaxbFlatSuiteType }
	 *
	 */
	public JaxbFlatSuiteType getFlatSuite() {
		return flatSuite;
	}

	/**
	 * Sets the value of the flatSuite property.
	 *
	 * @param value
	 *            allowed object is {@link JaxbFlatSuiteType }
	 *
	 */
	public void setFlatSuite(JaxbFlatSuiteType value) {
		this.flatSuite = value;
	}

	/**
	 * Gets the value of the wavelength property.
	 *
	 * @return possible object is {@link JaxbWavelengthType }
	 *
	 */
	public JaxbWavelengthType getWavelength() {
		return wavelength;
	}

	/**
	 * Sets the value of the wavelength property.
	 *
	 * @param value
	 *            allowed object is {@link JaxbWavelengthType }
	 *
	 */
	public void setWavelength(JaxbWavelengthType value) {
		this.wavelength = value;
	}

	/**
	 * Gets the value of the integrations property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getIntegrations() {
		// May be null; callers should check it before unboxing.
		return integrations;
	}

	/**
	 * Sets the value of the integrations property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setIntegrations(Integer value) {
		this.integrations = value;
	}

}
