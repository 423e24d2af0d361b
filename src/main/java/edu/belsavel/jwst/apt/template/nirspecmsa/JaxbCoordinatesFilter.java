/*
 * Holds an RA and Dec range as four optional numbers that JAXB copies straight into and out of the
 * fields, because access is by field. The getters and setters only read and assign, with no range
 * check, so a MinRA above MaxRA is kept as given.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the CoordinatesFilter element of the proposal file (nirspecmsa); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoordinatesFilter", propOrder = {"minRA", "maxRA", "minDec", "maxDec"})
public class JaxbCoordinatesFilter {

    // Boxed Double: a missing MinRA element leaves null, and a null value is left out when
    // marshalling rather than written as zero.
    @XmlElement(name = "MinRA")
    protected Double minRA;
    @XmlElement(name = "MaxRA")
    protected Double maxRA;
    @XmlElement(name = "MinDec")
    protected Double minDec;
    @XmlElement(name = "MaxDec")
    protected Double maxDec;

    public Double getMinRA() {
        return minRA;
    }

    public void setMinRA(Double value) {
        this.minRA = value;
    }

    public Double getMaxRA() {
        return maxRA;
    }

    public void setMaxRA(Double value) {
        this.maxRA = value;
    }

    public Double getMinDec() {
        return minDec;
    }

    public void setMinDec(Double value) {
        this.minDec = value;
    }

    public Double getMaxDec() {
        return maxDec;
    }

    public void setMaxDec(Double value) {
        this.maxDec = value;
    }

}
