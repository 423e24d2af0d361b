/*
 * JAXB registry for this package; each create method returns a new, empty instance of one
 * generated type.
 */
package edu.belsavel.jwst.apt.template.nircamdark;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB creates the registry through this public no-argument constructor.
     */
    public ObjectFactory() {
    }

    public JaxbExposureConfigType createJaxbExposureConfigType() {
        return new JaxbExposureConfigType();
    }

    public JaxbExposuresType createJaxbExposuresType() {
        return new JaxbExposuresType();
    }

    public JaxbNircamDark createJaxbNircamDark() {
        return new JaxbNircamDark();
    }

}
