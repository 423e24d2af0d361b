/*
 * Binds SameOrientRequirementType: one optional Mode element followed by any number of Observation
 * elements, each a string. Mode is a plain nullable field. The Observation list is created lazily
 * by its getter, so callers can add items without checking for null. Marshalling writes Mode and
 * then one Observation element per list entry, in list order, as fixed by propOrder.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SameOrientRequirementType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SameOrientRequirementType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Mode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Observation" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SameOrientRequirementType", propOrder = {
    "mode",
    "observation"
})
public class JaxbSameOrientRequirementType {

    @XmlElement(name = "Mode")
    protected String mode;
    // Repeated Observation elements collect here in document order, and duplicates are kept. The
    // field itself can be null until the getter first runs.
    @XmlElement(name = "Observation")
    protected List<String> observation;

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Gets the value of the observation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObservation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     * @return
     *     The value of the observation property.
     */
    public List<String> getObservation() {
        // Creates an empty list on the first call, so the returned reference is never null. Later
        // calls return the same live list, so two add calls through it leave this object holding a
        // list of size 2.
        if (observation == null) {
            observation = new ArrayList<String>();
        }
        return this.observation;
    }

    // Stores the caller's own list reference, so later changes to that list show through here.
    // Passing null resets the field, and the next getObservation call supplies a fresh empty list.
    public void setObservation(List<String> observation) {
        this.observation = observation;
    }

}
