/*
 * Maps a MosaicParameters element to seven child elements, written in propOrder: rows, columns,
 * two overlap percentages, two skew angles and a pattern orientation. JAXB converts Rows and
 * Columns to Integer when unmarshalling. The other five values are kept as the text from the
 * document, with no parsing, range check or unit conversion here. Each field is null when its
 * element is missing.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Mosaic parameters for an observation.
 *
 * <p>Java class for MosaicParametersType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MosaicParametersType", propOrder = {
    "rows",
    "columns",
    "rowOverlapPercent",
    "columnOverlapPercent",
    "skewDegreesX",
    "skewDegreesY",
    "patternOrient"
})
public class JaxbMosaicParametersType {

  // Integer, so an absent Rows element is null rather than zero; converting the text to a number
  // is left to JAXB.
  @XmlElement(name = "Rows")
  protected Integer rows;
  @XmlElement(name = "Columns")
  protected Integer columns;
  // Stored as text, so a value such as "10" or "10.5" comes back exactly as written, and any
  // numeric meaning is up to the caller.
  @XmlElement(name = "RowOverlapPercent")
  protected String rowOverlapPercent;
  @XmlElement(name = "ColumnOverlapPercent")
  protected String columnOverlapPercent;
  @XmlElement(name = "SkewDegreesX")
  protected String skewDegreesX;
  @XmlElement(name = "SkewDegreesY")
  protected String skewDegreesY;
  @XmlElement(name = "PatternOrient")
  protected String patternOrient;

  public Integer getRows() {
    return rows;
  }

  public void setRows(Integer value) {
    this.rows = value;
  }

  public Integer getColumns() {
    return columns;
  }

  public void setColumns(Integer value) {
    this.columns = value;
  }

  public String getRowOverlapPercent() {
    return rowOverlapPercent;
  }

  public void setRowOverlapPercent(String value) {
    this.rowOverlapPercent = value;
  }

  public String getColumnOverlapPercent() {
    return columnOverlapPercent;
  }

  public void setColumnOverlapPercent(String value) {
    this.columnOverlapPercent = value;
  }

  public String getSkewDegreesX() {
    return skewDegreesX;
  }

  public void setSkewDegreesX(String value) {
    this.skewDegreesX = value;
  }

  public String getSkewDegreesY() {
    return skewDegreesY;
  }

  public void setSkewDegreesY(String value) {
    this.skewDegreesY = value;
  }

  // Returns the orientation text unchanged, or null when the element is absent.
  public String getPatternOrient() {
    return patternOrient;
  }

  public void setPatternOrient(String value) {
    this.patternOrient = value;
  }

}
