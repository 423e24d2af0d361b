package edu.belsavel.jwst.apt.template.nirissdark;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exposureList"
})
@XmlRootElement(name = "NirissDark")
public class JaxbNirissDark {

    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;

    /**
     * Gets the value of the exposureList property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbExposureListType }
     *     
     */
    public JaxbExposureListType getExposureList() {
        // This returns null when ExposureList is missing, so callers must check before calling
        // getExposure.
        return exposureList;
    }

    /**
     * Sets the value of the exposureList property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbExposureListType }
     *     
     */
    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

}
