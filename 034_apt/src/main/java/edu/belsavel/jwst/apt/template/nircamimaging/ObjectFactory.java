/*
 * Lets JAXB find the imaging template's three bindable classes via this @XmlRegistry; each method
 * returns a new empty instance.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

    public JaxbNircamImaging createJaxbNircamImaging() {
        return new JaxbNircamImaging();
    }

}
