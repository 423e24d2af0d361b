package edu.belsavel.jwst.apt.template.nirissimaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The ordered list of exposures that will be completed consecutively for this observation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {
    "exposure"
})
public class JaxbExposureListType {

    // Element order in the XML is kept in list order, which sets the order the exposures run in.
    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    /**
     * Gets the live list of exposures, creating it if needed.
     *
     */
    public List<JaxbExposureType> getExposure() {
        // Created on first access, so an absent ExposureList reads as an empty live list.
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }

    /**
     * Sets the value of the exposure.
     *
     */
    public void setExposure(List<JaxbExposureType> value) {
        // Keeps the caller's list itself, not a copy.
        this.exposure = value;
    }
}
