/**
 * Places the fixed-slit spectroscopy elements in this namespace, with nested elements qualified
 * too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFixedSlitSpectroscopy", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
