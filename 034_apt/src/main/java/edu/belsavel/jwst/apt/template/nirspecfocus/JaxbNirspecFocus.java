package edu.belsavel.jwst.apt.template.nirspecfocus;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type for the root element; child order in the XML follows propOrder, so the field list
 * and propOrder must stay in sync.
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

    // Every element is optional; absent ones stay null after unmarshalling and are omitted when
    // marshalling.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    @XmlElement(name = "TargetID")
    protected String targetID;
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Boxed so a missing Groups element reads as null rather than zero.
    @XmlElement(name = "Groups")
    protected Integer groups;
    // Null means Integrations was not given, not zero integrations.
    @XmlElement(name = "Integrations")
    protected Integer integrations;
    // Not created lazily; null when the RelativePositions element is absent.
    @XmlElement(name = "RelativePositions")
    protected JaxbRelativePositions relativePositions;

    /**
     * The path and file name of the MSA configuration file used for acquisition.
     *
     */
    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    /**
     * The path and file name of the MSA configuration file used for acquisition.
     *
     */
    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    /**
     * Gets the value of the targetID property.
     *
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     *
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

    /**
     * The detector filter.
     *
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * The detector filter.
     *
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Identifies the ReadoutPattern used for this exposure.
     *
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Identifies the ReadoutPattern used for this exposure.
     *
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * Specifies the number of groups in the associated exposure.
     *
     */
    public Integer getGroups() {
        return groups;
    }

    /**
     * Specifies the number of groups in the associated exposure.
     *
     */
    public void setGroups(Integer value) {
        this.groups = value;
    }

    /**
     * Specifies the number of integrations in the associated exposure.
     *
     */
    public Integer getIntegrations() {
        return integrations;
    }

    /**
     * Specifies the number of integrations in the associated exposure.
     *
     */
    public void setIntegrations(Integer value) {
        this.integrations = value;
    }

    // May return null; callers must check before reading the list.
    public JaxbRelativePositions getRelativePositions() {
        return relativePositions;
    }

    // Stores the reference as given; null removes the element on output.
    public void setRelativePositions(JaxbRelativePositions relativePositions) {
        this.relativePositions = relativePositions;
    }

}
