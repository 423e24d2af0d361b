package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ScientificCategoryType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ScientificCategoryType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="EXTRA-SOLAR PLANETS"/>
 *     &lt;enumeration value="STAR FORMATION"/>
 *     &lt;enumeration value="COOL STARS"/>
 *     &lt;enumeration value="HOT STARS"/>
 *     &lt;enumeration value="ISM AND CIRCUMSTELLAR MATTER"/>
 *     &lt;enumeration value="RESOLVED STELLAR POPULATIONS"/>
 *     &lt;enumeration value="UNRESOLVED STELLAR POPULATIONS AND GALAXY STRUCTURE"/>
 *     &lt;enumeration value="ISM IN EXTERNAL GALAXIES"/>
 *     &lt;enumeration value="AGN/QUASARS"/>
 *     &lt;enumeration value="QUASAR ABSORPTION LINES AND IGM"/>
 *     &lt;enumeration value="COSMOLOGY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ScientificCategoryType")
@XmlEnum
public enum JaxbScientificCategoryType {

    /**
     * The XML text contains spaces and punctuation, so constant names cannot match it and value()
     * must be used when writing the text.
     */
    @XmlEnumValue("EXTRA-SOLAR PLANETS")
    EXTRA_SOLAR_PLANETS("EXTRA-SOLAR PLANETS"),
    @XmlEnumValue("STAR FORMATION")
    STAR_FORMATION("STAR FORMATION"),
    @XmlEnumValue("COOL STARS")
    COOL_STARS("COOL STARS"),
    @XmlEnumValue("HOT STARS")
    HOT_STARS("HOT STARS"),
    @XmlEnumValue("ISM AND CIRCUMSTELLAR MATTER")
    ISM_AND_CIRCUMSTELLAR_MATTER("ISM AND CIRCUMSTELLAR MATTER"),
    @XmlEnumValue("RESOLVED STELLAR POPULATIONS")
    RESOLVED_STELLAR_POPULATIONS("RESOLVED STELLAR POPULATIONS"),
    @XmlEnumValue("UNRESOLVED STELLAR POPULATIONS AND GALAXY STRUCTURE")
    UNRESOLVED_STELLAR_POPULATIONS_AND_GALAXY_STRUCTURE("UNRESOLVED STELLAR POPULATIONS AND GALAXY STRUCTURE"),
    @XmlEnumValue("ISM IN EXTERNAL GALAXIES")
    ISM_IN_EXTERNAL_GALAXIES("ISM IN EXTERNAL GALAXIES"),
    @XmlEnumValue("AGN/QUASARS")
    AGN_QUASARS("AGN/QUASARS"),
    @XmlEnumValue("QUASAR ABSORPTION LINES AND IGM")
    QUASAR_ABSORPTION_LINES_AND_IGM("QUASAR ABSORPTION LINES AND IGM"),
    /**
     * Has no XmlEnumValue because the text equals the constant name, which JAXB uses by default.
     */
    COSMOLOGY("COSMOLOGY");
    private final String value;

    JaxbScientificCategoryType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbScientificCategoryType fromValue(String v) {
        // Exact, case sensitive match against the stored text; "AGN/QUASARS" gives AGN_QUASARS,
        // while "AGN_QUASARS" is rejected.
        for (JaxbScientificCategoryType c: JaxbScientificCategoryType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Thrown for any text outside the eleven values, including null.
        throw new IllegalArgumentException(v);
    }

}
