/*
 * Maps one dither specification between its XML element and a plain Java bean for JAXB. Field
 * access means JAXB reads and writes the ten protected fields directly, so the getters and setters
 * serve only Java callers and hold no checks. Every child element is kept as a String, and the
 * propOrder list, not the order of fields in the source, fixes the order in which children are
 * written.
 */
package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One dither entry. StartingPoint, NumberOfPoints and SubpixelSampling stay strings, so a
 * non-numeric value passes through unmarshalling untouched.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DitherSpecificationType", propOrder = {
        "ditherType",
        "startingPoint",
        "numberOfPoints",
        "patternSize",
        "subpixelSampling",
    "numberOfSets",
    "startingSet",
    "direction",
    "optimizeFor",
    "points"
})
public class JaxbDitherSpecificationType {

    // propOrder must name every mapped field, so renaming a field without updating that list makes
    // building the JAXB context fail.
    @XmlElement(name = "DitherType")
    protected String ditherType;
    @XmlElement(name = "StartingPoint")
    protected String startingPoint;
    @XmlElement(name = "NumberOfPoints")
    protected String numberOfPoints;
    // Typed as an enum, so an unknown PatternSize string cannot be held here.
    @XmlElement(name = "PatternSize")
    protected String patternSize;
    @XmlElement(name = "SubpixelSampling")
    protected String subpixelSampling;

    // Returns null when DitherType was absent from the input; a null field is left out entirely
    // when marshalling.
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

    public String getSubpixelSampling() {
        return subpixelSampling;
    }

    public void setSubpixelSampling(String value) {
        this.subpixelSampling = value;
    }


    // Declared after the first getters, but written straight after SubpixelSampling as propOrder
    // sets, so moving this block changes nothing in the output.
    @XmlElement(name = "NumberOfSets")
    protected String numberOfSets;

    public String getNumberOfSets() {
        return numberOfSets;
    }

    public void setNumberOfSets(String value) {
        this.numberOfSets = value;
    }

    @XmlElement(name = "StartingSet")
    protected String startingSet;

    public String getStartingSet() {
        return startingSet;
    }

    public void setStartingSet(String value) {
        this.startingSet = value;
    }

    @XmlElement(name = "Direction")
    protected String direction;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String value) {
        this.direction = value;
    }

    @XmlElement(name = "OptimizeFor")
    protected String optimizeFor;

    public String getOptimizeFor() {
        return optimizeFor;
    }

    public void setOptimizeFor(String value) {
        this.optimizeFor = value;
    }

    // Holds the Points element's whole text as one String, not a list; this class does not parse
    // it.
    @XmlElement(name = "Points")
    protected String points;

    public String getPoints() {
        return points;
    }

    public void setPoints(String value) {
        this.points = value;
    }
}
