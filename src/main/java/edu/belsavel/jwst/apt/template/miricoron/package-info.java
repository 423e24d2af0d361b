/**
 * Places every JAXB-mapped element in this package in the MiriCoron namespace, local elements
 * included.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriCoron", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.miricoron;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
