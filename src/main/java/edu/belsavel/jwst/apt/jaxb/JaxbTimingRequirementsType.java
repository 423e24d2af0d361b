package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Used to define timing requirements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimingRequirementsType", propOrder = {
        "after",
        "before",
        "between",
        "afterObservation",
        "afterBy",
        "afterTo",
        "zeroPhase",
        "period",
        "phaseStart",
        "phaseEnd"
} )
public class JaxbTimingRequirementsType {

    // Elements must appear in propOrder sequence on output; adding a field needs a matching
    // propOrder entry.
    @XmlElement(name = "After")
    protected String after;
    @XmlElement(name = "Before")
    protected String before;
    // Repeated Between elements collect here in document order.
    @XmlElement(name = "Between")
    protected List<JaxbBetweenType> between;
    // The AfterObservation, AfterBy and AfterTo strings are stored independently; nothing here
    // requires them to be set together.
    @XmlElement(name = "AfterObservation")
    protected String afterObservation;
    @XmlElement(name = "AfterBy")
    protected String afterBy;
    @XmlElement(name = "AfterTo")
    protected String afterTo;
    // Phase values here are child elements, unlike the attribute form in the special requirements
    // type.
    @XmlElement(name = "ZeroPhase")
    protected String zeroPhase;
    @XmlElement(name = "Period")
    protected String period;
    @XmlElement(name = "PhaseStart")
    protected String phaseStart;
    @XmlElement(name = "PhaseEnd")
    protected String phaseEnd;

    /**
     * Gets the value of the after property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getAfter() {
        return after;
    }

    /**
     * Sets the value of the after property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setAfter(String value) {
        this.after = value;
    }

    /**
     * Gets the value of the before property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getBefore() {
        return before;
    }

    /**
     * Sets the value of the before property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setBefore(String value) {
        this.before = value;
    }

    /**
     * Gets the value of the between property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBetween().add(newItem);
     * </pre>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbBetweenType }
     *
     */
    public List<JaxbBetweenType> getBetween() {
        // Lazily creates the list, so this getter never returns null and callers may add to it
        // directly.
        if (between == null) {
            between = new ArrayList<>();
        }
        return this.between;
    }

    /**
     * Gets the value of the afterObservation property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getAfterObservation() {
        return afterObservation;
    }

    /**
     * Sets the value of the afterObservation property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setAfterObservation(String value) {
        this.afterObservation = value;
    }

    /**
     * Gets the value of the afterBy property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getAfterBy() {
        return afterBy;
    }

    /**
     * Sets the value of the afterBy property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setAfterBy(String value) {
        this.afterBy = value;
    }

    /**
     * Gets the value of the afterTo property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getAfterTo() {
        return afterTo;
    }

    /**
     * Sets the value of the afterTo property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setAfterTo(String value) {
        this.afterTo = value;
    }

    /**
     * Gets the value of the zeroPhase property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getZeroPhase() {
        return zeroPhase;
    }

    /**
     * Sets the value of the zeroPhase property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setZeroPhase(String value) {
        this.zeroPhase = value;
    }

    /**
     * Gets the value of the period property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getPeriod() {
        return period;
    }

    /**
     * Sets the value of the period property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setPeriod(String value) {
        this.period = value;
    }

    /**
     * Gets the value of the phaseStart property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getPhaseStart() {
        return phaseStart;
    }

    /**
     * Sets the value of the phaseStart property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setPhaseStart(String value) {
        this.phaseStart = value;
    }

    /**
     * Gets the value of the phaseEnd property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getPhaseEnd() {
        return phaseEnd;
    }

    /**
     * Sets the value of the phaseEnd property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setPhaseEnd(String value) {
        this.phaseEnd = value;
    }

    // Stores the caller's list by reference; null is reset to an empty list on the next getBetween
    // call.
    public void setBetween(List<JaxbBetweenType> between) {
        this.between = between;
    }
}
