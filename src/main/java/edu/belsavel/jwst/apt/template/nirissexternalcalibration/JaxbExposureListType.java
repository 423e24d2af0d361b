/*
 * Wraps the repeated Exposure elements of one external-calibration exposure list in a single list,
 * which JAXB fills in document order.
 */
package edu.belsavel.jwst.apt.template.nirissexternalcalibration;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureListType element of the proposal file (nirissexternalcalibration); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {"exposure"})
public class JaxbExposureListType {

    @XmlElement(name = "Exposure")
    protected List<edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType> exposure;

    // Creates the list on the first call and returns the live list itself, so callers add or
    // remove exposures through it. An empty list marshals to no Exposure elements at all.
    public List<edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbExposureType> getExposure() {
        if (exposure == null) {
            exposure = new ArrayList<>();
        }
        return exposure;
    }

}
