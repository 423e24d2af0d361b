/*
 * JAXB binding for the MiriWfss element: a dither specification, a list of exposure sequences, an
 * optional pure-parallel exposure and an associations text, written in that order. JAXB reads and
 * writes the fields directly, and any missing element leaves its field null. Each nested part is a
 * separate binding class reached through these accessors.
 */
package edu.belsavel.jwst.apt.template.miriwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the MiriWfss element of the proposal file (miriwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MiriWfss", propOrder = {"ditherSpec", "exposureSequenceList", "pureParallelExposure", "associations"})
public class JaxbMiriWfss {

    // Null unless a DitherSpec element was read or set.
    @XmlElement(name = "DitherSpec")
    protected edu.belsavel.jwst.apt.template.miriwfss.JaxbWfssDitherSpecificationType ditherSpec;
    // The wrapper, not the list: sequences are reached through
    // getExposureSequenceList().getExposureSequence() after a null check.
    @XmlElement(name = "ExposureSequenceList")
    protected edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureSequenceListType exposureSequenceList;
    // Optional part; null unless the element was read or set.
    @XmlElement(name = "PureParallelExposure")
    protected edu.belsavel.jwst.apt.template.miriwfss.JaxbPureParallelExposureType pureParallelExposure;
    // Plain text; any structure inside it is not parsed here.
    @XmlElement(name = "Associations")
    protected String associations;

    // Getters return the stored references as they are and create nothing, so every result may be
    // null.
    public edu.belsavel.jwst.apt.template.miriwfss.JaxbWfssDitherSpecificationType getDitherSpec() {
        return ditherSpec;
    }

    public void setDitherSpec(edu.belsavel.jwst.apt.template.miriwfss.JaxbWfssDitherSpecificationType value) {
        this.ditherSpec = value;
    }

    public edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureSequenceListType getExposureSequenceList() {
        return exposureSequenceList;
    }

    public void setExposureSequenceList(edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureSequenceListType value) {
        this.exposureSequenceList = value;
    }

    public edu.belsavel.jwst.apt.template.miriwfss.JaxbPureParallelExposureType getPureParallelExposure() {
        return pureParallelExposure;
    }

    public void setPureParallelExposure(edu.belsavel.jwst.apt.template.miriwfss.JaxbPureParallelExposureType value) {
        this.pureParallelExposure = value;
    }

    public String getAssociations() {
        return associations;
    }

    public void setAssociations(String value) {
        this.associations = value;
    }

}
