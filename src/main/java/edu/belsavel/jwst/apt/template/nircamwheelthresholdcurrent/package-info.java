/**
 * Sets the root element's namespace; element form is left at its default.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamWheelThresholdCurrent")
package edu.belsavel.jwst.apt.template.nircamwheelthresholdcurrent;

import javax.xml.bind.annotation.XmlSchema;
