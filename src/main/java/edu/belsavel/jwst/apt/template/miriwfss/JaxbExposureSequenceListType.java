/*
 * JAXB binding for the ExposureSequenceListType wrapper, which holds the ExposureSequence elements
 * as a list in document order. JAXB accesses the field directly.
 */
package edu.belsavel.jwst.apt.template.miriwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ExposureSequenceListType element of the proposal file (miriwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureSequenceListType", propOrder = {"exposureSequence"})
public class JaxbExposureSequenceListType {

    // Null until an element is read or the getter is first called.
    @XmlElement(name = "ExposureSequence")
    protected List<edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureSequenceType> exposureSequence;

    // Creates the list lazily and returns it live; with no setter, sequences are added by changing
    // the returned list.
    public List<edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureSequenceType> getExposureSequence() {
        if (exposureSequence == null) {
            exposureSequence = new ArrayList<>();
        }
        return exposureSequence;
    }

}
