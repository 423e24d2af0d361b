/*
 * Maps the MiriDark XML root element to a bean holding four child elements: detector, subarray,
 * filters and test pattern. With field access, JAXB reads and writes the protected fields
 * directly. propOrder fixes the marshalled order as Detector, Subarray, Filters, TestPattern,
 * whatever order the fields have in the class. The getters and setters only pass references
 * through, and a field left null is omitted as an element.
 */
package edu.belsavel.jwst.apt.template.miridark;

import edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "detector",
        "subarray",
        "filters",
    "testPattern"
})
@XmlRootElement(name = "MiriDark")
public class JaxbMiriDark {

    @XmlElement(name = "Detector")
    protected JaxbDetectorType detector;
    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    public JaxbDetectorType getDetector() {
        return detector;
    }

    public void setDetector(JaxbDetectorType value) {
        this.detector = value;
    }

    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    public JaxbFiltersType getFilters() {
        return filters;
    }

    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }


    // Declared after the accessors, yet still marshalled last, because propOrder and not source
    // order decides where it goes.
    @XmlElement(name = "TestPattern")
    protected edu.belsavel.jwst.apt.instrument.miri.JaxbTestPatternType testPattern;

    public edu.belsavel.jwst.apt.instrument.miri.JaxbTestPatternType getTestPattern() {
        return testPattern;
    }

    public void setTestPattern(edu.belsavel.jwst.apt.instrument.miri.JaxbTestPatternType value) {
        this.testPattern = value;
    }
}
