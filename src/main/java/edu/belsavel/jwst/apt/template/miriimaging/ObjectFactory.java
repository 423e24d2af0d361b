/*
 * Registry through which JAXB finds this package's complex types, namely the root, dithers, dither
 * specification, filters and filter-config beans, with each call returning a new instance. The two
 * enums have no factory methods, since JAXB maps them directly from their constant names.
 */
package edu.belsavel.jwst.apt.template.miriimaging;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public JaxbFiltersType createJaxbFiltersType() {
        return new JaxbFiltersType();
    }

    public JaxbDithersType createJaxbDithersType() {
        return new JaxbDithersType();
    }

    public JaxbDitherSpecificationType createJaxbDitherSpecificationType() {
        return new JaxbDitherSpecificationType();
    }

    public JaxbFilterConfigType createJaxbFilterConfigType() {
        return new JaxbFilterConfigType();
    }

    public JaxbMiriImaging createJaxbMiriImaging() {
        return new JaxbMiriImaging();
    }

}
