/*
 * Registry through which JAXB finds this package's types. Each method returns a new instance, and
 * nothing is cached or shared between calls.
 */
package edu.belsavel.jwst.apt.template.miridark;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

    public JaxbMiriDark createJaxbMiriDark() {
        return new JaxbMiriDark();
    }

}
