/*
 * Wraps the repeated FilterConfig elements of an imaging template in one list.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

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

    // Creates the list on first access, so callers get a non-null list they can add to directly.
    public List<JaxbFilterConfigType> getFilterConfig() {
        if (filterConfig == null) {
            filterConfig = new ArrayList<JaxbFilterConfigType>();
        }
        return this.filterConfig;
    }

    // Replaces the reference outright; after null, the next get creates an empty list.
    public void setFilterConfig(List<JaxbFilterConfigType> filterConfig) {
        this.filterConfig = filterConfig;
    }

}
