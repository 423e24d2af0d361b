/**
 * Maps this package's JAXB elements, nested ones too, into a single qualified XML namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissDark", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirissdark;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
