/*
 * Pairs an attribute name with a Boolean value, written as AttributeName and then Value.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the BooleanFilter element of the proposal file (nirspecmsa); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BooleanFilter", propOrder = {"attributeName", "value"})
public class JaxbBooleanFilter {

    @XmlElement(name = "AttributeName")
    protected String attributeName;
    // A Boolean wrapper, so a filter read without a Value element holds null here, which is
    // distinct from false.
    @XmlElement(name = "Value")
    protected Boolean value;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    // Returns the wrapper as is, so unboxing a null result into a boolean throws a
    // NullPointerException.
    public Boolean isValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

}
