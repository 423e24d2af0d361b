/**
 * Every element of the NirissSoss template is qualified with this namespace, as in the other templates.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissSoss", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirisssoss;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
