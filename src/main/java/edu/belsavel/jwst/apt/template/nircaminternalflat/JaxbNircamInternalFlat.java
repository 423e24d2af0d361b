package edu.belsavel.jwst.apt.template.nircaminternalflat;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;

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
	"module",
	"filters"
})
@XmlRootElement(name = "NircamInternalFlat")
public class JaxbNircamInternalFlat {

	// Module and Filters are written in this order, as propOrder fixes; either may be null if the
	// element is absent.
	@XmlElement(name = "Module")
	protected JaxbModuleType module;
	@XmlElement(name = "Filters")
	protected JaxbFiltersType filters;

	/**
	 * Gets the value of the module property.
	 *
	 * @return
	 *     possible object is {@link JaxbModuleType }
	 *
	 */
	public JaxbModuleType getModule() {
		return module;
	}

	/**
	 * Sets the value of the module property.
	 *
	 * @param value
	 *     allowed object is {@link JaxbModuleType }
	 *
	 */
	public void setModule(JaxbModuleType value) {
		this.module = value;
	}

	/**
	 * Gets the value of the filters property.
	 *
	 * @return
	 *     possible object is {@link JaxbFiltersType }
	 *
	 */
	public JaxbFiltersType getFilters() {
		// Unlike the list getters, this returns null when Filters is absent instead of creating an
		// empty holder.
		return filters;
	}

	/**
	 * Sets the value of the filters property.
	 *
	 * @param value
	 *     allowed object is {@link JaxbFiltersType }
	 *
	 */
	public void setFilters(JaxbFiltersType value) {
		this.filters = value;
	}
}
