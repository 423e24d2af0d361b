package edu.belsavel.jwst.apt.template.nirissfocus;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * edu.belsavel.jwst.apt.template.nirissfocus package.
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
     * Create an instance of {@link JaxbRelativePositionListType }.
     */
    public JaxbRelativePositionListType createJaxbRelativePositionListType() {
        // One create method per bound type lets the JAXB context built from this package know
        // every class.
        return new JaxbRelativePositionListType();
    }

    /**
     * Create an instance of {@link JaxbNirissFocus }.
     */
    public JaxbNirissFocus createJaxbNirissFocus() {
        return new JaxbNirissFocus();
    }

    /**
     * Create an instance of {@link JaxbExposureType }.
     */
    public JaxbExposureType createJaxbExposureType() {
        // This nirissfocus exposure type is distinct from the same-named class in nirissimaging,
        // and the two are not interchangeable.
        return new JaxbExposureType();
    }
}
