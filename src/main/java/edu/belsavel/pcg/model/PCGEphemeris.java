/*
 * Holds a report as one string element, moss-report. The text is kept as given, with no parsing
 * here, and is null when the element is absent.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The ephemeris of a moving target, as a MOSS report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGEphemeris", propOrder = {
    "mossReport"
})
public class PCGEphemeris {

    @XmlElement(name = "moss-report")
    protected String mossReport;

    public String getMossReport() {
        return mossReport;
    }

    public void setMossReport(String value) {
        this.mossReport = value;
    }
}
