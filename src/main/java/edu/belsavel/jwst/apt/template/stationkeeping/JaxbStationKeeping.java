/*
 * Collects station-keeping timings and a stored command sequence id as five text child elements,
 * written in propOrder order. Durations are kept as strings, so nothing here sums them, converts
 * units or checks that setup and cleanup fit within the realtime period.
 */
package edu.belsavel.jwst.apt.template.stationkeeping;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the StationKeeping element of the proposal file (stationkeeping); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StationKeeping", propOrder = {"realtimeDuration", "handoffWindowDuration", "initialSetupDuration", "cleanupDuration", "storedCommandSequenceID"})
public class JaxbStationKeeping {

    // Each duration field is null when its element is missing and then produces no element on
    // output; an empty element reads as an empty string.
    @XmlElement(name = "RealtimeDuration")
    protected String realtimeDuration;
    @XmlElement(name = "HandoffWindowDuration")
    protected String handoffWindowDuration;
    // The setters assign without checks, and JAXB bypasses them anyway because access is by field.
    @XmlElement(name = "InitialSetupDuration")
    protected String initialSetupDuration;
    @XmlElement(name = "CleanupDuration")
    protected String cleanupDuration;
    // StoredCommandSequenceID is an opaque text reference; the class does not look it up.
    @XmlElement(name = "StoredCommandSequenceID")
    protected String storedCommandSequenceID;

    public String getRealtimeDuration() {
        return realtimeDuration;
    }

    public void setRealtimeDuration(String value) {
        this.realtimeDuration = value;
    }

    public String getHandoffWindowDuration() {
        return handoffWindowDuration;
    }

    public void setHandoffWindowDuration(String value) {
        this.handoffWindowDuration = value;
    }

    public String getInitialSetupDuration() {
        return initialSetupDuration;
    }

    public void setInitialSetupDuration(String value) {
        this.initialSetupDuration = value;
    }

    public String getCleanupDuration() {
        return cleanupDuration;
    }

    public void setCleanupDuration(String value) {
        this.cleanupDuration = value;
    }

    public String getStoredCommandSequenceID() {
        return storedCommandSequenceID;
    }

    public void setStoredCommandSequenceID(String value) {
        this.storedCommandSequenceID = value;
    }

}
