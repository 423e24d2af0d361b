/*
 * Collects the repeated ExposureSequences elements into one list, kept in document order.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureListType element of the proposal file (nircamwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {"exposureSequences"})
public class JaxbExposureListType {

    @XmlElement(name = "ExposureSequences")
    protected List<edu.belsavel.jwst.apt.template.nircamwfss.JaxbExposureSequenceType> exposureSequences;

    // The list is created on first use and returned live, so callers build the sequence list by
    // adding to it. If it stays empty, nothing is written under ExposureList.
    public List<edu.belsavel.jwst.apt.template.nircamwfss.JaxbExposureSequenceType> getExposureSequences() {
        if (exposureSequences == null) {
            exposureSequences = new ArrayList<>();
        }
        return exposureSequences;
    }

}
