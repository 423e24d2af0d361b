/*
 * Holds a redshift range as two string attributes, copied as-is by field access, with no parsing
 * or ordering check between them.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A smart candidate set filter on redshift.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RedshiftFilter")
public class JaxbRedshiftFilter {

    /**
     * Either bound may be null, meaning its attribute was absent; a null bound is not written
     * back.
     */
    @XmlAttribute(name = "Minimum")
    protected String minimum;
    @XmlAttribute(name = "Maximum")
    protected String maximum;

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
