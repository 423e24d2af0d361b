package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element names here are capitalised through XmlElement, unlike the sibling rule types that use
 * field names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CatalogType", propOrder = {
    "id",
    "name",
    "catalogAsCsv",
    "subCatalogs",
    "associatedImage",
    "fluxType",
    "fluxUncertaintyType",
    "fluxUnits",
    "sourceImporter",
    "astrometricAccuracy"
})

public class JaxbCatalogType {

	// Without an XmlElement name this element keeps the lower-case field name, while the rest of
	// the class uses capitals.
	protected int id;
    @XmlElement(name = "Name")
    protected String name;
    // The whole catalog travels as one CSV text element, so its size grows with the row count.
    @XmlElement(name = "CatalogAsCsv")
    protected String catalogAsCsv;	// Big String doing all the csv data
    // Each sub-catalog becomes its own repeated SubCatalogs element, with no wrapper element
    // around them.
    @XmlElement(name = "SubCatalogs")
    protected List<JaxbSubCatalog> subCatalogs;
    @XmlElement(name = "AssociatedImage")
    protected String associatedImage;
    @XmlElement(name = "FluxType")
    protected String fluxType;
    @XmlElement(name = "FluxUncertaintyType")
    protected String fluxUncertaintyType;
    @XmlElement(name = "FluxUnits")
    protected String fluxUnits;
    // The same element name and type appears in the catalogs container, so an importer can sit at
    // either level.
    @XmlElement(name = "SourceImporter")
    protected JaxbSourceImportType sourceImporter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the catalogAsCsv property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCatalogAsCsv() {
        return catalogAsCsv;
    }

    /**
     * Sets the value of the catalogAsCsv property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCatalogAsCsv(String value) {
        this.catalogAsCsv = value;
    }

    /**
     * Gets the value of the subCatalogs property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSubCatalogs().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSubCatalog }
     *
     *
     */
    public List<JaxbSubCatalog> getSubCatalogs() {
        // Creates the list lazily, so an unread or empty element still reads back as an empty list
        // rather than null.
        if (subCatalogs == null) {
            subCatalogs = new ArrayList<JaxbSubCatalog>();
        }
        return this.subCatalogs;
    }

    /**
     * Gets the value of the associatedImage property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAssociatedImage() {
        return associatedImage;
    }

    /**
     * Sets the value of the associatedImage property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAssociatedImage(String value) {
        this.associatedImage = value;
    }

    /**
     * Gets the value of the fluxType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFluxType() {
        return fluxType;
    }

    /**
     * Sets the value of the fluxType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFluxType(String value) {
        this.fluxType = value;
    }

    /**
     * Gets the value of the fluxUncertaintyType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFluxUncertaintyType() {
        return fluxUncertaintyType;
    }

    /**
     * Sets the value of the fluxUncertaintyType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFluxUncertaintyType(String value) {
        this.fluxUncertaintyType = value;
    }

    /**
     * Gets the value of the fluxUnits property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFluxUnits() {
        return fluxUnits;
    }

    /**
     * Sets the value of the fluxUnits property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFluxUnits(String value) {
        this.fluxUnits = value;
    }

    /**
     * Gets the value of the sourceImporter property.
     *
     * @return
     *     possible object is
     *     {@link JaxbSourceImportType }
     *
     */
    public JaxbSourceImportType getSourceImporter() {
        return sourceImporter;
    }

    /**
     * Sets the value of the sourceImporter property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbSourceImportType }
     *
     */
    public void setSourceImporter(JaxbSourceImportType value) {
        this.sourceImporter = value;
    }

    /**
     * @param subCatalogs the subCatalogs to set
     */
    public void setSubCatalogs(List<JaxbSubCatalog> subCatalogs) {
        this.subCatalogs = subCatalogs;
    }


    @XmlElement(name = "AstrometricAccuracy")
    protected Double astrometricAccuracy;

    public Double getAstrometricAccuracy() {
        return astrometricAccuracy;
    }

    public void setAstrometricAccuracy(Double value) {
        this.astrometricAccuracy = value;
    }
}
