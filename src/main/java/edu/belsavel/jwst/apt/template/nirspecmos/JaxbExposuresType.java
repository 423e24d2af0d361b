/*
 * Holds the repeated Exposure elements of a NirspecMOS template as one list, kept in document
 * order.
 */
package edu.belsavel.jwst.apt.template.nirspecmos;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposuresType", propOrder = {
    "exposure"
})
public class JaxbExposuresType {

    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    // Creates an empty list on the first call when none was set or unmarshalled, so it never
    // returns null. The returned list is the live field, so adding to it changes this object.
    public List<JaxbExposureType> getExposure() {
        if(exposure == null) {
            exposure = new ArrayList<>();
        }
        return this.exposure;
    }

    public void setExposure(List<JaxbExposureType> value) {
        this.exposure = value;
    }
}
