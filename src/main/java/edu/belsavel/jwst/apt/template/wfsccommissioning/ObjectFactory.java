package edu.belsavel.jwst.apt.template.wfsccommissioning;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the package.
 * <p/>
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for
 * XML content. The Java representation of XML content can consist of schema derived interfaces and classes
 * representing the binding of schema type definitions, element declarations and model groups.  Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.wfsccommissioning
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbWfscCommissioning }
     */
    public JaxbWfscCommissioning createJaxbWfscCommissioning() {
        // The root element starts with all children null; a Filters object must be created and set
        // separately.
        return new JaxbWfscCommissioning();
    }

    /**
     * Create an instance of {@link JaxbFiltersType }
     */
    public JaxbFiltersType createJaxbFiltersType() {
        // The list inside is created lazily when first read.
        return new JaxbFiltersType();
    }

    /**
     * Create an instance of {@link JaxbFilterConfigType }
     */
    public JaxbFilterConfigType createJaxbFilterConfigType() {
        // All fields start null.
        return new JaxbFilterConfigType();
    }

}
