/*
 * Lists the two internal-flat calibration types; in XML each is written as its constant name,
 * because no constant overrides its value.
 */
package edu.belsavel.jwst.apt.template.fgsinternalflat;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CalibrationTypeType.
 *
 */
@XmlType(name = "CalibrationTypeType")
@XmlEnum
public enum JaxbCalibrationTypeType {

    FULLONLY,
    WITHSUBARRAYS;

    public String value() {
        return name();
    }

    /**
     * Matching is exact and case-sensitive, so "fullonly" throws IllegalArgumentException.
     */
    public static JaxbCalibrationTypeType fromValue(String v) {
        return valueOf(v);
    }

}
