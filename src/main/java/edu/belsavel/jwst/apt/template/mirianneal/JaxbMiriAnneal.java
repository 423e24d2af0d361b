/*
 * Holds the single Detector element of a MiriAnneal template; because binding is by field, JAXB
 * reads and writes detector directly, not through the accessors.
 */
package edu.belsavel.jwst.apt.template.mirianneal;

import edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "detector"
})
@XmlRootElement(name = "MiriAnneal")
public class JaxbMiriAnneal {

    // Uses the instrument.miri detector enum, not the fgsfocus one of the same name; a null value
    // leaves the element out.
    @XmlElement(name = "Detector")
    protected JaxbDetectorType detector;

    public JaxbDetectorType getDetector() {
        return detector;
    }

    public void setDetector(final JaxbDetectorType detector) {
        this.detector = detector;
    }

}
