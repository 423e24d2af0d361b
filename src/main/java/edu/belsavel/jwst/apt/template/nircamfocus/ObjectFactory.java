/*
 * Registers this package's generated types with JAXB; every factory method returns a fresh,
 * unpopulated object that callers fill before marshalling.
 */
package edu.belsavel.jwst.apt.template.nircamfocus;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * Each call builds a new object, so returned instances are never shared between callers.
     */
    public JaxbPositionsType createJaxbPositionsType() {
        return new JaxbPositionsType();
    }

    public JaxbLinearActuatorType createJaxbLinearActuatorType() {
        return new JaxbLinearActuatorType();
    }

    public JaxbNircamFocus createJaxbNircamFocus() {
        return new JaxbNircamFocus();
    }

}
