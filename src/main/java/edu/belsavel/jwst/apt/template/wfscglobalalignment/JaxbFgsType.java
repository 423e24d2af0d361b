package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FgsType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="FgsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Groups" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Integrations" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ActualExposureTime" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FgsType", propOrder = {
        "groups",
        "integrations",
        "actualExposureTime",
    "etcId"
})
public class JaxbFgsType {

    // The schema requires all three elements; each is kept as unparsed text and may be null
    // without validation.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    /**
     * Gets the value of the groups property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGroups() {
        // Raw text, not checked as a number.
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getIntegrations() {
        // Raw text, not checked as a number.
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the actualExposureTime property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getActualExposureTime() {
        // Raw text; no unit is applied here.
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }


    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }
}
