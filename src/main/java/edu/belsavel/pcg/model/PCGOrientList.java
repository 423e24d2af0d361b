/*
 * Maps repeated orient-range elements onto one list of PCGOrientRange entries, in document order.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGOrientList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGOrientList", propOrder = {
    "orientRanges"
})
public class PCGOrientList {

    // The field name is plural while each element is the singular orient-range. The annotation
    // maps each element to one list entry, and the propOrder uses the field name.
    @XmlElement(name = "orient-range")
    protected List<PCGOrientRange> orientRanges;

    /**
     * The live list of orient-range entries; add to it to add entries.
     */
    public List<PCGOrientRange> getOrientRanges() {
        if (orientRanges == null) {
            orientRanges = new ArrayList<PCGOrientRange>();
        }
        return this.orientRanges;
    }
}
