/*
 * Binds a tool data node. Its ToolValue children are written before its nested ToolData children,
 * and Name and Value are attributes of the node itself. A reader walks the tree by recursing
 * through getToolData until a node's list is empty.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Tool data tree: plain values plus nested tool data of the same type, so it nests to any depth.
 * Name and Value name the entry when it is itself a child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ToolDataType", propOrder = {
    "toolValue",
    "toolData"
})
public class JaxbToolDataType {

    @XmlElement(name = "ToolValue")
    protected List<JaxbToolValueType> toolValue;

    @XmlElement(name = "ToolData")
    protected List<JaxbToolDataType> toolData;

    @XmlAttribute(name = "Name")
    protected String name;

    @XmlAttribute(name = "Value")
    protected String value;

    // Both list getters create their list on first call and never return null, so a leaf node
    // gives an empty list. There are no setters, so callers build the tree by adding to these live
    // lists.
    public List<JaxbToolValueType> getToolValue() {
        if (toolValue == null) {
            toolValue = new ArrayList<JaxbToolValueType>();
        }
        return this.toolValue;
    }

    public List<JaxbToolDataType> getToolData() {
        if (toolData == null) {
            toolData = new ArrayList<JaxbToolDataType>();
        }
        return this.toolData;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
