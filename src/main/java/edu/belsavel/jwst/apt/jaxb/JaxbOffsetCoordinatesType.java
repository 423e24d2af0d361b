package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A point containing the RA, DEC offsets
 * 
 * <p>Java class for OffsetCoordinatesType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OffsetCoordinatesType", propOrder = {
        "ra",
        "dec"
})
public class JaxbOffsetCoordinatesType {

    // The element names here are capitalized ("RA", "Dec") while the fields are lower case, so
    // renaming a field is safe but changing the name attribute changes the XML that is read and
    // written.
    @XmlElement(name = "RA")
    protected JaxbRAOffsetType ra;
    @XmlElement(name = "Dec")
    protected JaxbDecOffsetType dec;

    /**
     * Gets the value of the ra property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbRAOffsetType }
     *     
     */
    public JaxbRAOffsetType getRA() {
        // Returns null when no RA element was present; callers must check before reading the
        // offset parts.
        return ra;
    }

    /**
     * Sets the value of the ra property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbRAOffsetType }
     *     
     */
    public void setRA(JaxbRAOffsetType value) {
        this.ra = value;
    }

    /**
     * Gets the value of the dec property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbDecOffsetType }
     *     
     */
    public JaxbDecOffsetType getDec() {
        // Returns null when no Dec element was present, independently of whether RA was present.
        return dec;
    }

    /**
     * Sets the value of the dec property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbDecOffsetType }
     *     
     */
    public void setDec(JaxbDecOffsetType value) {
        this.dec = value;
    }

}
