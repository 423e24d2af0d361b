package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PCGAbsoluteWindow complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PCGAbsoluteWindow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="windowlist" type="{}PCGWindowList"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGAbsoluteWindow", propOrder = {
    "id",
    "windowlist",
    "type"
})
public class PCGAbsoluteWindow {

    // The XML element is "ID" while the field is "id"; the getter and setter are getID and setID.
    // Changing this name breaks documents that already use "ID".
    @XmlElement(name = "ID")
    protected String id;
    // With FIELD access JAXB reads this field directly, so the element name is taken from the
    // field name "windowlist". Renaming the field renames the element.
    protected PCGWindowList windowlist;
    protected String type;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setID(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the windowlist property.
     * 
     * @return
     *     possible object is
     *     {@link PCGWindowList }
     *     
     */
    public PCGWindowList getWindowlist() {
        return windowlist;
    }

    /**
     * Sets the value of the windowlist property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGWindowList }
     *     
     */
    public void setWindowlist(PCGWindowList value) {
        this.windowlist = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
