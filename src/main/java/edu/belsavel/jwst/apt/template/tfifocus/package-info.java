/**
 * Qualifies every element of the focus template under one XML namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/TfiFocus", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.tfifocus;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
