/*
 * Names one filter with two plain strings, written in the order instrument, then filter name.
 * Either is null when its element is absent.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A filter of an instrument, for background noise computation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGBncFilter", propOrder = {
    "instrument",
    "filterName"
})
public class PCGBncFilter {

    // Stored as free text. Nothing here checks it against a known set of instruments or filters.
    @XmlElement(name = "instrument")
    protected String instrument;
    @XmlElement(name = "filter-name")
    protected String filterName;

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String value) {
        this.instrument = value;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String value) {
        this.filterName = value;
    }
}
