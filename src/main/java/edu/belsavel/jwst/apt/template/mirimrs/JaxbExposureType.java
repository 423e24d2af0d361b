/*
 * Maps one ExposureType XML element onto plain string properties through JAXB field access. JAXB
 * reads and writes the protected fields directly, so the getters and setters serve only Java
 * callers and play no part in marshalling. The class-level propOrder sets the output sequence
 * regardless of where fields are declared, and every mapped field must appear in it exactly once
 * or creating the JAXBContext fails. No value is parsed or checked, so counts and identifiers pass
 * through as text.
 */
package edu.belsavel.jwst.apt.template.mirimrs;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureType element of the proposal file (mirimrs); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {"exposures", "dither", "wavelength", "filter", "readoutPattern", "readoutPatternShort", "groups", "integrations", "etcId", "readoutPatternLong", "groupsLong", "groupsShort", "integrationsLong", "integrationsShort", "etcIdLong", "etcIdShort", "subarrayLong", "subarrayShort"})
public class JaxbExposureType {

    // A null field is left out of the marshalled XML, and an element missing from the input leaves
    // its field null. An empty string is still written, as an empty element.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "Dither")
    protected String dither;
    @XmlElement(name = "Wavelength")
    protected String wavelength;
    @XmlElement(name = "Filter")
    protected String filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // ReadoutPatternShort is ordered right after ReadoutPattern and ahead of Groups.
    // ReadoutPatternLong and the other Long/Short variants are written only after EtcId.
    @XmlElement(name = "ReadoutPatternShort")
    protected String readoutPatternShort;
    // Groups and Integrations stay text: a value such as "5" or "five" is kept as given, and any
    // number must be parsed by the caller.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // The Long and Short variants are independent fields, so setting GroupsShort fills neither
    // Groups nor GroupsLong, and each element is written only when its own field is set. For
    // example, with exposures "2" and groupsShort "10" set and nothing else, the output holds just
    // Exposures followed by GroupsShort.
    @XmlElement(name = "ReadoutPatternLong")
    protected String readoutPatternLong;
    @XmlElement(name = "GroupsLong")
    protected String groupsLong;
    @XmlElement(name = "GroupsShort")
    protected String groupsShort;
    @XmlElement(name = "IntegrationsLong")
    protected String integrationsLong;
    @XmlElement(name = "IntegrationsShort")
    protected String integrationsShort;
    @XmlElement(name = "EtcIdLong")
    protected String etcIdLong;
    @XmlElement(name = "EtcIdShort")
    protected String etcIdShort;
    @XmlElement(name = "SubarrayLong")
    protected String subarrayLong;
    @XmlElement(name = "SubarrayShort")
    protected String subarrayShort;

    // Each accessor pair only reads or replaces its field, with no copying, trimming or
    // validation, and null is accepted.
    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
    }

    public String getDither() {
        return dither;
    }

    public void setDither(String value) {
        this.dither = value;
    }

    public String getWavelength() {
        return wavelength;
    }

    public void setWavelength(String value) {
        this.wavelength = value;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    public String getReadoutPatternShort() {
        return readoutPatternShort;
    }

    public void setReadoutPatternShort(String value) {
        this.readoutPatternShort = value;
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

    public String getReadoutPatternLong() {
        return readoutPatternLong;
    }

    public void setReadoutPatternLong(String value) {
        this.readoutPatternLong = value;
    }

    public String getGroupsLong() {
        return groupsLong;
    }

    public void setGroupsLong(String value) {
        this.groupsLong = value;
    }

    public String getGroupsShort() {
        return groupsShort;
    }

    public void setGroupsShort(String value) {
        this.groupsShort = value;
    }

    public String getIntegrationsLong() {
        return integrationsLong;
    }

    public void setIntegrationsLong(String value) {
        this.integrationsLong = value;
    }

    public String getIntegrationsShort() {
        return integrationsShort;
    }

    public void setIntegrationsShort(String value) {
        this.integrationsShort = value;
    }

    public String getEtcIdLong() {
        return etcIdLong;
    }

    public void setEtcIdLong(String value) {
        this.etcIdLong = value;
    }

    public String getEtcIdShort() {
        return etcIdShort;
    }

    public void setEtcIdShort(String value) {
        this.etcIdShort = value;
    }

    public String getSubarrayLong() {
        return subarrayLong;
    }

    public void setSubarrayLong(String value) {
        this.subarrayLong = value;
    }

    public String getSubarrayShort() {
        return subarrayShort;
    }

    // Passing null here removes SubarrayShort, the last element in propOrder, from the next
    // marshalled output.
    public void setSubarrayShort(String value) {
        this.subarrayShort = value;
    }

}
