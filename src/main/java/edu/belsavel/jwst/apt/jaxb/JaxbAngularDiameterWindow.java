package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AngularDiameterWindow complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="AngularDiameterWindow">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.belsavel.edu/JWST/APT}ObservingWindowSpecWithCondition">
 *       &lt;attribute name="Object1" use="required" type="{http://www.belsavel.edu/JWST/APT}ObjectType" />
 *       &lt;attribute name="Angle" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AngularDiameterWindow")
@XmlSeeAlso({
    // The radial-velocity and separation windows extend this class, so they inherit Object1 and
    // Angle.
    JaxbRadialVelocityWindow.class,
    JaxbAngularSeparationWindow.class
})
public class JaxbAngularDiameterWindow
    extends JaxbObservingWindowSpecWithCondition
{

    // required = true is enforced only when the schema is validated; a plain unmarshal can still
    // leave this null.
    @XmlAttribute(name = "Object1", required = true)
    protected String object1;
    // Angle is optional text and is not parsed.
    @XmlAttribute(name = "Angle")
    protected String angle;

    /**
     * Gets the value of the object1 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getObject1() {
        // Can be null if the XML was read without schema validation.
        return object1;
    }

    /**
     * Sets the value of the object1 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setObject1(String value) {
        // Null leaves a required attribute empty on output.
        this.object1 = value;
    }

    /**
     * Gets the value of the angle property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAngle() {
        // Null when absent.
        return angle;
    }

    /**
     * Sets the value of the angle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAngle(String value) {
        // Accepts any string.
        this.angle = value;
    }

}
