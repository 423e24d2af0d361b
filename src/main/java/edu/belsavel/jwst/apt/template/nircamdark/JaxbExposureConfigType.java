/*
 * Holds one exposure configuration as JAXB maps it to and from an ExposureConfigType element: a
 * readout pattern, three counts kept as raw text and an EtcId string. Callers read and write
 * through plain getters and setters with no checks. JAXB itself reads and writes the fields.
 */
package edu.belsavel.jwst.apt.template.nircamdark;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds fields directly, not through the accessors, so a setter's logic never runs during
 * unmarshalling. propOrder fixes the element sequence written on output; renaming a field without
 * updating this list breaks the JAXB context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureConfigType", propOrder = {
    "readoutPattern",
    "exposures",
    "groups",
    "integrations",
    "etcId"
})
public class JaxbExposureConfigType {

    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Exposures, Groups and Integrations are typed as String, so JAXB does no number parsing or
    // range check here. Any text in the document round-trips unchanged, and whoever turns it into
    // a count must validate it.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String value) {
        this.groups = value;
    }

    public String getIntegrations() {
        return integrations;
    }

    public void setIntegrations(String value) {
        this.integrations = value;
    }


    // EtcId is declared after the accessors, yet it is still written last, because propOrder, not
    // source order, sets the sequence. A null value leaves the EtcId element out of the output.
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }
}
