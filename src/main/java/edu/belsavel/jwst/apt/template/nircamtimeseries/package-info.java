/**
 * Every element of the NircamTimeSeries template is qualified with this namespace, as in the other templates.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamTimeSeries", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamtimeseries;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
