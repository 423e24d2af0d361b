/*
 * Binds an XML FiducialPointOverride element carrying one required text child,
 * FiducialPointOverrideAperture.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiducialPointOverride", propOrder = {
    "fiducialPointOverrideAperture"
})
public class JaxbFiducialPointOverride {

    // required = true marks the element as mandatory in a generated schema; nothing in this class
    // stops the field from holding null.
    @XmlElement(name = "FiducialPointOverrideAperture", required = true)
    protected String fiducialPointOverrideAperture;

    public String getFiducialPointOverrideAperture() {
        return fiducialPointOverrideAperture;
    }

    public void setFiducialPointOverrideAperture(String value) {
        this.fiducialPointOverrideAperture = value;
    }

}
