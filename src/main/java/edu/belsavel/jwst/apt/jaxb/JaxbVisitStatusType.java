/*
 * JAXB binding that maps the VisitId and Status XML attributes onto two string fields, which JAXB
 * reads and writes directly without the accessors. Either field stays null when its attribute is
 * missing, and nothing here limits the status to a set of allowed values.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The saved status of one visit, by visit id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisitStatusType")
public class JaxbVisitStatusType {

    @XmlAttribute(name = "VisitId")
    protected String visitId;
    @XmlAttribute(name = "Status")
    protected String status;

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String value) {
        this.visitId = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }
}
