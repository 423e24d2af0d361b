/*
 * Holds the proposal's targets as repeated Target elements typed by the abstract base, so each
 * entry keeps its concrete subclass through xsi:type when it is marshalled.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The proposal's targets, each written with its xsi:type (fixed, reference star, solar system ...).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetsType", propOrder = {
    "target"
})
public class JaxbTargets {

    @XmlElement(name = "Target")
    protected List<JaxbAbstractTargetType> target;

    /**
     * The live list of Target entries; add to it to add entries.
     */
    public List<JaxbAbstractTargetType> getTarget() {
        // Created on first access, so getTarget never returns null, and edits to the returned list
        // are what gets marshalled.
        if (target == null) {
            target = new ArrayList<JaxbAbstractTargetType>();
        }
        return this.target;
    }
}
