/*
 * Registry that JAXB consults to create this package's classes; each method returns a new instance
 * whose fields are null until set.
 */
package edu.belsavel.jwst.apt.template.nircamcoron;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

    public JaxbNircamCoron createJaxbNircamCoron() {
        return new JaxbNircamCoron();
    }

    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

}
