/*
 * Binds an XML element named NirspecMSAAnneal to a Java object for JAXB to read and write. It
 * holds optional Integer settings for four numbered temperature setpoints, durations, a visit gap
 * range, temperatures and an exposure frequency. It also holds two single exposures, and two
 * repeated lists of exposures and configurations. Field access means JAXB sets and reads the
 * fields directly, so the getters and setters add no checks or conversions.
 */
package edu.belsavel.jwst.apt.template.nirspecmsaanneal;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A root element with no content, so only its presence is recorded.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "NirspecMSAAnneal")
public class JaxbNirspecMSAAnneal {


    /**
     * Boxed Integer rather than int, so a missing element leaves the field null instead of zero;
     * the element name must match the XML exactly, including case.
     */
    @XmlElement(name = "Q1TempSetpoint")
    protected Integer q1TempSetpoint;

    /**
     * Returns null when the element was absent or never set; callers unboxing it to int must check
     * first.
     */
    public Integer getQ1TempSetpoint() {
        return q1TempSetpoint;
    }

    public void setQ1TempSetpoint(Integer value) {
        this.q1TempSetpoint = value;
    }

    /**
     * Same mapping as Q1, for its own element.
     */
    @XmlElement(name = "Q2TempSetpoint")
    protected Integer q2TempSetpoint;

    public Integer getQ2TempSetpoint() {
        return q2TempSetpoint;
    }

    public void setQ2TempSetpoint(Integer value) {
        this.q2TempSetpoint = value;
    }

    @XmlElement(name = "Q3TempSetpoint")
    protected Integer q3TempSetpoint;

    public Integer getQ3TempSetpoint() {
        return q3TempSetpoint;
    }

    public void setQ3TempSetpoint(Integer value) {
        this.q3TempSetpoint = value;
    }

    @XmlElement(name = "Q4TempSetpoint")
    protected Integer q4TempSetpoint;

    public Integer getQ4TempSetpoint() {
        return q4TempSetpoint;
    }

    public void setQ4TempSetpoint(Integer value) {
        this.q4TempSetpoint = value;
    }

    /**
     * No unit or range is enforced here; any integer the XML holds, including negatives, is
     * accepted.
     */
    @XmlElement(name = "HeatingDuration")
    protected Integer heatingDuration;

    public Integer getHeatingDuration() {
        return heatingDuration;
    }

    public void setHeatingDuration(Integer value) {
        this.heatingDuration = value;
    }

    @XmlElement(name = "HoldDuration")
    protected Integer holdDuration;

    public Integer getHoldDuration() {
        return holdDuration;
    }

    public void setHoldDuration(Integer value) {
        this.holdDuration = value;
    }

    @XmlElement(name = "VisitGap")
    protected Integer visitGap;

    public Integer getVisitGap() {
        return visitGap;
    }

    public void setVisitGap(Integer value) {
        this.visitGap = value;
    }

    /**
     * VisitGap and VisitGapTo are independent optional elements; nothing here requires both or
     * orders them.
     */
    @XmlElement(name = "VisitGapTo")
    protected Integer visitGapTo;

    public Integer getVisitGapTo() {
        return visitGapTo;
    }

    public void setVisitGapTo(Integer value) {
        this.visitGapTo = value;
    }

    @XmlElement(name = "VerificationTemp")
    protected Integer verificationTemp;

    public Integer getVerificationTemp() {
        return verificationTemp;
    }

    public void setVerificationTemp(Integer value) {
        this.verificationTemp = value;
    }

    @XmlElement(name = "ExposureFreq")
    protected Integer exposureFreq;

    public Integer getExposureFreq() {
        return exposureFreq;
    }

    public void setExposureFreq(Integer value) {
        this.exposureFreq = value;
    }

    @XmlElement(name = "NominalTemp")
    protected Integer nominalTemp;

    public Integer getNominalTemp() {
        return nominalTemp;
    }

    public void setNominalTemp(Integer value) {
        this.nominalTemp = value;
    }

    /**
     * Uses the same exposure type as the Exposures list entries, but maps to one optional element
     * holding at most one value.
     */
    @XmlElement(name = "PreAnnealExposure")
    protected edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure preAnnealExposure;

    public edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure getPreAnnealExposure() {
        return preAnnealExposure;
    }

    public void setPreAnnealExposure(edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure value) {
        this.preAnnealExposure = value;
    }

    @XmlElement(name = "VerificationExposure")
    protected edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure verificationExposure;

    public edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure getVerificationExposure() {
        return verificationExposure;
    }

    public void setVerificationExposure(edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure value) {
        this.verificationExposure = value;
    }

    /**
     * With no wrapper element, each repeated sibling element named Exposures becomes one entry,
     * kept in document order.
     */
    @XmlElement(name = "Exposures")
    protected List<edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure> exposures;

    /**
     * Creates the list on first call and returns the live instance, never null; with no setter,
     * callers fill it by adding to the returned list, and JAXB writes back whatever it holds.
     */
    public List<edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnnealExposure> getExposures() {
        if (exposures == null) {
            exposures = new java.util.ArrayList<>();
        }
        return exposures;
    }

    @XmlElement(name = "Configuration")
    protected List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> configuration;

    /**
     * Follows the same lazy, live-list pattern as the exposures getter, so an empty list marshals
     * to no Configuration elements.
     */
    public List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> getConfiguration() {
        if (configuration == null) {
            configuration = new java.util.ArrayList<>();
        }
        return configuration;
    }
}
