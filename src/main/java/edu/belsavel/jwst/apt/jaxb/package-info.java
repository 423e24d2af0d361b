/**
 * Binds this package's elements to one namespace, with qualified element names.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
