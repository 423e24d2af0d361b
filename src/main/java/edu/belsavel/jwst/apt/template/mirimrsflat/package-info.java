/**
 * Gives MiriMRSFlat and its FlatSuite, Wavelength and Integrations children this same qualified
 * namespace on marshal and unmarshal.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.mirimrsflat;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
