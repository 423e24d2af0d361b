/*
 * Registry that lets a JAXBContext built from this package create the three TfiDark classes; each
 * method only calls the no-argument constructor.
 */
package edu.belsavel.jwst.apt.template.tfidark;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    public JaxbTfiDark createJaxbTfiDark() {
        return new JaxbTfiDark();
    }

    public JaxbExposureListType createJaxbExposureListType() {
        return new JaxbExposureListType();
    }
}
