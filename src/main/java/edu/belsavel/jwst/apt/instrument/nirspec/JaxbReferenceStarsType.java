package edu.belsavel.jwst.apt.instrument.nirspec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReferenceStarsType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ReferenceStarsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Instrument/Nirspec}ReferenceStar" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceStarsType", propOrder = {
    "referenceStar"
})
public class JaxbReferenceStarsType {

    // Null until first read through the getter or until an assignment; JAXB fills it directly
    // through field access.
    @XmlElement(name = "ReferenceStar")
    protected List<JaxbReferenceStarType> referenceStar;

    /**
     * Gets the value of the referenceStar property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReferenceStar().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbReferenceStarType }
     * 
     * 
     */
    public List<JaxbReferenceStarType> getReferenceStar() {
        // Lazy creation means callers never get null back, even when the document held no
        // ReferenceStar elements (minOccurs 0).
        if (referenceStar == null) {
            referenceStar = new ArrayList<JaxbReferenceStarType>();
        }
        // The live list is returned, so additions and removals change what is marshalled.
        return this.referenceStar;
    }

    // Replaces the list reference without copying; passing null makes the next getter call create
    // a fresh empty list.
    public void setReferenceStar(List<JaxbReferenceStarType> referenceStars) {
		this.referenceStar = referenceStars;
	}
    
}
