/*
 * Holds the three child elements of a FixedSlit for JAXB. Because access is by field, JAXB reads
 * and writes the fields directly, and the getters and setters serve other code. A field left null
 * is not written as an element.
 */
package edu.belsavel.jwst.apt.instrument.nirspec;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the FixedSlit element of the proposal file (nirspec); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedSlit", propOrder = {"coords", "siafEntryAperName", "sourceId"})
public class JaxbFixedSlit {

    @XmlElement(name = "Coords")
    protected String coords;
    @XmlElement(name = "SiafEntryAperName")
    protected String siafEntryAperName;
    // An Integer rather than an int, so a missing SourceId stays null instead of becoming 0.
    @XmlElement(name = "SourceId")
    protected Integer sourceId;

    public String getCoords() {
        return coords;
    }

    public void setCoords(String value) {
        this.coords = value;
    }

    public String getSiafEntryAperName() {
        return siafEntryAperName;
    }

    public void setSiafEntryAperName(String value) {
        this.siafEntryAperName = value;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer value) {
        this.sourceId = value;
    }

}
