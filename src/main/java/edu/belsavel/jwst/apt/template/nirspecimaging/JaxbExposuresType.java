/*
 * Wraps the repeated Exposure elements of the imaging template in one list, which JAXB fills in
 * document order.
 */
package edu.belsavel.jwst.apt.template.nirspecimaging;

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

    // Creates the list on first use and returns that same list, so callers add exposures through
    // it and never get null.
    public List<JaxbExposureType> getExposure() {
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }

    public void setExposure(List<JaxbExposureType> exposure) {
        this.exposure = exposure;
    }

}
