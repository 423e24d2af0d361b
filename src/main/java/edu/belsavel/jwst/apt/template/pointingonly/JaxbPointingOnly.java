/*
 * Carries a pointing's Duration and an optional ApertureOverride as two child elements, written in
 * that order and copied by field.
 */
package edu.belsavel.jwst.apt.template.pointingonly;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the PointingOnly element of the proposal file (pointingonly); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointingOnly", propOrder = {"duration", "apertureOverride"})
public class JaxbPointingOnly {

    // Duration is text, so its unit and format are whatever the file holds; no parsing happens
    // here.
    @XmlElement(name = "Duration")
    protected String duration;
    // Null when the element is absent and left out on output, so an absent override stays absent
    // on a round trip.
    @XmlElement(name = "ApertureOverride")
    protected String apertureOverride;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String value) {
        this.duration = value;
    }

    public String getApertureOverride() {
        return apertureOverride;
    }

    public void setApertureOverride(String value) {
        this.apertureOverride = value;
    }

}
