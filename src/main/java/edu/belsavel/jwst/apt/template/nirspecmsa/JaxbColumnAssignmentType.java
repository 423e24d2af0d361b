package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * No propOrder is needed because both values are XML attributes, not elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ColumnAssignmentType")
public class JaxbColumnAssignmentType {

    /**
     * Both attributes are optional and stay null when missing from the input.
     */
    @XmlAttribute(name = "ColumnName")
    protected String columnName;
    @XmlAttribute(name = "SourceField")
    protected String sourceField;

    /**
     * Gets the value of the columnName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Sets the value of the columnName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setColumnName(String value) {
        this.columnName = value;
    }

    /**
     * Gets the value of the sourceField property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSourceField() {
        return sourceField;
    }

    /**
     * Sets the value of the sourceField property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSourceField(String value) {
        this.sourceField = value;
    }

}
