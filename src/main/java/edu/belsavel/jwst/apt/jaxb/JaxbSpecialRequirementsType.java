package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This type is used to group the special requirements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpecialRequirementsType", propOrder = {
        "after",
        "before",
        "between",
        "periodZeroPhase",
        "orientRange",
        "pcsMode",
        "offset",
        "nonInterruptible",
        "noParallel",
        "parallel",
        "realtime",
        "onHold",
        "sequenceVisits",
        "guideStarID",
        "targetOfOpportunity",
        "backgroundNoise",
        "groupVisitsWithin",
        "samePAVisits",
        "required",
        "wavefrontSensing",
        "specialCommanding",
        "dmsPriority"
} )
public class JaxbSpecialRequirementsType {

    // Field order must match propOrder exactly, since JAXB writes the child elements in that order
    // and rejects a propOrder naming an unknown field.
    @XmlElement(name = "After")
    protected String after;
    @XmlElement(name = "Before")
    protected String before;
    // List fields marshal as repeated Between elements; a null or empty list writes none.
    @XmlElement(name = "Between")
    protected List<JaxbBetweenType> between;
    // Nested static types below describe their content through attributes only.
    @XmlElement(name = "PeriodZeroPhase")
    protected PeriodZeroPhase periodZeroPhase;
    // Several OrientRange elements may occur, each kept in document order.
    @XmlElement(name = "OrientRange")
    protected List<JaxbOrientRangeType> orientRange;
    @XmlElement(name = "PcsMode")
    protected String pcsMode;
    @XmlElement(name = "Offset")
    protected Offset offset;
    // Flag-like requirements share one simple type; presence of the element, not its content, is
    // what a null check here distinguishes.
    @XmlElement(name = "NonInterruptible")
    protected JaxbSimpleSRType nonInterruptible;
    @XmlElement(name = "NoParallel")
    protected JaxbSimpleSRType noParallel;
    @XmlElement(name = "Parallel")
    protected Parallel parallel;
    @XmlElement(name = "Realtime")
    protected JaxbSimpleSRType realtime;
    // Plain string elements keep their text exactly as read, with no parsing.
    @XmlElement(name = "OnHold")
    protected String onHold;
    @XmlElement(name = "SequenceVisits")
    protected JaxbSimpleSRType sequenceVisits;
    @XmlElement(name = "GuideStarID")
    protected JaxbGuideStarIDType guideStarID;
    @XmlElement(name = "TargetOfOpportunity")
    protected String targetOfOpportunity;
    @XmlElement(name = "BackgroundNoise")
    protected String backgroundNoise;
    @XmlElement(name = "GroupVisitsWithin")
    protected String groupVisitsWithin;
    @XmlElement(name = "SamePAVisits")
    protected JaxbSimpleSRType samePAVisits;
    @XmlElement(name = "Required")
    protected JaxbSimpleSRType required;
    @XmlElement(name = "WavefrontSensing")
    protected JaxbSimpleSRType wavefrontSensing;
    @XmlElement(name = "SpecialCommanding")
    protected String specialCommanding;
    @XmlElement(name = "DmsPriority")
    protected String dmsPriority;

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
        // The list is created on first access, so this getter never returns null; the side effect
        // means a later marshal sees an empty list rather than a null field.
        if (between == null) {
            // The returned list is the live field, so adding to it changes what is marshalled.
            between = new ArrayList<>();
        }
        return this.between;
    }

    /**
     * Gets the value of the periodZeroPhase property.
     * @return
     *     possible object is {@link PeriodZeroPhase }
     *
     */
    public PeriodZeroPhase getPeriodZeroPhase() {
        return periodZeroPhase;
    }

    /**
     * Sets the value of the periodZeroPhase property.
     * @param value
     *     allowed object is {@link PeriodZeroPhase }
     *
     */
    public void setPeriodZeroPhase(PeriodZeroPhase value) {
        this.periodZeroPhase = value;
    }

    /**
     * Gets the value of the orientRange property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOrientRange().add(newItem);
     * </pre>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbOrientRangeType }
     *
     */
    public List<JaxbOrientRangeType> getOrientRange() {
        // Same lazy creation as getBetween; after any call the field is non-null.
        if (orientRange == null) {
            orientRange = new ArrayList<>();
        }
        return this.orientRange;
    }

    /**
     * Gets the value of the pcsMode property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getPcsMode() {
        return pcsMode;
    }

    /**
     * Sets the value of the pcsMode property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setPcsMode(String value) {
        this.pcsMode = value;
    }

    /**
     * Gets the value of the offset property.
     * @return
     *     possible object is {@link Offset }
     *
     */
    public Offset getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * @param value
     *     allowed object is {@link Offset }
     *
     */
    public void setOffset(Offset value) {
        this.offset = value;
    }

    /**
     * Gets the value of the nonInterruptible property.
     * @return
     *     possible object is {@link JaxbSimpleSRType }
     *
     */
    public JaxbSimpleSRType getNonInterruptible() {
        return nonInterruptible;
    }

    /**
     * Sets the value of the nonInterruptible property.
     * @param value
     *     allowed object is {@link JaxbSimpleSRType }
     *
     */
    public void setNonInterruptible(JaxbSimpleSRType value) {
        this.nonInterruptible = value;
    }

    /**
     * Gets the value of the noParallel property.
     * @return
     *     possible object is {@link JaxbSimpleSRType }
     *
     */
    public JaxbSimpleSRType getNoParallel() {
        return noParallel;
    }

    /**
     * Sets the value of the noParallel property.
     * @param value
     *     allowed object is {@link JaxbSimpleSRType }
     *
     */
    public void setNoParallel(JaxbSimpleSRType value) {
        this.noParallel = value;
    }

    /**
     * Gets the value of the parallel property.
     * @return
     *     possible object is {@link Parallel }
     *
     */
    public Parallel getParallel() {
        return parallel;
    }

    /**
     * Sets the value of the parallel property.
     * @param value
     *     allowed object is {@link Parallel }
     *
     */
    public void setParallel(Parallel value) {
        this.parallel = value;
    }

    /**
     * Gets the value of the realtime property.
     * @return
     *     possible object is {@link JaxbSimpleSRType }
     *
     */
    public JaxbSimpleSRType getRealtime() {
        return realtime;
    }

    /**
     * Sets the value of the realtime property.
     * @param value
     *     allowed object is {@link JaxbSimpleSRType }
     *
     */
    public void setRealtime(JaxbSimpleSRType value) {
        this.realtime = value;
    }

    /**
     * Gets the value of the onHold property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getOnHold() {
        return onHold;
    }

    /**
     * Sets the value of the onHold property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setOnHold(String value) {
        this.onHold = value;
    }

    /**
     * Gets the value of the sequenceVisits property.
     * @return
     *     possible object is {@link JaxbSimpleSRType }
     *
     */
    public JaxbSimpleSRType getSequenceVisits() {
        return sequenceVisits;
    }

    /**
     * Sets the value of the sequenceVisits property.
     * @param value
     *     allowed object is {@link JaxbSimpleSRType }
     *
     */
    public void setSequenceVisits(JaxbSimpleSRType value) {
        this.sequenceVisits = value;
    }

    /**
     * Gets the value of the guideStarID property.
     * @return
     *     possible object is {@link JaxbGuideStarIDType }
     *
     */
    public JaxbGuideStarIDType getGuideStarID() {
        return guideStarID;
    }

    /**
     * Sets the value of the guideStarID property.
     * @param value
     *     allowed object is {@link JaxbGuideStarIDType }
     *
     */
    public void setGuideStarID(JaxbGuideStarIDType value) {
        this.guideStarID = value;
    }

    /**
     * Gets the value of the targetOfOpportunity property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getTargetOfOpportunity() {
        return targetOfOpportunity;
    }

    /**
     * Sets the value of the targetOfOpportunity property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setTargetOfOpportunity(String value) {
        this.targetOfOpportunity = value;
    }

    /**
     * Gets the value of the backgroundNoise property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getBackgroundNoise() {
        return backgroundNoise;
    }

    /**
     * Sets the value of the backgroundNoise property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setBackgroundNoise(String value) {
        this.backgroundNoise = value;
    }

    /**
     * Gets the value of the groupVisitsWithin property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getGroupVisitsWithin() {
        return groupVisitsWithin;
    }

    /**
     * Sets the value of the groupVisitsWithin property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setGroupVisitsWithin(String value) {
        this.groupVisitsWithin = value;
    }

    /**
     * Gets the value of the samePAVisits property.
     * @return
     *     possible object is {@link JaxbSimpleSRType }
     *
     */
    public JaxbSimpleSRType getSamePAVisits() {
        return samePAVisits;
    }

    /**
     * Sets the value of the samePAVisits property.
     * @param value
     *     allowed object is {@link JaxbSimpleSRType }
     *
     */
    public void setSamePAVisits(JaxbSimpleSRType value) {
        this.samePAVisits = value;
    }

    /**
     * Gets the value of the required property.
     * @return
     *     possible object is {@link JaxbSimpleSRType }
     *
     */
    public JaxbSimpleSRType getRequired() {
        return required;
    }

    /**
     * Sets the value of the required property.
     * @param value
     *     allowed object is {@link JaxbSimpleSRType }
     *
     */
    public void setRequired(JaxbSimpleSRType value) {
        this.required = value;
    }

    /**
     * Gets the value of the wavefrontSensing property.
     * @return
     *     possible object is {@link JaxbSimpleSRType }
     *
     */
    public JaxbSimpleSRType getWavefrontSensing() {
        return wavefrontSensing;
    }

    /**
     * Sets the value of the wavefrontSensing property.
     * @param value
     *     allowed object is {@link JaxbSimpleSRType }
     *
     */
    public void setWavefrontSensing(JaxbSimpleSRType value) {
        this.wavefrontSensing = value;
    }

    /**
     * Gets the value of the specialCommanding property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getSpecialCommanding() {
        return specialCommanding;
    }

    /**
     * Sets the value of the specialCommanding property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setSpecialCommanding(String value) {
        this.specialCommanding = value;
    }

    /**
     * Gets the value of the dmsPriority property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getDmsPriority() {
        return dmsPriority;
    }

    /**
     * Sets the value of the dmsPriority property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setDmsPriority(String value) {
        this.dmsPriority = value;
    }

    // Replaces the list reference outright; passing null is allowed and the next getBetween call
    // will replace it with a fresh empty list.
    public void setBetween(List<JaxbBetweenType> between) {
        // The caller's list is kept by reference, so later changes to it show up in this object.
        this.between = between;
    }

    // Same rules as setBetween: null resets to lazy creation, and the list is shared, not copied.
    public void setOrientRange(List<JaxbOrientRangeType> orientRange) {
        this.orientRange = orientRange;
    }

    // An empty type name makes this an anonymous type bound only inside the PeriodZeroPhase
    // element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PeriodZeroPhase {

        /**
         * All four phase attributes are optional strings and stay null when absent; no ordering
         * between PhaseStart and PhaseEnd is enforced here.
         */
        @XmlAttribute(name = "ZeroPhase")
        protected String zeroPhase;
        @XmlAttribute(name = "Period")
        protected String period;
        @XmlAttribute(name = "PhaseStart")
        protected String phaseStart;
        @XmlAttribute(name = "PhaseEnd")
        protected String phaseEnd;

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
    }

    // Anonymous type for the Parallel element; its values arrive as attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Parallel {

        /**
         * Iteration counts are strings, so no check keeps MinIterations at or below MaxIterations.
         */
        @XmlAttribute(name = "MinIterations")
        protected String minIterations;
        @XmlAttribute(name = "MaxIterations")
        protected String maxIterations;
        @XmlAttribute(name = "MinSeparation")
        protected String minSeparation;

        /**
         * Gets the value of the minIterations property.
         * @return
         *     possible object is {@link String }
         *
         */
        public String getMinIterations() {
            return minIterations;
        }

        /**
         * Sets the value of the minIterations property.
         * @param value
         *     allowed object is {@link String }
         *
         */
        public void setMinIterations(String value) {
            this.minIterations = value;
        }

        /**
         * Gets the value of the maxIterations property.
         * @return
         *     possible object is {@link String }
         *
         */
        public String getMaxIterations() {
            return maxIterations;
        }

        /**
         * Sets the value of the maxIterations property.
         * @param value
         *     allowed object is {@link String }
         *
         */
        public void setMaxIterations(String value) {
            this.maxIterations = value;
        }

        /**
         * Gets the value of the minSeparation property.
         * @return
         *     possible object is {@link String }
         *
         */
        public String getMinSeparation() {
            return minSeparation;
        }

        /**
         * Sets the value of the minSeparation property.
         * @param value
         *     allowed object is {@link String }
         *
         */
        public void setMinSeparation(String value) {
            this.minSeparation = value;
        }
    }

    // Anonymous type for the Offset element with X and Y as string attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Offset {

        /**
         * Either coordinate may be null independently of the other.
         */
        @XmlAttribute(name = "Xvalue")
        protected String xvalue;
        @XmlAttribute(name = "Yvalue")
        protected String yvalue;

        /**
         * Gets the value of the xvalue property.
         * @return
         *     possible object is {@link String }
         *
         */
        public String getXvalue() {
            return xvalue;
        }

        /**
         * Sets the value of the xvalue property.
         * @param value
         *     allowed object is {@link String }
         *
         */
        public void setXvalue(String value) {
            this.xvalue = value;
        }

        /**
         * Gets the value of the yvalue property.
         * @return
         *     possible object is {@link String }
         *
         */
        public String getYvalue() {
            return yvalue;
        }

        /**
         * Sets the value of the yvalue property.
         * @param value
         *     allowed object is {@link String }
         *
         */
        public void setYvalue(String value) {
            this.yvalue = value;
        }
    }
}
