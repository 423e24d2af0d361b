/*
 * Wraps a repeated Exposure element in a list that is created lazily, so getExposure never returns
 * null.
 */
package edu.belsavel.jwst.apt.template.tfiimaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposureListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {
        "exposure"
})
public class JaxbExposureListType {

    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    // Returns the live list, not a copy: adding to it adds Exposure elements, and after
    // setExposure(null) the next call creates a new empty list.
    public List<JaxbExposureType> getExposure() {
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }

    public void setExposure(List<JaxbExposureType> value) {
        this.exposure = value;
    }

}
