/**
 * Places every type in this package in the NirissWfss namespace and namespace-qualifies local
 * elements too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissWfss", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
