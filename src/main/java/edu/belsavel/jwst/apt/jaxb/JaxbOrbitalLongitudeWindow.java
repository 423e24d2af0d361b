package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OrbitalLongitudeWindow complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrbitalLongitudeWindow")
@XmlSeeAlso({
    // SolarPhaseWindow is registered here because it extends this class, so JAXB can resolve it
    // wherever this type is expected.
    JaxbSolarPhaseWindow.class
})
public class JaxbOrbitalLongitudeWindow
    extends JaxbObservingWindowSpecType
{

    // All four values are attributes held as unparsed strings. Angles are not range-checked or
    // converted here.
    @XmlAttribute(name = "Object")
    protected String object;
    @XmlAttribute(name = "Observer")
    protected String observer;
    @XmlAttribute(name = "Angle1")
    protected String angle1;
    @XmlAttribute(name = "Angle2")
    protected String angle2;

    /**
     * Gets the value of the object property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObject() {
        return object;
    }

    /**
     * Sets the value of the object property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObject(String value) {
        this.object = value;
    }

    /**
     * Gets the value of the observer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObserver() {
        return observer;
    }

    /**
     * Sets the value of the observer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObserver(String value) {
        this.observer = value;
    }

    /**
     * Gets the value of the angle1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAngle1() {
        return angle1;
    }

    /**
     * Sets the value of the angle1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAngle1(String value) {
        this.angle1 = value;
    }

    /**
     * Gets the value of the angle2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAngle2() {
        return angle2;
    }

    /**
     * Sets the value of the angle2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAngle2(String value) {
        this.angle2 = value;
    }

}
