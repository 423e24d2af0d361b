package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy
     * 
     */
    public ObjectFactory() {
    }

    /**
     * JAXB finds this class through XmlRegistry and uses these methods to create instances; a new
     * bound type needs a matching create method here.
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    /**
     * The root element class; its XmlRootElement annotation lets it be marshalled on its own.
     */
    public JaxbNirspecFixedSlitSpectroscopy createJaxbNirspecFixedSlitSpectroscopy() {
        return new JaxbNirspecFixedSlitSpectroscopy();
    }

    /**
     * Returns an empty wrapper; its list is still created only on first access.
     */
    public JaxbExposuresType createJaxbExposuresType() {
        return new JaxbExposuresType();
    }

}
