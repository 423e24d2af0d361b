package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TargetSetRuleType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetSetRuleType", propOrder = {
        "id",
        "background",
        "targetSetRules",
        "candidateSets",
        "setups",
        "observationRule",
        "spatialPreferences",
        "sourcePreferences",
        "name"
})
public class JaxbTargetSetRuleType {

    // Primitive int, so an unset id marshals as 0; the other scalars are wrappers and are omitted
    // when null.
    protected int id;
    // Boolean wrapper, so isBackground can return null; unboxing it unchecked throws
    // NullPointerException.
    protected Boolean background;
    // These lists hold ids of other rules and sets, each written as its own repeated element of
    // one integer; they do not hold nested objects.
    @XmlElement(type = Integer.class)
    protected List<Integer> targetSetRules;
    @XmlElement(type = Integer.class)
    protected List<Integer> candidateSets;
    @XmlElement(type = Integer.class)
    protected List<Integer> setups;
    // A single nullable id, unlike the list-valued references around it.
    protected Integer observationRule;
    @XmlElement(type = Integer.class)
    protected List<Integer> spatialPreferences;
    @XmlElement(type = Integer.class)
    protected List<Integer> sourcePreferences;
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
     * Gets the value of the background property.
     */
    public Boolean isBackground() {
        return background;
    }

    /**
     * Sets the value of the background property.
     */
    public void setBackground(final Boolean background) {
        this.background = background;
    }

    /**
     * Gets the value of the targetSetRules property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTargetSetRules().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     */
    public List<Integer> getTargetSetRules() {
        // Each list getter creates its list on first use and returns the same live instance
        // afterwards, so adding to the result changes this object.
        if (targetSetRules == null) {
            targetSetRules = new ArrayList<>();
        }
        return this.targetSetRules;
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
        if (candidateSets == null) {
            candidateSets = new ArrayList<>();
        }
        return this.candidateSets;
    }

    /**
     * Gets the value of the setups property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSetups().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     */
    public List<Integer> getSetups() {
        if (setups == null) {
            setups = new ArrayList<>();
        }
        return this.setups;
    }

    /**
     * Gets the value of the observationRule property.
     */
    public Integer getObservationRule() {
        return observationRule;
    }

    /**
     * Sets the value of the observationRule property.
     */
    public void setObservationRule(final Integer observationRule) {
        this.observationRule = observationRule;
    }

    /**
     * Gets the value of the spatialPreferences property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSpatialPreferences().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     */
    public List<Integer> getSpatialPreferences() {
        if (spatialPreferences == null) {
            spatialPreferences = new ArrayList<>();
        }
        return this.spatialPreferences;
    }

    /**
     * Gets the value of the sourcePreferences property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSourcePreferences().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     */
    public List<Integer> getSourcePreferences() {
        if (sourcePreferences == null) {
            sourcePreferences = new ArrayList<>();
        }
        return this.sourcePreferences;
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

    // List setters store the reference as given, with no copy or check for null, duplicate or
    // dangling ids; a null list becomes empty on the next getter call.
    public void setTargetSetRules(List<Integer> targetSetRules) {
        this.targetSetRules = targetSetRules;
    }

    public void setCandidateSets(List<Integer> candidateSets) {
        this.candidateSets = candidateSets;
    }

    public void setSetups(List<Integer> setups) {
        this.setups = setups;
    }

    public void setSpatialPreferences(List<Integer> spatialPreferences) {
        this.spatialPreferences = spatialPreferences;
    }

    public void setSourcePreferences(List<Integer> sourcePreferences) {
        this.sourcePreferences = sourcePreferences;
    }
}
