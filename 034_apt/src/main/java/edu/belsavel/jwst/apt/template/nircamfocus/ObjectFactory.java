/*
 * Lists the focus template's three bindable classes for JAXB through this @XmlRegistry; each
 * method just returns a new empty instance.
 */
package edu.belsavel.jwst.apt.template.nircamfocus;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public JaxbLinearActuatorType createJaxbLinearActuatorType() {
        return new JaxbLinearActuatorType();
    }

    public JaxbNircamFocus createJaxbNircamFocus() {
        return new JaxbNircamFocus();
    }

    public JaxbPositionsType createJaxbPositionsType() {
        return new JaxbPositionsType();
    }

}
