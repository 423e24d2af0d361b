/**
 * Places MiriLRS and each child element, AcqTargetID through ActualExposureTime, in one qualified
 * namespace for JAXB binding.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.mirilrs;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
