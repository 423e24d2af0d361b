/*
 * Wraps a list of parameter entries that are written as repeated Entry elements.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The limited access parameter values the proposal was allowed when it was saved.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LimitedAccessParametersType", propOrder = {
    "entry"
})
public class JaxbLimitedAccessParametersType {

    @XmlElement(name = "Entry")
    protected List<JaxbLimitedAccessParameterType> entry;

    /**
     * The live list of Entry entries; add to it to add entries.
     */
    public List<JaxbLimitedAccessParameterType> getEntry() {
        // The list is built on first access, so getEntry never returns null, and changes made to
        // the returned list go straight into what JAXB marshals.
        if (entry == null) {
            entry = new ArrayList<JaxbLimitedAccessParameterType>();
        }
        return this.entry;
    }
}
