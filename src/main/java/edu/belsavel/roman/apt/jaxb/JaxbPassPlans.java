/*
 * Binds a pass plan folder; on writing, the PassPlan elements come first and then one Comments
 * element, in the order propOrder fixes.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Folder of pass plans with the folder's own comments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PassPlans", propOrder = {
    "passPlan",
    "comments"
})
public class JaxbPassPlans {

    @XmlElement(name = "PassPlan")
    protected List<JaxbPassPlan> passPlan;

    @XmlElement(name = "Comments")
    protected String comments;

    // Creates the list lazily, so it is never null. With no setter, callers change the plans
    // through this live list.
    public List<JaxbPassPlan> getPassPlan() {
        if (passPlan == null) {
            passPlan = new ArrayList<JaxbPassPlan>();
        }
        return this.passPlan;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

}
