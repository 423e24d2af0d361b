/*
 * Binds one XML element: its text content becomes value and its Units attribute becomes units.
 * JAXB fills the fields directly and converts neither, so a caller must read units before it can
 * interpret the number.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A declination uncertainty: the value as text, with its units in an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DecUncertaintyType")
public class JaxbDecUncertaintyType {

    /**
     * The element's text, unparsed; it stays null until it is unmarshalled or set.
     */
    @XmlValue
    protected String value;
    @XmlAttribute(name = "Units")
    protected String units;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String value) {
        this.units = value;
    }
}
