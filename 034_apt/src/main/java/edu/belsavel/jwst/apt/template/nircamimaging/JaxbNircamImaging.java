/*
 * Binds the NircamImaging root element: module, subarray, dither choice and a Filters element
 * whose list of JaxbFilterConfigType entries carries the per-filter exposure settings. JAXB fills
 * the fields directly and writes them in propOrder, and each field is null when its element is
 * missing.
 */
package edu.belsavel.jwst.apt.template.nircamimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbDitherType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "module",
    "subarray",
    "filters",
    "dither"
})
@XmlRootElement(name = "NircamImaging")
public class JaxbNircamImaging {

    @XmlElement(name = "Module")
    protected JaxbModuleType module;
    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;
    // Wrapper around the filter list; null here means no Filters element at all, while an empty
    // list comes only from JaxbFiltersType.getFilterConfig.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;
    @XmlElement(name = "Dither")
    protected JaxbDitherType dither;

    public JaxbModuleType getModule() {
        return this.module;
    }

    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    public JaxbSubarrayType getSubarray() {
        return this.subarray;
    }

    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    public JaxbFiltersType getFilters() {
        return this.filters;
    }

    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

    public JaxbDitherType getDither() {
        return this.dither;
    }

    public void setDither(JaxbDitherType value) {
        this.dither = value;
    }

}
