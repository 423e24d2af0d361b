package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Non-solar system target with position fixed in the sky.
 *
 * <p>Java class for FixedTargetType complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedTargetType", propOrder = {
    "equatorialCoordinates",
    "etcRunNumber"
})
public class JaxbFixedTargetType
        extends JaxbAbstractSelectedTargetType
{

    // propOrder writes EquatorialCoordinates before EtcRunNumber; changing that order changes the
    // XML produced.
    @XmlElement(name = "EquatorialCoordinates")
    protected JaxbEquatorialCoordinatesType equatorialCoordinates;
    // Kept as text; nothing here requires it to be numeric.
    @XmlElement(name = "EtcRunNumber")
    protected String etcRunNumber;

    /**
     * Gets the value of the equatorialCoordinates property.
     *
     * @return possible object is {@link JaxbEquatorialCoordinatesType }
     *
     */
    public JaxbEquatorialCoordinatesType getEquatorialCoordinates() {
        // Returns null when the element was absent from the input.
        return equatorialCoordinates;
    }

    /**
     * Sets the value of the equatorialCoordinates property.
     *
     * @param value
     *        allowed object is {@link JaxbEquatorialCoordinatesType }
     *
     */
    public void setEquatorialCoordinates(JaxbEquatorialCoordinatesType value) {
        this.equatorialCoordinates = value;
    }

    /**
     * Gets the value of the etcRunNumber property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEtcRunNumber() {
        return etcRunNumber;
    }

    /**
     * Sets the value of the etcRunNumber property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setEtcRunNumber(String value) {
        this.etcRunNumber = value;
    }

}
