/**
 * Places this package's types in the SIAF XML namespace, with namespace-qualified element names.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/SIAF", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.siaf;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
