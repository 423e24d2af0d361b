/*
 * Holds the content of a RequestedTimeType element, which has two optional child elements, Cycle
 * and RequestedTime, each bound as plain text. The propOrder list sets the marshalled order to
 * Cycle first, then RequestedTime. Reordering the Java fields does not change the output, but
 * editing propOrder does. Field access means JAXB fills the fields directly and never calls the
 * accessors.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RequestedTimeType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="RequestedTimeType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Cycle" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="RequestedTime" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestedTimeType", propOrder = {
    "cycle",
    "requestedTime"
})
public class JaxbRequestedTimeType {

    // Null when no Cycle child element was present, because the schema marks it optional.
    @XmlElement(name = "Cycle")
    protected String cycle;
    // Null when the RequestedTime child is missing, so callers must handle null. A null value
    // produces no RequestedTime element on output.
    @XmlElement(name = "RequestedTime")
    protected String requestedTime;

    /**
     * Gets the value of the cycle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCycle() {
        return cycle;
    }

    /**
     * Sets the value of the cycle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCycle(String value) {
        this.cycle = value;
    }

    /**
     * Gets the value of the requestedTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestedTime() {
        return requestedTime;
    }

    /**
     * Sets the value of the requestedTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestedTime(String value) {
        // Stores the text as given. For example, setRequestedTime("10") makes getRequestedTime
        // return "10" and marshalling write that text unchanged.
        this.requestedTime = value;
    }

}
