package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Target description category ExtCluster.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtClusterTargetType")
public class JaxbExtClusterTargetType {
}
