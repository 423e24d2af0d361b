/*
 * Binds a RegionTarget element: a required ID, an optional NumberOfPointings attribute, and any
 * number of Coordinates child elements kept in a lazily created list.
 */
package edu.belsavel.roman.apt.obssum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegionTarget", propOrder = { "coordinates" })
public class JaxbRegionTarget {

    @XmlElement(name = "Coordinates")
    protected List<JaxbCoordinatesICRS> coordinates;

    @XmlAttribute(name = "ID", required = true)
    protected String id;

    // Nothing ties this count to the size of the coordinates list; each is read from the XML on
    // its own.
    @XmlAttribute(name = "NumberOfPointings")
    protected Integer numberOfPointings;

    // Creates the list on the first call and returns the same live list afterwards; entries are
    // added through it.
    public List<JaxbCoordinatesICRS> getCoordinates() {
        if (coordinates == null) {
            coordinates = new ArrayList<>();
        }
        return this.coordinates;
    }

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public Integer getNumberOfPointings() {
        return numberOfPointings;
    }

    public void setNumberOfPointings(Integer value) {
        this.numberOfPointings = value;
    }
}
