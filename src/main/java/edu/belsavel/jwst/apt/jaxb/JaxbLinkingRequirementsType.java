package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Definitions of all non-default modifiers for a proposal.
 *
 * <p>Java class for LinkingRequirementsType complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkingRequirementsType", propOrder = {
    "onHoldFor",
    "groupWithin",
    "afterObservation",
    "orientFrom",
    "sameOrient"
})
public class JaxbLinkingRequirementsType {

    // propOrder writes all OnHoldFor elements first, then GroupWithin, AfterObservation,
    // OrientFrom and SameOrient, whatever the insertion order.
    @XmlElement(name = "OnHoldFor")
    protected List<JaxbOnHoldForRequirementType> onHoldFor;
    @XmlElement(name = "GroupWithin")
    protected List<JaxbGroupWithinRequirementType> groupWithin;
    @XmlElement(name = "AfterObservation")
    protected List<JaxbAfterObsRequirementType> afterObservation;
    @XmlElement(name = "OrientFrom")
    protected List<JaxbOrientFromRequirementType> orientFrom;
    @XmlElement(name = "SameOrient")
    protected List<JaxbSameOrientRequirementType> sameOrient;

    /**
     * Gets the value of the onHoldFor property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     *    getOnHoldFor().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbOnHoldForRequirementType }
     *
     *
     */
    public List<JaxbOnHoldForRequirementType> getOnHoldFor() {
        // Each getter creates an empty list on first use, so a missing section reads as empty,
        // never null.
        if (onHoldFor == null) {
            onHoldFor = new ArrayList<JaxbOnHoldForRequirementType>();
        }
        // The live list is returned, so additions appear in the marshalled XML.
        return onHoldFor;
    }

    /**
     * Gets the value of the groupWithin property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     *    getGroupWithin().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbGroupWithinRequirementType }
     *
     *
     */
    public List<JaxbGroupWithinRequirementType> getGroupWithin() {
        // Lazy creation means a caller's first add is kept in this object.
        if (groupWithin == null) {
            groupWithin = new ArrayList<JaxbGroupWithinRequirementType>();
        }
        return groupWithin;
    }

    /**
     * Gets the value of the afterObservation property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     *    getAfterObservation().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbAfterObsRequirementType }
     *
     *
     */
    public List<JaxbAfterObsRequirementType> getAfterObservation() {
        // The same lazy pattern applies; an empty list is written as no elements at all.
        if (afterObservation == null) {
            afterObservation = new ArrayList<JaxbAfterObsRequirementType>();
        }
        return afterObservation;
    }

    /**
     * Gets the value of the orientFrom property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     *    getOrientFrom().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbOrientFromRequirementType }
     *
     *
     */
    public List<JaxbOrientFromRequirementType> getOrientFrom() {
        // Created on demand; the list is mutable and shared with the caller.
        if (orientFrom == null) {
            orientFrom = new ArrayList<JaxbOrientFromRequirementType>();
        }
        return orientFrom;
    }

    /**
     * Gets the value of the sameOrient property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     *    getSameOrient().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSameOrientRequirementType }
     *
     *
     */
    public List<JaxbSameOrientRequirementType> getSameOrient() {
        // Created on demand; the returned list is the field itself.
        if (sameOrient == null) {
            sameOrient = new ArrayList<JaxbSameOrientRequirementType>();
        }
        return sameOrient;
    }

    // The setters keep the caller's list by reference; a null argument is replaced by an empty
    // list on the next get call.
    public void setOnHoldFor(List<JaxbOnHoldForRequirementType> onHoldFor) {
        this.onHoldFor = onHoldFor;
    }

    // Setting null clears the requirements; the next getGroupWithin call yields a new empty list.
    public void setGroupWithin(List<JaxbGroupWithinRequirementType> groupWithin) {
        this.groupWithin = groupWithin;
    }

    public void setAfterObservation(List<JaxbAfterObsRequirementType> afterObservation) {
        this.afterObservation = afterObservation;
    }

    public void setOrientFrom(List<JaxbOrientFromRequirementType> orientFrom) {
        this.orientFrom = orientFrom;
    }

    public void setSameOrient(List<JaxbSameOrientRequirementType> sameOrient) {
        this.sameOrient = sameOrient;
    }

}
