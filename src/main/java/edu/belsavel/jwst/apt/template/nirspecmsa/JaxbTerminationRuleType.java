/*
 * Holds one termination rule as a JAXB-bound object: JAXB fills the fields straight from the XML
 * when reading and writes them back when writing, while program code uses the getters and setters.
 * The count and time limits are boxed, so an absent element leaves them null, but the id is a
 * primitive that defaults to 0. The list of integer references is created empty on first read.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write the fields directly and skip the accessors, and propOrder
 * fixes the element sequence on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TerminationRuleType", propOrder = {
    "id",
    "maxNumberOfConfigurations",
    "maxNumberOfIterations",
    "maxSecondsToFindSolution",
    "maxSecondsToFindOverallSolution",
    "targetSetRules",
    "name"
})
public class JaxbTerminationRuleType {

    protected int id;
    protected Integer maxNumberOfConfigurations;
    protected Integer maxNumberOfIterations;
    protected Double maxSecondsToFindSolution;
    protected Double maxSecondsToFindOverallSolution;
    // Each repeated element in the XML becomes one Integer entry in this list.
    @XmlElement(type = Integer.class)
    protected List<Integer> targetSetRules;
    protected String name;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public Integer getMaxNumberOfConfigurations() {
        return maxNumberOfConfigurations;
    }

    public void setMaxNumberOfConfigurations(Integer value) {
        this.maxNumberOfConfigurations = value;
    }

    public Integer getMaxNumberOfIterations() {
        return maxNumberOfIterations;
    }

    public void setMaxNumberOfIterations(Integer value) {
        this.maxNumberOfIterations = value;
    }

    public Double getMaxSecondsToFindSolution() {
        return maxSecondsToFindSolution;
    }

    public void setMaxSecondsToFindSolution(Double value) {
        this.maxSecondsToFindSolution = value;
    }

    public Double getMaxSecondsToFindOverallSolution() {
        return maxSecondsToFindOverallSolution;
    }

    public void setMaxSecondsToFindOverallSolution(Double value) {
        this.maxSecondsToFindOverallSolution = value;
    }

    public List<Integer> getTargetSetRules() {
        // Building the list on first call lets callers add to the returned list, which is the live
        // field, so changes stay in this object.
        if (targetSetRules == null) {
            targetSetRules = new ArrayList<Integer>();
        }
        return this.targetSetRules;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

	// Passing null here is allowed, and the next get call then starts a new empty list.
	public void setTargetSetRules(List<Integer> targetSetRules) {
		this.targetSetRules = targetSetRules;
	}
}
