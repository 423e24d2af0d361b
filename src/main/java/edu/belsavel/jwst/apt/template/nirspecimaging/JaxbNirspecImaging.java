/*
 * Root element NirspecImaging of the template namespace, whose single Exposures child carries the
 * exposure list through JaxbExposuresType.
 */
package edu.belsavel.jwst.apt.template.nirspecimaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exposures"
})
@XmlRootElement(name = "NirspecImaging")
public class JaxbNirspecImaging {

    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    // Returns null when the document has no Exposures element, unlike
    // JaxbExposuresType.getExposure, which creates its list on demand.
    public JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }

}
