/*
 * Binds one ExposureType element that has two parallel sets of settings. The first is a main
 * Filter, ReadoutPattern, Groups, Integrations and EtcId; the second is a DirectImaging value
 * followed by Direct-prefixed readout pattern, groups, integrations and ETC identifier. All ten
 * fields are Strings accessed directly by JAXB and written in propOrder, so any present main-set
 * element precedes the direct set in the output.
 */
package edu.belsavel.jwst.apt.template.nirissami;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureType element of the proposal file (nirissami); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {"filter", "readoutPattern", "groups", "integrations", "etcId", "directImaging", "directReadoutPattern", "directGroups", "directIntegrations", "directEtcId"})
public class JaxbExposureType {

    @XmlElement(name = "Filter")
    protected String filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // DirectImaging is free text, not a boolean. Nothing here ties it to the Direct fields, so
    // those are written whenever they are non-null, whatever its value.
    @XmlElement(name = "DirectImaging")
    protected String directImaging;
    @XmlElement(name = "DirectReadoutPattern")
    protected String directReadoutPattern;
    // The direct counts are separate from Groups and Integrations. For example, groups "8" and
    // directGroups "2" are both kept and written as given.
    @XmlElement(name = "DirectGroups")
    protected String directGroups;
    @XmlElement(name = "DirectIntegrations")
    protected String directIntegrations;
    @XmlElement(name = "DirectEtcId")
    protected String directEtcId;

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

    public String getDirectImaging() {
        return directImaging;
    }

    public void setDirectImaging(String value) {
        this.directImaging = value;
    }

    public String getDirectReadoutPattern() {
        return directReadoutPattern;
    }

    public void setDirectReadoutPattern(String value) {
        this.directReadoutPattern = value;
    }

    public String getDirectGroups() {
        return directGroups;
    }

    public void setDirectGroups(String value) {
        this.directGroups = value;
    }

    public String getDirectIntegrations() {
        return directIntegrations;
    }

    public void setDirectIntegrations(String value) {
        this.directIntegrations = value;
    }

    public String getDirectEtcId() {
        return directEtcId;
    }

    // As with every setter here, null removes its element, in this case DirectEtcId, the final
    // element, from the next output.
    public void setDirectEtcId(String value) {
        this.directEtcId = value;
    }

}
