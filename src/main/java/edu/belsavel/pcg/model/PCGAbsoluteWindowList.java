/*
 * Collects the repeated constraint elements of its XML type into one list of PCGAbsoluteWindow
 * entries, kept in document order.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The windows of each constraint on a visit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGAbsoluteWindowList", propOrder = {
    "constraint"
})
public class PCGAbsoluteWindowList {

    @XmlElement(name = "constraint")
    protected List<PCGAbsoluteWindow> constraint;

    /**
     * The live list of constraint entries; add to it to add entries.
     */
    public List<PCGAbsoluteWindow> getConstraint() {
        // The list is created on first call, so callers never get null. There is no setter, so
        // entries are added by appending to the returned list.
        if (constraint == null) {
            constraint = new ArrayList<PCGAbsoluteWindow>();
        }
        return this.constraint;
    }
}
