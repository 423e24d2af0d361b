package edu.belsavel.jwst.apt.template.tfiimaging;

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
     * Create an instance of {@link JaxbExposureListType }
     */
    public JaxbExposureListType createJaxbExposureListType() {
        // An ObjectFactory method is needed for each class; removing one can stop JAXB from
        // binding that type.
        return new JaxbExposureListType();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    /**
     * Create an instance of {@link JaxbTfiImaging }
     */
    public JaxbTfiImaging createJaxbTfiImaging() {
        // The new root has a null subarray and exposure list; set the list before adding
        // exposures.
        return new JaxbTfiImaging();
    }

}
