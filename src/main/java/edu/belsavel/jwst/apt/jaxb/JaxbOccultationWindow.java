/*
 * Extends the observing window spec with two bodies and an observer, all held as raw attribute
 * text bound by field. Its XmlSeeAlso list lets a JAXB context built from this class also know the
 * transit and default occultation subclasses, so xsi:type values on input map to them.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A window while one object occults another, as seen from the observer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OccultationWindow")
@XmlSeeAlso({
    JaxbTransitWindow.class,
    JaxbDefaultOccultationWindow.class
})
public class JaxbOccultationWindow extends JaxbObservingWindowSpecType {

    @XmlAttribute(name = "Object1")
    protected String object1;
    @XmlAttribute(name = "Object2")
    protected String object2;
    // Names the viewpoint; nothing here checks that it differs from either object.
    @XmlAttribute(name = "Observer")
    protected String observer;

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

    public String getObserver() {
        return observer;
    }

    public void setObserver(String value) {
        this.observer = value;
    }
}
