/*
 * Binds an XML MosaicPatterns element that wraps a repeated MosaicPattern child, one
 * JaxbMosaicPattern per entry.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MosaicPatterns", propOrder = {
    "mosaicPattern"
})
public class JaxbMosaicPatterns {

    @XmlElement(name = "MosaicPattern")
    protected List<JaxbMosaicPattern> mosaicPattern;

    // Creates the list on first call and returns the field itself, so an empty wrapper reads as an
    // empty list and callers add patterns in place.
    public List<JaxbMosaicPattern> getMosaicPattern() {
        if (mosaicPattern == null) {
            mosaicPattern = new ArrayList<JaxbMosaicPattern>();
        }
        return this.mosaicPattern;
    }

}
