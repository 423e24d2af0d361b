/*
 * Holds the repeated Exposure elements of a TfiDark template as one list, kept in document order.
 */
package edu.belsavel.jwst.apt.template.tfidark;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {
    "exposure"
})
public class JaxbExposureListType {

    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    // Lazily creates an empty list, so it never returns null; callers add exposures to the
    // returned live list.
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
