package edu.belsavel.jwst.apt.template.fgsfocus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class wraps a repeated RelativePosition element in a single list container.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelativePositionListType", propOrder = {
    "relativePosition"
})
public class JaxbRelativePositionListType {

    // Because nillable is set, an entry can be written as an xsi:nil element, so the list may hold
    // null entries.
    @XmlElement(name = "RelativePosition", nillable = true)
    protected List<String> relativePosition;

    /**
     * Gets the value of the relativePosition property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRelativePosition().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getRelativePosition() {
        // The list is created lazily, so this getter never returns null and callers can add to it
        // directly.
        if (relativePosition == null) {
            relativePosition = new ArrayList<>();
        }
        return this.relativePosition;
    }

    // This setter keeps the caller's list as given, and a null here is replaced by a new empty
    // list on the next get.
    public void setRelativePosition(List<String> relativePosition) {
        this.relativePosition = relativePosition;
    }

}
