/*
 * Wraps the repeated FilterConfig elements of the coronagraphy template in one list, which JAXB
 * fills in document order.
 */
package edu.belsavel.jwst.apt.template.nircamcoron;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder = {
    "filterConfig"
})
public class JaxbFiltersType {

    @XmlElement(name = "FilterConfig")
    protected List<JaxbFilterConfigType> filterConfig;

    // Creates the list on first use, so callers never get null and can add entries directly;
    // changes to the returned list change this object.
    public List<JaxbFilterConfigType> getFilterConfig() {
        if (filterConfig == null) {
            filterConfig = new ArrayList<>();
        }
        return this.filterConfig;
    }

    // Stores the given list itself, and null is allowed: the next get call then replaces it with
    // an empty list.
    public void setFilterConfig(List<JaxbFilterConfigType> value) {
        this.filterConfig = value;
    }

}
