/*
 * JAXB binding for the MiriCpc element: a subarray name followed by a Filters wrapper, in that
 * order. JAXB uses the fields directly, and a missing element leaves its field null.
 */
package edu.belsavel.jwst.apt.template.miricpc;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the MiriCpc element of the proposal file (miricpc); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MiriCpc", propOrder = {"subarray", "filters"})
public class JaxbMiriCpc {

    // The subarray is raw text; any check against legal subarrays happens outside this class.
    @XmlElement(name = "Subarray")
    protected String subarray;
    // Holds the wrapper, not the list itself, so the filter configurations are reached through
    // getFilters().getFilterConfig().
    @XmlElement(name = "Filters")
    protected edu.belsavel.jwst.apt.template.miricpc.JaxbFiltersType filters;

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    // Returns null when no Filters element was read or set; only the wrapper's own list getter
    // creates an object lazily.
    public edu.belsavel.jwst.apt.template.miricpc.JaxbFiltersType getFilters() {
        return filters;
    }

    public void setFilters(edu.belsavel.jwst.apt.template.miricpc.JaxbFiltersType value) {
        this.filters = value;
    }

}
