/*
 * Groups a run's output into three optional sections, each a list wrapper, written in the order
 * visits, same-scheduling-sets, diagnostics. Unlike the list wrappers, these getters create
 * nothing lazily, so each returns null when its section is absent.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The windows of a set of visits, the scheduling sets and the messages of the run.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGResult", propOrder = {
    "visits",
    "sameSchedulingSets",
    "diagnostics"
})
public class PCGResult {

    @XmlElement(name = "visits")
    protected PCGVisitResultList visits;
    @XmlElement(name = "same-scheduling-sets")
    protected PCGSameSchedulingSetList sameSchedulingSets;
    // Null here is different from an empty PCGDiagnosticList: null means the element was absent or
    // never set.
    @XmlElement(name = "diagnostics")
    protected PCGDiagnosticList diagnostics;

    public PCGVisitResultList getVisits() {
        return visits;
    }

    public void setVisits(PCGVisitResultList value) {
        this.visits = value;
    }

    public PCGSameSchedulingSetList getSameSchedulingSets() {
        return sameSchedulingSets;
    }

    public void setSameSchedulingSets(PCGSameSchedulingSetList value) {
        this.sameSchedulingSets = value;
    }

    public PCGDiagnosticList getDiagnostics() {
        return diagnostics;
    }

    public void setDiagnostics(PCGDiagnosticList value) {
        this.diagnostics = value;
    }
}
