package edu.belsavel.siaf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}SiafEntry" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "siafEntry" })
@XmlRootElement(name = "SiafEntries")
public class SiafEntries {

    // Each list item becomes one SiafEntry element. Those elements are direct children with no
    // wrapper, and their order in the list is the order in the document.
    @XmlElement(name = "SiafEntry")
    protected List<SiafEntry> siafEntry;

    /**
     * Gets the value of the siafEntry property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the siafEntry property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSiafEntry().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SiafEntry }
     * 
     * 
     */
    public List<SiafEntry> getSiafEntry() {
        // Lazily created, so this getter never returns null. An empty list marshals as a
        // SiafEntries element with no children, which minOccurs="0" permits.
        if (siafEntry == null) {
            siafEntry = new ArrayList<SiafEntry>();
        }
        // This is the live list the marshaller reads, so changes made through it are what get
        // written.
        return this.siafEntry;
    }

}
