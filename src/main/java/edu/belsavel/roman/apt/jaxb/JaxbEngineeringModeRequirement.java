/*
 * Binds the engineering mode requirement, which carries a mode name and a duration as XML
 * attributes read and written directly from the fields. Callers must test getDuration for null
 * before unboxing it, or an absent Duration throws a NullPointerException.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Engineering mode special requirement. Both attributes are optional; Duration is boxed so an
 * absent one reads as null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EngineeringModeRequirement")
public class JaxbEngineeringModeRequirement {

    @XmlAttribute(name = "Mode")
    protected String mode;

    @XmlAttribute(name = "Duration")
    protected Integer duration;

    public String getMode() {
        return mode;
    }

    public void setMode(String value) {
        this.mode = value;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer value) {
        this.duration = value;
    }

}
