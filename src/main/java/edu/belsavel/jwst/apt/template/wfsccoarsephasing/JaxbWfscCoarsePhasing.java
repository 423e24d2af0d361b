/*
 * Maps the WfscCoarsePhasing root element onto a bean whose fields JAXB accesses directly (FIELD
 * access), so the getters and setters serve only program code. propOrder fixes the output order of
 * elements, and every mapped field must be listed there or creating the JAXB context fails. A null
 * field yields no element when marshalled, and a missing element leaves its field null after
 * unmarshalling.
 */
package edu.belsavel.jwst.apt.template.wfsccoarsephasing;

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
 *         &lt;element name="Module" type="{http://www.belsavel.edu/JWST/APT/Instrument/NIRCam}ModuleType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "module",
    "primaryDitherType",
    "expectedWfcCommands",
    "inFocusParameters",
    "dhsParameters",
    "defocusParameters"
})
@XmlRootElement(name = "WfscCoarsePhasing")
public class JaxbWfscCoarsePhasing {

    // Written first because it heads propOrder; its type comes from the NIRCam instrument package.
    @XmlElement(name = "Module")
    protected JaxbModuleType module;

    /**
     * Gets the value of the module property.
     *
     * @return possible object is
     * {@link JaxbModuleType }
     */
    public JaxbModuleType getModule() {
        // Returns null until set or unmarshalled from a Module element.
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


    // Kept as raw text with no validation here, so any string that is set is written out verbatim.
    @XmlElement(name = "PrimaryDitherType")
    protected String primaryDitherType;

    public String getPrimaryDitherType() {
        return primaryDitherType;
    }

    public void setPrimaryDitherType(String value) {
        this.primaryDitherType = value;
    }

    // A string rather than a number, so callers must parse and range-check it themselves.
    @XmlElement(name = "ExpectedWfcCommands")
    protected String expectedWfcCommands;

    public String getExpectedWfcCommands() {
        return expectedWfcCommands;
    }

    public void setExpectedWfcCommands(String value) {
        this.expectedWfcCommands = value;
    }

    // The three parameter fields share one type, JaxbCoarsePhasingExpType, and only their element
    // names tell them apart, so calling the wrong setter silently moves a block to another
    // element.
    @XmlElement(name = "InFocusParameters")
    protected edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType inFocusParameters;

    public edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType getInFocusParameters() {
        return inFocusParameters;
    }

    // Stores the caller's object without copying, so later edits to it change what gets
    // marshalled.
    public void setInFocusParameters(edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType value) {
        this.inFocusParameters = value;
    }

    @XmlElement(name = "DhsParameters")
    protected edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType dhsParameters;

    public edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType getDhsParameters() {
        return dhsParameters;
    }

    public void setDhsParameters(edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType value) {
        this.dhsParameters = value;
    }

    // Last in propOrder, so it is written after the DHS block.
    @XmlElement(name = "DefocusParameters")
    protected edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType defocusParameters;

    public edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType getDefocusParameters() {
        return defocusParameters;
    }

    public void setDefocusParameters(edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbCoarsePhasingExpType value) {
        this.defocusParameters = value;
    }
}
