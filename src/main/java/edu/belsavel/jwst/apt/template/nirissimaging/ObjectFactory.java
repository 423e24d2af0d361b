package edu.belsavel.jwst.apt.template.nirissimaging;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * edu.belsavel.jwst.apt.template.nirissimaging package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory instance.
     */
    public ObjectFactory() { }

    /**
     * Create an instance of {@link JaxbExposureListType }.
     */
    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }

    /**
     * Create an instance of {@link JaxbNirissImaging }.
     */
    public JaxbNirissImaging createJaxbNirissImaging() {
        return new JaxbNirissImaging();
    }

    /**
     * Create an instance of {@link JaxbExposureType }.
     */
    public JaxbExposureType createJaxbExposureType() {
        // Builds the imaging package's ExposureType, not the one in the focus package.
        return new JaxbExposureType();
    }
}
