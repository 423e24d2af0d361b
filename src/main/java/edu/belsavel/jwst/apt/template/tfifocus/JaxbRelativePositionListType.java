package edu.belsavel.jwst.apt.template.tfifocus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RelativePositionListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelativePositionListType", propOrder = {
        "relativePosition"
})
public class JaxbRelativePositionListType {

    // Nillable entries may come back as null strings, so code reading the list must allow null
    // elements.
    @XmlElement(name = "RelativePosition", nillable = true)
    protected List<String> relativePosition;

    /**
     * Gets the value of the relativePosition property.
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getRelativePosition() {
        // Creates the list lazily, so callers never get null and can add to it directly; the list
        // is never copied.
        if (relativePosition == null) {
            relativePosition = new ArrayList<String>();
        }
        return this.relativePosition;
    }

    // Stores the caller's list as given, so later changes to that list show up here, and null
    // resets it to lazy creation.
    public void setRelativePosition(List<String> value) {
        this.relativePosition = value;
    }

}
