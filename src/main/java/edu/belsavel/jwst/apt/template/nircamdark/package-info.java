/**
 * Qualifies all elements of this package, nested ones included, with the dark template namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamDark", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamdark;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
