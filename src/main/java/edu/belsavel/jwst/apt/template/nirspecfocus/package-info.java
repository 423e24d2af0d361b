/**
 * Places the focus template elements in this namespace, with nested elements qualified too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFocus", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecfocus;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
