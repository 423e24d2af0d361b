/*
 * Binds the five exposure settings of ExposureType as strings through JAXB field access, so the
 * accessors play no part in reading or writing XML, and an absent element simply leaves its field
 * null.
 */
package edu.belsavel.jwst.apt.template.nirisssoss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureType element of the proposal file (nirisssoss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {"exposures", "readoutPattern", "groups", "integrations", "etcId"})
public class JaxbExposureType {

    // Exposures comes first in propOrder here, ahead of the readout settings, and is kept as text
    // like the counts after it; a caller parsing it must handle null or non-numeric input.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
    }

    // Readout pattern is plain text here, not the NIRISS readout pattern type that the dark
    // template's class uses.
    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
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

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

}
