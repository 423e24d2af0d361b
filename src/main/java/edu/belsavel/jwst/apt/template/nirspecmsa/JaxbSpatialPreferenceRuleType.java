package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SpatialPreferenceRuleType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpatialPreferenceRuleType", propOrder = {
        "id",
        "distributionType",
        "amountType",
        "candidateSets",
        "targetAcquisitionLimit",
        "name"
})
public class JaxbSpatialPreferenceRuleType {

    // Primitive int: absent or unset means 0 and it is always written out.
    protected int id;
    protected String distributionType;
    protected String amountType;
    // The explicit Integer type makes each entry its own candidateSets element holding one number,
    // repeated in list order.
    @XmlElement(type = Integer.class)
    protected List<Integer> candidateSets;
    // Null when absent, and then left out of the output rather than written as 0.
    protected Integer targetAcquisitionLimit;
    protected String name;

    /**
     * Gets the value of the id property.
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gets the value of the distributionType property.
     */
    public String getDistributionType() {
        return distributionType;
    }

    /**
     * Sets the value of the distributionType property.
     */
    public void setDistributionType(final String distributionType) {
        this.distributionType = distributionType;
    }

    /**
     * Gets the value of the amountType property.
     */
    public String getAmountType() {
        return amountType;
    }

    /**
     * Sets the value of the amountType property.
     */
    public void setAmountType(final String amountType) {
        this.amountType = amountType;
    }

    /**
     * Gets the value of the candidateSets property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCandidateSets().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     */
    public List<Integer> getCandidateSets() {
        // Never returns null; the list is created on first access and shared with later calls.
        if (candidateSets == null) {
            candidateSets = new ArrayList<>();
        }
        return this.candidateSets;
    }

    /**
     * Gets the value of the targetAcquisitionLimit property.
     */
    public Integer getTargetAcquisitionLimit() {
        return targetAcquisitionLimit;
    }

    /**
     * Sets the value of the targetAcquisitionLimit property.
     */
    public void setTargetAcquisitionLimit(final Integer targetAcquisitionLimit) {
        this.targetAcquisitionLimit = targetAcquisitionLimit;
    }

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(final String name) {
        this.name = name;
    }

    // Null is accepted and replaced by an empty list on the next getter call.
    public void setCandidateSets(List<Integer> candidateSets) {
        this.candidateSets = candidateSets;
    }
}
