/*
 * JAXB registry for this package, creating new empty instances of its three generated classes on
 * request.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * The registry holds no state, so one instance can serve any number of create calls.
     */
    public ObjectFactory() {
    }

    public JaxbNircamImaging createJaxbNircamImaging() {
        return new JaxbNircamImaging();
    }

    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

}
