/**
 * Puts every TfiDark element, nested local ones included, into the package namespace through
 * qualified element form.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/TfiDark", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.tfidark;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
