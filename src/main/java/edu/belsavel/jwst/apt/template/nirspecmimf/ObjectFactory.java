package edu.belsavel.jwst.apt.template.nirspecmimf;

import javax.xml.bind.annotation.XmlRegistry;

// JAXB class factory

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirspecmimf
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirspecMimf }
     * 
     */
    public JaxbNirspecMimf createJaxbNirspecMimf() {
        // JAXB uses this registry to create the root object when unmarshalling NirspecMimf
        // documents.
        return new JaxbNirspecMimf();
    }

}
