package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A smart candidate set filter on source labels; it carries no settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LabelFilter")
public class JaxbLabelFilter {
}
