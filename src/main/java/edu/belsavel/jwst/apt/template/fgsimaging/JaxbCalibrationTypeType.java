/*
 * Lists the two calibration types; in XML each is written as its constant name unchanged, since no
 * constant carries its own value.
 */
package edu.belsavel.jwst.apt.template.fgsimaging;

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
     * Text must match a constant name exactly, case included; anything else throws
     * IllegalArgumentException.
     */
    public static JaxbCalibrationTypeType fromValue(String v) {
        return valueOf(v);
    }

}
