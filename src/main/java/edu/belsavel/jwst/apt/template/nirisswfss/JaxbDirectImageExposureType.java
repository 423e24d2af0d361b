/*
 * Extends the WFSS exposure type with one ShouldDither flag. JAXB writes the inherited elements
 * first and then ShouldDither, because a subclass's propOrder covers only its own fields.
 */
package edu.belsavel.jwst.apt.template.nirisswfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the DirectImageExposureType element of the proposal file (nirisswfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DirectImageExposureType", propOrder = {"shouldDither"})
public class JaxbDirectImageExposureType extends edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType {

    // A Boolean wrapper, so a missing element reads back as null rather than false.
    @XmlElement(name = "ShouldDither")
    protected Boolean shouldDither;

    public Boolean isShouldDither() {
        return shouldDither;
    }

    public void setShouldDither(Boolean value) {
        this.shouldDither = value;
    }

}
