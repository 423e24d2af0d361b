/*
 * Wraps a single optional FixedSlit child element for JAXB; JAXB sets the field directly, and the
 * accessors give other code the same object.
 */
package edu.belsavel.jwst.apt.instrument.nirspec;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the Info element of the proposal file (nirspec); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Info", propOrder = {"fixedSlit"})
public class JaxbInfo {

    // Null when the Info element has no FixedSlit child; while it is null, no FixedSlit element is
    // written.
    @XmlElement(name = "FixedSlit")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbFixedSlit fixedSlit;

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbFixedSlit getFixedSlit() {
        return fixedSlit;
    }

    public void setFixedSlit(edu.belsavel.jwst.apt.instrument.nirspec.JaxbFixedSlit value) {
        this.fixedSlit = value;
    }

}
