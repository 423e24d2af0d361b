/**
 * Binds this package to the WfscCoarsePhasing namespace, with child elements namespace-qualified
 * as well.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscCoarsePhasing", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.wfsccoarsephasing;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
