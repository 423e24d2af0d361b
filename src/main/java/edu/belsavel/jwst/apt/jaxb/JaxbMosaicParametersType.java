package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines a mosaic for a special requirement, using the mosaic parameters for NRC and MIR templates.
 *
 * <p>Java class for MosaicParametersType complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MosaicParametersType", propOrder = {
    "rows",
    "columns",
    "rowOverlapPercent",
    "columnOverlapPercent",
    "skewDegreesX",
    "skewDegreesY"
})
public class JaxbMosaicParametersType {

    // All six mosaic values are strings; nothing here checks that rows and columns are integers or
    // that the overlaps fall within 0 to 100.
    @XmlElement(name = "Rows")
    protected String rows;
    @XmlElement(name = "Columns")
    protected String columns;
    // The overlap percentages are unparsed text and may be null when absent.
    @XmlElement(name = "RowOverlapPercent")
    protected String rowOverlapPercent;
    @XmlElement(name = "ColumnOverlapPercent")
    protected String columnOverlapPercent;
    // The skew angles are also unchecked strings.
    @XmlElement(name = "SkewDegreesX")
    protected String skewDegreesX;
    @XmlElement(name = "SkewDegreesY")
    protected String skewDegreesY;

    /**
     * Gets the value of the rows property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRows() {
        // Returns null when Rows was absent; callers that parse it must handle both null and
        // malformed numbers.
        return rows;
    }

    /**
     * Sets the value of the rows property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setRows(String value) {
        this.rows = value;
    }

    /**
     * Gets the value of the columns property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getColumns() {
        return columns;
    }

    /**
     * Sets the value of the columns property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setColumns(String value) {
        this.columns = value;
    }

    /**
     * Gets the value of the rowOverlapPercent property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRowOverlapPercent() {
        return rowOverlapPercent;
    }

    /**
     * Sets the value of the rowOverlapPercent property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setRowOverlapPercent(String value) {
        this.rowOverlapPercent = value;
    }

    /**
     * Gets the value of the columnOverlapPercent property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getColumnOverlapPercent() {
        return columnOverlapPercent;
    }

    /**
     * Sets the value of the columnOverlapPercent property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setColumnOverlapPercent(String value) {
        this.columnOverlapPercent = value;
    }

    /**
     * Gets the value of the skewDegreesX property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSkewDegreesX() {
        return skewDegreesX;
    }

    /**
     * Sets the value of the skewDegreesX property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setSkewDegreesX(String value) {
        this.skewDegreesX = value;
    }

    /**
     * Gets the value of the skewDegreesY property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSkewDegreesY() {
        return skewDegreesY;
    }

    /**
     * Sets the value of the skewDegreesY property.
     *
     * @param value
     *        allowed object is {@link String }
     *
     */
    public void setSkewDegreesY(String value) {
        this.skewDegreesY = value;
    }

}
