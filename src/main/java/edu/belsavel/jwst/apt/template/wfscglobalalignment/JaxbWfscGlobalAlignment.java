package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;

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
 *         &lt;element name="GaIteration" type="{http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment}GaIterationType"/>
 *         &lt;element name="Module" type="{http://www.belsavel.edu/JWST/APT/Instrument/NIRCam}ModuleType"/>
 *         &lt;element name="NircamParameters" type="{http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment}NirCamType"/>
 *         &lt;element name="FgsParameters" type="{http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment}FgsType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "gaIteration",
        "module",
        "nircamParameters",
        "fgsParameters",
    "deltaX",
    "deltaY",
    "expectedWfcCommands"
})
@XmlRootElement(name = "WfscGlobalAlignment")
public class JaxbWfscGlobalAlignment {

    // The order of these fields in propOrder sets the element order on output. The schema requires
    // all four, but nothing here enforces it.
    @XmlElement(name = "GaIteration")
    protected JaxbGaIterationType gaIteration;
    // Module comes after GaIteration in the schema sequence, so the order in propOrder must stay
    // as it is.
    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    @XmlElement(name = "NircamParameters")
    protected JaxbNirCamType nircamParameters;
    @XmlElement(name = "FgsParameters")
    protected JaxbFgsType fgsParameters;

    /**
     * Gets the value of the gaIteration property.
     *
     * @return possible object is
     * {@link JaxbGaIterationType }
     */
    public JaxbGaIterationType getGaIteration() {
        // When the XML text matches no enum value, JAXB leaves this field null rather than
        // failing, unless validation is on.
        return gaIteration;
    }

    /**
     * Sets the value of the gaIteration property.
     *
     * @param value allowed object is
     *              {@link JaxbGaIterationType }
     */
    public void setGaIteration(JaxbGaIterationType value) {
        this.gaIteration = value;
    }

    /**
     * Gets the value of the module property.
     *
     * @return possible object is
     * {@link JaxbModuleType }
     */
    public JaxbModuleType getModule() {
        // May be null when the element is absent.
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
     * Gets the value of the nircamParameters property.
     *
     * @return possible object is
     * {@link JaxbNirCamType }
     */
    public JaxbNirCamType getNircamParameters() {
        // May be null; check before reading the nested exposure values.
        return nircamParameters;
    }

    /**
     * Sets the value of the nircamParameters property.
     *
     * @param value allowed object is
     *              {@link JaxbNirCamType }
     */
    public void setNircamParameters(JaxbNirCamType value) {
        this.nircamParameters = value;
    }

    /**
     * Gets the value of the fgsParameters property.
     *
     * @return possible object is
     * {@link JaxbFgsType }
     */
    public JaxbFgsType getFgsParameters() {
        // May be null; check before reading the nested exposure values.
        return fgsParameters;
    }

    /**
     * Sets the value of the fgsParameters property.
     *
     * @param value allowed object is
     *              {@link JaxbFgsType }
     */
    public void setFgsParameters(JaxbFgsType value) {
        this.fgsParameters = value;
    }


    @XmlElement(name = "DeltaX")
    protected String deltaX;

    public String getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(String value) {
        this.deltaX = value;
    }

    @XmlElement(name = "DeltaY")
    protected String deltaY;

    public String getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(String value) {
        this.deltaY = value;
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
