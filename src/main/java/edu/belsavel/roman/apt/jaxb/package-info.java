/**
 * Every element of a Roman program file is in the Roman APT namespace, the namespace the file
 * converters (RomanProposalFileConverter) read it in. Attributes stay unqualified.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/Roman/APT", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
