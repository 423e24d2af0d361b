package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGPhase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for passPhaseSR complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "passPhaseSR", propOrder = {
    "phaseSR"
})
public class PassPhaseSR {

    // Null when the element is absent from the message, since no default is applied.
    protected PCGPhase phaseSR;

    /**
     * Gets the value of the phaseSR property.
     * 
     * @return
     *     possible object is
     *     {@link PCGPhase }
     *     
     */
    public PCGPhase getPhaseSR() {
        return phaseSR;
    }

    /**
     * Sets the value of the phaseSR property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGPhase }
     *     
     */
    public void setPhaseSR(PCGPhase value) {
        this.phaseSR = value;
    }

}
