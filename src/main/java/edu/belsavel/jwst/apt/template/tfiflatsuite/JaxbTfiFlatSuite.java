/*
 * Root element TfiFlatSuite holding one optional FlatSuite child; JAXB reads and writes the field
 * directly, so the accessors serve only Java callers.
 */
package edu.belsavel.jwst.apt.template.tfiflatsuite;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "flatSuite"
})
@XmlRootElement(name = "TfiFlatSuite")
public class JaxbTfiFlatSuite {

    // Null means the FlatSuite element is absent, and it is then left out when marshalling.
    @XmlElement(name = "FlatSuite")
    protected JaxbFlatSuiteType flatSuite;

    public JaxbFlatSuiteType getFlatSuite() {
        return flatSuite;
    }

    public void setFlatSuite(JaxbFlatSuiteType value) {
        this.flatSuite = value;
    }

}
