/*
 * Binds one custom mosaic offset as X and Y attributes held in Double fields. The two are
 * independent, so one may be present without the other. Unboxing a null coordinate throws a
 * NullPointerException, so readers must check each one.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One custom mosaic tile offset. Boxed, so a missing X or Y reads as null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MosaicOffset")
public class JaxbMosaicOffset {

    @XmlAttribute(name = "X")
    protected Double x;

    @XmlAttribute(name = "Y")
    protected Double y;

    public Double getX() {
        return x;
    }

    public void setX(Double value) {
        this.x = value;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double value) {
        this.y = value;
    }

}
