package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ModuleType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbModuleType {

    A,
    B,
    ALL,
    BOTH;

    public String value() {
        return name();
    }

    public static JaxbModuleType fromValue(String v) {
        return valueOf(v);
    }

}
