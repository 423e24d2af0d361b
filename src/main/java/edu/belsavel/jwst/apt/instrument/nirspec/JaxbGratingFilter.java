/*
 * Holds the filter and grating of a GratingFilter element for JAXB, each as an enum from this
 * package. JAXB fills the fields directly and writes them in propOrder order; the accessors are
 * for other code. The XML element names are the capitalized names given in each @XmlElement, not
 * the field names.
 */
package edu.belsavel.jwst.apt.instrument.nirspec;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the GratingFilter element of the proposal file (nirspec); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GratingFilter", propOrder = {"filter", "grating"})
public class JaxbGratingFilter {

    // Null when the Filter element is missing on reading; a null field is left out when writing.
    @XmlElement(name = "Filter")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType filter;
    @XmlElement(name = "Grating")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType grating;

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType getFilter() {
        return filter;
    }

    public void setFilter(edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType value) {
        this.filter = value;
    }

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType getGrating() {
        return grating;
    }

    public void setGrating(edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType value) {
        this.grating = value;
    }

}
