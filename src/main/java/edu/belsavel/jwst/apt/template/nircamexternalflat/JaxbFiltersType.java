/*
 * Gathers the repeated FilterConfig children of an external-flat request into one ordered list.
 */
package edu.belsavel.jwst.apt.template.nircamexternalflat;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the FiltersType element of the proposal file (nircamexternalflat); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder = {"filterConfig"})
public class JaxbFiltersType {

    @XmlElement(name = "FilterConfig")
    protected List<edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType> filterConfig;

    // Lazy creation means the result is never null. The returned list is the stored one, so
    // entries added to it are written back. With no entries, no FilterConfig element is written.
    public List<edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFilterConfigType> getFilterConfig() {
        if (filterConfig == null) {
            filterConfig = new ArrayList<>();
        }
        return filterConfig;
    }

}
