package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SimplePlannerType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimplePlannerType", propOrder = {
        "configurationScript",
        "constraints"
})
public class JaxbSimplePlannerType {

    // Element names here are case-sensitive and must match the schema exactly; renaming one
    // silently drops that value on unmarshal instead of failing.
    @XmlElement(name = "ConfigurationScript")
    protected String configurationScript;
    // Each constraint is written as its own repeated Constraints element in list order; the list
    // is not wrapped in a container element.
    @XmlElement(name = "Constraints")
    protected List<JaxbMsaConstraint> constraints;
    // Every attribute here is kept as a raw String, so numbers, limits and flags are not parsed or
    // range-checked at this layer; callers convert and validate them.
    @XmlAttribute(name = "PlanName")
    protected String planName;
    @XmlAttribute(name = "Orient")
    protected String orient;
    @XmlAttribute(name = "Slitlet")
    protected String slitlet;
    @XmlAttribute(name = "SlitletPattern")
    protected String slitletPattern;
    @XmlAttribute(name = "SweetSpot")
    protected String sweetSpot;
    @XmlAttribute(name = "FillerSlitlet")
    protected String fillerSlitlet;
    @XmlAttribute(name = "FillerSweetSpot")
    protected String fillerSweetSpot;
    // Held as text like the other limits; an absent attribute leaves this null rather than zero.
    @XmlAttribute(name = "TimeLimit")
    protected String timeLimit;
    @XmlAttribute(name = "ConfigLimit")
    protected String configLimit;
    @XmlAttribute(name = "GratingFilter")
    protected String gratingFilter;
    @XmlAttribute(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlAttribute(name = "NumberOfGroups")
    protected String numberOfGroups;
    @XmlAttribute(name = "NumberOfIntegrations")
    protected String numberOfIntegrations;
    @XmlAttribute(name = "PrimaryCandidateSet")
    protected String primaryCandidateSet;
    @XmlAttribute(name = "FillerCandidateSet")
    protected String fillerCandidateSet;
    // Despite the boolean-sounding name this is a String, so any text round-trips and null means
    // the attribute was absent.
    @XmlAttribute(name = "ShouldNode")
    protected String shouldNode;
    @XmlAttribute(name = "BestPointings")
    protected String bestPointings;
    @XmlAttribute(name = "NumberOfConfigurations")
    protected String numberOfConfigurations;
    @XmlAttribute(name = "DitherType")
    protected String ditherType;
    @XmlAttribute(name = "SearchStepSize")
    protected String searchStepSize;

    /**
     * Gets the value of the configurationScript property.
     */
    public String getConfigurationScript() {
        return configurationScript;
    }

    /**
     * Sets the value of the configurationScript property.
     */
    public void setConfigurationScript(final String configurationScript) {
        this.configurationScript = configurationScript;
    }

    /**
     * Gets the value of the constraints property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConstraints().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbMsaConstraint }
     */
    public List<JaxbMsaConstraint> getConstraints() {
        // Lazy creation means this getter never returns null, and an absent Constraints element
        // reads back as an empty list; after this call, marshalling writes no Constraints elements
        // for an empty list.
        if (constraints == null) {
            constraints = new ArrayList<>();
        }
        return this.constraints;
    }

    /**
     * Gets the value of the planName property.
     */
    public String getPlanName() {
        return planName;
    }

    /**
     * Sets the value of the planName property.
     */
    public void setPlanName(final String planName) {
        this.planName = planName;
    }

    /**
     * Gets the value of the orient property.
     */
    public String getOrient() {
        return orient;
    }

    /**
     * Sets the value of the orient property.
     */
    public void setOrient(final String orient) {
        this.orient = orient;
    }

    /**
     * Gets the value of the slitlet property.
     */
    public String getSlitlet() {
        return slitlet;
    }

    /**
     * Sets the value of the slitlet property.
     */
    public void setSlitlet(final String slitlet) {
        this.slitlet = slitlet;
    }

    /**
     * Gets the value of the slitletPattern property.
     */
    public String getSlitletPattern() {
        return slitletPattern;
    }

    /**
     * Sets the value of the slitletPattern property.
     */
    public void setSlitletPattern(final String slitletPattern) {
        this.slitletPattern = slitletPattern;
    }

    /**
     * Gets the value of the sweetSpot property.
     */
    public String getSweetSpot() {
        return sweetSpot;
    }

    /**
     * Sets the value of the sweetSpot property.
     */
    public void setSweetSpot(final String sweetSpot) {
        this.sweetSpot = sweetSpot;
    }

    /**
     * Gets the value of the fillerSlitlet property.
     */
    public String getFillerSlitlet() {
        return fillerSlitlet;
    }

    /**
     * Sets the value of the fillerSlitlet property.
     */
    public void setFillerSlitlet(final String fillerSlitlet) {
        this.fillerSlitlet = fillerSlitlet;
    }

    /**
     * Gets the value of the fillerSweetSpot property.
     */
    public String getFillerSweetSpot() {
        return fillerSweetSpot;
    }

    /**
     * Sets the value of the fillerSweetSpot property.
     */
    public void setFillerSweetSpot(final String fillerSweetSpot) {
        this.fillerSweetSpot = fillerSweetSpot;
    }

    /**
     * Gets the value of the timeLimit property.
     */
    public String getTimeLimit() {
        return timeLimit;
    }

    /**
     * Sets the value of the timeLimit property.
     */
    public void setTimeLimit(final String timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * Gets the value of the configLimit property.
     */
    public String getConfigLimit() {
        return configLimit;
    }

    /**
     * Sets the value of the configLimit property.
     */
    public void setConfigLimit(final String configLimit) {
        this.configLimit = configLimit;
    }

    /**
     * Gets the value of the gratingFilter property.
     */
    public String getGratingFilter() {
        return gratingFilter;
    }

    /**
     * Sets the value of the gratingFilter property.
     */
    public void setGratingFilter(final String gratingFilter) {
        this.gratingFilter = gratingFilter;
    }

    /**
     * Gets the value of the readoutPattern property.
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     */
    public void setReadoutPattern(final String readoutPattern) {
        this.readoutPattern = readoutPattern;
    }

    /**
     * Gets the value of the numberOfGroups property.
     */
    public String getNumberOfGroups() {
        return numberOfGroups;
    }

    /**
     * Sets the value of the numberOfGroups property.
     */
    public void setNumberOfGroups(final String numberOfGroups) {
        this.numberOfGroups = numberOfGroups;
    }

    /**
     * Gets the value of the numberOfIntegrations property.
     */
    public String getNumberOfIntegrations() {
        return numberOfIntegrations;
    }

    /**
     * Sets the value of the numberOfIntegrations property.
     */
    public void setNumberOfIntegrations(final String numberOfIntegrations) {
        this.numberOfIntegrations = numberOfIntegrations;
    }

    /**
     * Gets the value of the primaryCandidateSet property.
     */
    public String getPrimaryCandidateSet() {
        return primaryCandidateSet;
    }

    /**
     * Sets the value of the primaryCandidateSet property.
     */
    public void setPrimaryCandidateSet(final String primaryCandidateSet) {
        this.primaryCandidateSet = primaryCandidateSet;
    }

    /**
     * Gets the value of the fillerCandidateSet property.
     */
    public String getFillerCandidateSet() {
        return fillerCandidateSet;
    }

    /**
     * Sets the value of the fillerCandidateSet property.
     */
    public void setFillerCandidateSet(final String fillerCandidateSet) {
        this.fillerCandidateSet = fillerCandidateSet;
    }

    /**
     * Gets the value of the shouldNode property.
     */
    public String getShouldNode() {
        return shouldNode;
    }

    /**
     * Sets the value of the shouldNode property.
     */
    public void setShouldNode(final String shouldNode) {
        this.shouldNode = shouldNode;
    }

    /**
     * Gets the value of the bestPointings property.
     */
    public String getBestPointings() {
        return bestPointings;
    }

    /**
     * Sets the value of the bestPointings property.
     */
    public void setBestPointings(final String bestPointings) {
        this.bestPointings = bestPointings;
    }

    /**
     * Gets the value of the numberOfConfigurations property.
     */
    public String getNumberOfConfigurations() {
        return numberOfConfigurations;
    }

    /**
     * Sets the value of the numberOfConfigurations property.
     */
    public void setNumberOfConfigurations(final String numberOfConfigurations) {
        this.numberOfConfigurations = numberOfConfigurations;
    }

    /**
     * Gets the value of the ditherType property.
     */
    public String getDitherType() {
        return ditherType;
    }

    /**
     * Sets the value of the ditherType property.
     */
    public void setDitherType(final String ditherType) {
        this.ditherType = ditherType;
    }

    /**
     * Gets the value of the searchStepSize property.
     */
    public String getSearchStepSize() {
        return searchStepSize;
    }

    /**
     * Sets the value of the searchStepSize property.
     */
    public void setSearchStepSize(final String searchStepSize) {
        this.searchStepSize = searchStepSize;
    }

    // Replaces the live list outright, and a null argument is allowed; the next getConstraints
    // call then swaps in a fresh empty list, so earlier references to the old list stop affecting
    // this object.
    public void setConstraints(List<JaxbMsaConstraint> constraints) {
        this.constraints = constraints;
    }
}
