package edu.belsavel.jwst.apt.template.nirissflatsuite;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The NIRISS Flat Suite Template.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "flatSuite"
})
@XmlRootElement(name = "NirissFlatSuite")
public class JaxbNirissFlatSuite {

    // When flatSuite is null, no FlatSuite element is written, and a document without one
    // unmarshals to null.
    @XmlElement(name = "FlatSuite")
    protected JaxbFlatSuiteType flatSuite;

    /**
     * Gets the value of the flatSuite property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFlatSuiteType }
     *     
     */
    public JaxbFlatSuiteType getFlatSuite() {
        return flatSuite;
    }

    /**
     * Sets the value of the flatSuite property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFlatSuiteType }
     *     
     */
    public void setFlatSuite(JaxbFlatSuiteType value) {
        // No check is made here; null is accepted and only means the element is omitted on output.
        this.flatSuite = value;
    }

}
