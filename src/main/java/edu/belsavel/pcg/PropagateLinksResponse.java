package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGVisitResultList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for propagateLinksResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "propagateLinksResponse", propOrder = {
    "_return"
})
public class PropagateLinksResponse {

    // The field is renamed because return is a Java keyword. The element stays "return" so that it
    // matches the unqualified @WebResult of propagateLinks.
    @XmlElement(name = "return")
    protected PCGVisitResultList _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link PCGVisitResultList }
     *     
     */
    public PCGVisitResultList getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGVisitResultList }
     *     
     */
    public void setReturn(PCGVisitResultList value) {
        this._return = value;
    }

}
