/*
 * Binds the NirspecMSAMasking root element to a mask kind, a list of quadrant strings and two
 * optional masking-file objects. JAXB fills the fields directly, so a missing element leaves its
 * field null, and the quadrant list is created empty on first read.
 */
package edu.belsavel.jwst.apt.template.nirspecmsamasking;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Some fields are declared below the accessors, but propOrder alone sets the output sequence, and
 * the empty type name makes the type anonymous inside the root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "maskType",
    "quadrantList",
    "q171File",
    "q365File"
})
@XmlRootElement(name = "NirspecMSAMasking")
public class JaxbNirspecMSAMasking {

    @XmlElement(name = "MaskType")
    protected JaxbMaskTypeType maskType;
    // Each string becomes its own QuadrantList element, and nillable means a null entry is written
    // as an xsi:nil element instead of being dropped.
    @XmlElement(name = "QuadrantList", nillable = true)
    protected List<String> quadrantList;

    public JaxbMaskTypeType getMaskType() {
        return maskType;
    }

    public void setMaskType(JaxbMaskTypeType value) {
        this.maskType = value;
    }

    public List<String> getQuadrantList() {
        // Lazy creation lets callers add entries straight to the returned live list.
        if (quadrantList == null) {
            quadrantList = new ArrayList<String>();
        }
        return this.quadrantList;
    }

    public void setQuadrantList(List<String> quadrantList) {
        this.quadrantList = quadrantList;
    }


    // Both file fields are optional, so a null value leaves its element out of the output.
    @XmlElement(name = "Q171File")
    protected edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskingFile q171File;

    public edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskingFile getQ171File() {
        return q171File;
    }

    public void setQ171File(edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskingFile value) {
        this.q171File = value;
    }

    @XmlElement(name = "Q365File")
    protected edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskingFile q365File;

    public edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskingFile getQ365File() {
        return q365File;
    }

    public void setQ365File(edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskingFile value) {
        this.q365File = value;
    }
}
