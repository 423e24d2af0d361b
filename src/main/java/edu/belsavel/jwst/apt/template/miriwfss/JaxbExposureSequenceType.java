/*
 * JAXB binding for one WFSS exposure sequence: a direct-image exposure followed by a WFSS
 * exposure. The two are written in that order. Either may be null when its element is absent.
 */
package edu.belsavel.jwst.apt.template.miriwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureSequenceType element of the proposal file (miriwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureSequenceType", propOrder = {"diExposure", "wfssExposure"})
public class JaxbExposureSequenceType {

    // Typed as the direct-image subclass, so this element carries Filter and ShouldDither.
    @XmlElement(name = "DiExposure")
    protected edu.belsavel.jwst.apt.template.miriwfss.JaxbDirectImageExposureType diExposure;
    // Declared as the base exposure type, so only the base elements are bound here; the
    // direct-image fields do not apply.
    @XmlElement(name = "WfssExposure")
    protected edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType wfssExposure;

    // Returns null when no DiExposure element was read or set.
    public edu.belsavel.jwst.apt.template.miriwfss.JaxbDirectImageExposureType getDiExposure() {
        return diExposure;
    }

    public void setDiExposure(edu.belsavel.jwst.apt.template.miriwfss.JaxbDirectImageExposureType value) {
        this.diExposure = value;
    }

    // Returns null when no WfssExposure element was read or set.
    public edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType getWfssExposure() {
        return wfssExposure;
    }

    public void setWfssExposure(edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType value) {
        this.wfssExposure = value;
    }

}
