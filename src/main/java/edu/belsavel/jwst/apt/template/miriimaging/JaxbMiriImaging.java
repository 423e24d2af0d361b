/*
 * Maps the MiriImaging root element to a bean of subarray, dither specifications, filter
 * configurations and a DitherDirectImageParallels string. JAXB binds the protected fields directly
 * and writes them in propOrder: Subarray, Dithers, Filters, DitherDirectImageParallels. The
 * getters return the stored references without copying, so changes made to a returned
 * JaxbDithersType or JaxbFiltersType alter this object's content.
 */
package edu.belsavel.jwst.apt.template.miriimaging;

import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "subarray",
        "dithers",
        "filters",
    "ditherDirectImageParallels"
})
@XmlRootElement(name = "MiriImaging")
public class JaxbMiriImaging {

    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;
    @XmlElement(name = "Dithers")
    protected JaxbDithersType dithers;
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    public JaxbDithersType getDithers() {
        return dithers;
    }

    public void setDithers(JaxbDithersType value) {
        this.dithers = value;
    }

    public JaxbFiltersType getFilters() {
        return filters;
    }

    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }


    // Free text with no conversion, so the string read from XML is the one written back.
    @XmlElement(name = "DitherDirectImageParallels")
    protected String ditherDirectImageParallels;

    public String getDitherDirectImageParallels() {
        return ditherDirectImageParallels;
    }

    public void setDitherDirectImageParallels(String value) {
        this.ditherDirectImageParallels = value;
    }
}
