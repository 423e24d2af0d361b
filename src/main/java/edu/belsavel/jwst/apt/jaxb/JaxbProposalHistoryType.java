package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProposalHistoryType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProposalHistoryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="HistoryEntry" type="{}HistoryEntryType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalHistoryType", propOrder = {
        "historyEntry"
})
public class JaxbProposalHistoryType {

    // Stays null until getHistoryEntry() or setHistoryEntry() is called; zero entries is valid per
    // the schema.
    @XmlElement(name = "HistoryEntry")
    protected List<JaxbHistoryEntryType> historyEntry;

    /**
     * Gets the value of the historyEntry property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getHistoryEntry().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbHistoryEntryType }
     * 
     * 
     */
    public List<JaxbHistoryEntryType> getHistoryEntry() {
        // Lazily creating the list means callers never see null and can add to it directly; an
        // empty list writes no HistoryEntry elements.
        if (historyEntry == null) {
            historyEntry = new ArrayList<JaxbHistoryEntryType>();
        }
        return this.historyEntry;
    }

    // Stores the given list itself, not a copy, so later changes by the caller show up here;
    // passing null makes the next get create a fresh empty list.
    public void setHistoryEntry(List<JaxbHistoryEntryType> historyEntry) {
        this.historyEntry = historyEntry;
    }
}
