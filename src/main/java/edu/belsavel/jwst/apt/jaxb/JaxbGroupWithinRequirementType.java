package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Specification of the WITHIN group for a visit.
 *
 * <p>Java class for GroupWithinRequirementType complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupWithinRequirementType", propOrder = {
    "mode",
    "observation",
    "time"
})
public class JaxbGroupWithinRequirementType {

    @XmlElement(name = "Mode")
    protected String mode;
    // Observation holds plain strings, and one element is written per entry.
    @XmlElement(name = "Observation")
    protected List<String> observation;
    // required = true only marks the element in the schema; the field can still be null when
    // marshalled.
    @XmlElement(name = "Time", required = true)
    protected String time;

    /**
     * Gets the value of the mode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Gets the value of the observation property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     *    getObservation().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getObservation() {
        // Created on first access so callers can append without a null check.
        if (observation == null) {
            observation = new ArrayList<String>();
        }
        return observation;
    }

    /**
     * Gets the value of the time property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setTime(String value) {
        this.time = value;
    }

    // Stores the list by reference; passing null leaves the next getObservation call to create an
    // empty list.
    public void setObservation(List<String> observation) {
        this.observation = observation;
    }

}
