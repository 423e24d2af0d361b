package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Special requirement with no content: its presence alone carries the meaning, and the element
 * name tells which requirement it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleSRType")
public class JaxbSimpleSRType {

}
