/*
 * Holds the repeated ExecutionPlan elements of one folder.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Folder of execution plans, in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecutionPlans", propOrder = {
    "executionPlan"
})
public class JaxbExecutionPlans {

    @XmlElement(name = "ExecutionPlan")
    protected List<JaxbExecutionPlan> executionPlan;

    // Creates the list on first call, so it never returns null. There is no setter, so callers add
    // or remove plans on this live list, and those changes are what gets written.
    public List<JaxbExecutionPlan> getExecutionPlan() {
        if (executionPlan == null) {
            executionPlan = new ArrayList<JaxbExecutionPlan>();
        }
        return this.executionPlan;
    }

}
