/**
 * Gives the imaging package's elements one namespace and qualifies local child elements too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamImaging", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamimaging;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
