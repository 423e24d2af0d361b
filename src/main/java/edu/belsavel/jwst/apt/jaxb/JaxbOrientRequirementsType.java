package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OrientRequirementsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrientRequirementsType", propOrder = {
    "orientRange",
    "orientFrom",
    "orientFromMin",
    "orientFromMax",
    "sameOrientAs"
})
public class JaxbOrientRequirementsType {

    // There can be several OrientRange elements, and each one becomes an entry in this list. They
    // are written before the scalar orient elements, per propOrder.
    @XmlElement(name = "OrientRange")
    protected List<JaxbOrientRangeType> orientRange;
    // These are optional single elements stored as raw strings, and they are null when absent.
    @XmlElement(name = "OrientFrom")
    protected String orientFrom;
    @XmlElement(name = "OrientFromMin")
    protected String orientFromMin;
    @XmlElement(name = "OrientFromMax")
    protected String orientFromMax;
    @XmlElement(name = "SameOrientAs")
    protected String sameOrientAs;

    /**
     * Gets the value of the orientRange property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOrientRange().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbOrientRangeType }
     * 
     * 
     * 
     */
    public List<JaxbOrientRangeType> getOrientRange() {
        // The list is created lazily so the getter never returns null. No ranges yields an empty
        // list.
        if (orientRange == null) {
            orientRange = new ArrayList<JaxbOrientRangeType>();
        }
        return orientRange;
    }

    /**
     * Gets the value of the orientFrom property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrientFrom() {
        return orientFrom;
    }

    /**
     * Sets the value of the orientFrom property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrientFrom(String value) {
        this.orientFrom = value;
    }

    /**
     * Gets the value of the orientFromMin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrientFromMin() {
        return orientFromMin;
    }

    /**
     * Sets the value of the orientFromMin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrientFromMin(String value) {
        this.orientFromMin = value;
    }

    /**
     * Gets the value of the orientFromMax property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrientFromMax() {
        return orientFromMax;
    }

    /**
     * Sets the value of the orientFromMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrientFromMax(String value) {
        this.orientFromMax = value;
    }

    /**
     * Gets the value of the sameOrientAs property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSameOrientAs() {
        return sameOrientAs;
    }

    /**
     * Sets the value of the sameOrientAs property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSameOrientAs(String value) {
        this.sameOrientAs = value;
    }

    /**
     * Method to set the list of orientation ranges.
     * 
     * @param orientRange
     */
    public void setOrientRange(List<JaxbOrientRangeType> orientRange){
    	// The caller's list is stored by reference. A null value makes the next getOrientRange
    	// call return a new empty list.
    	this.orientRange=orientRange;
    }
}
