package edu.belsavel.jwst.apt.template.nirspecmos;

import javax.xml.bind.annotation.XmlRegistry;

// JAXB class factory

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirspecmos
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirspecMOS }
     * 
     */
    public JaxbNirspecMOS createJaxbNirspecMOS() {
        // The registry must be able to create every type used in this package, the root and the
        // nested exposure types alike, or JAXB cannot build them when unmarshalling.
        return new JaxbNirspecMOS();
    }

    /**
     * Create an instance of {@link JaxbExposuresType }
     * 
     */
    public JaxbExposuresType createJaxbExposuresType() {
        // Creates the wrapper that holds the exposure entries.
        return new JaxbExposuresType();
    }
    
    /**
     * Create an instance of {@link JaxbExposureType }
     * 
     */
    public JaxbExposureType createJaxbExposureType() {
        // Needed because JaxbExposureType is not a root element and is reached only through the
        // wrapper.
        return new JaxbExposureType();
    }

}
