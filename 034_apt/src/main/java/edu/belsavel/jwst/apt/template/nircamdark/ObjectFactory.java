/*
 * Registry that JAXB uses to instantiate this package's classes; each call returns a new, empty
 * instance.
 */
package edu.belsavel.jwst.apt.template.nircamdark;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbNircamDark createJaxbNircamDark() {
        return new JaxbNircamDark();
    }

    public JaxbExposuresType createJaxbExposuresType() {
        return new JaxbExposuresType();
    }

    public JaxbExposureConfigType createJaxbExposureConfigType() {
        return new JaxbExposureConfigType();
    }

}
