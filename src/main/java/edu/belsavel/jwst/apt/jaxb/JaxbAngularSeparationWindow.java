package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AngularSeparationWindow complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="AngularSeparationWindow">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.belsavel.edu/JWST/APT}AngularDiameterWindow">
 *       &lt;attribute name="Object2" type="{http://www.belsavel.edu/JWST/APT}ObjectType" />
 *       &lt;attribute name="Observer" type="{http://www.belsavel.edu/JWST/APT}ObjectType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AngularSeparationWindow")
@XmlSeeAlso({
    // The default-separation subclass is registered so JAXB can resolve it.
    JaxbDefaultAngularSeparationWindow.class
})
public class JaxbAngularSeparationWindow
    extends JaxbAngularDiameterWindow
{

    // Object2 and Observer are optional here, while the inherited Object1 is required.
    @XmlAttribute(name = "Object2")
    protected String object2;
    @XmlAttribute(name = "Observer")
    protected String observer;

    /**
     * Gets the value of the object2 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getObject2() {
        // Null when Object2 was absent.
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
        // Accepts any string, unvalidated here.
        this.object2 = value;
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
        // Null when Observer was absent.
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
        // Accepts any string.
        this.observer = value;
    }

}
