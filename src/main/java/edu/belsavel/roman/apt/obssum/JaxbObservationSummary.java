/*
 * Serves as the root of the tree: JAXB unmarshals an ObservationSummary element into this class
 * and marshals it back out, and the other classes in the package hang off its lists. Child
 * elements are written in propOrder sequence, while the version and total values travel as
 * attributes. Repeating children sit in lists that are created lazily and reached only through
 * getters with no setters, so callers add or remove entries on the returned live list. Scalar
 * wrappers read null when their element or attribute is absent.
 */
package edu.belsavel.roman.apt.obssum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "unschedulableExplanation",
        "diagnostic",
        "targetOfOpportunityActivations",
        "fixedTarget",
        "regionTarget",
        "passPlan",
        "observation",
        "hasCalibrations"
})
@XmlRootElement(name = "ObservationSummary")
public class JaxbObservationSummary {

    @XmlElement(name = "UnschedulableExplanation")
    protected String unschedulableExplanation;

    @XmlElement(name = "Diagnostic")
    protected List<JaxbDiagnostic> diagnostic;

    @XmlElement(name = "TargetOfOpportunityActivations")
    protected Integer targetOfOpportunityActivations;

    @XmlElement(name = "FixedTarget")
    protected List<JaxbFixedTarget> fixedTarget;

    @XmlElement(name = "RegionTarget")
    protected List<JaxbRegionTarget> regionTarget;

    @XmlElement(name = "PassPlan")
    protected List<JaxbPassPlan> passPlan;

    @XmlElement(name = "Observation")
    protected List<JaxbObservation> observation;

    @XmlElement(name = "HasCalibrations")
    protected Boolean hasCalibrations;

    // A primitive int, so unlike the wrapper fields it is never null; if the attribute is absent
    // it stays at 0.
    @XmlAttribute(name = "SchemaVersion", required = true)
    protected int schemaVersion;

    @XmlAttribute(name = "APTVersion", required = true)
    protected String aptVersion;

    // BigDecimal keeps the attribute's decimal text exact, without the binary floating-point
    // rounding the Float fields in other classes get.
    @XmlAttribute(name = "TotalHoursExposing")
    protected BigDecimal totalHoursExposing;

    @XmlAttribute(name = "TotalHoursCharged")
    protected BigDecimal totalHoursCharged;

    @XmlAttribute(name = "Schedulable")
    protected Boolean schedulable;

    public String getUnschedulableExplanation() {
        return unschedulableExplanation;
    }

    public void setUnschedulableExplanation(String value) {
        this.unschedulableExplanation = value;
    }

    // Creates an empty list on the first call and returns that same instance on every later call,
    // so a caller's additions go straight into what gets marshalled; the other list getters here
    // work the same way.
    public List<JaxbDiagnostic> getDiagnostic() {
        if (diagnostic == null) {
            diagnostic = new ArrayList<>();
        }
        return this.diagnostic;
    }

    public Integer getTargetOfOpportunityActivations() {
        return targetOfOpportunityActivations;
    }

    public void setTargetOfOpportunityActivations(Integer value) {
        this.targetOfOpportunityActivations = value;
    }

    public List<JaxbFixedTarget> getFixedTarget() {
        if (fixedTarget == null) {
            fixedTarget = new ArrayList<>();
        }
        return this.fixedTarget;
    }

    public List<JaxbRegionTarget> getRegionTarget() {
        if (regionTarget == null) {
            regionTarget = new ArrayList<>();
        }
        return this.regionTarget;
    }

    public List<JaxbPassPlan> getPassPlan() {
        if (passPlan == null) {
            passPlan = new ArrayList<>();
        }
        return this.passPlan;
    }

    public List<JaxbObservation> getObservation() {
        if (observation == null) {
            observation = new ArrayList<>();
        }
        return this.observation;
    }

    public Boolean isHasCalibrations() {
        return hasCalibrations;
    }

    public void setHasCalibrations(Boolean value) {
        this.hasCalibrations = value;
    }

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

    public BigDecimal getTotalHoursExposing() {
        return totalHoursExposing;
    }

    public void setTotalHoursExposing(BigDecimal value) {
        this.totalHoursExposing = value;
    }

    public BigDecimal getTotalHoursCharged() {
        return totalHoursCharged;
    }

    public void setTotalHoursCharged(BigDecimal value) {
        this.totalHoursCharged = value;
    }

    public Boolean isSchedulable() {
        return schedulable;
    }

    public void setSchedulable(Boolean value) {
        this.schedulable = value;
    }
}
