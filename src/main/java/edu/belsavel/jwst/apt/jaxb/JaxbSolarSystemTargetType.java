package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This type is used for Solar System targets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetType", propOrder = {
        "level1",
        "level2",
        "level3"
} )
public class JaxbSolarSystemTargetType extends JaxbAbstractSelectedTargetType {

    // All three levels share the base level type, so the actual subclass is chosen at
    // unmarshalling by the xsi:type in the document.
    @XmlElement(name = "Level1")
    protected JaxbSolarSystemTargetLevelType level1;
    // Level2 and Level3 have no required flag and stay null when their elements are absent.
    @XmlElement(name = "Level2")
    protected JaxbSolarSystemTargetLevelType level2;
    @XmlElement(name = "Level3")
    protected JaxbSolarSystemTargetLevelType level3;
    // Keyword, SSTextDescription and Level1Type are required attributes, yet a missing one still
    // unmarshals to null.
    @XmlAttribute(name = "Keyword", required = true)
    protected String keyword;
    @XmlAttribute(name = "SSTextDescription", required = true)
    protected String ssTextDescription;
    // The level type strings are stored independently; nothing here checks that a name matches the
    // class of the level element.
    @XmlAttribute(name = "Level1Type", required = true)
    protected String level1Type;
    @XmlAttribute(name = "Level2Type")
    protected String level2Type;
    @XmlAttribute(name = "Level3Type")
    protected String level3Type;

    /**
     * Gets the value of the level1 property.
     * @return
     *     possible object is {@link JaxbSolarSystemTargetLevelType }
     *
     */
    public JaxbSolarSystemTargetLevelType getLevel1() {
        // May be null when the Level1 element was absent, even though its type attribute is
        // required.
        return level1;
    }

    /**
     * Sets the value of the level1 property.
     * @param value
     *     allowed object is {@link JaxbSolarSystemTargetLevelType }
     *
     */
    public void setLevel1(JaxbSolarSystemTargetLevelType value) {
        this.level1 = value;
    }

    /**
     * Gets the value of the level2 property.
     * @return
     *     possible object is {@link JaxbSolarSystemTargetLevelType }
     *
     */
    public JaxbSolarSystemTargetLevelType getLevel2() {
        return level2;
    }

    /**
     * Sets the value of the level2 property.
     * @param value
     *     allowed object is {@link JaxbSolarSystemTargetLevelType }
     *
     */
    public void setLevel2(JaxbSolarSystemTargetLevelType value) {
        this.level2 = value;
    }

    /**
     * Gets the value of the level3 property.
     * @return
     *     possible object is {@link JaxbSolarSystemTargetLevelType }
     *
     */
    public JaxbSolarSystemTargetLevelType getLevel3() {
        return level3;
    }

    /**
     * Sets the value of the level3 property.
     * @param value
     *     allowed object is {@link JaxbSolarSystemTargetLevelType }
     *
     */
    public void setLevel3(JaxbSolarSystemTargetLevelType value) {
        this.level3 = value;
    }

    /**
     * Gets the value of the keyword property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * Sets the value of the keyword property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setKeyword(String value) {
        this.keyword = value;
    }

    //Gets the value of the target description property.
    public String getSSTextDescription() {
        // Returns the SSTextDescription attribute, or null if it was not present.
        return ssTextDescription;
    }

    /**
     * Sets the value of the SSTextDescription property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setSSTextDescription(String value) {
        this.ssTextDescription = value;
    }

    /**
     * Gets the value of the level1Type property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getLevel1Type() {
        return level1Type;
    }

    /**
     * Sets the value of the level1Type property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setLevel1Type(String value) {
        this.level1Type = value;
    }

    /**
     * Gets the value of the level2Type property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getLevel2Type() {
        return level2Type;
    }

    /**
     * Sets the value of the level2Type property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setLevel2Type(String value) {
        this.level2Type = value;
    }

    /**
     * Gets the value of the level3Type property.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getLevel3Type() {
        return level3Type;
    }

    /**
     * Sets the value of the level3Type property.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setLevel3Type(String value) {
        this.level3Type = value;
    }
}
