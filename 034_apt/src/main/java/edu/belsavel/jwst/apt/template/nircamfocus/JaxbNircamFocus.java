/*
 * Holds one focus template as the JAXB-bound root element NircamFocus, so XML of that element
 * unmarshals into an instance and marshals back. Field access means JAXB reads and writes the
 * protected fields directly, and the getters and setters serve Java callers only. Every field
 * stays null when its element is absent, because none has a default.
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
 * An empty type name makes the schema type anonymous and inline under the root element. Each
 * propOrder entry must name a field, or JAXB rejects the class when the context is built. The list
 * also fixes the order in which child elements are written.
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
    "returnToStart"
})
@XmlRootElement(name = "NircamFocus")
public class JaxbNircamFocus {

    // XML element names are capitalized while fields are camelCase; the name string, not the field
    // name, decides the XML, so a field can be renamed without changing the document format.
    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    @XmlElement(name = "LongFilter")
    protected JaxbFilterType longFilter;
    @XmlElement(name = "ShortFilter")
    protected JaxbFilterType shortFilter;
    @XmlElement(name = "LongPupil")
    protected JaxbPupilType longPupil;
    @XmlElement(name = "ShortPupil")
    protected JaxbPupilType shortPupil;
    // Boxed rather than int so a missing Groups element reads as null instead of 0.
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    // All three starting-point fields share JaxbLinearActuatorType; only the element name tells
    // them apart, so a value's meaning comes from the field it lands in.
    @XmlElement(name = "StartingPositionSteps")
    protected JaxbLinearActuatorType startingPositionSteps;
    @XmlElement(name = "StartingPositionSensorUnits")
    protected JaxbLinearActuatorType startingPositionSensorUnits;
    @XmlElement(name = "StartingMotorPhase")
    protected JaxbLinearActuatorType startingMotorPhase;
    // Nested complex element, null when the document carries no Positions element.
    @XmlElement(name = "Positions")
    protected JaxbPositionsType positions;
    // Boxed so null (element absent) stays distinct from an explicit false.
    @XmlElement(name = "ReturnToStart")
    protected Boolean returnToStart;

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

    public Integer getGroups() {
        return groups;
    }

    public void setGroups(Integer value) {
        this.groups = value;
    }

    public Integer getIntegrations() {
        return integrations;
    }

    public void setIntegrations(Integer value) {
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

    // Returns the boxed value, so a caller unboxing into a primitive boolean gets a
    // NullPointerException when ReturnToStart was absent. Because binding is by field, the
    // is-prefix on a Boolean getter has no effect on XML.
    public Boolean isReturnToStart() {
        return returnToStart;
    }

    public void setReturnToStart(Boolean value) {
        this.returnToStart = value;
    }

}
