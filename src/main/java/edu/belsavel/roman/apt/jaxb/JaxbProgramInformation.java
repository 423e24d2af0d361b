/*
 * Binds the top-level program information block: JAXB fills and writes the protected fields
 * directly, and the long propOrder fixes the child-element order from ProgramPhase through the
 * investigators. Scalar values use wrapper types, so a missing element reads as null and a null
 * field is omitted on output instead of defaulting to false or 0. Repeated elements such as
 * ScienceKeyword, RequestedTime and CoInvestigator live in lists that have getters but no setters;
 * each getter creates its list on first use and hands back the live list for callers to change.
 * Many values, including the per-cycle durations and percentages and the hours and ksec fields,
 * are Strings kept as read with no number parsing.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Top-level information fields of a program.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProgramInformation", propOrder = {
    "programPhase",
    "title",
    "_abstract",
    "programID",
    "belsavelEditNumber",
    "programCategory",
    "programCategorySubtype",
    "allowRestricted",
    "includesCalibrations",
    "programSize",
    "proprietaryPeriod",
    "expTimeParamOverride",
    "scientificCategory",
    "secondaryScientificCategory",
    "scienceKeyword",
    "coordinatedTelescope",
    "pureParallelProgram",
    "groundInTheLoop",
    "cycle",
    "requestedTime",
    "allocatedTime",
    "targetOfOpportunityActivations",
    "calibration",
    "treasury",
    "legacy",
    "theory",
    "dataScience",
    "cloudComputing",
    "chargedTime",
    "timeRequestThisCycle",
    "explainTimeRequest",
    "nextCycleDuration",
    "nextCyclePercent",
    "parallelNextCycle",
    "thirdCycleDuration",
    "thirdCyclePercent",
    "parallelThirdCycle",
    "explainUnschedulable",
    "xmmNewtonKsec",
    "chandraKsec",
    "spitzerHours",
    "noaoNights",
    "nraoHours",
    "hstOrbits",
    "tessTargets",
    "noSimilarSubmissions",
    "pdfAttachment",
    "observingDescription",
    "teamExpertise",
    "principalInvestigator",
    "coInvestigator"
})
public class JaxbProgramInformation {

    // Each name in propOrder must match one of these field names, not the XML element name; a
    // mismatch or a field left out of the list makes JAXBContext creation fail.
    @XmlElement(name = "ProgramPhase")
    protected String programPhase;

    @XmlElement(name = "Title")
    protected String title;

    // The field has a leading underscore because abstract is a Java keyword. The XML element stays
    // Abstract, and propOrder refers to the field as _abstract, so both must change together.
    @XmlElement(name = "Abstract")
    protected String _abstract;

    @XmlElement(name = "ProgramID")
    protected String programID;

    @XmlElement(name = "BelsavelEditNumber")
    protected String belsavelEditNumber;

    @XmlElement(name = "ProgramCategory")
    protected String programCategory;

    @XmlElement(name = "ProgramCategorySubtype")
    protected String programCategorySubtype;

    // Boolean rather than boolean, so three states survive a round trip: true, false, and absent
    // as null.
    @XmlElement(name = "AllowRestricted")
    protected Boolean allowRestricted;

    @XmlElement(name = "IncludesCalibrations")
    protected Boolean includesCalibrations;

    @XmlElement(name = "ProgramSize")
    protected String programSize;

    @XmlElement(name = "ProprietaryPeriod")
    protected String proprietaryPeriod;

    @XmlElement(name = "ExpTimeParamOverride")
    protected Boolean expTimeParamOverride;

    @XmlElement(name = "ScientificCategory")
    protected String scientificCategory;

    @XmlElement(name = "SecondaryScientificCategory")
    protected String secondaryScientificCategory;

    // Each ScienceKeyword child becomes one String in document order; a List does no
    // de-duplication, so duplicates are kept.
    @XmlElement(name = "ScienceKeyword")
    protected List<String> scienceKeyword;

    // Handled like scienceKeyword: one entry per CoordinatedTelescope child, in order.
    @XmlElement(name = "CoordinatedTelescope")
    protected List<String> coordinatedTelescope;

    @XmlElement(name = "PureParallelProgram")
    protected Boolean pureParallelProgram;

    @XmlElement(name = "GroundInTheLoop")
    protected Boolean groundInTheLoop;

    @XmlElement(name = "Cycle")
    protected String cycle;

    // Holds one JaxbRequestedTimeType per RequestedTime child; the AllocatedTime and
    // TargetOfOpportunityActivations around it are single values, so only this slot repeats in
    // this stretch of the sequence.
    @XmlElement(name = "RequestedTime")
    protected List<JaxbRequestedTimeType> requestedTime;

    // Parsed and printed as an XML double; null omits the element instead of writing 0.0.
    @XmlElement(name = "AllocatedTime")
    protected Double allocatedTime;

    // Integer, so that zero activations, written as 0, stays distinct from an absent element.
    @XmlElement(name = "TargetOfOpportunityActivations")
    protected Integer targetOfOpportunityActivations;

    // Calibration, treasury, legacy, theory, dataScience and cloudComputing are independent
    // three-state flags, and nothing in this class keeps them mutually exclusive.
    @XmlElement(name = "Calibration")
    protected Boolean calibration;

    @XmlElement(name = "Treasury")
    protected Boolean treasury;

    @XmlElement(name = "Legacy")
    protected Boolean legacy;

    @XmlElement(name = "Theory")
    protected Boolean theory;

    @XmlElement(name = "DataScience")
    protected Boolean dataScience;

    @XmlElement(name = "CloudComputing")
    protected Boolean cloudComputing;

    // Kept apart from allocatedTime; nothing here derives one from the other, so callers set each
    // one themselves.
    @XmlElement(name = "ChargedTime")
    protected Double chargedTime;

    @XmlElement(name = "TimeRequestThisCycle")
    protected String timeRequestThisCycle;

    @XmlElement(name = "ExplainTimeRequest")
    protected String explainTimeRequest;

    // The per-cycle values are Strings, so text such as a percentage is stored unparsed and any
    // number checks fall to callers.
    @XmlElement(name = "NextCycleDuration")
    protected String nextCycleDuration;

    @XmlElement(name = "NextCyclePercent")
    protected String nextCyclePercent;

    // ParallelNextCycle and parallelThirdCycle are separate flags; setting one has no effect on
    // the other or on the duration strings.
    @XmlElement(name = "ParallelNextCycle")
    protected Boolean parallelNextCycle;

    @XmlElement(name = "ThirdCycleDuration")
    protected String thirdCycleDuration;

    @XmlElement(name = "ThirdCyclePercent")
    protected String thirdCyclePercent;

    @XmlElement(name = "ParallelThirdCycle")
    protected Boolean parallelThirdCycle;

    @XmlElement(name = "ExplainUnschedulable")
    protected String explainUnschedulable;

    // These values, through tessTargets, are plain Strings as well; this class does no unit
    // conversion or numeric validation.
    @XmlElement(name = "XmmNewtonKsec")
    protected String xmmNewtonKsec;

    @XmlElement(name = "ChandraKsec")
    protected String chandraKsec;

    @XmlElement(name = "SpitzerHours")
    protected String spitzerHours;

    // The field names are lower case while the XML elements are NOAONights and NRAOHours; element
    // names come only from the annotations, and propOrder uses the field names.
    @XmlElement(name = "NOAONights")
    protected String noaoNights;

    @XmlElement(name = "NRAOHours")
    protected String nraoHours;

    @XmlElement(name = "HstOrbits")
    protected String hstOrbits;

    @XmlElement(name = "TessTargets")
    protected String tessTargets;

    @XmlElement(name = "NoSimilarSubmissions")
    protected Boolean noSimilarSubmissions;

    // Marks the element as xs:anyURI for schema purposes; the Java value stays a String and is not
    // checked here as a URI.
    @XmlElement(name = "PdfAttachment")
    @XmlSchemaType(name = "anyURI")
    protected String pdfAttachment;

    @XmlElement(name = "ObservingDescription")
    protected String observingDescription;

    @XmlElement(name = "TeamExpertise")
    protected String teamExpertise;

    // A single nested element; null drops the whole PrincipalInvestigator subtree from the output.
    @XmlElement(name = "PrincipalInvestigator")
    protected JaxbPrincipalInvestigator principalInvestigator;

    // Repeated CoInvestigator children, one object each, in document order; propOrder writes them
    // after the principal investigator.
    @XmlElement(name = "CoInvestigator")
    protected List<JaxbCoInvestigator> coInvestigator;

    public String getProgramPhase() {
        return programPhase;
    }

    public void setProgramPhase(String value) {
        this.programPhase = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    // The accessor pair is named Abstract although the field is _abstract; with field access JAXB
    // ignores these names, so renaming them does not change the XML.
    public String getAbstract() {
        return _abstract;
    }

    public void setAbstract(String value) {
        this._abstract = value;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String value) {
        this.programID = value;
    }

    public String getBelsavelEditNumber() {
        return belsavelEditNumber;
    }

    public void setBelsavelEditNumber(String value) {
        this.belsavelEditNumber = value;
    }

    public String getProgramCategory() {
        return programCategory;
    }

    public void setProgramCategory(String value) {
        this.programCategory = value;
    }

    public String getProgramCategorySubtype() {
        return programCategorySubtype;
    }

    public void setProgramCategorySubtype(String value) {
        this.programCategorySubtype = value;
    }

    // Returns the wrapper, so the result may be null; unboxing it into a boolean when the element
    // was absent throws NullPointerException.
    public Boolean isAllowRestricted() {
        return allowRestricted;
    }

    public void setAllowRestricted(Boolean value) {
        this.allowRestricted = value;
    }

    public Boolean isIncludesCalibrations() {
        return includesCalibrations;
    }

    public void setIncludesCalibrations(Boolean value) {
        this.includesCalibrations = value;
    }

    public String getProgramSize() {
        return programSize;
    }

    public void setProgramSize(String value) {
        this.programSize = value;
    }

    public String getProprietaryPeriod() {
        return proprietaryPeriod;
    }

    public void setProprietaryPeriod(String value) {
        this.proprietaryPeriod = value;
    }

    public Boolean isExpTimeParamOverride() {
        return expTimeParamOverride;
    }

    public void setExpTimeParamOverride(Boolean value) {
        this.expTimeParamOverride = value;
    }

    public String getScientificCategory() {
        return scientificCategory;
    }

    public void setScientificCategory(String value) {
        this.scientificCategory = value;
    }

    public String getSecondaryScientificCategory() {
        return secondaryScientificCategory;
    }

    public void setSecondaryScientificCategory(String value) {
        this.secondaryScientificCategory = value;
    }

    // Creates the list on the first call and returns the same instance afterwards, so keywords are
    // added through the returned list; when no keyword elements were read, the result is an empty
    // list, not null.
    public List<String> getScienceKeyword() {
        if (scienceKeyword == null) {
            scienceKeyword = new ArrayList<String>();
        }
        return this.scienceKeyword;
    }

    // Same lazy pattern as above; calling this only to read creates an empty list, which marshals
    // to no CoordinatedTelescope elements, so the output is unchanged.
    public List<String> getCoordinatedTelescope() {
        if (coordinatedTelescope == null) {
            coordinatedTelescope = new ArrayList<String>();
        }
        return this.coordinatedTelescope;
    }

    public Boolean isPureParallelProgram() {
        return pureParallelProgram;
    }

    public void setPureParallelProgram(Boolean value) {
        this.pureParallelProgram = value;
    }

    public Boolean isGroundInTheLoop() {
        return groundInTheLoop;
    }

    public void setGroundInTheLoop(Boolean value) {
        this.groundInTheLoop = value;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String value) {
        this.cycle = value;
    }

    // Also a live list: removing entries here removes the matching RequestedTime elements on the
    // next marshal.
    public List<JaxbRequestedTimeType> getRequestedTime() {
        if (requestedTime == null) {
            requestedTime = new ArrayList<JaxbRequestedTimeType>();
        }
        return this.requestedTime;
    }

    // Null when AllocatedTime was absent, so callers doing arithmetic must check it first.
    public Double getAllocatedTime() {
        return allocatedTime;
    }

    public void setAllocatedTime(Double value) {
        this.allocatedTime = value;
    }

    public Integer getTargetOfOpportunityActivations() {
        return targetOfOpportunityActivations;
    }

    public void setTargetOfOpportunityActivations(Integer value) {
        this.targetOfOpportunityActivations = value;
    }

    public Boolean isCalibration() {
        return calibration;
    }

    public void setCalibration(Boolean value) {
        this.calibration = value;
    }

    public Boolean isTreasury() {
        return treasury;
    }

    public void setTreasury(Boolean value) {
        this.treasury = value;
    }

    public Boolean isLegacy() {
        return legacy;
    }

    public void setLegacy(Boolean value) {
        this.legacy = value;
    }

    public Boolean isTheory() {
        return theory;
    }

    public void setTheory(Boolean value) {
        this.theory = value;
    }

    public Boolean isDataScience() {
        return dataScience;
    }

    public void setDataScience(Boolean value) {
        this.dataScience = value;
    }

    public Boolean isCloudComputing() {
        return cloudComputing;
    }

    public void setCloudComputing(Boolean value) {
        this.cloudComputing = value;
    }

    public Double getChargedTime() {
        return chargedTime;
    }

    public void setChargedTime(Double value) {
        this.chargedTime = value;
    }

    // None of the time-request accessors compute or validate anything; they return the stored
    // text, or null.
    public String getTimeRequestThisCycle() {
        return timeRequestThisCycle;
    }

    public void setTimeRequestThisCycle(String value) {
        this.timeRequestThisCycle = value;
    }

    public String getExplainTimeRequest() {
        return explainTimeRequest;
    }

    public void setExplainTimeRequest(String value) {
        this.explainTimeRequest = value;
    }

    public String getNextCycleDuration() {
        return nextCycleDuration;
    }

    public void setNextCycleDuration(String value) {
        this.nextCycleDuration = value;
    }

    public String getNextCyclePercent() {
        return nextCyclePercent;
    }

    public void setNextCyclePercent(String value) {
        this.nextCyclePercent = value;
    }

    public Boolean isParallelNextCycle() {
        return parallelNextCycle;
    }

    public void setParallelNextCycle(Boolean value) {
        this.parallelNextCycle = value;
    }

    public String getThirdCycleDuration() {
        return thirdCycleDuration;
    }

    public void setThirdCycleDuration(String value) {
        this.thirdCycleDuration = value;
    }

    public String getThirdCyclePercent() {
        return thirdCyclePercent;
    }

    public void setThirdCyclePercent(String value) {
        this.thirdCyclePercent = value;
    }

    public Boolean isParallelThirdCycle() {
        return parallelThirdCycle;
    }

    public void setParallelThirdCycle(Boolean value) {
        this.parallelThirdCycle = value;
    }

    public String getExplainUnschedulable() {
        return explainUnschedulable;
    }

    public void setExplainUnschedulable(String value) {
        this.explainUnschedulable = value;
    }

    public String getXmmNewtonKsec() {
        return xmmNewtonKsec;
    }

    public void setXmmNewtonKsec(String value) {
        this.xmmNewtonKsec = value;
    }

    public String getChandraKsec() {
        return chandraKsec;
    }

    public void setChandraKsec(String value) {
        this.chandraKsec = value;
    }

    public String getSpitzerHours() {
        return spitzerHours;
    }

    public void setSpitzerHours(String value) {
        this.spitzerHours = value;
    }

    // The getter and setter use the upper-case NOAO spelling of the element, unlike the field;
    // either can be renamed without affecting binding, which goes through the field.
    public String getNOAONights() {
        return noaoNights;
    }

    public void setNOAONights(String value) {
        this.noaoNights = value;
    }

    public String getNRAOHours() {
        return nraoHours;
    }

    public void setNRAOHours(String value) {
        this.nraoHours = value;
    }

    public String getHstOrbits() {
        return hstOrbits;
    }

    public void setHstOrbits(String value) {
        this.hstOrbits = value;
    }

    public String getTessTargets() {
        return tessTargets;
    }

    public void setTessTargets(String value) {
        this.tessTargets = value;
    }

    public Boolean isNoSimilarSubmissions() {
        return noSimilarSubmissions;
    }

    public void setNoSimilarSubmissions(Boolean value) {
        this.noSimilarSubmissions = value;
    }

    public String getPdfAttachment() {
        return pdfAttachment;
    }

    // Stores the value as given, with no URI parsing or normalising, so a malformed value is
    // written out unchanged.
    public void setPdfAttachment(String value) {
        this.pdfAttachment = value;
    }

    public String getObservingDescription() {
        return observingDescription;
    }

    public void setObservingDescription(String value) {
        this.observingDescription = value;
    }

    public String getTeamExpertise() {
        return teamExpertise;
    }

    public void setTeamExpertise(String value) {
        this.teamExpertise = value;
    }

    public JaxbPrincipalInvestigator getPrincipalInvestigator() {
        return principalInvestigator;
    }

    public void setPrincipalInvestigator(JaxbPrincipalInvestigator value) {
        this.principalInvestigator = value;
    }

    // Lazy like the other list getters; since there is no setter, replacing the investigators
    // means clearing this list and adding the new entries.
    public List<JaxbCoInvestigator> getCoInvestigator() {
        if (coInvestigator == null) {
            coInvestigator = new ArrayList<JaxbCoInvestigator>();
        }
        return this.coInvestigator;
    }

}
