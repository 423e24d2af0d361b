/*
 * Describes a coarse-phasing exposure: a readout pattern typed by the nircam
 * JaxbReadoutPatternType plus text Groups, Integrations and EtcId, written in that element order.
 * The readout pattern is the only non-string member, so its XML form is decided by that type's own
 * mapping.
 */
package edu.belsavel.jwst.apt.template.wfsccoarsephasing;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the CoarsePhasingExpType element of the proposal file (wfsccoarsephasing); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoarsePhasingExpType", propOrder = {"readoutPattern", "groups", "integrations", "etcId"})
public class JaxbCoarsePhasingExpType {

    // Holds a reference, not a copy: the getter returns and the setter stores the same object, so
    // changes made through either are shared.
    @XmlElement(name = "ReadoutPattern")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType readoutPattern;
    // Groups and Integrations are text; null means the element was absent, and it stays absent on
    // output.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    public edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType value) {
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
