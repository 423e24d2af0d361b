package edu.belsavel.jwst.apt.template.fgsfocus;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for the FgsFocus template package; it lists both bound classes so the context can
 * find them.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.jwst.apt.template.fgsfocus
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbFgsFocus }
     * 
     */
    public JaxbFgsFocus createJaxbFgsFocus() {
        // Returns a new root element instance with every field null.
        return new JaxbFgsFocus();
    }

    /**
     * Create an instance of {@link JaxbRelativePositionListType }
     * 
     */
    public JaxbRelativePositionListType createJaxbRelativePositionListType() {
        // The list wrapper starts empty, and its inner list is created on first access.
        return new JaxbRelativePositionListType();
    }

}
