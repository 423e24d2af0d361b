/**
 * Sets this package's namespace without elementFormDefault, so local elements stay unqualified.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal")
package edu.belsavel.jwst.apt.template.nirspecmsaanneal;

import javax.xml.bind.annotation.XmlSchema;
