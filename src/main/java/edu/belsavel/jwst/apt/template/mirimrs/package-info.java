/**
 * With QUALIFIED form, child elements such as Wavelength bind only when they carry this namespace,
 * not just the root.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.mirimrs;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
