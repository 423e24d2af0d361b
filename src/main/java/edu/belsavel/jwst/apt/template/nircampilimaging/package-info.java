/**
 * Binds this package's JAXB classes to one XML namespace and namespace-qualifies their local
 * elements.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamPilImaging", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircampilimaging;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
