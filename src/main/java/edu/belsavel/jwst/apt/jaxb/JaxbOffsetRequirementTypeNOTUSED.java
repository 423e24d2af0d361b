package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Offset requirement type of the schema that no proposal element uses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OffsetRequirementTypeNOTUSED")
public class JaxbOffsetRequirementTypeNOTUSED {
}
