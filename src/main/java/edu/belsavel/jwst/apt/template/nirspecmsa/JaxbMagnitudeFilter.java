/*
 * Maps the three settings to XML attributes, not child elements, so they carry no order and are
 * written on the MagnitudeFilter tag itself.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A smart candidate set filter on magnitude, in the given units.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MagnitudeFilter")
public class JaxbMagnitudeFilter {

    @XmlAttribute(name = "Units")
    protected String units;
    /**
     * Minimum and Maximum stay as text: no number parsing happens here, and a null attribute is
     * simply omitted on output.
     */
    @XmlAttribute(name = "Minimum")
    protected String minimum;
    @XmlAttribute(name = "Maximum")
    protected String maximum;

    public String getUnits() {
        return units;
    }

    public void setUnits(String value) {
        this.units = value;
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
