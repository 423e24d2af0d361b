/*
 * Holds the repeated pointing elements of its type as one list of PCGPointing, in document order.
 * It has the same shape as PCGPointingList but is a separate XML type.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pointings to find guide stars for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPointingAngleList", propOrder = {
    "pointing"
})
public class PCGPointingAngleList {

    @XmlElement(name = "pointing")
    protected List<PCGPointing> pointing;

    /**
     * The live list of pointing entries; add to it to add entries.
     */
    public List<PCGPointing> getPointing() {
        // Never returns null. Append to the returned list to add pointings.
        if (pointing == null) {
            pointing = new ArrayList<PCGPointing>();
        }
        return this.pointing;
    }
}
