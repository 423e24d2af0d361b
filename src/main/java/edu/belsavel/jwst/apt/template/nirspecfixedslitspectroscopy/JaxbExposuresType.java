package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper type holding the repeated Exposure elements inside one Exposures element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposuresType", propOrder = {
        "exposure"
})
public class JaxbExposuresType {

    // Null until first read or set; an absent or empty list writes no Exposure elements.
    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    /**
     * List of all NIRSpec Exposure configurations and associated exposure parameter values.
     *
     */
    public List<JaxbExposureType> getExposure() {
        // Lazily creates the list so callers can add to the returned live list directly; changes
        // to it change this object.
        if (exposure == null) {
            exposure = new ArrayList<>();
        }
        return this.exposure;
    }

    /**
     * List of all NIRSpec Exposure configurations and associated exposure parameter values.
     *
     */
    public void setExposure(List<JaxbExposureType> value) {
        // Stores the given list as is, including null, which the getter then replaces with an
        // empty list.
        this.exposure = value;
    }

}
