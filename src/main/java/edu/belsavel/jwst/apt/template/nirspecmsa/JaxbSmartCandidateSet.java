package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SmartCandidateSet complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SmartCandidateSet", propOrder = {
        "id",
        "filters",
        "sizeFilters",
        "redshiftFilters",
        "allFilters",
        "scriptedFilters",
        "numberFilters",
        "labelFilters",
    "magnitudeErrorFilters",
    "weightFilters",
    "booleanFilters",
    "coordinatesFilters",
    "numericFilters"
})
public class JaxbSmartCandidateSet {

    // A primitive int, so an absent id element unmarshals as 0 and is always written out, even
    // when never set.
    protected int id;
    // With no name given, this binds to an element called filters, unlike the capitalised names of
    // the other lists; the names differ in case, so changing either one breaks existing documents.
    protected List<JaxbMagnitudeFilter> filters;
    // Element order in the output follows propOrder, not field order here; new fields must be
    // added there too, or JAXB rejects the class when the context is built.
    @XmlElement(name = "SizeFilters")
    protected List<JaxbSizeFilter> sizeFilters;
    @XmlElement(name = "RedshiftFilters")
    protected List<JaxbRedshiftFilter> redshiftFilters;
    @XmlElement(name = "AllFilters")
    protected List<JaxbAllFilter> allFilters;
    @XmlElement(name = "ScriptedFilters")
    protected List<JaxbScriptedFilter> scriptedFilters;
    @XmlElement(name = "NumberFilters")
    protected List<JaxbNumberFilter> numberFilters;
    @XmlElement(name = "LabelFilters")
    protected List<JaxbLabelFilter> labelFilters;

    /**
     * Gets the value of the id property.
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gets the value of the filters property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilters().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbMagnitudeFilter }
     */
    public List<JaxbMagnitudeFilter> getFilters() {
        // Each list getter creates its list on first use, so none of them returns null; an empty
        // list writes no elements for that kind.
        if (filters == null) {
            filters = new ArrayList<>();
        }
        return this.filters;
    }

    /**
     * Gets the value of the sizeFilters property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSizeFilters().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSizeFilter }
     */
    public List<JaxbSizeFilter> getSizeFilters() {
        if (sizeFilters == null) {
            sizeFilters = new ArrayList<>();
        }
        return this.sizeFilters;
    }

    /**
     * Gets the value of the redshiftFilters property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRedshiftFilters().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbRedshiftFilter }
     */
    public List<JaxbRedshiftFilter> getRedshiftFilters() {
        if (redshiftFilters == null) {
            redshiftFilters = new ArrayList<>();
        }
        return this.redshiftFilters;
    }

    /**
     * Gets the value of the allFilters property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAllFilters().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbAllFilter }
     */
    public List<JaxbAllFilter> getAllFilters() {
        if (allFilters == null) {
            allFilters = new ArrayList<>();
        }
        return this.allFilters;
    }

    /**
     * Gets the value of the scriptedFilters property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getScriptedFilters().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbScriptedFilter }
     */
    public List<JaxbScriptedFilter> getScriptedFilters() {
        if (scriptedFilters == null) {
            scriptedFilters = new ArrayList<>();
        }
        return this.scriptedFilters;
    }

    /**
     * Gets the value of the numberFilters property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNumberFilters().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbNumberFilter }
     */
    public List<JaxbNumberFilter> getNumberFilters() {
        if (numberFilters == null) {
            numberFilters = new ArrayList<>();
        }
        return this.numberFilters;
    }

    /**
     * Gets the value of the labelFilters property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLabelFilters().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbLabelFilter }
     */
    public List<JaxbLabelFilter> getLabelFilters() {
        if (labelFilters == null) {
            labelFilters = new ArrayList<>();
        }
        return this.labelFilters;
    }

    // Setters replace the whole list instance rather than copying into it, so the caller's list
    // becomes the live one and later changes to it show up here.
    public void setFilters(List<JaxbMagnitudeFilter> filters) {
        this.filters = filters;
    }

    public void setSizeFilters(List<JaxbSizeFilter> sizeFilters) {
        this.sizeFilters = sizeFilters;
    }

    public void setRedshiftFilters(List<JaxbRedshiftFilter> redshiftFilters) {
        this.redshiftFilters = redshiftFilters;
    }

    public void setAllFilters(List<JaxbAllFilter> allFilters) {
        this.allFilters = allFilters;
    }

    public void setScriptedFilters(List<JaxbScriptedFilter> scriptedFilters) {
        this.scriptedFilters = scriptedFilters;
    }

    public void setNumberFilters(List<JaxbNumberFilter> numberFilters) {
        this.numberFilters = numberFilters;
    }

    // A null argument is accepted; the matching getter then hands out a fresh empty list.
    public void setLabelFilters(List<JaxbLabelFilter> labelFilters) {
        this.labelFilters = labelFilters;
    }

    @XmlElement(name = "MagnitudeErrorFilters")
    protected List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMagnitudeErrorFilter> magnitudeErrorFilters;

    public List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbMagnitudeErrorFilter> getMagnitudeErrorFilters() {
        if (magnitudeErrorFilters == null) {
            magnitudeErrorFilters = new java.util.ArrayList<>();
        }
        return magnitudeErrorFilters;
    }

    @XmlElement(name = "WeightFilters")
    protected List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbWeightFilter> weightFilters;

    public List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbWeightFilter> getWeightFilters() {
        if (weightFilters == null) {
            weightFilters = new java.util.ArrayList<>();
        }
        return weightFilters;
    }

    @XmlElement(name = "BooleanFilters")
    protected List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbBooleanFilter> booleanFilters;

    public List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbBooleanFilter> getBooleanFilters() {
        if (booleanFilters == null) {
            booleanFilters = new java.util.ArrayList<>();
        }
        return booleanFilters;
    }

    @XmlElement(name = "CoordinatesFilters")
    protected List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCoordinatesFilter> coordinatesFilters;

    public List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCoordinatesFilter> getCoordinatesFilters() {
        if (coordinatesFilters == null) {
            coordinatesFilters = new java.util.ArrayList<>();
        }
        return coordinatesFilters;
    }

    @XmlElement(name = "NumericFilters")
    protected List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbNumericFilter> numericFilters;

    public List<edu.belsavel.jwst.apt.template.nirspecmsa.JaxbNumericFilter> getNumericFilters() {
        if (numericFilters == null) {
            numericFilters = new java.util.ArrayList<>();
        }
        return numericFilters;
    }
}
