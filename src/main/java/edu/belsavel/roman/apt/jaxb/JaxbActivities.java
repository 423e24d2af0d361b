/*
 * Binds an XML Activities element holding a repeated Segment child; JAXB fills the field directly.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Activities", propOrder = {
    "segment"
})
public class JaxbActivities {

    @XmlElement(name = "Segment")
    protected List<JaxbSegment> segment;

    // Creates the list on first call and returns the field itself, so callers add or remove
    // segments in place; there is no setter.
    public List<JaxbSegment> getSegment() {
        if (segment == null) {
            segment = new ArrayList<JaxbSegment>();
        }
        return this.segment;
    }

}
