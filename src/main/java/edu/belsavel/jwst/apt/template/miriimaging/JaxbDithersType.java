/*
 * Wraps a repeated DitherSpecification element as a list, which is marshalled in list order as
 * sibling elements.
 */
package edu.belsavel.jwst.apt.template.miriimaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DithersType", propOrder = {
        "ditherSpecification"
})
public class JaxbDithersType {

    @XmlElement(name = "DitherSpecification")
    protected List<JaxbDitherSpecificationType> ditherSpecification;

    // A null field is replaced by an empty ArrayList that is kept, so callers add items through
    // the returned live list. After setDitherSpecification(null), the next call starts a fresh
    // empty list.
    public List<JaxbDitherSpecificationType> getDitherSpecification() {
        if (ditherSpecification == null) {
            ditherSpecification = new ArrayList<JaxbDitherSpecificationType>();
        }
        return this.ditherSpecification;
    }

    public void setDitherSpecification(List<JaxbDitherSpecificationType> value) {
        this.ditherSpecification = value;
    }

}
