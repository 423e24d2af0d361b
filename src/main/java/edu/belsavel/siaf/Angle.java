package edu.belsavel.siaf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Angle complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="Angle">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="units" type="{}AngleUnits"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Angle", propOrder = { "value", "units" })
public class Angle {

    // A primitive double, so an Angle that has not been set or read in holds 0.0 rather than null.
    // Unlike units it carries no required flag, and JAXB still writes it when marshalling because
    // a primitive can never be absent.
    protected double value;
    // Marked required in the schema binding, but the setter accepts null. A null unit is only
    // caught if the marshaller validates against the schema.
    @XmlElement(required = true)
    protected AngleUnits units;

    /**
     * Gets the value of the value property.
     * 
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(double value) {
        // Stores the number as given. No conversion happens when the units change, so callers must
        // keep value and units consistent themselves.
        this.value = value;
    }

    /**
     * Gets the value of the units property.
     * 
     * @return possible object is {@link AngleUnits }
     * 
     */
    public AngleUnits getUnits() {
        return units;
    }

    /**
     * Sets the value of the units property.
     * 
     * @param value
     *            allowed object is {@link AngleUnits }
     * 
     */
    public void setUnits(AngleUnits value) {
        this.units = value;
    }

}
