package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGVisit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for passVisitToJcl complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "passVisitToJcl", propOrder = {
    "visit"
})
public class PassVisitToJcl {

    // Null when the element is absent. The visit object is held by reference, as set.
    protected PCGVisit visit;

    /**
     * Gets the value of the visit property.
     * 
     * @return
     *     possible object is
     *     {@link PCGVisit }
     *     
     */
    public PCGVisit getVisit() {
        return visit;
    }

    /**
     * Sets the value of the visit property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGVisit }
     *     
     */
    public void setVisit(PCGVisit value) {
        this.visit = value;
    }

}
