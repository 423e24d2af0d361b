/**
 * Puts this package's root and nested XML elements in one qualified namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamInternalFlat", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircaminternalflat;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
