/*
 * Maps one grism time-series request to sixteen child elements. It starts with ShortWaveMode, then
 * the acquisition settings prefixed Acq, then the module, subarray, outputs, pupil-filter, readout
 * and count settings. Three of them are objects from the nircam instrument package; the rest are
 * text. JAXB fills the fields directly while reading and writes the non-null ones in propOrder
 * sequence. The getters and setters simply pass values through with no checks.
 */
package edu.belsavel.jwst.apt.template.nircamgrismtimeseries;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NircamGrismTimeSeries element of the proposal file (nircamgrismtimeseries); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NircamGrismTimeSeries", propOrder = {"shortWaveMode", "acqTargetID", "acqReadoutPattern", "acqFilter", "acqGroups", "acqEtcId", "module", "subarray", "numOutputs", "shortPupilFilter", "longPupilFilter", "readoutPattern", "groups", "integrations", "etcId", "numExps"})
public class JaxbNircamGrismTimeSeries {

    // ShortWaveMode is kept as text like the other scalars, so its accepted values are not checked
    // here.
    @XmlElement(name = "ShortWaveMode")
    protected String shortWaveMode;
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    // The acquisition readout pattern and the main readout pattern below have the same type but
    // are separate fields. Setting one never changes the other.
    @XmlElement(name = "AcqReadoutPattern")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType acqReadoutPattern;
    // This element is named in this package's namespace, while the type of its content comes from
    // the nircam instrument package.
    @XmlElement(name = "AcqFilter")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType acqFilter;
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    @XmlElement(name = "Module")
    protected String module;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // NumOutputs appears in this grism form but not in the JaxbNircamTimeSeries form, so a
    // converter shared between the two must handle it separately.
    @XmlElement(name = "NumOutputs")
    protected String numOutputs;
    // Pupil and filter are held in one element per channel here, whereas JaxbNircamTimeSeries
    // splits them into ShortPupil and ShortFilter.
    @XmlElement(name = "ShortPupilFilter")
    protected String shortPupilFilter;
    @XmlElement(name = "LongPupilFilter")
    protected String longPupilFilter;
    // A null readout pattern leaves the ReadoutPattern element out of the output entirely.
    @XmlElement(name = "ReadoutPattern")
    protected edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType readoutPattern;
    // Groups, Integrations and NumExps are strings, so a value such as "10" is neither parsed nor
    // checked against any range.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // NumExps closes the propOrder list, so any new field must also be added to that list at its
    // intended position.
    @XmlElement(name = "NumExps")
    protected String numExps;

    public String getShortWaveMode() {
        return shortWaveMode;
    }

    public void setShortWaveMode(String value) {
        this.shortWaveMode = value;
    }

    public String getAcqTargetID() {
        return acqTargetID;
    }

    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    // The returned object is the stored one, not a copy, so changing it also changes what is
    // written.
    public edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType value) {
        this.acqReadoutPattern = value;
    }

    public edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    public void setAcqFilter(edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType value) {
        this.acqFilter = value;
    }

    public String getAcqGroups() {
        return acqGroups;
    }

    public void setAcqGroups(String value) {
        this.acqGroups = value;
    }

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String value) {
        this.module = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public String getNumOutputs() {
        return numOutputs;
    }

    public void setNumOutputs(String value) {
        this.numOutputs = value;
    }

    public String getShortPupilFilter() {
        return shortPupilFilter;
    }

    public void setShortPupilFilter(String value) {
        this.shortPupilFilter = value;
    }

    public String getLongPupilFilter() {
        return longPupilFilter;
    }

    public void setLongPupilFilter(String value) {
        this.longPupilFilter = value;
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

    public String getNumExps() {
        return numExps;
    }

    public void setNumExps(String value) {
        this.numExps = value;
    }

}
