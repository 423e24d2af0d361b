/**
 * Places this package's elements in the template namespace and also qualifies their local child
 * elements.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecImaging", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecimaging;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
