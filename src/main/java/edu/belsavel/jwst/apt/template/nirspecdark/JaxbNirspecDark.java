package edu.belsavel.jwst.apt.template.nirspecdark;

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
	"exposures",
    "subarray"
})
@XmlRootElement(name = "NirspecDark")
public class JaxbNirspecDark {

	// Same element name as the per-exposure count, but here it holds the whole exposures
	// container.
	@XmlElement(name = "Exposures")
	protected JaxbExposuresType exposures;

	/**
	 * Gets the value of the exposures property.
	 *
	 * @return
	 *     possible object is {@link JaxbExposuresType }
	 *
	 */
	public JaxbExposuresType getExposures() {
		return exposures;
	}

	/**
	 * Sets the value of the exposures property.
	 *
	 * @param value
	 *     allowed object is {@link JaxbExposuresType }
	 *
	 */
	public void setExposures(JaxbExposuresType value) {
		this.exposures = value;
	}

    @XmlElement(name = "Subarray")
    protected String subarray;

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }
}
