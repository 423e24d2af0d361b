/*
 * JAXB binding for an element with Name and Value attributes. Field access means JAXB reads and
 * writes the two fields directly. An attribute missing from the XML leaves its field null.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One named value of a tool's data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ToolValueType")
public class JaxbToolValueType {

    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Value")
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
