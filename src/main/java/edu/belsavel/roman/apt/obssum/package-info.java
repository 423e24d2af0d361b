/**
 * Puts every class in the package into one namespace and qualifies all local elements with it.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/Roman/APT/ObsSum", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
