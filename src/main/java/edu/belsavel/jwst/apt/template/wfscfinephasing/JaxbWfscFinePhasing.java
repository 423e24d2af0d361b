/*
 * Carries the settings of a fine-phasing wavefront-sensing template: thirteen text child elements
 * followed by four nested JaxbFinePhasingExpType blocks, all written in the long propOrder
 * sequence. JAXB reads and writes the fields directly, so each nested block is unmarshalled as its
 * own object and marshalled through that type's element order. Any of the four blocks may be null,
 * and this class does not tie which ones are present to SensingType or any other field. Every
 * scalar is kept as text, so counts such as AcqNumGroups are neither parsed nor range-checked.
 */
package edu.belsavel.jwst.apt.template.wfscfinephasing;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the WfscFinePhasing element of the proposal file (wfscfinephasing); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WfscFinePhasing", propOrder = {"module", "sensingType", "acqTargetID", "acqNumGroups", "acqEtcId", "shortFilter", "losImgNumGroups", "losImgNumInts", "losImgNumStatDithers", "losEtcId", "primaryDitherType", "diversity", "expectedWfcCommands", "eightWave212Parameters", "twelveWaveParameters", "fourWaveParameters", "eightWave187Parameters"})
public class JaxbWfscFinePhasing {

    // Module is free text; no allowed set is enforced here.
    @XmlElement(name = "Module")
    protected String module;
    @XmlElement(name = "SensingType")
    protected String sensingType;
    // AcqTargetID, AcqNumGroups and AcqEtcId sit next to each other in propOrder and are written
    // in that order; a null one is left out without affecting the others.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqNumGroups")
    protected String acqNumGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    @XmlElement(name = "ShortFilter")
    protected String shortFilter;
    // The LOS imaging counts are text; a caller that needs numbers must parse them and handle null
    // for an absent element.
    @XmlElement(name = "LosImgNumGroups")
    protected String losImgNumGroups;
    @XmlElement(name = "LosImgNumInts")
    protected String losImgNumInts;
    @XmlElement(name = "LosImgNumStatDithers")
    protected String losImgNumStatDithers;
    @XmlElement(name = "LosEtcId")
    protected String losEtcId;
    // PrimaryDitherType and Diversity are plain strings, with no validation and no link to the
    // nested parameter blocks.
    @XmlElement(name = "PrimaryDitherType")
    protected String primaryDitherType;
    @XmlElement(name = "Diversity")
    protected String diversity;
    // ExpectedWfcCommands is kept as text; nothing here counts or parses commands.
    @XmlElement(name = "ExpectedWfcCommands")
    protected String expectedWfcCommands;
    // The four parameter blocks share one type but are distinct elements, so swapping two of them
    // changes which element name each is written under.
    @XmlElement(name = "EightWave212Parameters")
    protected edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType eightWave212Parameters;
    @XmlElement(name = "TwelveWaveParameters")
    protected edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType twelveWaveParameters;
    @XmlElement(name = "FourWaveParameters")
    protected edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType fourWaveParameters;
    // EightWave187Parameters is last in propOrder; a new field must be added to propOrder too, or
    // building the JAXBContext fails with an annotation error.
    @XmlElement(name = "EightWave187Parameters")
    protected edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType eightWave187Parameters;

    public String getModule() {
        return module;
    }

    public void setModule(String value) {
        this.module = value;
    }

    public String getSensingType() {
        return sensingType;
    }

    public void setSensingType(String value) {
        this.sensingType = value;
    }

    public String getAcqTargetID() {
        return acqTargetID;
    }

    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    public String getAcqNumGroups() {
        return acqNumGroups;
    }

    public void setAcqNumGroups(String value) {
        this.acqNumGroups = value;
    }

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    public String getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(String value) {
        this.shortFilter = value;
    }

    public String getLosImgNumGroups() {
        return losImgNumGroups;
    }

    public void setLosImgNumGroups(String value) {
        this.losImgNumGroups = value;
    }

    public String getLosImgNumInts() {
        return losImgNumInts;
    }

    public void setLosImgNumInts(String value) {
        this.losImgNumInts = value;
    }

    public String getLosImgNumStatDithers() {
        return losImgNumStatDithers;
    }

    public void setLosImgNumStatDithers(String value) {
        this.losImgNumStatDithers = value;
    }

    public String getLosEtcId() {
        return losEtcId;
    }

    public void setLosEtcId(String value) {
        this.losEtcId = value;
    }

    public String getPrimaryDitherType() {
        return primaryDitherType;
    }

    public void setPrimaryDitherType(String value) {
        this.primaryDitherType = value;
    }

    public String getDiversity() {
        return diversity;
    }

    public void setDiversity(String value) {
        this.diversity = value;
    }

    public String getExpectedWfcCommands() {
        return expectedWfcCommands;
    }

    public void setExpectedWfcCommands(String value) {
        this.expectedWfcCommands = value;
    }

    // The getters and setters hand over the nested block by reference, so edits to a returned
    // block change this object; setting null removes the element on the next marshal.
    public edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType getEightWave212Parameters() {
        return eightWave212Parameters;
    }

    public void setEightWave212Parameters(edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType value) {
        this.eightWave212Parameters = value;
    }

    public edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType getTwelveWaveParameters() {
        return twelveWaveParameters;
    }

    public void setTwelveWaveParameters(edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType value) {
        this.twelveWaveParameters = value;
    }

    public edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType getFourWaveParameters() {
        return fourWaveParameters;
    }

    public void setFourWaveParameters(edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType value) {
        this.fourWaveParameters = value;
    }

    public edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType getEightWave187Parameters() {
        return eightWave187Parameters;
    }

    public void setEightWave187Parameters(edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbFinePhasingExpType value) {
        this.eightWave187Parameters = value;
    }

}
