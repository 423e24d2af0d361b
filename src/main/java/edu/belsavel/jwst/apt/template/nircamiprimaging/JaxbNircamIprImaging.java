package edu.belsavel.jwst.apt.template.nircamiprimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbLedLampType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;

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
    "module",
    "ledLamp"
})
@XmlRootElement(name = "NircamIprImaging")
public class JaxbNircamIprImaging {

    // With FIELD access, JAXB reads and writes these fields directly and does not use the setters,
    // so logic put in a setter would not run during unmarshalling.
    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    @XmlElement(name = "LedLamp")
    protected JaxbLedLampType ledLamp;

    /**
     * Gets the value of the module property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbModuleType }
     *     
     */
    public JaxbModuleType getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbModuleType }
     *     
     */
    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    /**
     * Gets the value of the ledLamp property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbLedLampType }
     *     
     */
    public JaxbLedLampType getLedLamp() {
        // This returns null when the document has no LedLamp element; callers must allow for a
        // missing lamp.
        return ledLamp;
    }

    /**
     * Sets the value of the ledLamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbLedLampType }
     *     
     */
    public void setLedLamp(JaxbLedLampType value) {
        this.ledLamp = value;
    }

}
