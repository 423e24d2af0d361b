package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SlitletType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SlitletType", propOrder = {
        "slitlet"
})
public class JaxbSlitletType {

    // Marked required for schema generation, but nothing here enforces it; an empty list still
    // marshals with no slitlet elements at all.
    @XmlElement(required = true)
    protected List<String> slitlet;

    /**
     * Gets the value of the slitlet property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSlitlet().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getSlitlet() {
        // Creating the list on first access keeps callers free of null checks, and repeated calls
        // return the same instance.
        if (slitlet == null) {
            slitlet = new ArrayList<>();
        }
        return this.slitlet;
    }

    // A null argument is accepted and later replaced by an empty list in getSlitlet.
    public void setSlitlet(List<String> slitlet) {
        this.slitlet = slitlet;
    }
}
