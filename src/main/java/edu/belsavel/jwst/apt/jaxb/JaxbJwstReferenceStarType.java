package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Definition of a reference star that is independent of a target.
 *
 * <p>Java class for JwstReferenceStarType complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JwstReferenceStarType", propOrder = {
    "referenceStarName",
    "catalogName",
    "equatorialCoordinates",
    "vMagnitude"
})
public class JaxbJwstReferenceStarType
        extends JaxbAbstractTargetType
{

    // propOrder fixes the output order: ReferenceStarName, CatalogName, EquatorialCoordinates,
    // then VMagnitude.
    @XmlElement(name = "ReferenceStarName")
    protected String referenceStarName;
    @XmlElement(name = "CatalogName")
    protected String catalogName;
    @XmlElement(name = "EquatorialCoordinates")
    protected JaxbEquatorialCoordinatesType equatorialCoordinates;
    // The field name begins with a lowercase v while the accessors use VMagnitude; the annotation
    // pins the element name either way.
    @XmlElement(name = "VMagnitude")
    protected String vMagnitude;

    /**
     * Gets the value of the referenceStarName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getReferenceStarName() {
        // All four elements are optional and read back as null when absent.
        return referenceStarName;
    }

    /**
     * Sets the value of the referenceStarName property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setReferenceStarName(String value) {
        this.referenceStarName = value;
    }

    /**
     * Gets the value of the catalogName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCatalogName() {
        return catalogName;
    }

    /**
     * Sets the value of the catalogName property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setCatalogName(String value) {
        this.catalogName = value;
    }

    /**
     * Gets the value of the equatorialCoordinates property.
     *
     * @return possible object is {@link JaxbEquatorialCoordinatesType }
     *
     */
    public JaxbEquatorialCoordinatesType getEquatorialCoordinates() {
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
     * Gets the value of the vMagnitude property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getVMagnitude() {
        // The magnitude is kept as text with no numeric check here.
        return vMagnitude;
    }

    /**
     * Sets the value of the vMagnitude property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setVMagnitude(String value) {
        this.vMagnitude = value;
    }

}
