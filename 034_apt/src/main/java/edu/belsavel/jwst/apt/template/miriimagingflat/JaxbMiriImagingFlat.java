package edu.belsavel.jwst.apt.template.miriimagingflat;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbFlatSuiteType;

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
		"filter",
		"integrations"
	})
@XmlRootElement(name = "MiriImagingFlat")
public class JaxbMiriImagingFlat {

	// The element name, not the field name, is what appears in the XML; renaming the field is safe
	// but changing this name breaks reading of existing documents.
	@XmlElement(name = "FlatSuite")
	protected JaxbFlatSuiteType flatSuite;
	@XmlElement(name = "Filter")
	protected JaxbFilterType filter;
	// A wrapper Integer rather than int, so a missing element reads back as null and a null value
	// is left out when writing.
	@XmlElement(name = "Integrations")
	protected Integer integrations;

	/**
	 * Gets the value of the flatSuite property.
	 *
	 * @return possible object is {@link JaxbFlatSuiteType }
	 *
	 */
	public JaxbFlatSuiteType getFlatSuite() {
		// Returns null when the document had no FlatSuite element.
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
	 * Gets the value of the filter property.
	 *
	 * @return possible object is {@link JaxbFilterType }
	 *
	 */
	public JaxbFilterType getFilter() {
		return filter;
	}

	/**
	 * Sets the value of the filter property.
	 *
	 * @param value
	 *            allowed object is {@link JaxbFilterType }
	 *
	 */
	public void setFilter(JaxbFilterType value) {
		this.filter = value;
	}

	/**
	 * Gets the value of the integrations property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getIntegrations() {
		// May be null; callers must check before unboxing to avoid a NullPointerException.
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
