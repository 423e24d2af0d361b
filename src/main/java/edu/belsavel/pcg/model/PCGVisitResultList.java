/*
 * Binds a sequence of visit-result elements to a list of PCGVisitResult in document order, created
 * on first access so that callers always get a list they can read or add to.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGVisitResultList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisitResultList", propOrder = {
    "visitResult"
})
public class PCGVisitResultList {

    @XmlElement(name = "visit-result")
    protected List<PCGVisitResult> visitResult;

    /**
     * The live list of visit-result entries; add to it to add entries.
     */
    public List<PCGVisitResult> getVisitResult() {
        // Null until first asked for; with no setter, callers fill this list in place.
        if (visitResult == null) {
            visitResult = new ArrayList<PCGVisitResult>();
        }
        return this.visitResult;
    }
}
