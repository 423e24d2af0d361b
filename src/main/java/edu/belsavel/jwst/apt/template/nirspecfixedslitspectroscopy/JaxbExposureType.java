/*
 * Maps one exposure of this template to ExposureType using JAXB field access. Grating, Filter and
 * Autocal bind to NIRSpec instrument types, while ReadoutPattern, Groups, Integrations and EtcId
 * stay as text. Unmarshalling sets the fields directly and leaves null for any element that is not
 * present. On output the sequence is Grating, Filter, ReadoutPattern, Groups, Integrations,
 * Autocal, then EtcId.
 */
package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbAutocalType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so the accessors below carry no XML logic; propOrder must list every
 * bound field and fixes element order on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
        "grating",
        "filter",
        "readoutPattern",
        "groups",
        "integrations",
        "autocal",
    "etcId"
})
public class JaxbExposureType {

    @XmlElement(name = "Grating")
    protected JaxbGratingType grating;
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    // ReadoutPattern is typed as String even though grating and filter use NIRSpec types, so its
    // value is not checked when bound.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // Autocal uses the NIRSpec autocal type, and null means the element was absent.
    @XmlElement(name = "Autocal")
    protected JaxbAutocalType autocal;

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

    public JaxbAutocalType getAutocal() {
        return autocal;
    }

    public void setAutocal(JaxbAutocalType value) {
        this.autocal = value;
    }


    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }
}
