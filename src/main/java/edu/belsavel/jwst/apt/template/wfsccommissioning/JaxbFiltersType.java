package edu.belsavel.jwst.apt.template.wfsccommissioning;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FiltersType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="FiltersType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FilterConfig" type="{http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning}FilterConfigType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder = {
        "filterConfig"
})
public class JaxbFiltersType {

    // Null until the first read through the getter. The schema needs at least one FilterConfig,
    // which this list does not enforce.
    @XmlElement(name = "FilterConfig")
    protected List<JaxbFilterConfigType> filterConfig;

    /**
     * Gets the value of the filterConfig property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterConfig().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbFilterConfigType }
     */
    public List<JaxbFilterConfigType> getFilterConfig() {
        // Lazily creating the list means callers never get null and can add to it directly.
        if (filterConfig == null) {
            filterConfig = new ArrayList<JaxbFilterConfigType>();
        }
        // The live list is returned, not a copy, so changes by callers update this object.
        return this.filterConfig;
    }

    // Replaces the list by reference; passing null lets the getter recreate an empty list later.
    public void setFilterConfig(List<JaxbFilterConfigType> value) {
        this.filterConfig = value;
    }
}
