/*
 * Maps the repeated angle-range elements of its type onto one list of PCGAngleRange, in document
 * order.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGAngleRangeList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGAngleRangeList", propOrder = {
    "angleRange"
})
public class PCGAngleRangeList {

    @XmlElement(name = "angle-range")
    protected List<PCGAngleRange> angleRange;

    /**
     * The live list of angle-range entries; add to it to add entries.
     */
    public List<PCGAngleRange> getAngleRange() {
        // The list is made on first access, so this getter never returns null. With no setter,
        // entries are added through the returned list, and an empty list writes no angle-range
        // elements.
        if (angleRange == null) {
            angleRange = new ArrayList<PCGAngleRange>();
        }
        return this.angleRange;
    }
}
