/*
 * JAXB binding for the MrsDithersType wrapper, which holds any number of MrsDitherSpecification
 * elements as a list kept in document order. JAXB fills the field directly.
 */
package edu.belsavel.jwst.apt.template.mirimrs;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the MrsDithersType element of the proposal file (mirimrs); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MrsDithersType", propOrder = {"mrsDitherSpecification"})
public class JaxbMrsDithersType {

    // Empty input leaves this null; an empty list and null both marshal to no elements.
    @XmlElement(name = "MrsDitherSpecification")
    protected List<edu.belsavel.jwst.apt.template.mirimrs.JaxbMrsDitherSpecificationType> mrsDitherSpecification;

    // Creates the list on first call and returns it live; with no setter, specifications are added
    // through this list.
    public List<edu.belsavel.jwst.apt.template.mirimrs.JaxbMrsDitherSpecificationType> getMrsDitherSpecification() {
        if (mrsDitherSpecification == null) {
            mrsDitherSpecification = new ArrayList<>();
        }
        return mrsDitherSpecification;
    }

}
