/*
 * Holds the four optional settings of a ShutterConflictModel element for JAXB, written in the
 * propOrder sequence Threshold, MultiplexingLimit, IgnoreStuckOpen, ShutterOffsetMap. JAXB reads
 * and writes the fields directly; the accessors serve other code.
 */
package edu.belsavel.jwst.apt.instrument.nirspec;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ShutterConflictModel element of the proposal file (nirspec); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShutterConflictModel", propOrder = {"threshold", "multiplexingLimit", "ignoreStuckOpen", "shutterOffsetMap"})
public class JaxbShutterConflictModel {

    // Each field is a wrapper type, so an element missing from the XML is null rather than 0 or
    // false, and a null field is left out when writing.
    @XmlElement(name = "Threshold")
    protected Float threshold;
    @XmlElement(name = "MultiplexingLimit")
    protected Integer multiplexingLimit;
    @XmlElement(name = "IgnoreStuckOpen")
    protected Boolean ignoreStuckOpen;
    @XmlElement(name = "ShutterOffsetMap")
    protected String shutterOffsetMap;

    public Float getThreshold() {
        return threshold;
    }

    public void setThreshold(Float value) {
        this.threshold = value;
    }

    public Integer getMultiplexingLimit() {
        return multiplexingLimit;
    }

    public void setMultiplexingLimit(Integer value) {
        this.multiplexingLimit = value;
    }

    // Returns the wrapper, so callers must handle null before unboxing.
    public Boolean isIgnoreStuckOpen() {
        return ignoreStuckOpen;
    }

    public void setIgnoreStuckOpen(Boolean value) {
        this.ignoreStuckOpen = value;
    }

    public String getShutterOffsetMap() {
        return shutterOffsetMap;
    }

    public void setShutterOffsetMap(String value) {
        this.shutterOffsetMap = value;
    }

}
