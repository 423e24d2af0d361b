/*
 * Empty JAXB-bound type mapped to the schema type AllFilter; it holds no fields or data.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllFilter")
public class JaxbAllFilter {

}
