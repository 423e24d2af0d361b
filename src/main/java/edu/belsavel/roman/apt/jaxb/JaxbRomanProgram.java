/*
 * Binds the RomanProgram document root: JAXB unmarshals that element into this object and marshals
 * it back, with each top-level section in its own field. Each section field refers to another
 * bound class, so navigation runs through a section getter and then that section's own getters,
 * for example getTargets() followed by getRegionTarget(). A section absent from the XML is null,
 * and each setter replaces a whole section. Three attributes carry version data, and only
 * schemaVersion is marked required.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty propOrder marks the sections as unordered, unlike the ordered types elsewhere in this
 * package.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "RomanProgram")
public class JaxbRomanProgram {

    // Each section field is null until it is set or present in the XML. For example,
    // getSurveyPlan().getSurveyPlanStep() throws NullPointerException if the document had no
    // SurveyPlan element.
    @XmlElement(name = "ProgramInformation")
    protected JaxbProgramInformation programInformation;

    @XmlElement(name = "Targets")
    protected JaxbTargets targets;

    @XmlElement(name = "MosaicPatterns")
    protected JaxbMosaicPatterns mosaicPatterns;

    @XmlElement(name = "PassPlans")
    protected JaxbPassPlans passPlans;

    @XmlElement(name = "SurveyPlan")
    protected JaxbSurveyPlan surveyPlan;

    @XmlElement(name = "Activities")
    protected JaxbActivities activities;

    @XmlElement(name = "ExecutionPlans")
    protected JaxbExecutionPlans executionPlans;

    // The field is named cycles but binds the Cycles element to JaxbCycleMap. The accessors follow
    // the field name.
    @XmlElement(name = "Cycles")
    protected JaxbCycleMap cycles;

    @XmlElement(name = "ProgramHistory")
    protected JaxbProgramHistory programHistory;

    @XmlElement(name = "ToolData")
    protected JaxbToolDataType toolData;

    @XmlElement(name = "Properties")
    protected JaxbProperties properties;

    // This is a primitive int, so if the attribute is absent and nothing rejects the document, the
    // value reads as 0 rather than null.
    @XmlAttribute(name = "schemaVersion", required = true)
    protected int schemaVersion;

    // The field aptVersion binds to the APTVersion attribute, and its accessors use the upper-case
    // form getAPTVersion and setAPTVersion. prdVersion follows the same pattern.
    @XmlAttribute(name = "APTVersion")
    protected String aptVersion;

    @XmlAttribute(name = "PRDVersion")
    protected String prdVersion;

    public JaxbProgramInformation getProgramInformation() {
        return programInformation;
    }

    public void setProgramInformation(JaxbProgramInformation value) {
        this.programInformation = value;
    }

    public JaxbTargets getTargets() {
        return targets;
    }

    public void setTargets(JaxbTargets value) {
        this.targets = value;
    }

    public JaxbMosaicPatterns getMosaicPatterns() {
        return mosaicPatterns;
    }

    public void setMosaicPatterns(JaxbMosaicPatterns value) {
        this.mosaicPatterns = value;
    }

    public JaxbPassPlans getPassPlans() {
        return passPlans;
    }

    public void setPassPlans(JaxbPassPlans value) {
        this.passPlans = value;
    }

    public JaxbSurveyPlan getSurveyPlan() {
        return surveyPlan;
    }

    public void setSurveyPlan(JaxbSurveyPlan value) {
        this.surveyPlan = value;
    }

    public JaxbActivities getActivities() {
        return activities;
    }

    public void setActivities(JaxbActivities value) {
        this.activities = value;
    }

    public JaxbExecutionPlans getExecutionPlans() {
        return executionPlans;
    }

    public void setExecutionPlans(JaxbExecutionPlans value) {
        this.executionPlans = value;
    }

    public JaxbCycleMap getCycles() {
        return cycles;
    }

    public void setCycles(JaxbCycleMap value) {
        this.cycles = value;
    }

    public JaxbProgramHistory getProgramHistory() {
        return programHistory;
    }

    public void setProgramHistory(JaxbProgramHistory value) {
        this.programHistory = value;
    }

    public JaxbToolDataType getToolData() {
        return toolData;
    }

    public void setToolData(JaxbToolDataType value) {
        this.toolData = value;
    }

    public JaxbProperties getProperties() {
        return properties;
    }

    public void setProperties(JaxbProperties value) {
        this.properties = value;
    }

    // On a freshly constructed instance this returns 0, Java's default for an int field.
    public int getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(int value) {
        this.schemaVersion = value;
    }

    public String getAPTVersion() {
        return aptVersion;
    }

    public void setAPTVersion(String value) {
        this.aptVersion = value;
    }

    public String getPRDVersion() {
        return prdVersion;
    }

    public void setPRDVersion(String value) {
        this.prdVersion = value;
    }

}
