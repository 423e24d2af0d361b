/**
 * Places this package's XML elements, local ones included, in the imaging template namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissImaging", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirissimaging;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
