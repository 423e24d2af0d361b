/*
 * Adds a Condition attribute to the inherited observing window spec. The XmlSeeAlso list makes
 * JAXB register the three subclasses, so that xsi:type values naming them unmarshal to those
 * classes.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * An observing window that holds while its Condition (e.g. LESS THAN) is met.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservingWindowSpecWithCondition")
@XmlSeeAlso({
    // A new conditional window subclass belongs in this list, or a JAXB context built from the
    // base class may not know it.
    JaxbAngularDiameterWindow.class,
    JaxbAngularVelocityWindow.class,
    JaxbRangeWindow.class
})
public class JaxbObservingWindowSpecWithCondition extends JaxbObservingWindowSpecType {

    @XmlAttribute(name = "Condition")
    protected String condition;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String value) {
        this.condition = value;
    }
}
