/*
 * Maps the repeated filter elements onto one list of PCGBncFilter entries, in document order.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGBncFilterList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGBncFilterList", propOrder = {
    "filter"
})
public class PCGBncFilterList {

    @XmlElement(name = "filter")
    protected List<PCGBncFilter> filter;

    /**
     * The live list of filter entries; add to it to add entries.
     */
    public List<PCGBncFilter> getFilter() {
        // The list is created on first call, so the result is never null. Entries are added
        // through the returned list, since no setter exists.
        if (filter == null) {
            filter = new ArrayList<PCGBncFilter>();
        }
        return this.filter;
    }
}
