/*
 * JAXB binding for the IsimAsicTuning element: four text values in the fixed order
 * ScienceInstrument, FileName, DataVolume, Duration. JAXB accesses the fields directly, and the
 * accessors only store and return them. A missing element leaves its field null.
 */
package edu.belsavel.jwst.apt.template.isimasictuning;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the IsimAsicTuning element of the proposal file (isimasictuning); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IsimAsicTuning", propOrder = {"scienceInstrument", "fileName", "dataVolume", "duration"})
public class JaxbIsimAsicTuning {

    // The instrument is free text here; no check against known instruments is made in this class.
    @XmlElement(name = "ScienceInstrument")
    protected String scienceInstrument;
    @XmlElement(name = "FileName")
    protected String fileName;
    // The data volume and the duration are stored as strings, so units and number parsing belong
    // to the converters, not to this class.
    @XmlElement(name = "DataVolume")
    protected String dataVolume;
    @XmlElement(name = "Duration")
    protected String duration;

    // These accessors add no defaults: a value never read or set stays null.
    public String getScienceInstrument() {
        return scienceInstrument;
    }

    public void setScienceInstrument(String value) {
        this.scienceInstrument = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public String getDataVolume() {
        return dataVolume;
    }

    public void setDataVolume(String value) {
        this.dataVolume = value;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String value) {
        this.duration = value;
    }

}
