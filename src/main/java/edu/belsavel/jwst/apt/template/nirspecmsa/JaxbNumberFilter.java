/*
 * Names a catalog column and its bounds as three XML attributes, all kept as raw strings that JAXB
 * sets directly on the fields.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A smart candidate set filter on the values of a numeric catalog column.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NumberFilter")
public class JaxbNumberFilter {

    @XmlAttribute(name = "Column")
    protected String column;
    /**
     * The bounds are not parsed or compared here; an empty or non-numeric value passes through
     * unchanged, and a missing one stays null.
     */
    @XmlAttribute(name = "Minimum")
    protected String minimum;
    @XmlAttribute(name = "Maximum")
    protected String maximum;

    public String getColumn() {
        return column;
    }

    public void setColumn(String value) {
        this.column = value;
    }

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String value) {
        this.minimum = value;
    }

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String value) {
        this.maximum = value;
    }
}
