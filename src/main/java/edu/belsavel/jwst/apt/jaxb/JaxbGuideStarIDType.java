package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Guide star data used by the proposal.
 *
 * <p>Java class for GuideStarIDType complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GuideStarIDType", propOrder = {
    "guideStar",
    "guider"
})
public class JaxbGuideStarIDType {

    // GuideStar is marked required, but a null value is still accepted by the setter.
    @XmlElement(name = "GuideStar", required = true)
    protected String guideStar;
    // Guider is optional and reads back as null when absent.
    @XmlElement(name = "Guider")
    protected String guider;

    /**
     * Gets the value of the guideStar property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getGuideStar() {
        return guideStar;
    }

    /**
     * Sets the value of the guideStar property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setGuideStar(String value) {
        this.guideStar = value;
    }

    /**
     * Gets the value of the guider property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getGuider() {
        return guider;
    }

    /**
     * Sets the value of the guider property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setGuider(String value) {
        this.guider = value;
    }

}
