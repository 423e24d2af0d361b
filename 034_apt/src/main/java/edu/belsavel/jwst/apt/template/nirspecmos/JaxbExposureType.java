/*
 * Holds one exposure's settings for the NirspecMOS template as a bean bound to XML through JAXB,
 * which reads and writes the fields directly. The accessors copy values in and out without any
 * checks. Elements are marshalled in the propOrder sequence, and each field left null is omitted
 * from the output.
 */
package edu.belsavel.jwst.apt.template.nirspecmos;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB bypasses the getters and setters, so any logic added to them will not
 * run during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "grating",
    "filter",
    "readoutPattern",
    "groups",
    "integrations"
})
public class JaxbExposureType {

    @XmlElement(name = "Grating")
    protected JaxbGratingType grating;
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Integer rather than int, so an absent Groups or Integrations element reads back as null
    // instead of 0; callers must check for null before unboxing.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;

    public JaxbGratingType getGrating() {
        return grating;
    }

    public void setGrating(JaxbGratingType value) {
        this.grating = value;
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
