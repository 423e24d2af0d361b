/*
 * Maps the RadialVelocityWindow schema type onto a Java object. JAXB reads the Object2 and
 * Velocity attributes into the two fields and writes them back as attributes, in addition to
 * whatever the JaxbAngularDiameterWindow parent carries. Access is by field, so JAXB skips the
 * getters and setters, and any logic added to them would not run during XML binding.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RadialVelocityWindow complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="RadialVelocityWindow"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AngularDiameterWindow"&gt;
 *       &lt;attribute name="Object2" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Velocity" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RadialVelocityWindow")
public class JaxbRadialVelocityWindow
    extends JaxbAngularDiameterWindow
{

    /**
     * Stays null when the Object2 attribute is absent. A null value is left out of the written
     * element rather than written as an attribute.
     */
    @XmlAttribute(name = "Object2")
    protected String object2;
    /**
     * Kept as raw text, not as a number. An attribute Velocity="12.5" is stored and returned as
     * the string "12.5", with no parsing or range check.
     */
    @XmlAttribute(name = "Velocity")
    protected String velocity;

    /**
     * Gets the value of the object2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObject2() {
        return object2;
    }

    /**
     * Sets the value of the object2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObject2(String value) {
        // Replaces the field without checks. Passing null removes Object2 from the next marshalled
        // output.
        this.object2 = value;
    }

    /**
     * Gets the value of the velocity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVelocity() {
        return velocity;
    }

    /**
     * Sets the value of the velocity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVelocity(String value) {
        this.velocity = value;
    }

}
