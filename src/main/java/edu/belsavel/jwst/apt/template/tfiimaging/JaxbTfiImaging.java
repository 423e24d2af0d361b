/*
 * Root element TfiImaging holding an optional subarray choice and an ExposureList with the
 * exposures. Reach the exposures through getExposureList().getExposure(); the outer getter returns
 * null when no list was set or read.
 */
package edu.belsavel.jwst.apt.template.tfiimaging;

import edu.belsavel.jwst.apt.instrument.tfi.JaxbSubarrayType;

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
        "subarray",
        "exposureList"
})
@XmlRootElement(name = "TfiImaging")
public class JaxbTfiImaging {

    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;

    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    // Keeps the given object by reference; setting null drops the whole ExposureList element on
    // output.
    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

}
