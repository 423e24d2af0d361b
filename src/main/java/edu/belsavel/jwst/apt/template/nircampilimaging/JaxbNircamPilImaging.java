package edu.belsavel.jwst.apt.template.nircampilimaging;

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
@XmlRootElement(name = "NircamPilImaging")
public class JaxbNircamPilImaging {

    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    // Filters is one wrapper element holding FilterConfig entries; if it is absent, getFilters
    // returns null rather than an empty wrapper.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    /**
     * Gets the value of the module property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbModuleType }
     *     
     */
    public JaxbModuleType getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbModuleType }
     *     
     */
    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    /**
     * Gets the value of the filters property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFiltersType }
     *     
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFiltersType }
     *     
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

}
