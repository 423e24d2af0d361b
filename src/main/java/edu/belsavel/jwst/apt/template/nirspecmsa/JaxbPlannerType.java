/*
 * Binds the PlannerType XML element with JAXB as a container of nineteen kinds of repeated child
 * elements, each kept in its own list of the matching Jaxb class, such as the PlannerSource,
 * PlanGroup, PlanRule and Plan entries defined alongside. Each list item is written as one element
 * named by its @XmlElement annotation, with no wrapper element. On output the kinds are grouped in
 * propOrder order. Each getter creates its list lazily, so reads never yield null, while each
 * setter stores the caller's list as given. Access is by field, so JAXB fills the lists without
 * calling these methods.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names the fields, not the capitalized element names. On marshalling, all PlannerSource
 * elements come first, then all PlannerCandidateSet elements, and so on, so a document read with
 * kinds interleaved is written back regrouped.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlannerType", propOrder = {
"plannerSource",
"plannerCandidateSet",
"setup",
"orientRange",
"contaminationRule",
"sourcePreferenceRule",
"spatialPreferenceRule",
"backgroundDefinition",
"observationRule",
"targetSetRule",
"terminationRule",
"planGroup",
"planRule",
"exposure",
"configuration",
"plan",
"stat",
"msaShutterConfiguration",
"msaShutterConfigurationMetaData"
})
public  class JaxbPlannerType {

// The name sets the XML element to PlannerSource; without it JAXB would expect plannerSource, skip
// the capitalized elements and leave this list empty.
@XmlElement(name = "PlannerSource")
protected List<JaxbPlannerSourceType> plannerSource;
@XmlElement(name = "PlannerCandidateSet")
protected List<JaxbPlannerCandidateSetType> plannerCandidateSet;
@XmlElement(name = "Setup")
protected List<JaxbSetupType> setup;
@XmlElement(name = "OrientRange")
protected List<JaxbOrientRangeType> orientRange;
@XmlElement(name = "ContaminationRule")
protected List<JaxbContaminationRuleType> contaminationRule;
@XmlElement(name = "SourcePreferenceRule")
protected List<JaxbSourcePreferenceRuleType> sourcePreferenceRule;
@XmlElement(name = "SpatialPreferenceRule")
protected List<JaxbSpatialPreferenceRuleType> spatialPreferenceRule;
@XmlElement(name = "BackgroundDefinition")
protected List<JaxbBackgroundDefinitionType> backgroundDefinition;
@XmlElement(name = "ObservationRule")
protected List<JaxbObservationRuleType> observationRule;
@XmlElement(name = "TargetSetRule")
protected List<JaxbTargetSetRuleType> targetSetRule;
@XmlElement(name = "TerminationRule")
protected List<JaxbTerminationRuleType> terminationRule;
// Items are JaxbPlanGroupType objects, so that class's own propOrder controls the inner layout of
// each PlanGroup element.
@XmlElement(name = "PlanGroup")
protected List<JaxbPlanGroupType> planGroup;
@XmlElement(name = "PlanRule")
protected List<JaxbPlanRuleType> planRule;
@XmlElement(name = "Exposure")
protected List<JaxbExposureType> exposure;
@XmlElement(name = "Configuration")
protected List<JaxbConfigurationType> configuration;
@XmlElement(name = "Plan")
protected List<JaxbPlanType> plan;
@XmlElement(name = "Stat")
protected List<JaxbStatType> stat;
@XmlElement(name = "MsaShutterConfiguration")
protected List<JaxbMsaShutterConfigurationType> msaShutterConfiguration;
@XmlElement(name = "MsaShutterConfigurationMetaData")
protected List<JaxbMsaShutterConfigurationMetaDataType> msaShutterConfigurationMetaData;

/**
     * Gets the value of the plannerSource property.
     * 
     * 
     * 
     */
public List<JaxbPlannerSourceType> getPlannerSource() {
// Created on the first call and kept in the field, so two calls return the same list and additions
// through either one are marshalled.
if (plannerSource == null) {
plannerSource = new ArrayList<JaxbPlannerSourceType>();
}
return plannerSource;
}

/**
     * Gets the value of the plannerCandidateSet property.
     * 
     * 
     * 
     */
public List<JaxbPlannerCandidateSetType> getPlannerCandidateSet() {
if (plannerCandidateSet == null) {
plannerCandidateSet = new ArrayList<JaxbPlannerCandidateSetType>();
}
return plannerCandidateSet;
}

/**
     * Gets the value of the setup property.
     * 
     * 
     * 
     */
public List<JaxbSetupType> getSetup() {
if (setup == null) {
setup = new ArrayList<JaxbSetupType>();
}
return setup;
}

/**
     * Gets the value of the orientRange property.
     * 
     * 
     * 
     */
public List<JaxbOrientRangeType> getOrientRange() {
// An unmarshalled document with no OrientRange elements leaves this field null; the first
// getOrientRange call swaps in an empty list, so size() gives 0 instead of throwing.
if (orientRange == null) {
orientRange = new ArrayList<JaxbOrientRangeType>();
}
return orientRange;
}

/**
     * Gets the value of the contaminationRule property.
     * 
     * 
     * 
     */
public List<JaxbContaminationRuleType> getContaminationRule() {
if (contaminationRule == null) {
contaminationRule = new ArrayList<JaxbContaminationRuleType>();
}
return contaminationRule;
}

/**
     * Gets the value of the sourcePreferenceRule property.
     * 
     * 
     * 
     */
public List<JaxbSourcePreferenceRuleType> getSourcePreferenceRule() {
if (sourcePreferenceRule == null) {
sourcePreferenceRule = new ArrayList<JaxbSourcePreferenceRuleType>();
}
return sourcePreferenceRule;
}

/**
     * Gets the value of the spatialPreferenceRule property.
     * 
     * 
     * 
     */
public List<JaxbSpatialPreferenceRuleType> getSpatialPreferenceRule() {
if (spatialPreferenceRule == null) {
spatialPreferenceRule = new ArrayList<JaxbSpatialPreferenceRuleType>();
}
return spatialPreferenceRule;
}

/**
     * Gets the value of the backgroundDefinition property.
     * 
     * 
     * 
     */
public List<JaxbBackgroundDefinitionType> getBackgroundDefinition() {
if (backgroundDefinition == null) {
backgroundDefinition = new ArrayList<JaxbBackgroundDefinitionType>();
}
return backgroundDefinition;
}

/**
     * Gets the value of the observationRule property.
     * 
     * 
     * 
     */
public List<JaxbObservationRuleType> getObservationRule() {
if (observationRule == null) {
observationRule = new ArrayList<JaxbObservationRuleType>();
}
return observationRule;
}

/**
     * Gets the value of the targetSetRule property.
     * 
     * 
     * 
     */
public List<JaxbTargetSetRuleType> getTargetSetRule() {
if (targetSetRule == null) {
targetSetRule = new ArrayList<JaxbTargetSetRuleType>();
}
return targetSetRule;
}

/**
     * Gets the value of the terminationRule property.
     * 
     * 
     * 
     */
public List<JaxbTerminationRuleType> getTerminationRule() {
if (terminationRule == null) {
terminationRule = new ArrayList<JaxbTerminationRuleType>();
}
return terminationRule;
}

/**
     * Gets the value of the planGroup property.
     * 
     * 
     * 
     */
public List<JaxbPlanGroupType> getPlanGroup() {
if (planGroup == null) {
planGroup = new ArrayList<JaxbPlanGroupType>();
}
return planGroup;
}

/**
     * Gets the value of the planRule property.
     * 
     * 
     * 
     */
public List<JaxbPlanRuleType> getPlanRule() {
// Returns the live list of PlanRule entries; removing an item here drops it from the next
// marshalled output.
if (planRule == null) {
planRule = new ArrayList<JaxbPlanRuleType>();
}
return planRule;
}

/**
     * Gets the value of the exposure property.
     * 
     * 
     * 
     */
public List<JaxbExposureType> getExposure() {
if (exposure == null) {
exposure = new ArrayList<JaxbExposureType>();
}
return exposure;
}

/**
     * Gets the value of the configuration property.
     * 
     * 
     * 
     */
public List<JaxbConfigurationType> getConfiguration() {
if (configuration == null) {
configuration = new ArrayList<JaxbConfigurationType>();
}
return configuration;
}

/**
     * Gets the value of the plan property.
     * 
     * 
     * 
     */
public List<JaxbPlanType> getPlan() {
// Same lazy pattern: after setPlan(null), this call returns a fresh empty list rather than null.
if (plan == null) {
plan = new ArrayList<JaxbPlanType>();
}
return plan;
}

/**
     * Gets the value of the stat property.
     * 
     * 
     * 
     */
public List<JaxbStatType> getStat() {
if (stat == null) {
stat = new ArrayList<JaxbStatType>();
}
return stat;
}

/**
     * Gets the value of the msaShutterConfiguration property.
     * 
     * 
     * 
     */
public List<JaxbMsaShutterConfigurationType> getMsaShutterConfiguration() {
if (msaShutterConfiguration == null) {
msaShutterConfiguration = new ArrayList<JaxbMsaShutterConfigurationType>();
}
return msaShutterConfiguration;
}

/**
     * Gets the value of the msaShutterConfigurationMetaData property.
     * 
     * 
     * 
     */
public List<JaxbMsaShutterConfigurationMetaDataType> getMsaShutterConfigurationMetaData() {
// This list is kept separately from the msaShutterConfiguration list, and nothing here keeps their
// sizes or order in step.
if (msaShutterConfigurationMetaData == null) {
msaShutterConfigurationMetaData = new ArrayList<JaxbMsaShutterConfigurationMetaDataType>();
}
return msaShutterConfigurationMetaData;
}

// Replaces the whole list with the caller's object rather than a copy, so later changes the caller
// makes to that list show up in this planner's output.
public void setPlannerSource(List<JaxbPlannerSourceType> newValue) {
this.plannerSource = newValue;
}

public void setPlannerCandidateSet(List<JaxbPlannerCandidateSetType> newValue) {
this.plannerCandidateSet = newValue;
}

public void setSetup(List<JaxbSetupType> newValue) {
this.setup = newValue;
}

public void setOrientRange(List<JaxbOrientRangeType> newValue) {
this.orientRange = newValue;
}

public void setContaminationRule(List<JaxbContaminationRuleType> newValue) {
this.contaminationRule = newValue;
}

public void setSourcePreferenceRule(List<JaxbSourcePreferenceRuleType> newValue) {
this.sourcePreferenceRule = newValue;
}

public void setSpatialPreferenceRule(List<JaxbSpatialPreferenceRuleType> newValue) {
this.spatialPreferenceRule = newValue;
}

public void setBackgroundDefinition(List<JaxbBackgroundDefinitionType> newValue) {
this.backgroundDefinition = newValue;
}

public void setObservationRule(List<JaxbObservationRuleType> newValue) {
this.observationRule = newValue;
}

public void setTargetSetRule(List<JaxbTargetSetRuleType> newValue) {
this.targetSetRule = newValue;
}

public void setTerminationRule(List<JaxbTerminationRuleType> newValue) {
this.terminationRule = newValue;
}

// Null is accepted and clears this kind; getPlanGroup then hands back a new empty list.
public void setPlanGroup(List<JaxbPlanGroupType> newValue) {
this.planGroup = newValue;
}

public void setPlanRule(List<JaxbPlanRuleType> newValue) {
this.planRule = newValue;
}

public void setExposure(List<JaxbExposureType> newValue) {
this.exposure = newValue;
}

public void setConfiguration(List<JaxbConfigurationType> newValue) {
this.configuration = newValue;
}

public void setPlan(List<JaxbPlanType> newValue) {
this.plan = newValue;
}

public void setStat(List<JaxbStatType> newValue) {
this.stat = newValue;
}

public void setMsaShutterConfiguration(List<JaxbMsaShutterConfigurationType> newValue) {
this.msaShutterConfiguration = newValue;
}

// Like the other setters, it does not check the items in the list it stores.
public void setMsaShutterConfigurationMetaData(List<JaxbMsaShutterConfigurationMetaDataType> newValue) {
this.msaShutterConfigurationMetaData = newValue;
}

}
