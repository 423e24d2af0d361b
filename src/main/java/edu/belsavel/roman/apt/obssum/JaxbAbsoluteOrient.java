/*
 * Carries an optional MinOrient/MaxOrient pair bound as XML attributes; with FIELD access JAXB
 * sets the fields directly and never calls the accessors.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbsoluteOrient")
public class JaxbAbsoluteOrient {

    /**
     * A Float wrapper, so a missing attribute leaves null here, and unboxing that into a float
     * throws NullPointerException.
     */
    @XmlAttribute(name = "MinOrient")
    protected Float minOrient;

    @XmlAttribute(name = "MaxOrient")
    protected Float maxOrient;

    public Float getMinOrient() {
        return minOrient;
    }

    public void setMinOrient(Float value) {
        this.minOrient = value;
    }

    public Float getMaxOrient() {
        return maxOrient;
    }

    public void setMaxOrient(Float value) {
        this.maxOrient = value;
    }
}
