package edu.belsavel.jwst.apt.template.miriimaging;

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
 *       &lt;sequence maxOccurs="unbounded">
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}FilterConfig"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder ={"filterConfig"})
public class JaxbFiltersType {

    @XmlElement(name = "FilterConfig")
    protected List<JaxbFilterConfigType> filterConfig;

    /**
     * Default no-arg constructor
     */
    public JaxbFiltersType() {
        super();
    }

    /**
     * Gets the value of the filterConfig property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jaxb object.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getFilterConfig().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType }
     */
    public List<JaxbFilterConfigType> getFilterConfig() {
        // Lazy creation means this never returns null.
        if (filterConfig == null) {
            filterConfig = new ArrayList<>();
        }
        return this.filterConfig;
    }

    // Null resets to an empty list on the next get.
    public void setFilterConfig(List<JaxbFilterConfigType> filterConfig) {
        this.filterConfig = filterConfig;
    }

}
