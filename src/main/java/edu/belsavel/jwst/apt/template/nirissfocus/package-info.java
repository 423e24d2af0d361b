/**
 * Places this package's XML elements, local ones included, in the focus template namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissFocus", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirissfocus;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
