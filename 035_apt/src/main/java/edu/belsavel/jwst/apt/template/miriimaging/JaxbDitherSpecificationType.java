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
        "subpixelSampling"
})
public class JaxbDitherSpecificationType {

    @XmlElement(name = "DitherType")
    protected JaxbMiriImagingDitherType ditherType;
    @XmlElement(name = "StartingPoint")
    protected String startingPoint;
    @XmlElement(name = "NumberOfPoints")
    protected String numberOfPoints;
    // Typed as an enum, so an unknown PatternSize string cannot be held here.
    @XmlElement(name = "PatternSize")
    protected JaxbDitherSizeType patternSize;
    @XmlElement(name = "SubpixelSampling")
    protected String subpixelSampling;

    public JaxbMiriImagingDitherType getDitherType() {
        return ditherType;
    }

    public void setDitherType(JaxbMiriImagingDitherType value) {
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

    public JaxbDitherSizeType getPatternSize() {
        return patternSize;
    }

    public void setPatternSize(JaxbDitherSizeType value) {
        this.patternSize = value;
    }

    public String getSubpixelSampling() {
        return subpixelSampling;
    }

    public void setSubpixelSampling(String value) {
        this.subpixelSampling = value;
    }

}
