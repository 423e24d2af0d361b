package edu.belsavel.jwst.apt.template.mirianneal;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for the MiriAnneal template package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: edu.belsavel.jwst.apt.template.mirianneal
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbMiriAnneal}
     * 
     */
    public JaxbMiriAnneal createJaxbMiriAnneal () {
        // Each call builds a new instance with detector unset.
        return new JaxbMiriAnneal ();
    }
}
