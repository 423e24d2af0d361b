package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * AngularVelocityWindow requests observing whenever the angular velocity between two objects,
 * as seen from the observer, has the given value.
 *
 *
 * <p>Java class for AngularVelocityWindow complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AngularVelocityWindow")
public class JaxbAngularVelocityWindow
        extends JaxbObservingWindowSpecWithCondition
{

    /**
     * The four attributes are kept as raw strings; no parsing, units or range checks happen here,
     * so callers must validate and convert them.
     */
    @XmlAttribute(name = "Object1")
    protected String object1;
    /**
     * Object2 is read and written independently of Object1; nothing here requires the two to
     * differ or to be both present.
     */
    @XmlAttribute(name = "Object2")
    protected String object2;
    @XmlAttribute(name = "Observer")
    protected String observer;
    /**
     * Velocity stays text, so a malformed number survives unmarshalling and only fails where a
     * caller parses it.
     */
    @XmlAttribute(name = "Velocity")
    protected String velocity;

    /**
     * Gets the value of the object1 property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getObject1() {
        // Returns null when the attribute was absent from the XML.
        return object1;
    }

    /**
     * Sets the value of the object1 property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setObject1(String value) {
        this.object1 = value;
    }

    /**
     * Gets the value of the object2 property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getObject2() {
        return object2;
    }

    /**
     * Sets the value of the object2 property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setObject2(String value) {
        this.object2 = value;
    }

    /**
     * Gets the value of the observer property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getObserver() {
        return observer;
    }

    /**
     * Sets the value of the observer property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setObserver(String value) {
        this.observer = value;
    }

    /**
     * Gets the value of the velocity property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getVelocity() {
        return velocity;
    }

    /**
     * Sets the value of the velocity property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setVelocity(String value) {
        this.velocity = value;
    }

}
