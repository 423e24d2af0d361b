/*
 * Two-constant JAXB enum whose XML text equals the constant name; fromValue throws
 * IllegalArgumentException on unknown text.
 */
package edu.belsavel.jwst.apt.template.nirspecmsashortdetect;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EResponseType")
@XmlEnum
public enum JaxbEResponseType {

    PROCEED,
    SAFE;

    public String value() {
        return name();
    }

    public static JaxbEResponseType fromValue(String v) {
        return valueOf(v);
    }

}
