/**
 * Places this package's XML elements, local ones included, in the flat suite template namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissFlatSuite", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirissflatsuite;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
