/*
 * Maps repeated property elements onto one list of PCGProperty pairs, in document order. Duplicate
 * names are kept as separate entries.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGPropertyList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPropertyList", propOrder = {
    "property"
})
public class PCGPropertyList {

    @XmlElement(name = "property")
    protected List<PCGProperty> property;

    /**
     * The live list of property entries; add to it to add entries.
     */
    public List<PCGProperty> getProperty() {
        // The list is made on first call, so it is never null. Pairs are added through the
        // returned list.
        if (property == null) {
            property = new ArrayList<PCGProperty>();
        }
        return this.property;
    }
}
