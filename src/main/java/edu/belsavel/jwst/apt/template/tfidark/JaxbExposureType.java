/*
 * Holds one TfiDark exposure's counts and readout pattern as a JAXB-bound bean; JAXB reads and
 * writes the fields directly, and the accessors pass values through unchecked.
 */
package edu.belsavel.jwst.apt.template.tfidark;

import edu.belsavel.jwst.apt.instrument.tfi.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "exposures",
    "readoutPattern",
    "groups",
    "integrations"
})
public class JaxbExposureType {

    // This is a single Integer count, not a list holder, and null means the element was absent.
    @XmlElement(name = "Exposures")
    protected Integer exposures;
    // Readout pattern enum from the tfi instrument package, not the nirspec one used by the
    // NirspecMOS exposure type.
    @XmlElement(name = "ReadoutPattern")
    protected JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected Integer groups;
    @XmlElement(name = "Integrations")
    protected Integer integrations;

    public Integer getExposures() {
        return exposures;
    }

    public void setExposures(Integer value) {
        this.exposures = value;
    }

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    public Integer getGroups() {
        return groups;
    }

    public void setGroups(Integer value) {
        this.groups = value;
    }

    public Integer getIntegrations() {
        return integrations;
    }

    public void setIntegrations(Integer value) {
        this.integrations = value;
    }
}
