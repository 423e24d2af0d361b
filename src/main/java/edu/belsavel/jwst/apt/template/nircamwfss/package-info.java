/**
 * Every element of the NircamWfss template is qualified with this namespace, as in the other templates.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamWfss", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamwfss;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
