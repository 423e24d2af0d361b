/*
 * Binds the VisitType XML type: repeated BackgroundNoise elements map to a list and the Number
 * attribute to an Integer, both filled by JAXB through the fields directly.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisitType", propOrder = {
    "backgroundNoise"
})
public class JaxbVisitType
{

    @XmlElement(name = "BackgroundNoise")
    protected List<JaxbBackgroundNoiseType> backgroundNoise;
    // Integer rather than int, so a missing Number attribute stays null instead of reading as
    // zero.
    @XmlAttribute(name = "Number")
    protected Integer number;

    public JaxbVisitType()
    {
    }

    public List<JaxbBackgroundNoiseType> getBackgroundNoise()
    {
        // Created on first use so callers can append to the returned list.
        if (backgroundNoise == null)
        {
            backgroundNoise = new ArrayList<JaxbBackgroundNoiseType>();
        }
        return this.backgroundNoise;
    }

    public Integer getNumber()
    {
        return number;
    }

    public void setNumber(Integer value)
    {
        this.number = value;
    }

    public void setBackgroundNoise(List<JaxbBackgroundNoiseType> backgroundNoise)
    {
        this.backgroundNoise = backgroundNoise;
    }

}
