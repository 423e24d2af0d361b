/*
 * Carries the PrimaryDithers and DitherSize values as raw strings. JAXB writes them in that order
 * and omits either one when it is null.
 */
package edu.belsavel.jwst.apt.template.nirissimaging;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the NirissImagingDither element of the proposal file (nirissimaging); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirissImagingDither", propOrder = {"primaryDithers", "ditherSize"})
public class JaxbNirissImagingDither {

    // Kept as text, so a value like "4" is neither parsed nor range-checked here, and it is
    // written back exactly as it was read.
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "DitherSize")
    protected String ditherSize;

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    public String getDitherSize() {
        return ditherSize;
    }

    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

}
