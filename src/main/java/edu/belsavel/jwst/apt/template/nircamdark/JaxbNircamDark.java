/*
 * Maps the NircamDark XML element to and from a plain bean through JAXB field access: each
 * protected field binds to the child named in its XmlElement annotation, and every accessor just
 * reads or replaces that field. Marshalling writes children in propOrder sequence, so Template,
 * CoronMask and NumOutputs follow Exposures wherever they are declared.
 */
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
    "exposures",
    "template",
    "coronMask",
    "numOutputs"
})
@XmlRootElement(name = "NircamDark")
public class JaxbNircamDark {

    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    // Subarray, Template, CoronMask and NumOutputs are raw strings, so unmarshalling applies no
    // enum or numeric validation to them.
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    public JaxbModuleType getModule() {
        return module;
    }

    // Setting null drops the Module element from marshalled output, since these elements are not
    // nillable.
    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    // May be null when no Exposures element is present.
    public JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }


    @XmlElement(name = "Template")
    protected String template;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String value) {
        this.template = value;
    }

    @XmlElement(name = "CoronMask")
    protected String coronMask;

    public String getCoronMask() {
        return coronMask;
    }

    public void setCoronMask(String value) {
        this.coronMask = value;
    }

    // Callers needing a count must parse this text and handle null when NumOutputs is absent.
    @XmlElement(name = "NumOutputs")
    protected String numOutputs;

    public String getNumOutputs() {
        return numOutputs;
    }

    public void setNumOutputs(String value) {
        this.numOutputs = value;
    }
}
