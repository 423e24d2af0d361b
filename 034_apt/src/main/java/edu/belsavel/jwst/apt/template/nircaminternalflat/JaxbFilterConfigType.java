package edu.belsavel.jwst.apt.template.nircaminternalflat;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilterConfigType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="FilterConfigType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ShortFilter" type="{http://www.belsavel.edu/JWST/APT/Instrument/NIRCam}FilterType" minOccurs="0"/>
 *         &lt;element name="LongFilter" type="{http://www.belsavel.edu/JWST/APT/Instrument/NIRCam}FilterType" minOccurs="0"/>
 *         &lt;element name="Exposures" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="Integrations" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ActualExposureTime" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
	"shortFilter",
	"longFilter",
	"exposures",
	"integrations",
	"actualExposureTime"
})
public class JaxbFilterConfigType {

	// Element names are capitalised in XML while the fields are not, so renaming a field is safe
	// but changing the name attribute breaks reading of existing files.
	@XmlElement(name = "ShortFilter")
	protected JaxbFilterType shortFilter;
	@XmlElement(name = "LongFilter")
	protected JaxbFilterType longFilter;
	// Integer rather than int, so an absent Exposures element stays null instead of reading as
	// zero; callers must check for null before unboxing.
	@XmlElement(name = "Exposures")
	protected Integer exposures;
	@XmlElement(name = "Integrations")
	protected Integer integrations;
	// Kept as a string, not a number, so whatever text the file holds is returned unparsed and
	// unvalidated.
	@XmlElement(name = "ActualExposureTime")
	protected String actualExposureTime;

	/**
	 * Gets the value of the shortFilter property.
	 *
	 * @return
	 *     possible object is {@link JaxbFilterType }
	 *
	 */
	public JaxbFilterType getShortFilter() {
		// Null when the ShortFilter element was absent; the schema allows either filter to be
		// omitted.
		return shortFilter;
	}

	/**
	 * Sets the value of the shortFilter property.
	 *
	 * @param value
	 *     allowed object is {@link JaxbFilterType }
	 *
	 */
	public void setShortFilter(JaxbFilterType value) {
		this.shortFilter = value;
	}

	/**
	 * Gets the value of the longFilter property.
	 *
	 * @return
	 *     possible object is {@link JaxbFilterType }
	 *
	 */
	public JaxbFilterType getLongFilter() {
		return longFilter;
	}

	/**
	 * Sets the value of the longFilter property.
	 *
	 * @param value
	 *     allowed object is {@link JaxbFilterType }
	 *
	 */
	public void setLongFilter(JaxbFilterType value) {
		this.longFilter = value;
	}

	/**
	 * Gets the value of the exposures property.
	 * @return
	 *     possible object is {@link Integer }
	 */
	public Integer getExposures() {
		// May be null; unboxing directly throws NullPointerException when the element was missing.
		return exposures;
	}

	/**
	 * Sets the value of the exposures property.
	 * @param value
	 *     allowed object is {@link Integer }
	 */
	public void setExposures(Integer value) {
		this.exposures = value;
	}

	/**
	 * Gets the value of the integrations property.
	 * @return
	 *     possible object is {@link Integer }
	 */
	public Integer getIntegrations() {
		return integrations;
	}

	/**
	 * Sets the value of the integrations property.
	 * @param value
	 *     allowed object is {@link Integer }
	 */
	public void setIntegrations(Integer value) {
		this.integrations = value;
	}

	/**
	 * Gets the value of the actualExposureTime property.
	 * @return
	 *     possible object is {@link String }
	 */
	public String getActualExposureTime() {
		return actualExposureTime;
	}

	/**
	 * Sets the value of the actualExposureTime property.
	 * @param value
	 *     allowed object is {@link String }
	 */
	public void setActualExposureTime(String value) {
		this.actualExposureTime = value;
	}
}
