package edu.belsavel.jwst.apt.template.nirspecfocus;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type bound to the NirspecFocus root element; propOrder fixes element order and must
 * name every bound field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "msaAcquisitionConfigFile",
        "targetID",
        "filter",
        "readoutPattern",
        "groups",
        "integrations",
        "relativePositions"
})
@XmlRootElement(name = "NirspecFocus")
public class JaxbNirspecFocus {

    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    @XmlElement(name = "TargetID")
    protected String targetID;
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "RelativePositions")
    protected JaxbRelativePositions relativePositions;

    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String value) {
        this.targetID = value;
    }

    public JaxbFilterType getFilter() {
        return filter;
    }

    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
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

    public JaxbRelativePositions getRelativePositions() {
        return relativePositions;
    }

    public void setRelativePositions(JaxbRelativePositions value) {
        this.relativePositions = value;
    }

}
