package edu.belsavel.jwst.apt.template.tfiflatsuite;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * generated package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package.
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbTfiFlatSuite }
     */
    public JaxbTfiFlatSuite createJaxbTfiFlatSuite() {
        // Returns a fresh instance with flatSuite null; JAXB uses this registry to find the root
        // class.
        return new JaxbTfiFlatSuite();
    }

}
