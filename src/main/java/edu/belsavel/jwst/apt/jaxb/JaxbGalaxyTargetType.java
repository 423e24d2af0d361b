package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Target description category Galaxy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GalaxyTargetType")
public class JaxbGalaxyTargetType {
}
