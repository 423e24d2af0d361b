package edu.belsavel.jwst.apt.template.wfsccommissioning;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReacquisitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Module" type="{http://www.belsavel.edu/JWST/APT/Instrument/NIRCam}ModuleType"/>
 *         &lt;element name="Filters" type="{http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning}FiltersType"/>
 *         &lt;element name="Reacquisition" type="{http://www.belsavel.edu/JWST/APT/Instrument/NIRCam}ReacquisitionType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "module",
        "filters",
        "reacquisition",
    "expectedWfcGroups",
    "expectedWfcCommands"
})
@XmlRootElement(name = "WfscCommissioning")
public class JaxbWfscCommissioning {

    // The schema requires all three elements, but each stays null until it is set or read from
    // XML.
    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    // Wraps the FilterConfig list. When it is null, no Filters element is written.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;
    @XmlElement(name = "Reacquisition")
    protected JaxbReacquisitionType reacquisition;

    /**
     * Gets the value of the module property.
     *
     * @return possible object is
     * {@link JaxbModuleType }
     */
    public JaxbModuleType getModule() {
        // May be null if Module was missing and validation was off.
        return module;
    }

    /**
     * Sets the value of the module property.
     *
     * @param value allowed object is
     *              {@link JaxbModuleType }
     */
    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return possible object is
     * {@link JaxbFiltersType }
     */
    public JaxbFiltersType getFilters() {
        // May be null; check before calling getFilterConfig on the result.
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value allowed object is
     *              {@link JaxbFiltersType }
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

    /**
     * Gets the value of the reacquisition property.
     *
     * @return possible object is
     * {@link JaxbReacquisitionType }
     */
    public JaxbReacquisitionType getReacquisition() {
        // May be null when the element is absent.
        return reacquisition;
    }

    /**
     * Sets the value of the reacquisition property.
     *
     * @param value allowed object is
     *              {@link JaxbReacquisitionType }
     */
    public void setReacquisition(JaxbReacquisitionType value) {
        this.reacquisition = value;
    }


    @XmlElement(name = "ExpectedWfcGroups")
    protected String expectedWfcGroups;

    public String getExpectedWfcGroups() {
        return expectedWfcGroups;
    }

    public void setExpectedWfcGroups(String value) {
        this.expectedWfcGroups = value;
    }

    @XmlElement(name = "ExpectedWfcCommands")
    protected String expectedWfcCommands;

    public String getExpectedWfcCommands() {
        return expectedWfcCommands;
    }

    public void setExpectedWfcCommands(String value) {
        this.expectedWfcCommands = value;
    }
}
