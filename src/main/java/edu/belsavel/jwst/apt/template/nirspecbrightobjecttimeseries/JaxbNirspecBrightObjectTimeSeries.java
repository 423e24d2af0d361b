/*
 * Holds one NIRSpec bright object time series template. It mixes typed fields from the nirspec
 * instrument package (taMethod, acqSubarray, acqTargetFilter, grating, filter) with plain strings
 * for readout patterns, counts and ETC ids. JAXB binds the fields directly and writes the fourteen
 * elements in propOrder. That order places Subarray and AcqEtcId between AcqReadoutPattern and
 * Grating. Null fields are left out of the output.
 */
package edu.belsavel.jwst.apt.template.nirspecbrightobjecttimeseries;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NirspecBrightObjectTimeSeries element of the proposal file (nirspecbrightobjecttimeseries); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirspecBrightObjectTimeSeries", propOrder = {"taMethod", "acqTargetID", "acqSubarray", "acqTargetFilter", "acqReadoutPattern", "subarray", "acqEtcId", "grating", "filter", "readoutPattern", "numExps", "groups", "integrations", "etcId"})
public class JaxbNirspecBrightObjectTimeSeries {

    // The type comes from the instrument package, so how this value appears in the XML depends on
    // that type's own mapping.
    @XmlElement(name = "TaMethod")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType taMethod;
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqSubarray")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType acqSubarray;
    // acqTargetFilter and filter share JaxbFilterType but are separate references. A single object
    // set into both would be marshalled under both element names.
    @XmlElement(name = "AcqTargetFilter")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType acqTargetFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    @XmlElement(name = "Grating")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType grating;
    @XmlElement(name = "Filter")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // The counts are strings, so "2" and "02" are kept as given and never compared or summed here.
    // Any arithmetic must parse them first.
    @XmlElement(name = "NumExps")
    protected String numExps;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // EtcId and AcqEtcId are independent strings, and nothing links one to the other.
    @XmlElement(name = "EtcId")
    protected String etcId;

    // The accessors do no conversion between the typed fields and strings, so the typed values
    // cannot be set from raw text through this class.
    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType getTaMethod() {
        return taMethod;
    }

    public void setTaMethod(edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType value) {
        this.taMethod = value;
    }

    public String getAcqTargetID() {
        return acqTargetID;
    }

    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType getAcqSubarray() {
        return acqSubarray;
    }

    public void setAcqSubarray(edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType value) {
        this.acqSubarray = value;
    }

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    public void setAcqTargetFilter(edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType getGrating() {
        return grating;
    }

    public void setGrating(edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType value) {
        this.grating = value;
    }

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType getFilter() {
        return filter;
    }

    public void setFilter(edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType value) {
        this.filter = value;
    }

    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    public String getNumExps() {
        return numExps;
    }

    public void setNumExps(String value) {
        this.numExps = value;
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
