package edu.belsavel.jwst.apt.template.nirspecmsaanneal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A root element with no content, so only its presence is recorded.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "NirspecMSAAnneal")
public class JaxbNirspecMSAAnneal {

}
