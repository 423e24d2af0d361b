package edu.belsavel.jwst.apt.template.miriimaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CustomDitherType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="CustomDitherType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded">
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriImaging}DitherPoint"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomDitherType", propOrder ={"ditherPoint"})
public class JaxbCustomDitherType {

    // Holds the entries in document order, which is the order in which the points are written back
    // out.
    @XmlElement(name = "DitherPoint")
    protected List<JaxbDitherPointType> ditherPoint;

    /**
     * Default no-arg constructor
     */
    public JaxbCustomDitherType() {
        super();
    }

    /**
     * Gets the value of the ditherPoint property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jaxb object.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getDitherPoint().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link edu.belsavel.jwst.apt.template.miriimaging.JaxbDitherPointType }
     */
    public List<JaxbDitherPointType> getDitherPoint() {
        // Never returns null; an absent or empty CustomDither yields an empty list.
        if (ditherPoint == null) {
            ditherPoint = new ArrayList<>();
        }
        return this.ditherPoint;
    }

    // Stores the given reference; null means the next getDitherPoint returns a new empty list.
    public void setDitherPoint(List<JaxbDitherPointType> ditherPoint) {
        this.ditherPoint = ditherPoint;
    }
}
