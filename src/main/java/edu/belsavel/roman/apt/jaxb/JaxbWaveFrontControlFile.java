/*
 * Wraps a single WaveFrontControlFileName child element as raw text; JaxbSpecialRequirements
 * refers to it. The getter returns null when that element is absent.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WaveFrontControlFile", propOrder = {
    "waveFrontControlFileName"
})
public class JaxbWaveFrontControlFile {

    // Only the name string is stored, and this class never opens or checks any file.
    @XmlElement(name = "WaveFrontControlFileName")
    protected String waveFrontControlFileName;

    public String getWaveFrontControlFileName() {
        return waveFrontControlFileName;
    }

    public void setWaveFrontControlFileName(String value) {
        this.waveFrontControlFileName = value;
    }

}
