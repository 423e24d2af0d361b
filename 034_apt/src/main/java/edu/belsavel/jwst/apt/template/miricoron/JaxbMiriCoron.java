package edu.belsavel.jwst.apt.template.miricoron;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbObjectTypeType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB representation of the instrument-specific data for an APT MIRI Coronagraphic Imaging template.
 * <p/>
 * Java class for anonymous complex type.
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriCoron}AcqTargetID"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriCoron}AcqFilter"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriCoron}ObjectType"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriCoron}Filters"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder ={
        "acqTargetID",
        "acqFilter",
        "objectType",
        "filters"
})
@XmlRootElement(name = "MiriCoron")
public class JaxbMiriCoron {

    // With field access, JAXB reads and writes these fields directly and skips the setters, so
    // logic added to a setter does not run during unmarshalling.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    // Uses the same filter type as the FilterConfig entries, so acquisition and science filters
    // share one set of values.
    @XmlElement(name = "AcqFilter")
    protected JaxbFilterType acqFilter;
    @XmlElement(name = "ObjectType")
    protected JaxbObjectTypeType objectType;
    // Null when Filters is absent; callers must check before calling getFilterConfig on it.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    /**
     * Default no-arg constructor
     */
    public JaxbMiriCoron() {
        super();
    }

    /**
     * Gets the value of the acqTargetID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getAcqTargetID() {
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    /**
     * Gets the value of the acqFilter property.
     *
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     */
    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     */
    public void setAcqFilter(JaxbFilterType value) {
        this.acqFilter = value;
    }

    /**
     * Gets the value of the objectType property.
     *
     * @return
     *     possible object is
     *     {@link JaxbObjectTypeType }
     */
    public JaxbObjectTypeType getObjectType() {
        return objectType;
    }

    /**
     * Sets the value of the objectType property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbObjectTypeType }
     */
    public void setObjectType(JaxbObjectTypeType value) {
        this.objectType = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return
     *     possible object is
     *     {@link JaxbFiltersType }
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
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

}
