package edu.belsavel.jwst.apt.template.tfifocus;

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
     * Create an instance of {@link JaxbTfiFocus }
     */
    public JaxbTfiFocus createJaxbTfiFocus() {
        // All fields start null, and the same is true of the list wrapper below.
        return new JaxbTfiFocus();
    }

    /**
     * Create an instance of {@link JaxbRelativePositionListType }
     */
    public JaxbRelativePositionListType createJaxbRelativePositionListType() {
        return new JaxbRelativePositionListType();
    }

}
