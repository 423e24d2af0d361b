/**
 * Binds this package's classes to the RealtimeCommanding namespace, with child elements
 * namespace-qualified too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.realtimecommanding;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
