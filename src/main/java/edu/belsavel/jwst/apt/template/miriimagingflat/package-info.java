/**
 * Qualifies MiriImagingFlat and its child elements, such as FlatSuite and Integrations, with this
 * package's own namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriImagingFlat", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.miriimagingflat;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
