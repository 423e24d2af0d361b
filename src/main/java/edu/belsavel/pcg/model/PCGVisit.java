package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PCGVisit complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PCGVisit">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="pointings" type="{}PCGPointingList"/>
 *         &lt;element name="absolute-windows" type="{}PCGAbsoluteWindowList"/>
 *         &lt;element name="duration" type="{}PCGDuration"/>
 *         &lt;element name="fixed-dither" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="percentsn" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="execution-time" type="{}PCGTime"/>
 *         &lt;element name="phase" type="{}PCGPhase"/>
 *         &lt;element name="plan-windows" type="{}PCGAbsoluteWindowList"/>
 *         &lt;element name="plan-orient" type="{}PCGPlanOrient"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisit", propOrder = {
    "id",
    "pointings",
    "absoluteWindows",
    "duration",
    "fixedDither",
    "percentsn",
    "executionTime",
    "phase",
    "planWindows",
    "planOrient",
    "instrument",
    "movingTarget",
    "after",
    "before",
    "between",
    "absOrients",
    "userSpecifiedGuideStar",
    "pcsMode"
})
public class PCGVisit {

    // propOrder sets the order of all ten elements when written. A new field must be added there
    // too, or JAXB fails when building its context.
    @XmlElement(name = "ID")
    protected String id;
    // Lists are held as wrapper objects, not as java.util.List, so an absent element gives null
    // instead of an empty list.
    protected PCGPointingList pointings;
    // absolute-windows and plan-windows share the same type but are separate fields and separate
    // elements. Assigning one object to both makes them share state.
    @XmlElement(name = "absolute-windows")
    protected PCGAbsoluteWindowList absoluteWindows;
    protected PCGDuration duration;
    // fixedDither is a boxed Boolean and its getter is isFixedDither. It may return null, so
    // unboxing it in a condition can throw.
    @XmlElement(name = "fixed-dither")
    protected Boolean fixedDither;
    // The boxed Float stays null when the element is missing. Its range is not checked.
    protected Float percentsn;
    // The hyphenated element names need these explicit mappings; the Java field names differ from
    // the XML ones.
    @XmlElement(name = "execution-time")
    protected PCGTime executionTime;
    // phase and planOrient are nested objects that may be null; callers must check before reading
    // their fields.
    protected PCGPhase phase;
    @XmlElement(name = "plan-windows")
    protected PCGAbsoluteWindowList planWindows;
    @XmlElement(name = "plan-orient")
    protected PCGPlanOrient planOrient;
    protected PCGInstrument instrument;
    @XmlElement(name = "moving-target")
    protected PCGMovingTarget movingTarget;
    protected PCGTime after;
    protected PCGTime before;
    protected PCGAbsoluteWindow between;
    @XmlElement(name = "abs-orients")
    protected PCGAngleRangeList absOrients;
    @XmlElement(name = "user-specified-guide-star")
    protected PCGUserSpecifiedGuideStar userSpecifiedGuideStar;
    @XmlElement(name = "pcs-mode")
    protected String pcsMode;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setID(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the pointings property.
     * 
     * @return
     *     possible object is
     *     {@link PCGPointingList }
     *     
     */
    public PCGPointingList getPointings() {
        return pointings;
    }

    /**
     * Sets the value of the pointings property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGPointingList }
     *     
     */
    public void setPointings(PCGPointingList value) {
        this.pointings = value;
    }

    /**
     * Gets the value of the absoluteWindows property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public PCGAbsoluteWindowList getAbsoluteWindows() {
        return absoluteWindows;
    }

    /**
     * Sets the value of the absoluteWindows property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public void setAbsoluteWindows(PCGAbsoluteWindowList value) {
        this.absoluteWindows = value;
    }

    /**
     * Gets the value of the duration property.
     * 
     * @return
     *     possible object is
     *     {@link PCGDuration }
     *     
     */
    public PCGDuration getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGDuration }
     *     
     */
    public void setDuration(PCGDuration value) {
        this.duration = value;
    }

    /**
     * Gets the value of the fixedDither property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isFixedDither() {
        return fixedDither;
    }

    /**
     * Sets the value of the fixedDither property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFixedDither(Boolean value) {
        this.fixedDither = value;
    }

    /**
     * Gets the value of the percentsn property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getPercentsn() {
        return percentsn;
    }

    /**
     * Sets the value of the percentsn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setPercentsn(Float value) {
        this.percentsn = value;
    }

    /**
     * Gets the value of the executionTime property.
     * 
     * @return
     *     possible object is
     *     {@link PCGTime }
     *     
     */
    public PCGTime getExecutionTime() {
        return executionTime;
    }

    /**
     * Sets the value of the executionTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGTime }
     *     
     */
    public void setExecutionTime(PCGTime value) {
        this.executionTime = value;
    }

    /**
     * Gets the value of the phase property.
     * 
     * @return
     *     possible object is
     *     {@link PCGPhase }
     *     
     */
    public PCGPhase getPhase() {
        return phase;
    }

    /**
     * Sets the value of the phase property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGPhase }
     *     
     */
    public void setPhase(PCGPhase value) {
        this.phase = value;
    }

    /**
     * Gets the value of the planWindows property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public PCGAbsoluteWindowList getPlanWindows() {
        return planWindows;
    }

    /**
     * Sets the value of the planWindows property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public void setPlanWindows(PCGAbsoluteWindowList value) {
        this.planWindows = value;
    }

    /**
     * Gets the value of the planOrient property.
     * 
     * @return
     *     possible object is
     *     {@link PCGPlanOrient }
     *     
     */
    public PCGPlanOrient getPlanOrient() {
        return planOrient;
    }

    /**
     * Sets the value of the planOrient property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGPlanOrient }
     *     
     */
    public void setPlanOrient(PCGPlanOrient value) {
        this.planOrient = value;
    }

    public PCGInstrument getInstrument() {
        return instrument;
    }

    public void setInstrument(PCGInstrument value) {
        this.instrument = value;
    }

    public PCGMovingTarget getMovingTarget() {
        return movingTarget;
    }

    public void setMovingTarget(PCGMovingTarget value) {
        this.movingTarget = value;
    }

    public PCGTime getAfter() {
        return after;
    }

    public void setAfter(PCGTime value) {
        this.after = value;
    }

    public PCGTime getBefore() {
        return before;
    }

    public void setBefore(PCGTime value) {
        this.before = value;
    }

    public PCGAbsoluteWindow getBetween() {
        return between;
    }

    public void setBetween(PCGAbsoluteWindow value) {
        this.between = value;
    }

    public PCGAngleRangeList getAbsOrients() {
        return absOrients;
    }

    public void setAbsOrients(PCGAngleRangeList value) {
        this.absOrients = value;
    }

    public PCGUserSpecifiedGuideStar getUserSpecifiedGuideStar() {
        return userSpecifiedGuideStar;
    }

    public void setUserSpecifiedGuideStar(PCGUserSpecifiedGuideStar value) {
        this.userSpecifiedGuideStar = value;
    }

    public String getPcsMode() {
        return pcsMode;
    }

    public void setPcsMode(String value) {
        this.pcsMode = value;
    }

    /**
     * Sets the absolute orients from ranges given as orient ranges; each becomes an angle range with
     * the same low and high angles.
     */
    public void setAbsOrients(PCGOrientList value) {
        PCGAngleRangeList ranges = new PCGAngleRangeList();
        for (PCGOrientRange orientRange : value.getOrientRanges()) {
            PCGAngleRange range = new PCGAngleRange();
            range.setLow(orientRange.getLow());
            range.setHigh(orientRange.getHigh());
            ranges.getAngleRange().add(range);
        }
        this.absOrients = ranges;
    }
}
