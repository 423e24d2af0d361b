package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each  Java content interface and Java element interface
 * generated in the edu.belsavel.jwst.apt.template.miriimaging package.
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
        // Registry JAXB uses to find this package's classes, including JaxbDitherPointType.
        super();
    }

    /**
     * Create a new JaxbMiriImaging instance
     * @return JaxbMiriImaging instance
     */
    public JaxbMiriImaging createJaxbMiriImaging() {
        return new JaxbMiriImaging();
    }

    /**
     * Create a new JaxbFilterConfigType instance
     * @return JaxbFilterConfigType instance
     */
    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

    /**
     * Create a new JaxbDitherPointType instance
     * @return JaxbDitherPointType instance
     */
    public JaxbDitherPointType createJaxbDitherPointType() {
        return new JaxbDitherPointType();
    }

    /**
     * Create a new JaxbFiltersType instance
     * @return JaxbFiltersType instance
     */
    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

    /**
     * Create a new JaxbCustomDitherType instance
     * @return JaxbCustomDitherType instance
     */
    public JaxbCustomDitherType createJaxbCustomDitherType() {
        return new JaxbCustomDitherType();
    }

    /**
     * Create a new JaxbDitherType instance
     * @return JaxbDitherType instance
     */
    public JaxbDitherType createJaxbDitherType() {
        return new JaxbDitherType();
    }

}
