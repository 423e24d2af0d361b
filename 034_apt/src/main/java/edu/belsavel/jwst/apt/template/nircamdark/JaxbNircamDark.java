package edu.belsavel.jwst.apt.template.nircamdark;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element NircamDark with an anonymous type; propOrder sets the output order of module,
 * subarray, then exposures.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "module",
    "subarray",
    "exposures"
})
@XmlRootElement(name = "NircamDark")
public class JaxbNircamDark {

    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    public JaxbModuleType getModule() {
        return module;
    }

    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    // May be null when no Exposures element is present.
    public JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }

}
