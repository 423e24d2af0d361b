package edu.belsavel.jwst.apt.template.miricoron;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the edu.belsavel.jwst.apt.template.miricoron
 * package.
 * <p>An ObjectFactory allows you to programmatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups. Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.miricoron
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbMiriCoron }
     * 
     */
    public JaxbMiriCoron createJaxbMiriCoron() {
        // The XmlRegistry must list every bound class in the package so that a JAXBContext built
        // on it can create each one.
        return new JaxbMiriCoron();
    }

    /**
     * Create an instance of {@link JaxbFilterConfigType }
     * 
     */
    public JaxbFilterConfigType createJaxbFilterConfigType() {
        // FilterConfigType is not a root element, so this factory method is the route for creating
        // it.
        return new JaxbFilterConfigType();
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     * 
     */
    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

}
