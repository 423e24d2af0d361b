/**
 * Puts this package's JAXB elements, including local child elements, into one qualified XML
 * namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamIprImaging", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamiprimaging;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
