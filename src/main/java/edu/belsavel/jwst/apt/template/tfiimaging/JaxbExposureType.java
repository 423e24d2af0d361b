/*
 * One Exposure entry holding a central wavelength, a monochromatic flag, a readout pattern, and
 * group and integration counts, all optional and written in propOrder sequence. JAXB reads and
 * writes the fields directly, so the setters add no checks.
 */
package edu.belsavel.jwst.apt.template.tfiimaging;

import edu.belsavel.jwst.apt.instrument.tfi.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposureType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
        "centralWavelength",
        "monochromaticImage",
        "readoutPattern",
        "groups",
        "integrations"
})
public class JaxbExposureType {

    // Kept as text, not a number, so no unit or range is checked here.
    @XmlElement(name = "CentralWavelength")
    protected String centralWavelength;
    @XmlElement(name = "MonochromaticImage")
    protected Boolean monochromaticImage;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Wrapper types let null mean the element is absent; null fields are left out when
    // marshalling.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;

    public String getCentralWavelength() {
        return centralWavelength;
    }

    public void setCentralWavelength(String value) {
        this.centralWavelength = value;
    }

    // May return null, so unboxing to boolean without a check throws NullPointerException.
    public Boolean isMonochromaticImage() {
        return monochromaticImage;
    }

    public void setMonochromaticImage(Boolean value) {
        this.monochromaticImage = value;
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

}
