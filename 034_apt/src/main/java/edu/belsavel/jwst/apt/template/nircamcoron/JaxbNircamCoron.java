/*
 * Maps the root element of the coronagraphy template to Java: the mask, the acquisition settings,
 * and a nested list of filter configurations. JAXB unmarshals a document into this object and
 * marshals it back, filling the fields directly and writing the children in propOrder order. The
 * accessors only read or replace a field.
 */
package edu.belsavel.jwst.apt.template.nircamcoron;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "coronMask",
    "acqTargetID",
    "acqFilter",
    "acqReadoutPattern",
    "acqGroups",
    "filters"
})
@XmlRootElement(name = "NircamCoron")
public class JaxbNircamCoron {

    @XmlElement(name = "CoronMask")
    protected JaxbCoronMaskType coronMask;
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqFilter")
    protected JaxbFilterType acqFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected JaxbReadoutPatternType acqReadoutPattern;
    // Nullable, so an absent AcqGroups element stays distinct from zero.
    @XmlElement(name = "AcqGroups")
    protected Integer acqGroups;
    // The per-filter settings sit one level down, in the FiltersType wrapper whose list holds the
    // FilterConfig entries.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    public JaxbCoronMaskType getCoronMask() {
        return coronMask;
    }

    public void setCoronMask(JaxbCoronMaskType value) {
        this.coronMask = value;
    }

    public String getAcqTargetID() {
        return acqTargetID;
    }

    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    public void setAcqFilter(JaxbFilterType value) {
        this.acqFilter = value;
    }

    public JaxbReadoutPatternType getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(JaxbReadoutPatternType value) {
        this.acqReadoutPattern = value;
    }

    public Integer getAcqGroups() {
        return acqGroups;
    }

    public void setAcqGroups(Integer value) {
        this.acqGroups = value;
    }

    public JaxbFiltersType getFilters() {
        return filters;
    }

    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

}
