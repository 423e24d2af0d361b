/*
 * Same layout as the metadata type: Id as an attribute and Data as the one ordered child element,
 * both copied by field.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A saved shutter configuration, referenced by its id; Data holds the shutter states as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsaShutterConfigurationType", propOrder = {
    "data"
})
public class JaxbMsaShutterConfigurationType {

    // Being an int, Id defaults to 0 when the attribute is missing and is emitted even when never
    // set.
    @XmlAttribute(name = "Id")
    protected int id;
    @XmlElement(name = "Data")
    protected String data;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public String getData() {
        return data;
    }

    public void setData(String value) {
        this.data = value;
    }
}
