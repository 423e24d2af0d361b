package edu.belsavel.jwst.apt.template.miriimagingflat;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbFlatSuiteType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly by JAXB, so the getters and setters are not consulted during
 * marshalling or unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"flatSuite","filter", "integrations"})
@XmlRootElement(name = "MiriImagingFlat")
public class JaxbMiriImagingFlat {

    // A null field is left out of the XML rather than written as an empty element.
    @XmlElement(name = "FlatSuite")
    protected JaxbFlatSuiteType flatSuite;
    @XmlElement(name = "Filter")
    protected JaxbFilterType filter;
    // Integrations is kept as raw text, so no numeric check happens on read or write, and a
    // non-numeric value passes through unchanged.
    @XmlElement(name = "Integrations")
    protected String integrations;
    
    
    /**
     * Gets the value of the flatSuite property.
     * 
     */
    public JaxbFlatSuiteType getFlatSuite() {
        return flatSuite;
    }

    /**
     * Sets the value of the flatSuite property.
     * 
     */
    public void setFlatSuite(JaxbFlatSuiteType flatSuite) {
        this.flatSuite = flatSuite;
    }

    /**
     * Gets the value of the filter property.
     * 
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     */
    public void setFilter(JaxbFilterType filter) {
        this.filter = filter;
    }

    /**
     * Gets the value of the integrations property.
     * 
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     */
    public void setIntegrations(String integrations) {
        this.integrations = integrations;
    }

}
