/*
 * Holds one group of visits as repeated estimated-visit-cost elements, each a
 * PCGSameSchedulingSetVisitCost, kept in document order.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Visits the constraint generator expects to schedule together, with the estimated cost of each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGSameSchedulingSet", propOrder = {
    "estimatedVisitCosts"
})
public class PCGSameSchedulingSet {

    // The field name is plural while each element is the singular estimated-visit-cost. The
    // propOrder refers to the field name.
    @XmlElement(name = "estimated-visit-cost")
    protected List<PCGSameSchedulingSetVisitCost> estimatedVisitCosts;

    /**
     * The live list of estimated-visit-cost entries; add to it to add entries.
     */
    public List<PCGSameSchedulingSetVisitCost> getEstimatedVisitCosts() {
        // The list is created on first call, so it is never null. Costs are added through the
        // returned list.
        if (estimatedVisitCosts == null) {
            estimatedVisitCosts = new ArrayList<PCGSameSchedulingSetVisitCost>();
        }
        return this.estimatedVisitCosts;
    }
}
