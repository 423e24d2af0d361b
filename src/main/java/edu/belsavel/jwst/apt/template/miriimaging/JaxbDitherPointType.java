package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One point of a custom MIRI imaging dither.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DitherPointType")
public class JaxbDitherPointType {
}
