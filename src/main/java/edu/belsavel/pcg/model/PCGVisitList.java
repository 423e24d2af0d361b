/*
 * Binds a sequence of visit elements to a list of PCGVisit in document order; the getter creates
 * the list on first access so callers can add to it directly.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGVisitList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisitList", propOrder = {
    "visit"
})
public class PCGVisitList {

    @XmlElement(name = "visit")
    protected List<PCGVisit> visit;

    /**
     * The live list of visit entries; add to it to add entries.
     */
    public List<PCGVisit> getVisit() {
        // Lazy creation means a document without visit elements yields an empty list rather than
        // null.
        if (visit == null) {
            visit = new ArrayList<PCGVisit>();
        }
        return this.visit;
    }
}
