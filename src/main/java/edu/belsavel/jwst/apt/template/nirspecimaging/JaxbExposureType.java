/*
 * Holds one exposure entry of the imaging template as JAXB reads and writes it. Field access maps
 * each protected field straight to a child element, and propOrder fixes the order in which those
 * elements are written. Only the filter is typed; the readout pattern, groups, integrations and
 * ETC id stay plain strings.
 */
package edu.belsavel.jwst.apt.template.nirspecimaging;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId"
})
public class JaxbExposureType {

    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and integrations are strings rather than integers, so unmarshalling never checks that
    // they are numeric; callers must parse them and handle a missing value.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;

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


    // This field is declared after the accessors but is still written last, because propOrder, not
    // source position, sets the element order.
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }
}
