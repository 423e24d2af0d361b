/*
 * Carries its three values as XML attributes Value1, Value2 and Value3 on one element rather than
 * as child elements, so there is no propOrder. An absent attribute leaves its field null, and a
 * null field writes no attribute.
 */
package edu.belsavel.jwst.apt.template.nircamfocus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The values of the three linear actuators (steps, sensor units, motor phase or a position).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinearActuatorType")
public class JaxbLinearActuatorType {

    /**
     * The values stay text, so "-12" is kept exactly as written and is not parsed.
     */
    @XmlAttribute(name = "Value1")
    protected String value1;
    @XmlAttribute(name = "Value2")
    protected String value2;
    @XmlAttribute(name = "Value3")
    protected String value3;

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value) {
        this.value1 = value;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value) {
        this.value2 = value;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value) {
        this.value3 = value;
    }
}
