/*
 * Maps repeated filter-name elements onto a plain list of strings, one per element, in document
 * order.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGFilterList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGFilterList", propOrder = {
    "filterName"
})
public class PCGFilterList {

    @XmlElement(name = "filter-name")
    protected List<String> filterName;

    /**
     * The live list of filter-name entries; add to it to add entries.
     */
    public List<String> getFilterName() {
        // The list is made on first call, so callers never get null. Names are added by appending
        // to the returned list, as there is no setter.
        if (filterName == null) {
            filterName = new ArrayList<String>();
        }
        return this.filterName;
    }
}
