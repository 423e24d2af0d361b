package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SourceImportType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceImportType", propOrder = {
        "fileChoice",
        "columnAssignments"
})
public class JaxbSourceImportType {

    // Only a single FileChoice element is held; null means the element was absent and it is
    // omitted when marshalling.
    @XmlElement(name = "FileChoice")
    protected JaxbSourceImportFileType fileChoice;
    // Each assignment is a separate ColumnAssignments element in list order, with no wrapping
    // element.
    @XmlElement(name = "ColumnAssignments")
    protected List<JaxbColumnAssignmentType> columnAssignments;
    // The flux settings are plain text attributes; no check that they name columns present in the
    // assignments is made here.
    @XmlAttribute(name = "FluxColumn")
    protected String fluxColumn;
    @XmlAttribute(name = "FluxUncertaintyColumn")
    protected String fluxUncertaintyColumn;
    @XmlAttribute(name = "FluxUnits")
    protected String fluxUnits;
    @XmlAttribute(name = "InternalType")
    protected String internalType;

    /**
     * Gets the value of the fileChoice property.
     */
    public JaxbSourceImportFileType getFileChoice() {
        return fileChoice;
    }

    /**
     * Sets the value of the fileChoice property.
     */
    public void setFileChoice(final JaxbSourceImportFileType fileChoice) {
        this.fileChoice = fileChoice;
    }

    /**
     * Gets the value of the columnAssignments property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumnAssignments().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbColumnAssignmentType }
     */
    public List<JaxbColumnAssignmentType> getColumnAssignments() {
        // Lazy creation keeps this getter from returning null; an absent element reads back as an
        // empty list.
        if (columnAssignments == null) {
            columnAssignments = new ArrayList<>();
        }
        return this.columnAssignments;
    }

    /**
     * Gets the value of the fluxColumn property.
     */
    public String getFluxColumn() {
        return fluxColumn;
    }

    /**
     * Sets the value of the fluxColumn property.
     */
    public void setFluxColumn(final String fluxColumn) {
        this.fluxColumn = fluxColumn;
    }

    /**
     * Gets the value of the fluxUncertaintyColumn property.
     */
    public String getFluxUncertaintyColumn() {
        return fluxUncertaintyColumn;
    }

    /**
     * Sets the value of the fluxUncertaintyColumn property.
     */
    public void setFluxUncertaintyColumn(final String fluxUncertaintyColumn) {
        this.fluxUncertaintyColumn = fluxUncertaintyColumn;
    }

    /**
     * Gets the value of the fluxUnits property.
     */
    public String getFluxUnits() {
        return fluxUnits;
    }

    /**
     * Sets the value of the fluxUnits property.
     */
    public void setFluxUnits(final String fluxUnits) {
        this.fluxUnits = fluxUnits;
    }

    /**
     * Gets the value of the internalType property.
     */
    public String getInternalType() {
        return internalType;
    }

    /**
     * Sets the value of the internalType property.
     */
    public void setInternalType(final String internalType) {
        this.internalType = internalType;
    }

    // Replaces the list reference outright; null is accepted and later turned into an empty list
    // by the getter.
    public void setColumnAssignments(List<JaxbColumnAssignmentType> columnAssignments) {
        this.columnAssignments = columnAssignments;
    }
}
