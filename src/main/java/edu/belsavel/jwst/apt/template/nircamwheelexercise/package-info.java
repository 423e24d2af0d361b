/**
 * Qualified form makes nested elements, not only the root element, use this namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamWheelExercise", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamwheelexercise;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
