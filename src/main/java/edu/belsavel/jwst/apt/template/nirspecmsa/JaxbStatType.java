package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for StatType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatType", propOrder = {
        "id",
        "score",
        "numberOfConfigurations",
        "numberOfTargets",
        "name"
})
public class JaxbStatType {

    // Primitive int, so a missing id element yields 0; the remaining numeric fields are wrappers
    // and stay null when absent.
    protected int id;
    // Null means no score was recorded, which callers must tell apart from a score of zero.
    protected Double score;
    // The counts are nullable Integers; unboxing them unchecked throws NullPointerException when
    // the element was absent.
    protected Integer numberOfConfigurations;
    protected Integer numberOfTargets;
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
     * Gets the value of the score property.
     */
    public Double getScore() {
        return score;
    }

    /**
     * Sets the value of the score property.
     */
    public void setScore(final Double score) {
        this.score = score;
    }

    /**
     * Gets the value of the numberOfConfigurations property.
     */
    public Integer getNumberOfConfigurations() {
        return numberOfConfigurations;
    }

    /**
     * Sets the value of the numberOfConfigurations property.
     */
    public void setNumberOfConfigurations(final Integer numberOfConfigurations) {
        this.numberOfConfigurations = numberOfConfigurations;
    }

    /**
     * Gets the value of the numberOfTargets property.
     */
    public Integer getNumberOfTargets() {
        return numberOfTargets;
    }

    /**
     * Sets the value of the numberOfTargets property.
     */
    public void setNumberOfTargets(final Integer numberOfTargets) {
        this.numberOfTargets = numberOfTargets;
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
