/*
 * Binds a PassPlan element that groups observations with lists of time windows and orientation
 * ranges, written as child elements in propOrder sequence ahead of the observations. Each list is
 * created lazily by its getter and has no setter, so callers fill it by adding to the returned
 * list. SchedulableWindow and TimeWindow share the JaxbTimeWindow type and differ only in element
 * name.
 */
package edu.belsavel.roman.apt.obssum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PassPlan", propOrder = { "schedulableWindow", "absoluteOrient", "timeWindow", "observation" })
public class JaxbPassPlan {

    @XmlElement(name = "SchedulableWindow")
    protected List<JaxbTimeWindow> schedulableWindow;

    @XmlElement(name = "AbsoluteOrient")
    protected List<JaxbAbsoluteOrient> absoluteOrient;

    @XmlElement(name = "TimeWindow")
    protected List<JaxbTimeWindow> timeWindow;

    // required = true makes at least one Observation mandatory in the generated schema, yet the
    // getter still returns an empty list when none was read.
    @XmlElement(name = "Observation", required = true)
    protected List<JaxbObservation> observation;

    @XmlAttribute(name = "ID", required = true)
    protected String id;

    // Null when the attribute is absent, which is distinct from false.
    @XmlAttribute(name = "Schedulable")
    protected Boolean schedulable;

    public List<JaxbTimeWindow> getSchedulableWindow() {
        if (schedulableWindow == null) {
            schedulableWindow = new ArrayList<>();
        }
        return this.schedulableWindow;
    }

    public List<JaxbAbsoluteOrient> getAbsoluteOrient() {
        if (absoluteOrient == null) {
            absoluteOrient = new ArrayList<>();
        }
        return this.absoluteOrient;
    }

    public List<JaxbTimeWindow> getTimeWindow() {
        if (timeWindow == null) {
            timeWindow = new ArrayList<>();
        }
        return this.timeWindow;
    }

    public List<JaxbObservation> getObservation() {
        if (observation == null) {
            observation = new ArrayList<>();
        }
        return this.observation;
    }

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public Boolean isSchedulable() {
        return schedulable;
    }

    public void setSchedulable(Boolean value) {
        this.schedulable = value;
    }
}
