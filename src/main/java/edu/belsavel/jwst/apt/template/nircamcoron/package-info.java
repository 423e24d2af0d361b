/**
 * Puts every element of this package, nested local ones included, in the coronagraphy template
 * namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamCoron", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamcoron;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
