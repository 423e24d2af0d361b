package edu.belsavel.jwst.apt.template.miricoron;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;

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
    "filters"
})
@XmlRootElement(name = "MiriCoron")
public class JaxbMiriCoron {

    // The acquisition target and filter are kept apart from the science filter configurations held
    // in Filters.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    // This uses the MIRI filter enum shared with the instrument package.
    @XmlElement(name = "AcqFilter")
    protected JaxbFilterType acqFilter;
    // When absent, this is null instead of an empty container.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    /**
     * Gets the value of the acqTargetID property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAcqTargetID() {
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    /**
     * Gets the value of the acqFilter property.
     *
     * @return possible object is
     * {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     *
     * @param value allowed object is
     * {@link JaxbFilterType }
     *
     */
    public void setAcqFilter(JaxbFilterType value) {
        this.acqFilter = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return possible object is
     * {@link JaxbFiltersType }
     *
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value allowed object is
     * {@link JaxbFiltersType }
     *
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

}
