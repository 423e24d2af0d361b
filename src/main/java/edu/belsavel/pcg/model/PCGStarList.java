/*
 * Binds a sequence of star elements to a list of PCGStar in document order, created on first
 * access so that a missing sequence still gives a writable, empty list.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGStarList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGStarList", propOrder = {
    "star"
})
public class PCGStarList {

    @XmlElement(name = "star")
    protected List<PCGStar> star;

    /**
     * The live list of star entries; add to it to add entries.
     */
    public List<PCGStar> getStar() {
        // Created lazily; with no setter, this getter is the only way to fill the list.
        if (star == null) {
            star = new ArrayList<PCGStar>();
        }
        return this.star;
    }
}
