/*
 * Binds a sequence of name elements to plain strings in document order, with the list created on
 * demand by the getter so it is never null for callers.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGTemplateList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGTemplateList", propOrder = {
    "name"
})
public class PCGTemplateList {

    // Each name element becomes one String, and duplicate names stay as separate entries.
    @XmlElement(name = "name")
    protected List<String> name;

    /**
     * The live list of name entries; add to it to add entries.
     */
    public List<String> getName() {
        if (name == null) {
            name = new ArrayList<String>();
        }
        return this.name;
    }
}
