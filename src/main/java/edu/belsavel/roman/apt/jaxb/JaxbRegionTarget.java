/*
 * Binds one RegionTarget XML element. The three child elements are written in the order propOrder
 * gives, and nine attributes map straight onto fields. Because access is FIELD, JAXB reads and
 * writes the fields directly, so the getters and setters serve only Java callers. The two
 * coordinate lists are created lazily and have no setters, so callers add entries through the list
 * each getter returns. Every attribute uses a wrapper type, so an attribute missing from the XML
 * stays null rather than zero.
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
 * propOrder sets the order of the three child elements in marshalled output. If a field here is
 * renamed without updating this list, JAXB rejects the class when it builds its context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegionTarget", propOrder = {
    "equatorialCoordinates",
    "regionCoordinates",
    "referenceCoords"
})
public class JaxbRegionTarget {

    // Each EquatorialCoordinates child adds one entry, in document order. The field stays null
    // until unmarshalling fills it or the getter is first called.
    @XmlElement(name = "EquatorialCoordinates")
    protected List<JaxbEquatorialCoordinates> equatorialCoordinates;

    // This uses the same element class as equatorialCoordinates but binds to a different element
    // name, so the two lists never mix entries.
    @XmlElement(name = "RegionCoordinates")
    protected List<JaxbEquatorialCoordinates> regionCoordinates;

    @XmlElement(name = "ReferenceCoords")
    protected String referenceCoords;

    // Number is an Integer wrapper, so an absent attribute reads as null. Unboxing it without a
    // check throws NullPointerException.
    @XmlAttribute(name = "Number")
    protected Integer number;

    @XmlAttribute(name = "Name")
    protected String name;

    @XmlAttribute(name = "ArchiveName")
    protected String archiveName;

    @XmlAttribute(name = "Mosaic")
    protected String mosaic;

    @XmlAttribute(name = "Orient")
    protected String orient;

    // TileWidth, TileHeight and Overlap are Double wrappers, so each is null when its attribute is
    // absent, not 0.0.
    @XmlAttribute(name = "TileWidth")
    protected Double tileWidth;

    @XmlAttribute(name = "TileHeight")
    protected Double tileHeight;

    @XmlAttribute(name = "Overlap")
    protected Double overlap;

    // TilingOrient is an Integer while Orient above is a String. They are separate attributes and
    // are not kept in step here.
    @XmlAttribute(name = "TilingOrient")
    protected Integer tilingOrient;

    // Returns the live list, not a copy, and creates an empty one on the first call. An empty list
    // marshals as no EquatorialCoordinates elements at all.
    public List<JaxbEquatorialCoordinates> getEquatorialCoordinates() {
        if (equatorialCoordinates == null) {
            equatorialCoordinates = new ArrayList<JaxbEquatorialCoordinates>();
        }
        return this.equatorialCoordinates;
    }

    // Creates the list lazily in the same way as getEquatorialCoordinates. Changes made to the
    // returned list are what gets marshalled.
    public List<JaxbEquatorialCoordinates> getRegionCoordinates() {
        if (regionCoordinates == null) {
            regionCoordinates = new ArrayList<JaxbEquatorialCoordinates>();
        }
        return this.regionCoordinates;
    }

    public String getReferenceCoords() {
        return referenceCoords;
    }

    public void setReferenceCoords(String value) {
        this.referenceCoords = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(String value) {
        this.archiveName = value;
    }

    public String getMosaic() {
        return mosaic;
    }

    public void setMosaic(String value) {
        this.mosaic = value;
    }

    public String getOrient() {
        return orient;
    }

    public void setOrient(String value) {
        this.orient = value;
    }

    public Double getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(Double value) {
        this.tileWidth = value;
    }

    public Double getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(Double value) {
        this.tileHeight = value;
    }

    public Double getOverlap() {
        return overlap;
    }

    public void setOverlap(Double value) {
        this.overlap = value;
    }

    public Integer getTilingOrient() {
        return tilingOrient;
    }

    public void setTilingOrient(Integer value) {
        this.tilingOrient = value;
    }

}
