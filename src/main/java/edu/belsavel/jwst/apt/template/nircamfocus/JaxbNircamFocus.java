/*
 * Carries the settings of one NircamFocus template as JAXB reads and writes them. These are the
 * module, the long and short filter and pupil choices, the readout settings, three linear-actuator
 * starting values, the positions block, a return-to-start flag and an EtcId. Nested parts use
 * types from the shared nircam instrument package and from this package, so their own binding
 * rules shape the XML inside each element. Every accessor is a plain get or set with no checks, so
 * any mix of values, nulls included, can be stored and marshalled.
 */
package edu.belsavel.jwst.apt.template.nircamfocus;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbPupilType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Empty type name makes this an anonymous type tied to the NircamFocus root element. Fields bind
 * directly and propOrder fixes the output order, so every field listed here must exist with
 * exactly this name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "module",
    "longFilter",
    "shortFilter",
    "longPupil",
    "shortPupil",
    "groups",
    "integrations",
    "readoutPattern",
    "startingPositionSteps",
    "startingPositionSensorUnits",
    "startingMotorPhase",
    "positions",
    "returnToStart",
    "etcId"
})
@XmlRootElement(name = "NircamFocus")
public class JaxbNircamFocus {

    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    // The long and short filters share JaxbFilterType, so one type's values govern both channels.
    // Only the field and its element name tell them apart.
    @XmlElement(name = "LongFilter")
    protected JaxbFilterType longFilter;
    @XmlElement(name = "ShortFilter")
    protected JaxbFilterType shortFilter;
    @XmlElement(name = "LongPupil")
    protected JaxbPupilType longPupil;
    @XmlElement(name = "ShortPupil")
    protected JaxbPupilType shortPupil;
    // Groups and Integrations stay as String, so JAXB performs no numeric parsing or range check.
    // Conversion is left to callers.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // The three starting values share JaxbLinearActuatorType, and each is bound to its own element
    // name. A document may therefore fill any subset of them, and any absent element leaves its
    // field null after unmarshalling.
    @XmlElement(name = "StartingPositionSteps")
    protected JaxbLinearActuatorType startingPositionSteps;
    @XmlElement(name = "StartingPositionSensorUnits")
    protected JaxbLinearActuatorType startingPositionSensorUnits;
    @XmlElement(name = "StartingMotorPhase")
    protected JaxbLinearActuatorType startingMotorPhase;
    @XmlElement(name = "Positions")
    protected JaxbPositionsType positions;
    // ReturnToStart is plain text, not a boolean, so JAXB accepts whatever the document holds
    // without mapping it to true or false.
    @XmlElement(name = "ReturnToStart")
    protected String returnToStart;

    public JaxbModuleType getModule() {
        return module;
    }

    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    public JaxbFilterType getLongFilter() {
        return longFilter;
    }

    public void setLongFilter(JaxbFilterType value) {
        this.longFilter = value;
    }

    public JaxbFilterType getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(JaxbFilterType value) {
        this.shortFilter = value;
    }

    public JaxbPupilType getLongPupil() {
        return longPupil;
    }

    public void setLongPupil(JaxbPupilType value) {
        this.longPupil = value;
    }

    public JaxbPupilType getShortPupil() {
        return shortPupil;
    }

    public void setShortPupil(JaxbPupilType value) {
        this.shortPupil = value;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String value) {
        this.groups = value;
    }

    public String getIntegrations() {
        return integrations;
    }

    public void setIntegrations(String value) {
        this.integrations = value;
    }

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    public JaxbLinearActuatorType getStartingPositionSteps() {
        return startingPositionSteps;
    }

    public void setStartingPositionSteps(JaxbLinearActuatorType value) {
        this.startingPositionSteps = value;
    }

    public JaxbLinearActuatorType getStartingPositionSensorUnits() {
        return startingPositionSensorUnits;
    }

    public void setStartingPositionSensorUnits(JaxbLinearActuatorType value) {
        this.startingPositionSensorUnits = value;
    }

    public JaxbLinearActuatorType getStartingMotorPhase() {
        return startingMotorPhase;
    }

    public void setStartingMotorPhase(JaxbLinearActuatorType value) {
        this.startingMotorPhase = value;
    }

    public JaxbPositionsType getPositions() {
        return positions;
    }

    public void setPositions(JaxbPositionsType value) {
        this.positions = value;
    }

    public String getReturnToStart() {
        return returnToStart;
    }

    public void setReturnToStart(String value) {
        this.returnToStart = value;
    }


    // EtcId sits after the accessors in source but is written last, because propOrder ends with
    // etcId. As with the other fields, a null value means the EtcId element is omitted on output.
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }
}
