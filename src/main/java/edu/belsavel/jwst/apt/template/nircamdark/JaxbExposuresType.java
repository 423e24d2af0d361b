/*
 * Wraps the repeated ExposureConfig elements of the dark template in one list, kept in document
 * order.
 */
package edu.belsavel.jwst.apt.template.nircamdark;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposuresType", propOrder = {
    "exposureConfig"
})
public class JaxbExposuresType {

    @XmlElement(name = "ExposureConfig")
    protected List<JaxbExposureConfigType> exposureConfig;

    // Creates the list lazily, so this getter never returns null; callers add exposure settings to
    // the returned live list, and JAXB writes whatever that list holds.
    public List<JaxbExposureConfigType> getExposureConfig() {
        if (exposureConfig == null) {
            exposureConfig = new ArrayList<>();
        }
        return this.exposureConfig;
    }

    // Keeps the caller's list reference rather than a copy, and passing null leads to a new empty
    // list on the next get.
    public void setExposureConfig(List<JaxbExposureConfigType> value) {
        this.exposureConfig = value;
    }

}
