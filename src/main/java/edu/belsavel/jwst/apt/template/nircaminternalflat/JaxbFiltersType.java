package edu.belsavel.jwst.apt.template.nircaminternalflat;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FiltersType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="FiltersType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FilterConfig" type="{http://www.belsavel.edu/JWST/APT/Template/NircamInternalFlat}FilterConfigType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder = {
	"filterConfig"
})
public class JaxbFiltersType {

	// Field access means JAXB fills this list directly; it stays null when no FilterConfig element
	// appears.
	@XmlElement(name = "FilterConfig")
	protected List<JaxbFilterConfigType> filterConfig;

	/**
	 * Gets the value of the filterConfig property.
	 *
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 *
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getFilterConfig().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link JaxbFilterConfigType }
	 *
	 */
	public List<JaxbFilterConfigType> getFilterConfig() {
		// Created lazily so callers never see null, even for a document with no FilterConfig
		// entries.
		if (filterConfig == null) {
			filterConfig = new ArrayList<JaxbFilterConfigType>();
		}
		// The returned list is live: adding to it changes what is written on marshalling.
		return this.filterConfig;
	}

	// Stores the caller's list itself, so later changes to that list show up here; passing null is
	// allowed and the getter then replaces it with a new empty list.
	public void setFilterConfig(List<JaxbFilterConfigType> filterConfig) {
		this.filterConfig = filterConfig;
	}
}
