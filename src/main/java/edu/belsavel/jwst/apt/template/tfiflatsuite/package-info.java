/**
 * Puts every element in this package under one qualified XML namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/TfiFlatSuite", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.tfiflatsuite;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
