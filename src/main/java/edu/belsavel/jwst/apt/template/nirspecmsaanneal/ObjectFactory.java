/*
 * JAXB registry for this package, with one factory method that builds a new JaxbNirspecMSAAnneal.
 */
package edu.belsavel.jwst.apt.template.nirspecmsaanneal;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public JaxbNirspecMSAAnneal createJaxbNirspecMSAAnneal() {
        return new JaxbNirspecMSAAnneal();
    }
}
