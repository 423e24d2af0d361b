package edu.belsavel.jwst.apt.template.miridark;

import edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB representation of the instrument-specific data for an APT MIRI Dark template.
 * <p/>
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriDark}Detector"/>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriDark}Filters"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder ={"detector", "filters"})
@XmlRootElement(name = "MiriDark")
public class JaxbMiriDark {

    // Null when Detector is absent from the document.
    @XmlElement(name = "Detector")
    protected JaxbDetectorType detector;
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    /**
     * Default no-arg constructor
     */
    public JaxbMiriDark() {
        super();
    }

    /**
     * Gets the value of the detector property.
     *
     * @return
     *     possible object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType }
     */
    public JaxbDetectorType getDetector() {
        return detector;
    }

    /**
     * Sets the value of the detector property.
     *
     * @param value
     *     allowed object is
     *     {@link edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType }
     */
    public void setDetector(JaxbDetectorType value) {
        this.detector = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return
     *     possible object is
     *     {@link edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType }
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value
     *     allowed object is
     *     {@link edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType }
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

}
