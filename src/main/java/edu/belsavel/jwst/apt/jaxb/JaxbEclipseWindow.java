/*
 * Adds two bodies and an eclipse kind to the inherited observing window spec, all held as raw
 * attribute strings that JAXB maps by field. Nothing here checks that Object1 and Object2 differ
 * or that EclipseType is one of a known set of values.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A window while one object is in the (umbral or penumbral) shadow of another.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EclipseWindow")
public class JaxbEclipseWindow extends JaxbObservingWindowSpecType {

    @XmlAttribute(name = "Object1")
    protected String object1;
    @XmlAttribute(name = "Object2")
    protected String object2;
    /**
     * Stored exactly as given; this class places no limit on its values.
     */
    @XmlAttribute(name = "EclipseType")
    protected String eclipseType;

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

    public String getEclipseType() {
        return eclipseType;
    }

    public void setEclipseType(String value) {
        this.eclipseType = value;
    }
}
