package edu.belsavel.jwst.apt.template.mirilrs;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbObjectTypeType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType;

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
    "acqTargetID",
    "acqFilter",
    "objectType",
    "requestedExposureTime",
    "readoutPattern",
    "groups",
    "integrations",
    "actualExposureTime"
})
@XmlRootElement(name = "MiriLRS")
public class JaxbMiriLRS {

	// Fields are bound directly because of the FIELD access type, so these setters are not called
	// while reading XML.
	@XmlElement(name = "AcqTargetID")
	protected String acqTargetID;
	@XmlElement(name = "AcqFilter")
	protected JaxbFilterType acqFilter;
	@XmlElement(name = "ObjectType")
	protected JaxbObjectTypeType objectType;
	// Kept as a String, so the text is stored as written and never parsed or checked as a number
	// here.
	@XmlElement(name = "RequestedExposureTime")
	protected String requestedExposureTime;
	@XmlElement(name = "ReadoutPattern")
	protected JaxbReadoutPatternType readoutPattern;
	// Integer, so an absent Groups element stays null instead of becoming zero.
	@XmlElement(name = "Groups")
	protected Integer groups;
	@XmlElement(name = "Integrations")
	protected Integer integrations;
	// Also a String, and not derived from the requested time, groups or integrations here; a value
	// set on one is never copied to the others.
	@XmlElement(name = "ActualExposureTime")
	protected String actualExposureTime;

	/**
	 * Gets the value of the acqTargetID property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getAcqTargetID() {
		return acqTargetID;
	}

	/**
	 * Sets the value of the acqTargetID property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setAcqTargetID(String value) {
		this.acqTargetID = value;
	}

	/**
	 * Gets the value of the acqFilter property.
	 *
	 * @return possible object is {@link JaxbFilterType }
	 *
	 */
	public JaxbFilterType getAcqFilter() {
		return acqFilter;
	}

	/**
	 * Sets the value of the acqFilter property.
	 *
	 * @param value
	 *            allowed object is {@link JaxbFilterType }
	 *
	 */
	public void setAcqFilter(JaxbFilterType value) {
		this.acqFilter = value;
	}

	/**
	 * Gets the value of the objectType property.
	 *
	 * @return possible object is {@link JaxbObjectTypeType }
	 *
	 */
	public JaxbObjectTypeType getObjectType() {
		return objectType;
	}

	/**
	 * Sets the value of the objectType property.
	 *
	 * @param value
	 *            allowed object is {@link JaxbObjectTypeType }
	 *
	 */
	public void setObjectType(JaxbObjectTypeType value) {
		this.objectType = value;
	}

	/**
	 * Gets the value of the requestedExposureTime property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getRequestedExposureTime() {
		return requestedExposureTime;
	}

	/**
	 * Sets the value of the requestedExposureTime property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setRequestedExposureTime(String value) {
		this.requestedExposureTime = value;
	}

	/**
	 * Gets the value of the readoutPattern property.
	 *
	 * @return possible object is {@link JaxbReadoutPatternType }
	 *
	 */
	public JaxbReadoutPatternType getReadoutPattern() {
		return readoutPattern;
	}

	/**
	 * Sets the value of the readoutPattern property.
	 *
	 * @param value
	 *            allowed object is {@link JaxbReadoutPatternType }
	 *
	 */
	public void setReadoutPattern(JaxbReadoutPatternType value) {
		this.readoutPattern = value;
	}

	/**
	 * Gets the value of the groups property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getGroups() {
		// May be null when the element was absent.
		return groups;
	}

	/**
	 * Sets the value of the groups property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setGroups(Integer value) {
		this.groups = value;
	}

	/**
	 * Gets the value of the integrations property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getIntegrations() {
		// May be null; check before unboxing.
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

	/**
	 * Gets the value of the actualExposureTime property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getActualExposureTime() {
		return actualExposureTime;
	}

	/**
	 * Sets the value of the actualExposureTime property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setActualExposureTime(String value) {
		this.actualExposureTime = value;
	}

}
