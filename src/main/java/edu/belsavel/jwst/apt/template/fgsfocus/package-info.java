/**
 * Binds the FgsFocus template's elements to their own qualified namespace, separate from the root
 * jaxb package.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsFocus", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.fgsfocus;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
