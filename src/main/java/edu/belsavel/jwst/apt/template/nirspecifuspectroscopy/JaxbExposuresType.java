package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposuresType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposuresType", propOrder = {
    "exposure"
})
public class JaxbExposuresType {

    // An empty Exposures element and an absent one both leave this null until getExposure is
    // called.
    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    /**
     * Gets the value of the exposure property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExposure().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbExposureType }
     *
     *
     */
    public List<JaxbExposureType> getExposure() {
        // The list is created lazily, so callers always get a non-null live list that they can add
        // to directly.
        if (exposure == null) {
            exposure = new ArrayList<>();
        }
        return this.exposure;
    }

    // This stores the caller's list itself, not a copy. Passing null resets the field, and the
    // next getExposure call creates a fresh empty list.
    public void setExposure(List<JaxbExposureType> exposure) {
        this.exposure = exposure;
    }

}
