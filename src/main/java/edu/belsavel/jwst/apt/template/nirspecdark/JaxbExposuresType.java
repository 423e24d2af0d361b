package edu.belsavel.jwst.apt.template.nirspecdark;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposuresType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposuresType", propOrder = {
	"exposure"
})
public class JaxbExposuresType {

	// Stays null until the getter is first called or an Exposure element is read.
	@XmlElement(name = "Exposure")
	protected List<JaxbExposureType> exposure;

	/**
	 * Gets the value of the exposure property.
	 *
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 *
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getExposure().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link JaxbExposureType }
	 *
	 */
	public List<JaxbExposureType> getExposure() {
		// Ensures callers always get a usable list, empty for no exposures.
		if (exposure == null) {
			exposure = new ArrayList<JaxbExposureType>();
		}
		return this.exposure;
	}

	// Keeps the caller's list by reference rather than copying it.
	public void setExposure(List<JaxbExposureType> exposure) {
		this.exposure = exposure;
	}
}
