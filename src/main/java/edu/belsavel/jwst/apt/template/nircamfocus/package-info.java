/**
 * Places this package's elements in one namespace, with child elements namespace-qualified.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamFocus", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamfocus;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
