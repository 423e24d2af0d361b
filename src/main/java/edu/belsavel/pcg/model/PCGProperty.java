/*
 * Stores one name and value pair as two string elements, written property-name first, then
 * property-value.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A named setting passed to the constraint generator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGProperty", propOrder = {
    "propertyName",
    "propertyValue"
})
public class PCGProperty {

    @XmlElement(name = "property-name")
    protected String propertyName;
    // Values are kept as strings, so any number or flag must be parsed by whoever reads it. Either
    // part is null when its element is absent.
    @XmlElement(name = "property-value")
    protected String propertyValue;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String value) {
        this.propertyName = value;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String value) {
        this.propertyValue = value;
    }
}
