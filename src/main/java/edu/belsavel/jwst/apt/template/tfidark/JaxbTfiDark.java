/*
 * Root element of the TfiDark template, whose only content is an ExposureList; the anonymous
 * XmlType ties this structure to this root element alone.
 */
package edu.belsavel.jwst.apt.template.tfidark;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exposureList"
})
@XmlRootElement(name = "TfiDark")
public class JaxbTfiDark {

    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;

    // Returns null until an ExposureList is set or unmarshalled, unlike the lazily created list
    // inside it.
    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }
}
