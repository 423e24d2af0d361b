/*
 * JAXB binding for the ExposuresType wrapper, which holds the repeated Exposure elements of the
 * FGS external calibration. With field access, JAXB fills and reads the list field directly.
 */
package edu.belsavel.jwst.apt.template.fgsexternalcalibration;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposuresType element of the proposal file (fgsexternalcalibration); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposuresType", propOrder = {"exposure"})
public class JaxbExposuresType {

    // Left null when no Exposure element is read; an empty list marshals to no elements, the same
    // as null.
    @XmlElement(name = "Exposure")
    protected List<edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbExposureType> exposure;

    // There is no setter: the list is created on first call and returned live, so callers add or
    // remove entries on it directly.
    public List<edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbExposureType> getExposure() {
        if (exposure == null) {
            exposure = new ArrayList<>();
        }
        return exposure;
    }

}
