/*
 * Carries one FilterConfigType element with short and long pupil and filter strings, a shared
 * readout pattern, group and integration counts, and an ETC identifier. JAXB binds the fields
 * directly and writes them in propOrder, with ShortPupil first and EtcId last.
 */
package edu.belsavel.jwst.apt.template.nircamengineeringimaging;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the FilterConfigType element of the proposal file (nircamengineeringimaging); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {"shortPupil", "shortFilter", "longPupil", "longFilter", "readoutPattern", "groups", "integrations", "etcId"})
public class JaxbFilterConfigType {

    // Pupil and filter values are unvalidated strings, and a null one is omitted from the output.
    @XmlElement(name = "ShortPupil")
    protected String shortPupil;
    @XmlElement(name = "ShortFilter")
    protected String shortFilter;
    @XmlElement(name = "LongPupil")
    protected String longPupil;
    @XmlElement(name = "LongFilter")
    protected String longFilter;
    // ReadoutPattern is the only typed property. It uses the NIRCam readout pattern type, so
    // unmarshalling converts the element through that type, while every other field keeps its text
    // unchanged.
    @XmlElement(name = "ReadoutPattern")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    // Accessors neither copy nor check values. Setting a field to null drops its element from the
    // next marshalled document.
    public String getShortPupil() {
        return shortPupil;
    }

    public void setShortPupil(String value) {
        this.shortPupil = value;
    }

    public String getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(String value) {
        this.shortFilter = value;
    }

    public String getLongPupil() {
        return longPupil;
    }

    public void setLongPupil(String value) {
        this.longPupil = value;
    }

    public String getLongFilter() {
        return longFilter;
    }

    public void setLongFilter(String value) {
        this.longFilter = value;
    }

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
