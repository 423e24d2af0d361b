/*
 * Carries the nine fields of the XML TimingRequirementsType. JAXB binds each field to a same-named
 * element and holds its content as raw text. No value is parsed, range-checked or compared with
 * another here, so a Before earlier than an After, or a PhaseEnd below a PhaseStart, passes
 * through unchanged, and any such checks are left to callers.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "TimingRequirementsType", propOrder = {

    "after",

    "before",

    "afterObservation",

    "afterBy",

    "afterTo",

    "zeroPhase",

    "period",

    "phaseStart",

    "phaseEnd"

})

public class JaxbTimingRequirementsType {



    @XmlElement(name = "After")

    protected String after;

    @XmlElement(name = "Before")

    protected String before;

    @XmlElement(name = "AfterObservation")

    protected String afterObservation;

    @XmlElement(name = "AfterBy")

    protected String afterBy;

    @XmlElement(name = "AfterTo")

    protected String afterTo;

    @XmlElement(name = "ZeroPhase")

    protected String zeroPhase;

    @XmlElement(name = "Period")

    protected String period;

    @XmlElement(name = "PhaseStart")

    protected String phaseStart;

    @XmlElement(name = "PhaseEnd")

    protected String phaseEnd;



    // Returns the After text as it was read, or null when the element was absent. Every getter in
    // this class behaves the same way.
    public String getAfter() {

        return after;

    }



    // Stores the string without any check, and null omits the After element on output. Every
    // setter below follows this pattern.
    public void setAfter(String value) {

        this.after = value;

    }



    public String getBefore() {

        return before;

    }



    public void setBefore(String value) {

        this.before = value;

    }



    public String getAfterObservation() {

        return afterObservation;

    }



    public void setAfterObservation(String value) {

        this.afterObservation = value;

    }



    public String getAfterBy() {

        return afterBy;

    }



    public void setAfterBy(String value) {

        this.afterBy = value;

    }



    public String getAfterTo() {

        return afterTo;

    }



    public void setAfterTo(String value) {

        this.afterTo = value;

    }



    public String getZeroPhase() {

        return zeroPhase;

    }



    public void setZeroPhase(String value) {

        this.zeroPhase = value;

    }



    public String getPeriod() {

        return period;

    }



    public void setPeriod(String value) {

        this.period = value;

    }



    public String getPhaseStart() {

        return phaseStart;

    }



    public void setPhaseStart(String value) {

        this.phaseStart = value;

    }



    public String getPhaseEnd() {

        return phaseEnd;

    }



    public void setPhaseEnd(String value) {

        this.phaseEnd = value;

    }

}
