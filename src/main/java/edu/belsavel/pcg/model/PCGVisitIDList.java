/*
 * Binds a sequence of visit-id elements to a list of strings in document order, created on first
 * access so the getter never returns null.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGVisitIDList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisitIDList", propOrder = {
    "visitID"
})
public class PCGVisitIDList {

    // The field is named visitID while the element is visit-id; the XmlElement name decides the
    // XML, and propOrder refers to the field name.
    @XmlElement(name = "visit-id")
    protected List<String> visitID;

    /**
     * The live list of visit-id entries; add to it to add entries.
     */
    public List<String> getVisitID() {
        if (visitID == null) {
            visitID = new ArrayList<String>();
        }
        return this.visitID;
    }
}
