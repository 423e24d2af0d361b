/*
 * Binds the Value attribute of an EquatorialCoordinates element to one string field. The getter
 * returns the text exactly as read, or null when the attribute is missing, and checks nothing
 * about its form.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Coordinates held as one unparsed string; the model parses it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EquatorialCoordinates")
public class JaxbEquatorialCoordinates {

    @XmlAttribute(name = "Value")
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
