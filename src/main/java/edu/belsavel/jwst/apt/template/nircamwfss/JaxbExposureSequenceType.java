/*
 * Describes one exposure sequence. It holds a Boolean flag, two filter-configuration objects named
 * GrismExposure and DiExposure, and a PureMode text value, written in that order. JAXB fills the
 * fields directly. Any element that is absent leaves its field null.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureSequenceType element of the proposal file (nircamwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureSequenceType", propOrder = {"directImage", "grismExposure", "diExposure", "pureMode"})
public class JaxbExposureSequenceType {

    // A Boolean object rather than a primitive, so an absent DirectImage element reads as null
    // rather than false.
    @XmlElement(name = "DirectImage")
    protected Boolean directImage;
    // This field and diExposure hold the same type in separate fields; either can be null on its
    // own.
    @XmlElement(name = "GrismExposure")
    protected edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType grismExposure;
    @XmlElement(name = "DiExposure")
    protected edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType diExposure;
    @XmlElement(name = "PureMode")
    protected String pureMode;

    // The result may be null, so assigning it to a primitive boolean without a check throws a
    // NullPointerException.
    public Boolean isDirectImage() {
        return directImage;
    }

    public void setDirectImage(Boolean value) {
        this.directImage = value;
    }

    public edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType getGrismExposure() {
        return grismExposure;
    }

    public void setGrismExposure(edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType value) {
        this.grismExposure = value;
    }

    public edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType getDiExposure() {
        return diExposure;
    }

    public void setDiExposure(edu.belsavel.jwst.apt.template.nircamwfss.JaxbFilterConfigType value) {
        this.diExposure = value;
    }

    public String getPureMode() {
        return pureMode;
    }

    public void setPureMode(String value) {
        this.pureMode = value;
    }

}
