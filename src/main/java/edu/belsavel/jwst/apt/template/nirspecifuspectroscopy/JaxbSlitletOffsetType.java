/*
 * Binds the XML SlitletOffsetType enumeration, with each constant's name used as its XML text.
 */
package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SlitletOffsetType")
@XmlEnum
public enum JaxbSlitletOffsetType {

	NONE,
	S_1,
	S_3,
	S_5;

	public String value() {
		return name();
	}

	/**
	 * Needs an exact, case-sensitive name; unknown text or null throws.
	 */
	public static JaxbSlitletOffsetType fromValue(String v) {
		return valueOf(v);
	}

}
