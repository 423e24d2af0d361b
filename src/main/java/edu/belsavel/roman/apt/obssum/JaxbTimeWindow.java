/*
 * Holds the earliest and latest start times of one window as XMLGregorianCalendar values bound to
 * dateTime attributes.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeWindow")
public class JaxbTimeWindow {

    /**
     * The dateTime schema type makes JAXB write this in xs:dateTime form, with a timezone only
     * when the calendar has one set.
     */
    @XmlAttribute(name = "EarliestStartTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar earliestStartTime;

    @XmlAttribute(name = "LatestStartTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar latestStartTime;

    /**
     * Returns the stored mutable calendar itself, so changes a caller makes show up in this
     * window.
     */
    public XMLGregorianCalendar getEarliestStartTime() {
        return earliestStartTime;
    }

    public void setEarliestStartTime(XMLGregorianCalendar value) {
        this.earliestStartTime = value;
    }

    public XMLGregorianCalendar getLatestStartTime() {
        return latestStartTime;
    }

    public void setLatestStartTime(XMLGregorianCalendar value) {
        this.latestStartTime = value;
    }
}
