/*
 * Holds the ordered integer values of the repeated RelativePosition elements; the getter creates
 * the list on first use, so JAXB and callers add to it directly.
 */
package edu.belsavel.jwst.apt.template.nirspecfocus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelativePositions", propOrder = {
        "relativePosition"
})
public class JaxbRelativePositions {

    // With nillable set, a null entry is written as an empty element marked xsi:nil instead of
    // being dropped.
    @XmlElement(name = "RelativePosition", nillable = true)
    protected List<Integer> relativePosition;

    /**
     * Returns the relative positions, creating an empty list on first access.
     *
     */
    public List<Integer> getRelativePosition() {
        if (relativePosition == null) {
            relativePosition = new ArrayList<>();
        }
        return this.relativePosition;
    }

    // Passing null here makes the next get call return a new empty list.
    public void setRelativePosition(List<Integer> value) {
        this.relativePosition = value;
    }

}
