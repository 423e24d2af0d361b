/*
 * Binds an XML MosaicPattern element: label and comments, grid size, a slew flag, the mosaic type,
 * overlap and shift values, offsets and removed tiles, plus a Number attribute. Grid sizes,
 * overlaps and shifts are carried as strings, so any numeric checks or arithmetic happen outside
 * this class. The two repeated children are lazily created lists without setters, and every other
 * member is a nullable value with a plain getter and setter.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder sets the output order of the child elements; Number is an attribute and so is left
 * out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MosaicPattern", propOrder = {
    "label",
    "comments",
    "numRows",
    "numCols",
    "slewBackToStart",
    "mosaicType",
    "rowOverlap",
    "colOverlap",
    "rowShift",
    "colShift",
    "offset",
    "removedTile"
})
public class JaxbMosaicPattern {

    @XmlElement(name = "Label")
    protected String label;
    @XmlElement(name = "Comments")
    protected String comments;
    // NumRows and NumCols are strings, so a value such as "3" is neither parsed nor range-checked
    // here.
    @XmlElement(name = "NumRows")
    protected String numRows;
    @XmlElement(name = "NumCols")
    protected String numCols;
    // Null means the element was absent, which is distinct from an explicit false.
    @XmlElement(name = "SlewBackToStart")
    protected Boolean slewBackToStart;
    @XmlElement(name = "MosaicType")
    protected String mosaicType;
    @XmlElement(name = "RowOverlap")
    protected String rowOverlap;
    @XmlElement(name = "ColOverlap")
    protected String colOverlap;
    @XmlElement(name = "RowShift")
    protected String rowShift;
    @XmlElement(name = "ColShift")
    protected String colShift;
    @XmlElement(name = "Offset")
    protected List<JaxbMosaicOffset> offset;
    // type = Integer.class makes JAXB read each RemovedTile text as an integer, so a list holding
    // 2 and 5 is written as two RemovedTile elements.
    @XmlElement(name = "RemovedTile", type = Integer.class)
    protected List<Integer> removedTile;
    @XmlAttribute(name = "Number")
    protected Integer number;

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

    public String getNumRows() {
        return numRows;
    }

    public void setNumRows(String value) {
        this.numRows = value;
    }

    public String getNumCols() {
        return numCols;
    }

    public void setNumCols(String value) {
        this.numCols = value;
    }

    public Boolean isSlewBackToStart() {
        return slewBackToStart;
    }

    public void setSlewBackToStart(Boolean value) {
        this.slewBackToStart = value;
    }

    public String getMosaicType() {
        return mosaicType;
    }

    public void setMosaicType(String value) {
        this.mosaicType = value;
    }

    public String getRowOverlap() {
        return rowOverlap;
    }

    public void setRowOverlap(String value) {
        this.rowOverlap = value;
    }

    public String getColOverlap() {
        return colOverlap;
    }

    public void setColOverlap(String value) {
        this.colOverlap = value;
    }

    public String getRowShift() {
        return rowShift;
    }

    public void setRowShift(String value) {
        this.rowShift = value;
    }

    public String getColShift() {
        return colShift;
    }

    public void setColShift(String value) {
        this.colShift = value;
    }

    // Returns the live list, created on first call; offsets are added in place and keep their list
    // order on output.
    public List<JaxbMosaicOffset> getOffset() {
        if (offset == null) {
            offset = new ArrayList<JaxbMosaicOffset>();
        }
        return this.offset;
    }

    public List<Integer> getRemovedTile() {
        if (removedTile == null) {
            removedTile = new ArrayList<Integer>();
        }
        return this.removedTile;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

}
