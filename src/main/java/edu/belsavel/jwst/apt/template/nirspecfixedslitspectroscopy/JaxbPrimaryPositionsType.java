/*
 * Maps the XML PrimaryPositionsType values to constants whose names match the XML text exactly;
 * fromValue throws IllegalArgumentException on unknown text.
 */
package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PrimaryPositionsType")
@XmlEnum
public enum JaxbPrimaryPositionsType {

    NONE,
    P_2,
    P_3,
    P_5;

    public String value() {
        return name();
    }

    public static JaxbPrimaryPositionsType fromValue(String v) {
        return valueOf(v);
    }

}
