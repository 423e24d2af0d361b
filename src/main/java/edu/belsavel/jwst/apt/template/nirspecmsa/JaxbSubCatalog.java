package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SubCatalog complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubCatalog", propOrder = {
        "smartCandidateSet",
        "customCandidateSet",
        "subCatalogs"
})
public class JaxbSubCatalog {

    // Both candidate-set elements are optional and independent; nothing here stops both, or
    // neither, from being set.
    @XmlElement(name = "SmartCandidateSet")
    protected JaxbSmartCandidateSet smartCandidateSet;
    @XmlElement(name = "CustomCandidateSet")
    protected JaxbCustomCandidateSet customCandidateSet;
    // The class nests itself here, so catalogs form a tree of any depth; each child is a repeated
    // SubCatalogs element.
    @XmlElement(name = "SubCatalogs")
    protected List<JaxbSubCatalog> subCatalogs;
    @XmlAttribute(name = "Name")
    protected String name;

    /**
     * Gets the value of the smartCandidateSet property.
     */
    public JaxbSmartCandidateSet getSmartCandidateSet() {
        return smartCandidateSet;
    }

    /**
     * Sets the value of the smartCandidateSet property.
     */
    public void setSmartCandidateSet(final JaxbSmartCandidateSet smartCandidateSet) {
        this.smartCandidateSet = smartCandidateSet;
    }

    /**
     * Gets the value of the customCandidateSet property.
     */
    public JaxbCustomCandidateSet getCustomCandidateSet() {
        return customCandidateSet;
    }

    /**
     * Sets the value of the customCandidateSet property.
     */
    public void setCustomCandidateSet(final JaxbCustomCandidateSet customCandidateSet) {
        this.customCandidateSet = customCandidateSet;
    }

    /**
     * Gets the value of the subCatalogs property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSubCatalogs().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSubCatalog }
     */
    public List<JaxbSubCatalog> getSubCatalogs() {
        // Lazy creation means walking the tree never meets a null child list; leaves return an
        // empty list.
        if (subCatalogs == null) {
            subCatalogs = new ArrayList<>();
        }
        return this.subCatalogs;
    }

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(final String name) {
        this.name = name;
    }

    // The caller's list becomes the live list with no copy; adding this catalog to its own subtree
    // would make marshalling recurse without end.
    public void setSubCatalogs(List<JaxbSubCatalog> subCatalogs) {
        this.subCatalogs = subCatalogs;
    }
}
