/*
 * Binds an XML CycleMap element that holds only a repeated CycleInfo child, each entry
 * unmarshalled into a JaxbCycleType.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CycleMap", propOrder = {
    "cycleInfo"
})
public class JaxbCycleMap {

    @XmlElement(name = "CycleInfo")
    protected List<JaxbCycleType> cycleInfo;

    // Lazily creates and returns the live list, so an absent CycleInfo reads as empty rather than
    // null.
    public List<JaxbCycleType> getCycleInfo() {
        if (cycleInfo == null) {
            cycleInfo = new ArrayList<JaxbCycleType>();
        }
        return this.cycleInfo;
    }

}
