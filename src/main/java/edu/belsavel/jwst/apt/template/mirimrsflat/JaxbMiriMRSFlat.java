package edu.belsavel.jwst.apt.template.mirimrsflat;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFlatSuiteType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbWavelengthType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This mirrors JaxbMiriImagingFlat, but Wavelength takes the place of Filter in the element
 * sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"flatSuite","wavelength", "integrations"})
@XmlRootElement(name = "MiriMRSFlat")
public class JaxbMiriMRSFlat {

    @XmlElement(name = "FlatSuite")
    protected JaxbFlatSuiteType flatSuite;
    @XmlElement(name = "Wavelength")
    protected JaxbWavelengthType wavelength;
    // Held as raw text, so no numeric validation happens when it is bound.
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
     * Gets the value of the wavelength property.
     * 
     */
    public JaxbWavelengthType getWavelength() {
        return wavelength;
    }

    /**
     * Sets the value of the wavelength property.
     * 
     */
    public void setWavelength(JaxbWavelengthType wavelength) {
        this.wavelength = wavelength;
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
