/*
 * Maps one external-flat request to seven text settings and a nested filters object, read and
 * written through the fields in propOrder sequence. PointingType comes first. Unlike the
 * engineering-imaging form, there is no NumOutputs or SubpixelDitherType element. Absent elements
 * stay null and are skipped on output.
 */
package edu.belsavel.jwst.apt.template.nircamexternalflat;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NircamExternalFlat element of the proposal file (nircamexternalflat); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NircamExternalFlat", propOrder = {"pointingType", "module", "subarray", "primaryDitherType", "primaryDithers", "ditherSize", "subpixelPositions", "filters"})
public class JaxbNircamExternalFlat {

    // PointingType has to stay first in propOrder for the written order to match what the reader
    // expects.
    @XmlElement(name = "PointingType")
    protected String pointingType;
    @XmlElement(name = "Module")
    protected String module;
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "PrimaryDitherType")
    protected String primaryDitherType;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "DitherSize")
    protected String ditherSize;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    // This field is null until a Filters element is read or setFilters is called. Its FilterConfig
    // list is reached only through this object.
    @XmlElement(name = "Filters")
    protected edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFiltersType filters;

    public String getPointingType() {
        return pointingType;
    }

    public void setPointingType(String value) {
        this.pointingType = value;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String value) {
        this.module = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public String getPrimaryDitherType() {
        return primaryDitherType;
    }

    public void setPrimaryDitherType(String value) {
        this.primaryDitherType = value;
    }

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    public String getDitherSize() {
        return ditherSize;
    }

    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

    // The result may be null, so callers must check it before reaching into the filter list.
    public edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFiltersType getFilters() {
        return filters;
    }

    public void setFilters(edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbFiltersType value) {
        this.filters = value;
    }

}
