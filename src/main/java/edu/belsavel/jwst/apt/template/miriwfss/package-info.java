/**
 * Every element of the MiriWfss template is qualified with this namespace, as in the other templates.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriWfss", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.miriwfss;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
