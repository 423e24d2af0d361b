/*
 * JAXB binding for a MIRI WFSS direct-image exposure. It extends the plain exposure binding and
 * appends Filter and ShouldDither. As a JAXB subclass, its own elements follow the inherited ones
 * when marshalled.
 */
package edu.belsavel.jwst.apt.template.miriwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the DirectImageExposureType element of the proposal file (miriwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DirectImageExposureType", propOrder = {"filter", "shouldDither"})
public class JaxbDirectImageExposureType extends edu.belsavel.jwst.apt.template.miriwfss.JaxbExposureType {

    // The filter is raw text; no check against a filter list is made here.
    @XmlElement(name = "Filter")
    protected String filter;
    // A Boolean rather than a boolean, so a missing element stays null instead of becoming false.
    @XmlElement(name = "ShouldDither")
    protected Boolean shouldDither;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

    // May return null; unboxing the result without a null check throws NullPointerException.
    public Boolean isShouldDither() {
        return shouldDither;
    }

    public void setShouldDither(Boolean value) {
        this.shouldDither = value;
    }

}
