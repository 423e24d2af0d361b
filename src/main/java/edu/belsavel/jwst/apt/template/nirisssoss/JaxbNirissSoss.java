/*
 * Holds one NirissSoss template: acquisition settings, a subarray, a main exposure and a separate
 * F277W exposure, all bound by JAXB through the fields. Here propOrder puts AcqMode before
 * AcqReadoutPattern, so the XML sequence follows that list rather than the order of the accessors.
 */
package edu.belsavel.jwst.apt.template.nirisssoss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NirissSoss element of the proposal file (nirisssoss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirissSoss", propOrder = {"acqTarget", "acqMode", "acqReadoutPattern", "acqGroups", "acqEtcId", "includeF277W", "subarray", "exposure", "f277WExposure"})
public class JaxbNirissSoss {

    @XmlElement(name = "AcqTarget")
    protected String acqTarget;
    @XmlElement(name = "AcqMode")
    protected String acqMode;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    // The flag and f277WExposure are stored separately. Setting IncludeF277W to false leaves any
    // F277W exposure in place, and that exposure is still written out.
    @XmlElement(name = "IncludeF277W")
    protected Boolean includeF277W;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // Both exposures use the package's JaxbExposureType. One object set into both fields would be
    // written twice, and edits to it would show in each.
    @XmlElement(name = "Exposure")
    protected edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType exposure;
    @XmlElement(name = "F277WExposure")
    protected edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType f277WExposure;

    public String getAcqTarget() {
        return acqTarget;
    }

    public void setAcqTarget(String value) {
        this.acqTarget = value;
    }

    public String getAcqMode() {
        return acqMode;
    }

    public void setAcqMode(String value) {
        this.acqMode = value;
    }

    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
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

    // Returns the wrapper, so null means the element was absent. Compare with Boolean.TRUE rather
    // than unboxing.
    public Boolean isIncludeF277W() {
        return includeF277W;
    }

    public void setIncludeF277W(Boolean value) {
        this.includeF277W = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType getExposure() {
        return exposure;
    }

    public void setExposure(edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType value) {
        this.exposure = value;
    }

    // Null unless an F277WExposure element was read or a value was set.
    public edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType getF277WExposure() {
        return f277WExposure;
    }

    public void setF277WExposure(edu.belsavel.jwst.apt.template.nirisssoss.JaxbExposureType value) {
        this.f277WExposure = value;
    }

}
