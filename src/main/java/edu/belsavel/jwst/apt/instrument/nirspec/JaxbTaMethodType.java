package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TaMethodType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;simpleType name="TaMethodType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TACQ"/>
 *     &lt;enumeration value="VERIFY_ONLY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "TaMethodType")
@XmlEnum
public enum JaxbTaMethodType {

    /**
     * VERIFY_ONLY keeps its underscore in XML, since the constant name is the literal.
     */
    TACQ,
    VERIFY_ONLY,
    MSATA,
    NONE,
    WATA;

    public String value() {
        return name();
    }

    /**
     * Unknown names throw IllegalArgumentException.
     */
    public static JaxbTaMethodType fromValue(String v) {
        return valueOf(v);
    }

}
