package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ObservingWindowSpecType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ObservingWindowSpecType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="Within" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservingWindowSpecType")
@XmlSeeAlso({
    // These subclasses are listed so JAXB knows them when reading or writing a list typed as this
    // base class, such as the window list in the container. A subtype missing here cannot be bound
    // through the base type.
    JaxbOccultationWindow.class,
    JaxbEclipseWindow.class,
    JaxbObservingWindowSpecWithCondition.class,
    JaxbOrbitalLongitudeWindow.class
})
public class JaxbObservingWindowSpecType {

    // Within is an XML attribute rather than a child element, and it is null when absent. It is
    // inherited by every window subtype.
    @XmlAttribute(name = "Within")
    protected String within;

    /**
     * Gets the value of the within property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWithin() {
        return within;
    }

    /**
     * Sets the value of the within property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWithin(String value) {
        this.within = value;
    }

}
