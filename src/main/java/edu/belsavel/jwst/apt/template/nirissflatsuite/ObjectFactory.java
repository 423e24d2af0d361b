package edu.belsavel.jwst.apt.template.nirissflatsuite;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * edu.belsavel.jwst.apt.template.nirissflatsuite package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory instance.
     */
    public ObjectFactory() { }

    /**
     * Create an instance of {@link JaxbNirissFlatSuite }.
     */
    public JaxbNirissFlatSuite createJaxbNirissFlatSuite() {
        // JAXB finds this class through the @XmlRegistry factory, so every bound type needs a
        // create method here.
        return new JaxbNirissFlatSuite();
    }

}
