/**
 * Binds every element of this package's classes to its namespace, with namespace-qualified element
 * names required in XML.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsInternalFlat", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.fgsinternalflat;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
