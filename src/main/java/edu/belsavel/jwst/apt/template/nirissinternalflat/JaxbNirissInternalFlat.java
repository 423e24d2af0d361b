/*
 * Represents an internal flat template with just a pointing type string and a reference to its
 * exposure list. JAXB marshals them in that order and omits each one when it is null.
 */
package edu.belsavel.jwst.apt.template.nirissinternalflat;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NirissInternalFlat element of the proposal file (nirissinternalflat); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirissInternalFlat", propOrder = {"pointingType", "exposureList"})
public class JaxbNirissInternalFlat {

    @XmlElement(name = "PointingType")
    protected String pointingType;
    // Held by reference. getExposureList returns null until a list is set or read, unlike the list
    // inside it, which is created on demand.
    @XmlElement(name = "ExposureList")
    protected edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbExposureListType exposureList;

    // The pointing type is stored as given, with no check against allowed values.
    public String getPointingType() {
        return pointingType;
    }

    public void setPointingType(String value) {
        this.pointingType = value;
    }

    public edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbExposureListType value) {
        this.exposureList = value;
    }

}
