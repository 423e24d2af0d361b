/*
 * Stores weight bounds as text child elements; propOrder puts Maximum before Minimum, so
 * marshalled output lists the upper bound first.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the WeightFilter element of the proposal file (nirspecmsa); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WeightFilter", propOrder = {"maximum", "minimum"})
public class JaxbWeightFilter {

    // These are strings, not numbers, so values round-trip exactly as read, and a null field
    // produces no element. Reordering propOrder changes the written element order.
    @XmlElement(name = "Maximum")
    protected String maximum;
    @XmlElement(name = "Minimum")
    protected String minimum;

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String value) {
        this.maximum = value;
    }

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String value) {
        this.minimum = value;
    }

}
