/*
 * Carries one exposure's settings as seventeen string fields bound to ExposureType through JAXB
 * field access, so unmarshalling writes the fields directly and the accessors serve only Java
 * callers. None of the values is parsed or checked: counts, lamp settings and the direct-imaging
 * flag all stay as the document's text. An absent element leaves its field null, and a null field
 * is not written out. The main readout settings come first, then a parallel Direct group, then
 * aperture and wheel overrides.
 */
package edu.belsavel.jwst.apt.template.nirissinternalflat;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureType element of the proposal file (nirissinternalflat); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {"etcId", "subarray", "filter", "readoutPattern", "groups", "integrations", "lampName", "lampPower", "exposures", "directImaging", "directReadoutPattern", "directGroups", "directIntegrations", "directEtcId", "apertureOverride", "pupilWheel", "filterWheel"})
public class JaxbExposureType {

    // EtcId leads this type, while the ExposureType classes of the other template packages list it
    // after Integrations or later, so output from this class starts with that element.
    @XmlElement(name = "EtcId")
    protected String etcId;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // Filter is plain text here, while the imaging and focus templates bind Filter to the NIRISS
    // filter type, so text copied between them needs converting.
    @XmlElement(name = "Filter")
    protected String filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "LampName")
    protected String lampName;
    // Lamp power is also text, and nothing restricts it to a known level.
    @XmlElement(name = "LampPower")
    protected String lampPower;
    @XmlElement(name = "Exposures")
    protected String exposures;
    // DirectImaging is a string, not a Boolean, so a caller must compare its text itself; null
    // means the element was absent, which is not the same as a stated false.
    @XmlElement(name = "DirectImaging")
    protected String directImaging;
    // The four Direct fields form a second set of readout values, separate from ReadoutPattern,
    // Groups, Integrations and EtcId above; nothing here ties them to DirectImaging, so they can
    // be set whatever that flag says.
    @XmlElement(name = "DirectReadoutPattern")
    protected String directReadoutPattern;
    @XmlElement(name = "DirectGroups")
    protected String directGroups;
    @XmlElement(name = "DirectIntegrations")
    protected String directIntegrations;
    @XmlElement(name = "DirectEtcId")
    protected String directEtcId;
    // The aperture and wheel overrides come last in propOrder, after the Direct group.
    @XmlElement(name = "ApertureOverride")
    protected String apertureOverride;
    @XmlElement(name = "PupilWheel")
    protected String pupilWheel;
    @XmlElement(name = "FilterWheel")
    protected String filterWheel;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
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

    public String getLampName() {
        return lampName;
    }

    public void setLampName(String value) {
        this.lampName = value;
    }

    public String getLampPower() {
        return lampPower;
    }

    public void setLampPower(String value) {
        this.lampPower = value;
    }

    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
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

    public void setDirectEtcId(String value) {
        this.directEtcId = value;
    }

    public String getApertureOverride() {
        return apertureOverride;
    }

    public void setApertureOverride(String value) {
        this.apertureOverride = value;
    }

    public String getPupilWheel() {
        return pupilWheel;
    }

    public void setPupilWheel(String value) {
        this.pupilWheel = value;
    }

    public String getFilterWheel() {
        return filterWheel;
    }

    public void setFilterWheel(String value) {
        this.filterWheel = value;
    }

}
