/**
 * Binds the MiriAnneal template's elements to their own qualified namespace, apart from the root
 * jaxb package.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriAnneal", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.mirianneal;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
