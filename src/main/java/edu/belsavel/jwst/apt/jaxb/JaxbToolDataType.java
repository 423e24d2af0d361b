package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This type is used to manage the tools exchange.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ToolDataType", propOrder = {
        "key",
        "toolValue",
        "toolData"
} )
public class JaxbToolDataType {

    // Key value for the set of Data
    @XmlElement(name = "Key")
    protected String key;
    // Value entries and nested data entries are both repeatable and keep document order.
    @XmlElement(name = "ToolValue")
    protected List<JaxbToolValueType> toolValue;
    // Self-referential list, so tool data may nest to any depth the document gives.
    @XmlElement(name = "ToolData")
    protected List<JaxbToolDataType> toolData;
    // Name and Value are optional attributes held alongside the Key element; none of them is
    // required here.
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Value")
    protected String value;

    /**
     * Gets the value of the key property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the toolValue property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * For example, to add a new item, do as follows:
     * <pre>
     *    getToolValue().add(newItem);
     * </pre>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbToolValueType }
     *
     */
    public List<JaxbToolValueType> getToolValue() {
        // Created on first access, so this never returns null; the returned list is the live
        // field.
        if (toolValue == null) {
            toolValue = new ArrayList<>();
        }
        return this.toolValue;
    }

    /**
     * Gets the value of the toolData property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * For example, to add a new item, do as follows:
     * <pre>
     *    getToolData().add(newItem);
     * </pre>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbToolDataType }
     *
     */
    public List<JaxbToolDataType> getToolData() {
        // Same lazy creation; nested entries added to the returned list marshal as ToolData
        // children.
        if (toolData == null) {
            toolData = new ArrayList<>();
        }
        return this.toolData;
    }

    /**
     * Gets the value of the name property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the value property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setValue(String value) {
        this.value = value;
    }

    // Keeps the given list by reference; null resets to lazy creation on the next getter call.
    public void setToolValue(List<JaxbToolValueType> toolValue) {
        this.toolValue = toolValue;
    }

    // Same as setToolValue: shared reference, null allowed.
    public void setToolData(List<JaxbToolDataType> toolData) {
        this.toolData = toolData;
    }
}
