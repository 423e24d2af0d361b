/*
 * Holds one exposure setting of the dark template for JAXB: a readout pattern plus counts of
 * exposures, groups and integrations. JAXB fills the fields directly, and the accessors only read
 * or replace them, with no range checks.
 */
package edu.belsavel.jwst.apt.template.nircamdark;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order used when writing XML and must name every bound field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureConfigType", propOrder = {
    "readoutPattern",
    "exposures",
    "groups",
    "integrations"
})
public class JaxbExposureConfigType {

    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // The counts are Integer, so null means the element is absent and JAXB leaves it out when
    // writing; the setters store zero or negative values as given.
    @XmlElement(name = "Exposures")
    protected Integer exposures;
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    public Integer getExposures() {
        return exposures;
    }

    public void setExposures(Integer value) {
        this.exposures = value;
    }

    public Integer getGroups() {
        return groups;
    }

    public void setGroups(Integer value) {
        this.groups = value;
    }

    public Integer getIntegrations() {
        return integrations;
    }

    public void setIntegrations(Integer value) {
        this.integrations = value;
    }

}
