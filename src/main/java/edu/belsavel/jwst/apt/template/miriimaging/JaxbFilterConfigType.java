/*
 * Holds one filter's exposure settings as the FilterConfig XML type, mapped field by field through
 * JAXB field access. Every value except the filter is kept as a raw String, so groups,
 * integrations and exposure time are neither parsed nor range-checked here and pass unchanged
 * between XML and caller. propOrder fixes the output order: Filter, ReadoutPattern, Groups,
 * Integrations, ActualExposureTime, Dither, Exposures, EtcId.
 */
package edu.belsavel.jwst.apt.template.miriimaging;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
        "filter",
        "readoutPattern",
        "groups",
        "integrations",
        "actualExposureTime",
        "dither",
    "exposures",
    "etcId"
})
public class JaxbFilterConfigType {

    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    // Plain text, so any value is accepted and written back verbatim, and a null value omits the
    // element.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Held as a String, so a caller that needs a number must parse it and handle null or malformed
    // text itself.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;
    @XmlElement(name = "Dither")
    protected String dither;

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

    public String getActualExposureTime() {
        return actualExposureTime;
    }

    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

    public String getDither() {
        return dither;
    }

    public void setDither(String value) {
        this.dither = value;
    }


    // Exposures and EtcId are declared after the accessors above, yet they still marshal after
    // Dither because propOrder lists them last.
    @XmlElement(name = "Exposures")
    protected String exposures;

    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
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
