/*
 * Wraps the list of ConfigurationPointing entries, keeping them in document order.
 */
package edu.belsavel.jwst.apt.template.nirspecmos;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the ConfigurationPointingsType element of the proposal file (nirspecmos); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationPointingsType", propOrder = {"configurationPointing"})
public class JaxbConfigurationPointingsType {

    @XmlElement(name = "ConfigurationPointing")
    protected List<edu.belsavel.jwst.apt.template.nirspecmos.JaxbConfigurationPointingType> configurationPointing;

    // Lazily creates the list so the result is never null, and returns the stored list itself.
    // Entries are added or reordered through it, and the resulting order is the order written.
    public List<edu.belsavel.jwst.apt.template.nirspecmos.JaxbConfigurationPointingType> getConfigurationPointing() {
        if (configurationPointing == null) {
            configurationPointing = new ArrayList<>();
        }
        return configurationPointing;
    }

}
