package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ObservingWindowsContainerType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservingWindowsContainerType", propOrder = {
    "observingWindowSpec",
    "mossStartDate",
    "mossEndDate",
    "mossShowWindows"
})
public class JaxbObservingWindowsContainerType {

    // Entries may be any registered subclass of the spec type. They are written first, before the
    // MOSS elements, as propOrder requires.
    @XmlElement(name = "ObservingWindowSpec")
    protected List<JaxbObservingWindowSpecType> observingWindowSpec;
    // The MOSS dates and the show-windows flag are kept as raw strings, so no date or boolean
    // parsing happens on load.
    @XmlElement(name = "MOSSStartDate")
    protected String mossStartDate;
    @XmlElement(name = "MOSSEndDate")
    protected String mossEndDate;
    @XmlElement(name = "MOSSShowWindows")
    protected String mossShowWindows;

    /**
     * Gets the value of the observingWindowSpec property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObservingWindowSpec().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbObservingWindowSpecType }
     * 
     * 
     * 
     */
    public List<JaxbObservingWindowSpecType> getObservingWindowSpec() {
        // The list is created on first access so the getter never returns null. An empty container
        // gives an empty list.
        if (observingWindowSpec == null) {
            observingWindowSpec = new ArrayList<JaxbObservingWindowSpecType>();
        }
        return observingWindowSpec;
    }

    /**
     * Gets the value of the mossStartDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMOSSStartDate() {
        return mossStartDate;
    }

    /**
     * Sets the value of the mossStartDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMOSSStartDate(String value) {
        this.mossStartDate = value;
    }

    /**
     * Gets the value of the mossEndDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMOSSEndDate() {
        return mossEndDate;
    }

    /**
     * Sets the value of the mossEndDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMOSSEndDate(String value) {
        this.mossEndDate = value;
    }

    /**
     * Gets the value of the mossShowWindows property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMOSSShowWindows() {
        return mossShowWindows;
    }

    /**
     * Sets the value of the mossShowWindows property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMOSSShowWindows(String value) {
        this.mossShowWindows = value;
    }

    // The parameter list is stored as given, with no copy. Null resets the field, and the next
    // getter call makes a new empty list.
    public void setObservingWindowSpec(List<JaxbObservingWindowSpecType> jaxbObservingWindowsSpec){
    	observingWindowSpec=jaxbObservingWindowsSpec;
    }

}
