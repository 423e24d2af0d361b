/*
 * Maps one ExposureType XML element onto a plain bean. JAXB reads and writes the fields directly,
 * and the getters and setters pass values through without checks or conversion. Any element
 * missing from the input leaves its field null, and the whole order of child elements comes from
 * propOrder.
 */
package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureType element of the proposal file (nirspecinternallamp); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {"operatingMode", "subarray", "msaConfigFile", "lamp", "grating", "readoutPattern", "groups", "integrations", "etcId"})
public class JaxbExposureType {

    // Field access means JAXB bypasses the setters, so logic added to them would not run on load.
    // Each field name must match one entry in propOrder exactly.
    @XmlElement(name = "OperatingMode")
    protected String operatingMode;
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "MsaConfigFile")
    protected String msaConfigFile;
    @XmlElement(name = "Lamp")
    protected edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbLamp lamp;
    // Grating uses the type shared from the instrument package, while Lamp uses a type from this
    // template package.
    @XmlElement(name = "Grating")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType grating;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and Integrations are kept as text, so non-numeric values load and round-trip
    // unchanged and callers must parse them.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getOperatingMode() {
        return operatingMode;
    }

    public void setOperatingMode(String value) {
        this.operatingMode = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public String getMsaConfigFile() {
        return msaConfigFile;
    }

    public void setMsaConfigFile(String value) {
        this.msaConfigFile = value;
    }

    public edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbLamp getLamp() {
        return lamp;
    }

    // Passing null leaves the Lamp element out when this object is marshalled.
    public void setLamp(edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbLamp value) {
        this.lamp = value;
    }

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType getGrating() {
        return grating;
    }

    public void setGrating(edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType value) {
        this.grating = value;
    }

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
