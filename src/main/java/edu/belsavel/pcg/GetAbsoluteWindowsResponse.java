package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGAbsoluteWindowList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getAbsoluteWindowsResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAbsoluteWindowsResponse", propOrder = {
    "_return"
})
public class GetAbsoluteWindowsResponse {

    // The field is renamed because return is a Java keyword. The XML element is still named
    // "return", matching the unqualified @WebResult.
    @XmlElement(name = "return")
    protected PCGAbsoluteWindowList _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public PCGAbsoluteWindowList getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public void setReturn(PCGAbsoluteWindowList value) {
        this._return = value;
    }

}
