/*
 * Maps one wide-field slitless request to eight text settings and a nested exposure list. JAXB
 * reads and writes these through the fields in propOrder sequence. The nested JaxbExposureListType
 * holds the exposure sequences, and through them the filter configurations. Absent elements stay
 * null and are omitted on output.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NircamWfss element of the proposal file (nircamwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NircamWfss", propOrder = {"module", "subarray", "grism", "primaryDitherType", "subpixelPositions", "primaryDithers", "targetPlacement", "exposureList", "associations"})
public class JaxbNircamWfss {

    // Module, Subarray and Grism come first in the written order and are stored as plain text.
    @XmlElement(name = "Module")
    protected String module;
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "Grism")
    protected String grism;
    @XmlElement(name = "PrimaryDitherType")
    protected String primaryDitherType;
    // Here SubpixelPositions comes before PrimaryDithers, the reverse of the engineering-imaging
    // and external-flat forms, and propOrder must keep this order.
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "TargetPlacement")
    protected String targetPlacement;
    // This field is null until an ExposureList element is read or a list object is set, unlike the
    // sequence list inside it, which is created on demand.
    @XmlElement(name = "ExposureList")
    protected edu.belsavel.jwst.apt.template.nircamwfss.JaxbExposureListType exposureList;
    @XmlElement(name = "Associations")
    protected String associations;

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

    public String getGrism() {
        return grism;
    }

    public void setGrism(String value) {
        this.grism = value;
    }

    public String getPrimaryDitherType() {
        return primaryDitherType;
    }

    public void setPrimaryDitherType(String value) {
        this.primaryDitherType = value;
    }

    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    public String getTargetPlacement() {
        return targetPlacement;
    }

    public void setTargetPlacement(String value) {
        this.targetPlacement = value;
    }

    // The result can be null, so check it before calling getExposureSequences.
    public edu.belsavel.jwst.apt.template.nircamwfss.JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(edu.belsavel.jwst.apt.template.nircamwfss.JaxbExposureListType value) {
        this.exposureList = value;
    }

    public String getAssociations() {
        return associations;
    }

    // Associations is kept as text and written last; null leaves the element out.
    public void setAssociations(String value) {
        this.associations = value;
    }

}
