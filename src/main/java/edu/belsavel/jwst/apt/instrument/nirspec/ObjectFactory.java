package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds this registry to build the package's complex types.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: edu.belsavel.jwst.apt.instrument.nirspec
     *
     */
    @SuppressWarnings("all")
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbReferenceStarType }
     *
     */
    public JaxbReferenceStarType createJaxbReferenceStarType() {
        // Each factory method returns a fresh, empty instance with all fields unset.
        return new JaxbReferenceStarType();
    }

    /**
     * Create an instance of {@link JaxbReferenceStarsType }
     *
     */
    public JaxbReferenceStarsType createJaxbReferenceStarsType() {
        return new JaxbReferenceStarsType();
    }

    /**
     * Create an instance of {@link JaxbPointingVerificationImageType }
     *
     */
    public JaxbPointingVerificationImageType createJaxbPointingVerificationImageType() {
        // All properties start null; nothing is defaulted.
        return new JaxbPointingVerificationImageType();
    }

}
