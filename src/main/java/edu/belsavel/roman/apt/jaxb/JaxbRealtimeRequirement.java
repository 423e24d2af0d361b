package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// Carries no content; only marks that the requirement is present.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RealtimeRequirement")
public class JaxbRealtimeRequirement {
}
