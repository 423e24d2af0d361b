/**
 * Binds this package's classes to the WfscGlobalAlignment namespace, with child elements
 * namespace-qualified too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
