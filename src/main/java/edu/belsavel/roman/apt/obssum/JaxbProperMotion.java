/*
 * Binds a ProperMotion element whose three optional float values travel as attributes, read and
 * written by JAXB straight through the fields.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProperMotion")
public class JaxbProperMotion {

    @XmlAttribute(name = "RaProperMotion")
    protected Float raProperMotion;

    @XmlAttribute(name = "DecProperMotion")
    protected Float decProperMotion;

    /**
     * Held as a Float like the motion components, so a parsed epoch is rounded to single
     * precision; missing input reads null.
     */
    @XmlAttribute(name = "Epoch")
    protected Float epoch;

    public Float getRaProperMotion() {
        return raProperMotion;
    }

    public void setRaProperMotion(Float value) {
        this.raProperMotion = value;
    }

    public Float getDecProperMotion() {
        return decProperMotion;
    }

    public void setDecProperMotion(Float value) {
        this.decProperMotion = value;
    }

    public Float getEpoch() {
        return epoch;
    }

    public void setEpoch(Float value) {
        this.epoch = value;
    }
}
