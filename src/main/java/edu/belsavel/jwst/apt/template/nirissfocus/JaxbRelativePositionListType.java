package edu.belsavel.jwst.apt.template.nirissfocus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The list of relative position adjustments from the current filter focus position that will be completed for this
 * observation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelativePositionListType", propOrder = {
    "relativePosition"
})
public class JaxbRelativePositionListType {

    // With nillable set, a null entry is written as an xsi:nil element and not dropped, so list
    // positions are preserved.
    @XmlElement(name = "RelativePosition", nillable = true)
    protected List<String> relativePosition;

    /**
     * Gets the live list of relative positions, creating it if needed.
     *
     * @return
     *     the list of {@link String } values
     *
     */
    public List<String> getRelativePosition() {
        // Creating the list lazily means callers can add to the returned list and the changes are
        // marshalled.
        if (relativePosition == null) {
            relativePosition = new ArrayList<>();
        }
        return this.relativePosition;
    }

    /**
     * Sets the value of the relativePosition.
     *
     */
    public void setRelativePosition(List<String> value) {
        // Stores the given list without copying, so later changes to it show up here; null resets
        // it to lazy creation.
        this.relativePosition = value;
    }
}
