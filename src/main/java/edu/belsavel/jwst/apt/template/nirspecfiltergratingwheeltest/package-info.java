/**
 * Binds this package to the NirspecFilterGratingWheelTest namespace and namespace-qualifies local
 * elements.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFilterGratingWheelTest", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
