package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Requested time entry of the program information; no member is read or written yet.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestedTimeType")
public class JaxbRequestedTimeType {

}
