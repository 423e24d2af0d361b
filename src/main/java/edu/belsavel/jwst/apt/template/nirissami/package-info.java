/**
 * Every element of the NirissAmi template is qualified with this namespace, as in the other templates.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissAmi", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirissami;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
