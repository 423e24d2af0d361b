/*
 * Binds a RelativePositions element as the list of text in its repeated RelativePosition children,
 * read and written directly through the field.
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

    // nillable allows null entries, which are written as elements marked xsi:nil.
    @XmlElement(name = "RelativePosition", nillable = true)
    protected List<String> relativePosition;

    // Creates the list lazily, so this never returns null; callers add entries by changing the
    // returned list.
    public List<String> getRelativePosition() {
        if (relativePosition == null) {
            relativePosition = new ArrayList<String>();
        }
        return this.relativePosition;
    }

    // Keeps the given list itself, null included; a later get replaces null with a new empty list.
    public void setRelativePosition(List<String> relativePosition) {
        this.relativePosition = relativePosition;
    }

}
