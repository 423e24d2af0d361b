/**
 * Gives this package's JAXB types their own XML namespace, with every local element qualified.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAShortDetect", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecmsashortdetect;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
