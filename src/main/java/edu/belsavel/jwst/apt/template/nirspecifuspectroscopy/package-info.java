/**
 * Assigns one XML namespace to the IFU spectroscopy elements, and QUALIFIED applies it to nested
 * children as well.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecIFUSpectroscopy", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
