package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposureType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "grating",
    "filter",
    "readoutPattern",
    "groups",
    "integrations"
})
public class JaxbExposureType {

    // Element order on output follows propOrder: grating, filter, readoutPattern, groups,
    // integrations. Every field is an object type, so an absent element reads as null.
    @XmlElement(name = "Grating")
    protected JaxbGratingType grating;
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups and Integrations are boxed Integer values. A missing count is null, and unboxing it
    // into an int throws NullPointerException.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;

    /**
     * Gets the value of the grating property.
     *
     * @return possible object is
     *         {@link edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType }
     *
     */
    public JaxbGratingType getGrating() {
        return grating;
    }

    /**
     * Sets the value of the grating property.
     *
     * @param value allowed object is
     *              {@link edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType }
     *
     */
    public void setGrating(JaxbGratingType value) {
        this.grating = value;
    }

    /**
     * Gets the value of the filter property.
     *
     * @return possible object is
     *         {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value allowed object is
     *              {@link JaxbFilterType }
     *
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return possible object is
     *         {@link JaxbReadoutPatternType }
     *
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value allowed object is
     *              {@link JaxbReadoutPatternType }
     *
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return possible object is
     *         {@link Integer }
     *
     */
    public Integer getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value allowed object is
     *              {@link Integer }
     *
     */
    public void setGroups(Integer value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return possible object is
     *         {@link Integer }
     *
     */
    public Integer getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value allowed object is
     *              {@link Integer }
     *
     */
    public void setIntegrations(Integer value) {
        this.integrations = value;
    }

}
