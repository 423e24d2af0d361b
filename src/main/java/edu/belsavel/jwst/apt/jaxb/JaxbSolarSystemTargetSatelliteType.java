package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This type is used for Level 2 and 3, satellite targets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetSatelliteType")
@XmlSeeAlso( {
        // Listing both level subclasses lets the JAXB context bind them from this class alone, so
        // an xsi:type of either level name unmarshals to the matching subclass.
        JaxbSolarSystemTargetSatelliteTypeLevel3.class,
        JaxbSolarSystemTargetSatelliteTypeLevel2.class
} )
public class JaxbSolarSystemTargetSatelliteType extends JaxbSolarSystemTargetLevelType {

    // Every orbit element is kept as the raw attribute string; nothing here parses or range-checks
    // it, so a malformed number only fails where a caller converts it.
    @XmlAttribute(name = "A", required = true)
    protected String a;
    // A, EPOCH, EpochTimeScale, N and L are marked required, so schema-generating or validating
    // tools treat them as mandatory, but plain unmarshalling still leaves a missing one as null.
    @XmlAttribute(name = "EPOCH", required = true)
    protected String epoch;
    @XmlAttribute(name = "EpochTimeScale", required = true)
    protected String epochTimeScale;
    @XmlAttribute(name = "N", required = true)
    protected String n;
    @XmlAttribute(name = "L", required = true)
    protected String l;
    // The attributes from E onward are optional and stay null when absent, so callers must test
    // for null rather than an empty string.
    @XmlAttribute(name = "E")
    protected String e;
    @XmlAttribute(name = "I")
    protected String i;
    @XmlAttribute(name = "O")
    protected String o;
    @XmlAttribute(name = "W")
    protected String w;
    @XmlAttribute(name = "EQUINOX")
    protected String equinox;
    @XmlAttribute(name = "ORate")
    protected String oRate;
    @XmlAttribute(name = "WRate")
    protected String wRate;
    // ParentPos is unmarshalled as a string like the elements, with no link to any parent object
    // checked here.
    @XmlAttribute(name = "ParentPos")
    protected String parentPos;

    /**
     * Get the SemiMajorAxis value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getA() {
        // Returns the stored string unchanged, or null if the attribute was never set or read.
        return a;
    }

    /**
     * Set the SemiMajorAxis value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setA(String value) {
        this.a = value;
    }

    //Get the Epoch value.
    public String getEPOCH() {
        return epoch;
    }

    //Set the Epoch value of the orbit elements.
    public void setEPOCH(final String value) {
        // The final parameter only stops reassignment inside the setter; storing null clears the
        // attribute so it is omitted on marshalling.
        epoch = value;
    }

    //Get the EpochTimeScale value. This denotes the time scale of the epoch.
    public String getEpochTimeScale() {
        return epochTimeScale;
    }

    //Set the EpochTimeScale value.
    public void setEpochTimeScale(String value) {
        // Stored as given; no check ties this time scale to the epoch value.
        epochTimeScale = value;
    }

    /**
     * Get the MeanMotion value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getN() {
        return n;
    }

    /**
     * Set the MeanMotion value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setN(String value) {
        this.n = value;
    }

    /**
     * Get the MeanLongitude value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getL() {
        return l;
    }

    /**
     * Set the MeanLongitude value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setL(String value) {
        this.l = value;
    }

    /**
     * Get the Eccentricity value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getE() {
        return e;
    }

    /**
     * Set the Eccentricity value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setE(String value) {
        this.e = value;
    }

    /**
     * Get the Inclination value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getI() {
        return i;
    }

    /**
     * Set the Inclination value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setI(String value) {
        this.i = value;
    }

    /**
     * Get the LongitudeOfAscendingNode value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getO() {
        return o;
    }

    /**
     * Set the LongitudeOfAscendingNode value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setO(String value) {
        this.o = value;
    }

    /**
     * Get the ArgumentOfPerihelion value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getW() {
        return w;
    }

    /**
     * Set the ArgumentOfPerihelion value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setW(String value) {
        this.w = value;
    }

    /**
     * Get the Equinox value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getEQUINOX() {
        return equinox;
    }

    /**
     * Set the Equinox value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setEQUINOX(String value) {
        this.equinox = value;
    }

    /**
     * Get the LongitudeOfAscendingNodeRate value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getORate() {
        return oRate;
    }

    /**
     * Set the LongitudeOfAscendingNodeRate value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setORate(String value) {
        this.oRate = value;
    }

    /**
     * Get the ArgumentOfPerihelionRate value.
     * @return
     *     possible object is {@link String }
     *
     */
    public String getWRate() {
        return wRate;
    }

    /**
     * Set the ArgumentOfPerihelionRate value.
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setWRate(String value) {
        this.wRate = value;
    }

    //Get the ParentPos attribute value.
    public String getParentPos() {
        return parentPos;
    }

    //Set the ParentPos attribute value.
    public void setParentPos(final String value) {
        // Setting null drops the ParentPos attribute from the marshalled output.
        parentPos = value;
    }
}
