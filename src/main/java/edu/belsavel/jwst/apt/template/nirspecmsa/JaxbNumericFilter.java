/*
 * Expresses a range on a named attribute as child elements written in the order AttributeName,
 * Minimum, Maximum; JAXB accesses the fields directly.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NumericFilter element of the proposal file (nirspecmsa); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NumericFilter", propOrder = {"attributeName", "minimum", "maximum"})
public class JaxbNumericFilter {

    @XmlElement(name = "AttributeName")
    protected String attributeName;
    // Minimum and Maximum are boxed Doubles so either can be absent: null on read when the element
    // is missing, and no element written when null. Unboxing a null bound throws
    // NullPointerException.
    @XmlElement(name = "Minimum")
    protected Double minimum;
    @XmlElement(name = "Maximum")
    protected Double maximum;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    public Double getMinimum() {
        return minimum;
    }

    public void setMinimum(Double value) {
        this.minimum = value;
    }

    public Double getMaximum() {
        return maximum;
    }

    public void setMaximum(Double value) {
        this.maximum = value;
    }

}
