/*
 * Binds one FilterConfigType element holding typed short and long filters, a typed readout
 * pattern, free-text counts and exposure time, an ETC identifier, and two pupil strings. The
 * fields are declared in two groups, with EtcId and the pupil fields after the first accessors.
 * JAXB field access with propOrder still writes them in one fixed sequence, ending with LongPupil.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access and a fixed propOrder: output lists filters, readout pattern, counts and exposure
 * time in this sequence regardless of field order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
    "shortFilter",
    "longFilter",
    "readoutPattern",
    "groups",
    "integrations",
    "actualExposureTime",
    "etcId",
    "shortPupil",
    "longPupil"
})
public class JaxbFilterConfigType {

    // Both filter fields use the NIRCam filter type imported above, so their values are bound
    // through that type instead of being kept as text. ShortPupil and LongPupil, by contrast, stay
    // Strings.
    @XmlElement(name = "ShortFilter")
    protected JaxbFilterType shortFilter;
    @XmlElement(name = "LongFilter")
    protected JaxbFilterType longFilter;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // ActualExposureTime is text, and nothing here derives it from Groups and Integrations. A
    // caller that changes either count has to update it separately to keep the three consistent.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    public JaxbFilterType getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(JaxbFilterType value) {
        this.shortFilter = value;
    }

    public JaxbFilterType getLongFilter() {
        return longFilter;
    }

    public void setLongFilter(JaxbFilterType value) {
        this.longFilter = value;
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

    public String getActualExposureTime() {
        return actualExposureTime;
    }

    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }


    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    // The pupil fields come last in propOrder, after EtcId, even though ShortFilter and LongFilter
    // lead it.
    @XmlElement(name = "ShortPupil")
    protected String shortPupil;

    public String getShortPupil() {
        return shortPupil;
    }

    public void setShortPupil(String value) {
        this.shortPupil = value;
    }

    @XmlElement(name = "LongPupil")
    protected String longPupil;

    public String getLongPupil() {
        return longPupil;
    }

    public void setLongPupil(String value) {
        this.longPupil = value;
    }
}
