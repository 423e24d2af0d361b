/*
 * Binds the XML SubpixelOffsetType enumeration, with each constant's name used as its XML text.
 */
package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SubpixelOffsetType")
@XmlEnum
public enum JaxbSubpixelOffsetType {

	NONE,
	SPECTRAL,
	SPATIAL,
	BOTH;

	public String value() {
		return name();
	}

	/**
	 * Needs an exact, case-sensitive name; unknown text or null throws.
	 */
	public static JaxbSubpixelOffsetType fromValue(String v) {
		return valueOf(v);
	}

}
