/**
 * Assigns one XML namespace to the internal lamp elements, and QUALIFIED qualifies their child
 * elements with it as well.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
