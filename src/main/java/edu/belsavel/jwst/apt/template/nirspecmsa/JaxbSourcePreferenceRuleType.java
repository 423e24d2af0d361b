package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SourcePreferenceRuleType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourcePreferenceRuleType", propOrder = {
        "id",
        "type",
        "count",
        "observed",
        "targetSet",
        "candidateSet",
        "name"
})
public class JaxbSourcePreferenceRuleType {

    // Primitive int, so an unset id marshals as 0 and an absent element reads as 0; every other
    // field is a wrapper type and may be null.
    protected int id;
    protected String type;
    // A Double even though named count, so fractional values are kept as given.
    protected Double count;
    protected Boolean observed;
    // The set fields hold integer ids, not object references; matching them to other ids is left
    // to callers.
    protected Integer targetSet;
    protected Integer candidateSet;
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
     * Gets the value of the type property.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Gets the value of the count property.
     */
    public Double getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     */
    public void setCount(final Double count) {
        this.count = count;
    }

    /**
     * Gets the value of the observed property.
     */
    public Boolean isObserved() {
        return observed;
    }

    /**
     * Sets the value of the observed property.
     */
    public void setObserved(final Boolean observed) {
        this.observed = observed;
    }

    /**
     * Gets the value of the targetSet property.
     */
    public Integer getTargetSet() {
        return targetSet;
    }

    /**
     * Sets the value of the targetSet property.
     */
    public void setTargetSet(final Integer targetSet) {
        this.targetSet = targetSet;
    }

    /**
     * Gets the value of the candidateSet property.
     */
    public Integer getCandidateSet() {
        return candidateSet;
    }

    /**
     * Sets the value of the candidateSet property.
     */
    public void setCandidateSet(final Integer candidateSet) {
        this.candidateSet = candidateSet;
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
}
