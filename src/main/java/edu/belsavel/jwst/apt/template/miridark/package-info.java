/**
 * Maps this package's XML elements into the MiriDark namespace, qualifying nested element names as
 * well.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriDark", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.miridark;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
