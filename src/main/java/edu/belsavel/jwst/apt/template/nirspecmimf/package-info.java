/**
 * Puts every JAXB-mapped element of this package into one XML namespace, with local elements
 * qualified too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMimf", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecmimf;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
