/*
 * Narrows the conditional window to two bodies and a Distance attribute, all held as unparsed text
 * bound by field; the comparison comes from the inherited Condition.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A window on the distance between two objects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RangeWindow")
public class JaxbRangeWindow extends JaxbObservingWindowSpecWithCondition {

    @XmlAttribute(name = "Object1")
    protected String object1;
    @XmlAttribute(name = "Object2")
    protected String object2;
    /**
     * Kept as text with no units attribute of its own, so this class records no units for it.
     */
    @XmlAttribute(name = "Distance")
    protected String distance;

    public String getObject1() {
        return object1;
    }

    public void setObject1(String value) {
        this.object1 = value;
    }

    public String getObject2() {
        return object2;
    }

    public void setObject2(String value) {
        this.object2 = value;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String value) {
        this.distance = value;
    }
}
