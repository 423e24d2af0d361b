/*
 * Root element TfiFocus holding a target reference, pupil, wavelength range, readout settings and
 * relative positions, each an optional child written in propOrder sequence. JAXB fills and reads
 * the fields directly, and the getters and setters only expose them, with no checks or defaults.
 * Unlike the list type's getter, getRelativePositionList never creates an object, so callers must
 * handle null.
 */
package edu.belsavel.jwst.apt.template.tfifocus;

import edu.belsavel.jwst.apt.instrument.tfi.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "targetID",
        "pupil",
        "wavelengthRange",
        "readoutPattern",
        "groups",
        "integrations",
        "useDefault",
        "relativePositionList"
})
@XmlRootElement(name = "TfiFocus")
public class JaxbTfiFocus {

    // Kept as a plain string, with no check or parsing.
    @XmlElement(name = "TargetID")
    protected String targetID;
    @XmlElement(name = "Pupil")
    protected JaxbPupilType pupil;
    @XmlElement(name = "WavelengthRange")
    protected JaxbWavelengthRangeType wavelengthRange;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Integer and Boolean wrappers let null stand for an absent element; unboxing such a null
    // throws NullPointerException.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;
    @XmlElement(name = "UseDefault")
    protected Boolean useDefault;
    @XmlElement(name = "RelativePositionList")
    protected JaxbRelativePositionListType relativePositionList;

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String value) {
        this.targetID = value;
    }

    public JaxbPupilType getPupil() {
        return pupil;
    }

    public void setPupil(JaxbPupilType value) {
        this.pupil = value;
    }

    public JaxbWavelengthRangeType getWavelengthRange() {
        return wavelengthRange;
    }

    public void setWavelengthRange(JaxbWavelengthRangeType value) {
        this.wavelengthRange = value;
    }

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    public Integer getGroups() {
        return groups;
    }

    public void setGroups(Integer value) {
        this.groups = value;
    }

    public Integer getIntegrations() {
        return integrations;
    }

    public void setIntegrations(Integer value) {
        this.integrations = value;
    }

    // Returns the Boolean as stored, so it may be null; treat null as not given rather than
    // unboxing it.
    public Boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(Boolean value) {
        this.useDefault = value;
    }

    public JaxbRelativePositionListType getRelativePositionList() {
        return relativePositionList;
    }

    // Stores the given object itself, so later changes to its list show up in this element.
    public void setRelativePositionList(JaxbRelativePositionListType value) {
        this.relativePositionList = value;
    }

}
