/*
 * Serves as the JAXB registry for this package, with no-argument factory methods that each return
 * a new instance of the class they name.
 */
package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public JaxbNirspecFixedSlitSpectroscopy createJaxbNirspecFixedSlitSpectroscopy() {
        return new JaxbNirspecFixedSlitSpectroscopy();
    }

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    public JaxbExposuresType createJaxbExposuresType() {
        return new JaxbExposuresType();
    }

}
