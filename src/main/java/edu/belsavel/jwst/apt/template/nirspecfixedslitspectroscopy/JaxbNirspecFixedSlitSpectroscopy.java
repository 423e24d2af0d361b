/*
 * Holds the settings of a NIRSpec fixed-slit spectroscopy template as a JAXB-bound object.
 * Unmarshalling fills the protected fields directly from the matching child elements, and
 * marshalling writes them back in propOrder sequence. Each scalar field has a getter and setter
 * that only read or assign it, with no validation or defaulting, so a null field stays null and
 * its element is left out of the XML. Acquisition settings, slit and subarray choice, positions
 * and exposures are independent fields. The only repeating element is Configuration, which is
 * reached through a lazily created list.
 */
package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import java.util.List;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSlitType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type bound to the NirspecFixedSlitSpectroscopy root element; propOrder sets the
 * element order written on marshalling, and renaming a field without updating it breaks the JAXB
 * context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "acqTargetID",
        "acqTargetFilter",
        "acqReadoutPattern",
        "msaAcquisitionConfigFile",
        "referenceStars",
        "slit",
        "subarray",
        "primaryPositions",
        "subpixelPattern",
        "fillWavelengthGap",
        "exposures",
    "hffReadoutMode",
    "acqEtcId",
    "acqSubarray",
    "taMethod",
    "configuration"
})
@XmlRootElement(name = "NirspecFixedSlitSpectroscopy")
public class JaxbNirspecFixedSlitSpectroscopy {

    // The String fields here and below take element text exactly as read, so this class enforces
    // no fixed set of values; callers must check the text before relying on it.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqTargetFilter")
    protected JaxbFilterType acqTargetFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    // A nested complex element. Because JAXB leaves the field null when ReferenceStars is absent,
    // code reading it must expect null.
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    @XmlElement(name = "Slit")
    protected String slit;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // Primary positions, subpixel pattern and exposures are nested complex elements. Each stays
    // null unless its element was present or a setter assigned it.
    @XmlElement(name = "PrimaryPositions")
    protected JaxbPrimaryPositionsType primaryPositions;
    @XmlElement(name = "SubpixelPattern")
    protected JaxbSubpixelPatternType subpixelPattern;
    // Kept as raw text rather than a boolean, so a value such as "true" must be interpreted by the
    // caller.
    @XmlElement(name = "FillWavelengthGap")
    protected String fillWavelengthGap;
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    public String getAcqTargetID() {
        return acqTargetID;
    }

    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    public JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    public void setAcqTargetFilter(JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    public JaxbReferenceStarsType getReferenceStars() {
        return referenceStars;
    }

    public void setReferenceStars(JaxbReferenceStarsType value) {
        this.referenceStars = value;
    }

    public String getSlit() {
        return slit;
    }

    public void setSlit(String value) {
        this.slit = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public JaxbPrimaryPositionsType getPrimaryPositions() {
        return primaryPositions;
    }

    public void setPrimaryPositions(JaxbPrimaryPositionsType value) {
        this.primaryPositions = value;
    }

    public JaxbSubpixelPatternType getSubpixelPattern() {
        return subpixelPattern;
    }

    public void setSubpixelPattern(JaxbSubpixelPatternType value) {
        this.subpixelPattern = value;
    }

    public String getFillWavelengthGap() {
        return fillWavelengthGap;
    }

    public void setFillWavelengthGap(String value) {
        this.fillWavelengthGap = value;
    }

    public JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }


    // A boxed Boolean rather than a primitive, so an absent HffReadoutMode element stays null and
    // is omitted again on marshalling instead of being written as false.
    @XmlElement(name = "HffReadoutMode")
    protected Boolean hffReadoutMode;

    // Returns the field unchanged, which may be null; unboxing the result straight into a boolean
    // throws NullPointerException when the element was missing.
    public Boolean isHffReadoutMode() {
        return hffReadoutMode;
    }

    public void setHffReadoutMode(Boolean value) {
        this.hffReadoutMode = value;
    }

    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    // Unlike the String subarray field above, this one is bound to the typed subarray class. The
    // two are filled from separate elements and hold their values in different forms.
    @XmlElement(name = "AcqSubarray")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType acqSubarray;

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType getAcqSubarray() {
        return acqSubarray;
    }

    public void setAcqSubarray(edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType value) {
        this.acqSubarray = value;
    }

    @XmlElement(name = "TaMethod")
    protected edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType taMethod;

    public edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType getTaMethod() {
        return taMethod;
    }

    public void setTaMethod(edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType value) {
        this.taMethod = value;
    }

    // Each repeated Configuration element becomes one list entry, in document order. There is no
    // setter, so callers change the contents only through the list from getConfiguration().
    @XmlElement(name = "Configuration")
    protected List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> configuration;

    public List<edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType> getConfiguration() {
        // Creates an empty ArrayList on first access so callers never receive null. The live list
        // is returned, so entries added to it are marshalled. An empty list writes no
        // Configuration elements.
        if (configuration == null) {
            configuration = new java.util.ArrayList<>();
        }
        return configuration;
    }
}
