/*
 * Holds safe-mode recovery settings as six text child elements, marshalled in propOrder sequence
 * from ScienceInstrument to TempKelvin. All values stay strings, so the class does no unit
 * conversion and does not keep TempCounts and TempKelvin consistent with each other. A reader gets
 * exactly what the file held, or null for a missing element.
 */
package edu.belsavel.jwst.apt.template.safemoderecovery;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the SafeModeRecovery element of the proposal file (safemoderecovery); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SafeModeRecovery", propOrder = {"scienceInstrument", "duration", "guider", "tempControl", "tempCounts", "tempKelvin"})
public class JaxbSafeModeRecovery {

    // ScienceInstrument is free text; no enumeration restricts it here.
    @XmlElement(name = "ScienceInstrument")
    protected String scienceInstrument;
    // Duration is text, and this class enforces no format for it.
    @XmlElement(name = "Duration")
    protected String duration;
    @XmlElement(name = "Guider")
    protected String guider;
    // TempControl, TempCounts and TempKelvin are independent fields; setting one does not clear or
    // derive the others.
    @XmlElement(name = "TempControl")
    protected String tempControl;
    @XmlElement(name = "TempCounts")
    protected String tempCounts;
    @XmlElement(name = "TempKelvin")
    protected String tempKelvin;

    public String getScienceInstrument() {
        return scienceInstrument;
    }

    public void setScienceInstrument(String value) {
        this.scienceInstrument = value;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String value) {
        this.duration = value;
    }

    public String getGuider() {
        return guider;
    }

    public void setGuider(String value) {
        this.guider = value;
    }

    public String getTempControl() {
        return tempControl;
    }

    public void setTempControl(String value) {
        this.tempControl = value;
    }

    public String getTempCounts() {
        return tempCounts;
    }

    public void setTempCounts(String value) {
        this.tempCounts = value;
    }

    public String getTempKelvin() {
        return tempKelvin;
    }

    public void setTempKelvin(String value) {
        this.tempKelvin = value;
    }

}
