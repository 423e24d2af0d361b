/*
 * Registry that lets a JAXBContext built from this package create the three NirspecMOS classes;
 * each method only calls the no-argument constructor.
 */
package edu.belsavel.jwst.apt.template.nirspecmos;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public JaxbExposuresType createJaxbExposuresType() {
        return new JaxbExposuresType();
    }

    public JaxbNirspecMOS createJaxbNirspecMOS() {
        return new JaxbNirspecMOS();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }
}
