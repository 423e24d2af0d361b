/**
 * Qualifies every element of the imaging template under one XML namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/TfiImaging", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.tfiimaging;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
