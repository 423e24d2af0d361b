/*
 * Holds one dither specification as nine text values that JAXB copies directly between the XML
 * child elements and the protected fields. Because access is by field, JAXB never calls the
 * getters and setters, which serve only the surrounding Java code. Reading fills just the fields
 * whose elements are present and leaves the rest null. Writing emits the non-null fields in the
 * propOrder sequence.
 */
package edu.belsavel.jwst.apt.template.miriwfss;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the WfssDitherSpecificationType element of the proposal file (miriwfss); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WfssDitherSpecificationType", propOrder = {"ditherType", "startingPoint", "numberOfPoints", "patternSize", "numberOfSets", "startingSet", "direction", "optimizeFor", "points"})
public class JaxbWfssDitherSpecificationType {

    // The propOrder entries are Java field names, not element names, so renaming a field without
    // changing propOrder to match makes JAXB reject the class when its context is built.
    @XmlElement(name = "DitherType")
    protected String ditherType;
    @XmlElement(name = "StartingPoint")
    protected String startingPoint;
    // Every value here is stored as raw text, so a NumberOfPoints of "4" stays the string "4"; any
    // parsing or range check is left to the caller.
    @XmlElement(name = "NumberOfPoints")
    protected String numberOfPoints;
    @XmlElement(name = "PatternSize")
    protected String patternSize;
    @XmlElement(name = "NumberOfSets")
    protected String numberOfSets;
    @XmlElement(name = "StartingSet")
    protected String startingSet;
    @XmlElement(name = "Direction")
    protected String direction;
    @XmlElement(name = "OptimizeFor")
    protected String optimizeFor;
    @XmlElement(name = "Points")
    protected String points;

    public String getDitherType() {
        return ditherType;
    }

    public void setDitherType(String value) {
        this.ditherType = value;
    }

    public String getStartingPoint() {
        return startingPoint;
    }

    public void setStartingPoint(String value) {
        this.startingPoint = value;
    }

    public String getNumberOfPoints() {
        return numberOfPoints;
    }

    public void setNumberOfPoints(String value) {
        this.numberOfPoints = value;
    }

    public String getPatternSize() {
        return patternSize;
    }

    public void setPatternSize(String value) {
        this.patternSize = value;
    }

    public String getNumberOfSets() {
        return numberOfSets;
    }

    public void setNumberOfSets(String value) {
        this.numberOfSets = value;
    }

    public String getStartingSet() {
        return startingSet;
    }

    public void setStartingSet(String value) {
        this.startingSet = value;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String value) {
        this.direction = value;
    }

    public String getOptimizeFor() {
        return optimizeFor;
    }

    public void setOptimizeFor(String value) {
        this.optimizeFor = value;
    }

    public String getPoints() {
        return points;
    }

    // Passing null clears the value, and the Points element is then omitted from the written XML.
    public void setPoints(String value) {
        this.points = value;
    }

}
