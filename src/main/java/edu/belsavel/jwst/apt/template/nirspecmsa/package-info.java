/**
 * Places all JAXB types in this package in one XML namespace, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSA", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
