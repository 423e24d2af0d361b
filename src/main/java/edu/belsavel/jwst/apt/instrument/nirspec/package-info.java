/**
 * Puts this package's JAXB types and elements in the Nirspec namespace, and qualifies local
 * elements with that namespace too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nirspec", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
