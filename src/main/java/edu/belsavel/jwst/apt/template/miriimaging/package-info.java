/**
 * Puts the MiriImaging package's elements, nested ones too, under the MiriImaging namespace when
 * marshalled.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriImaging", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
