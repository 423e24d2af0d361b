package edu.belsavel.jwst.apt.template.nirspecfocusreference;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "direction",
    "position"
})
@XmlRootElement(name = "NirspecFocusReference")
public class JaxbNirspecFocusReference {

    // With FIELD access JAXB reads and writes these fields directly and bypasses the setters. A
    // missing element leaves the field null.
    @XmlElement(name = "Direction")
    protected JaxbDirectionType direction;
    // The propOrder on the class fixes the output order: Direction before Position. Renaming a
    // field means updating propOrder too, or the JAXB context fails to build.
    @XmlElement(name = "Position")
    protected JaxbPositionType position;

    /**
     * Gets the value of the direction property.
     *
     * @return possible object is
     *         {@link JaxbDirectionType }
     *
     */
    public JaxbDirectionType getDirection() {
        // Returns null when the Direction element was absent.
        return direction;
    }

    /**
     * Sets the value of the direction property.
     *
     * @param value allowed object is
     *              {@link JaxbDirectionType }
     *
     */
    public void setDirection(JaxbDirectionType value) {
        this.direction = value;
    }

    /**
     * Gets the value of the position property.
     *
     * @return possible object is
     *         {@link JaxbPositionType }
     *
     */
    public JaxbPositionType getPosition() {
        return position;
    }

    /**
     * Sets the value of the position property.
     *
     * @param value allowed object is
     *              {@link JaxbPositionType }
     *
     */
    public void setPosition(JaxbPositionType value) {
        this.position = value;
    }

}
