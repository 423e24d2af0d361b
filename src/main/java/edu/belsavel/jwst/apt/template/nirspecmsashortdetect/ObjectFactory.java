/*
 * JAXB registry for this package; its one method returns a new, empty short-detect root object.
 */
package edu.belsavel.jwst.apt.template.nirspecmsashortdetect;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbNirspecMSAShortDetect createJaxbNirspecMSAShortDetect() {
        return new JaxbNirspecMSAShortDetect();
    }

}
