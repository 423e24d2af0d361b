package edu.belsavel.jwst.apt.template.nirissdark;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the edu.belsavel.jwst.apt.template.nirissdark package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.nirissdark
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirissDark }
     * 
     */
    public JaxbNirissDark createJaxbNirissDark() {
        // Only NirissDark is a root element; the other two types appear only nested inside it.
        return new JaxbNirissDark();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     * 
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    /**
     * Create an instance of {@link JaxbExposureListType }
     * 
     */
    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }

}
