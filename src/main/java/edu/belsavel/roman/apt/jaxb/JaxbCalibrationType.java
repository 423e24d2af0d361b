/*
 * Binds the XML CalibrationType, whose Type and LampState child elements hold plain text; JAXB
 * reads and writes the two fields directly, and the getters and setters only expose them.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CalibrationType", propOrder = {
    "type",
    "lampState"
})
public class JaxbCalibrationType {

    // Either field may be null when its element is absent.
    @XmlElement(name = "Type")
    protected String type;
    @XmlElement(name = "LampState")
    protected String lampState;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getLampState() {
        return lampState;
    }

    public void setLampState(String value) {
        this.lampState = value;
    }

}
