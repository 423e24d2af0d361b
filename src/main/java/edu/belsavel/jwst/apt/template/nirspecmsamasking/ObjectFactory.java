/*
 * JAXB registry for this package; its single method returns a new, empty masking root object.
 */
package edu.belsavel.jwst.apt.template.nirspecmsamasking;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbNirspecMSAMasking createJaxbNirspecMSAMasking() {
        return new JaxbNirspecMSAMasking();
    }

}
