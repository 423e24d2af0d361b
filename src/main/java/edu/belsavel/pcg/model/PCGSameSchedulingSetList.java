/*
 * JAXB binding for a list of same-scheduling-set entries: each repeated same-scheduling-set child
 * element becomes one PCGSameSchedulingSet in the list, in document order, and the getter creates
 * the list the first time it is needed.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGSameSchedulingSetList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGSameSchedulingSetList", propOrder = {
    "sameSchedulingSet"
})
public class PCGSameSchedulingSetList {

    @XmlElement(name = "same-scheduling-set")
    protected List<PCGSameSchedulingSet> sameSchedulingSet;

    /**
     * The live list of same-scheduling-set entries; add to it to add entries.
     */
    public List<PCGSameSchedulingSet> getSameSchedulingSet() {
        // Stays null until first asked for, so a document with no such elements still gives
        // callers an empty list they can add to; there is no setter to replace it.
        if (sameSchedulingSet == null) {
            sameSchedulingSet = new ArrayList<PCGSameSchedulingSet>();
        }
        return this.sameSchedulingSet;
    }
}
