/**
 * Places this package's XML elements in one namespace, and QUALIFIED makes nested child elements
 * carry that namespace too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFocusReference", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecfocusreference;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
