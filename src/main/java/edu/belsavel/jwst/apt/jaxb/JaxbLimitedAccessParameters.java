package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Definition of non-privileged information that can be read by the Phase II tool, used for maintaining limited access.
 *
 *
 * <p>Java class for LimitedAccessParameters complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LimitedAccessParameters")
public class JaxbLimitedAccessParameters {


}
