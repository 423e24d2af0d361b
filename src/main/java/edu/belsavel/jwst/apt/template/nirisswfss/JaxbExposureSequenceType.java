/*
 * Groups one WFSS sequence: the Sequence and Filter strings, a direct-image exposure and a grism
 * exposure, which JAXB writes in that order.
 */
package edu.belsavel.jwst.apt.template.nirisswfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureSequenceType element of the proposal file (nirisswfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureSequenceType", propOrder = {"sequence", "filter", "diExposure", "grismExposure"})
public class JaxbExposureSequenceType {

    // Sequence and Filter are plain text and may be null. Nothing here ties the filter to the
    // exposures that follow it.
    @XmlElement(name = "Sequence")
    protected String sequence;
    @XmlElement(name = "Filter")
    protected String filter;
    // Declared as the direct-image subclass, so JAXB reads DiExposure together with its
    // ShouldDither element. The grism field uses the base type and carries no such flag.
    @XmlElement(name = "DiExposure")
    protected edu.belsavel.jwst.apt.template.nirisswfss.JaxbDirectImageExposureType diExposure;
    @XmlElement(name = "GrismExposure")
    protected edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType grismExposure;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String value) {
        this.sequence = value;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

    public edu.belsavel.jwst.apt.template.nirisswfss.JaxbDirectImageExposureType getDiExposure() {
        return diExposure;
    }

    public void setDiExposure(edu.belsavel.jwst.apt.template.nirisswfss.JaxbDirectImageExposureType value) {
        this.diExposure = value;
    }

    // Either exposure getter returns null when its element was absent, so callers walking a
    // sequence must check both.
    public edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType getGrismExposure() {
        return grismExposure;
    }

    public void setGrismExposure(edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType value) {
        this.grismExposure = value;
    }

}
