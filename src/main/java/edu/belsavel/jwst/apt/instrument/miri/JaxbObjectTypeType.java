package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Used as metadata for CDPs. Is the source for this ACQ or Science
 * FAINT - faint target; all groups will be saved.
 * BRIGHT - bright target; only 1st and last group be saved.
 *
 */
@XmlType(name = "ObjectTypeType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbObjectTypeType {

    FAINT,
    BRIGHT;

    /**
     * The XML value is the constant name, so FAINT and BRIGHT cannot be renamed without breaking
     * stored files.
     */
    public String value() {
        return name();
    }

    /**
     * Lookup is case-sensitive; "faint" throws IllegalArgumentException.
     */
    public static JaxbObjectTypeType fromValue(String v) {
        return valueOf(v);
    }

}
