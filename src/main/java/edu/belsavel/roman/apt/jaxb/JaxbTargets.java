/*
 * Groups the program's targets into two lists, with FixedTarget entries first and RegionTarget
 * entries after, as propOrder fixes for output. Both lists are created lazily by their getters and
 * have no setters.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Targets", propOrder = {
    "fixedTarget",
    "regionTarget"
})
public class JaxbTargets {

    @XmlElement(name = "FixedTarget")
    protected List<JaxbFixedTarget> fixedTarget;

    @XmlElement(name = "RegionTarget")
    protected List<JaxbRegionTarget> regionTarget;

    // Returns the live list, creating it if null. An empty list marshals to no FixedTarget
    // elements, and getRegionTarget behaves the same way.
    public List<JaxbFixedTarget> getFixedTarget() {
        if (fixedTarget == null) {
            fixedTarget = new ArrayList<JaxbFixedTarget>();
        }
        return this.fixedTarget;
    }

    public List<JaxbRegionTarget> getRegionTarget() {
        if (regionTarget == null) {
            regionTarget = new ArrayList<JaxbRegionTarget>();
        }
        return this.regionTarget;
    }

}
