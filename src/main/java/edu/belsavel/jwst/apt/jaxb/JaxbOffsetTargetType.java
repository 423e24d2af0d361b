package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Target given by offset coordinates
 * 
 * <p>Java class for OffsetTargetType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OffsetTargetType", propOrder = {
        "offsetCoordinates"
})
public class JaxbOffsetTargetType
    extends JaxbAbstractSelectedTargetType
{

    // Null when the OffsetCoordinates element is absent; inherited target fields from the abstract
    // parent are written before this element.
    @XmlElement(name = "OffsetCoordinates")
    protected JaxbOffsetCoordinatesType offsetCoordinates;

    /**
     * Gets the value of the offsetCoordinates property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbOffsetCoordinatesType }
     *     
     */
    public JaxbOffsetCoordinatesType getOffsetCoordinates() {
        // Returns null when no OffsetCoordinates element was read or set.
        return offsetCoordinates;
    }

    /**
     * Sets the value of the offsetCoordinates property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbOffsetCoordinatesType }
     *     
     */
    public void setOffsetCoordinates(JaxbOffsetCoordinatesType value) {
        this.offsetCoordinates = value;
    }

}
