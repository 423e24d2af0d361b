package edu.belsavel.jwst.apt.template.miricoron;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each  Java content interface and Java element interface
 * generated in the edu.belsavel.jwst.apt.template.miricoron package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Default no-arg constructor
     */
    public ObjectFactory() {
        // JAXB finds the classes of this package through this registry; a new type needs a factory
        // method here.
        super();
    }

    /**
     * Create a new JaxbFilterConfigType instance
     * @return JaxbFilterConfigType instance
     */
    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

    /**
     * Create a new JaxbFiltersType instance
     * @return JaxbFiltersType instance
     */
    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

    /**
     * Create a new JaxbMiriCoron instance
     * @return JaxbMiriCoron instance
     */
    public JaxbMiriCoron createJaxbMiriCoron() {
        return new JaxbMiriCoron();
    }

}
