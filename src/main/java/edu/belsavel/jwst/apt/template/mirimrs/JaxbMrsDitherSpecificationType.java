/*
 * JAXB binding for one MRS dither specification: three text values, DitherType, OptimizedFor and
 * Direction, in that order. JAXB reads and writes the fields directly, and a missing element
 * leaves its field null.
 */
package edu.belsavel.jwst.apt.template.mirimrs;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the MrsDitherSpecificationType element of the proposal file (mirimrs); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MrsDitherSpecificationType", propOrder = {"ditherType", "optimizedFor", "direction"})
public class JaxbMrsDitherSpecificationType {

    // Stored as raw text; the legal dither types are not checked here.
    @XmlElement(name = "DitherType")
    protected String ditherType;
    // The element name OptimizedFor must match the input exactly; an element spelled differently
    // is not bound to this field.
    @XmlElement(name = "OptimizedFor")
    protected String optimizedFor;
    // Free text, passed through without interpretation.
    @XmlElement(name = "Direction")
    protected String direction;

    public String getDitherType() {
        return ditherType;
    }

    public void setDitherType(String value) {
        this.ditherType = value;
    }

    public String getOptimizedFor() {
        return optimizedFor;
    }

    public void setOptimizedFor(String value) {
        this.optimizedFor = value;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String value) {
        this.direction = value;
    }

}
