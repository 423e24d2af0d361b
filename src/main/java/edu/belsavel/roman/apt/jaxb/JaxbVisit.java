/*
 * Binds a Visit element that carries all its data in sixteen attributes and has no child elements,
 * so its XmlType needs no propOrder. Each attribute has a plain getter and setter. Numeric
 * attributes use Integer and text attributes use String, so any attribute missing from the XML
 * reads as null. Related pairs such as PassPlan and PassPlanId, or Observation and
 * ObservationName, are stored independently, and nothing here keeps them consistent.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Visit")
public class JaxbVisit {

    /**
     * ID is a String, unlike the Integer TargetId and PassPlanId. Its accessors getID and setID
     * use the upper-case form of the attribute name.
     */
    @XmlAttribute(name = "ID")
    protected String id;

    /**
     * All numeric attributes use Integer wrappers, so unboxing an absent Pass, Sector, Tile or
     * Observation value throws NullPointerException.
     */
    @XmlAttribute(name = "Pass")
    protected Integer pass;

    @XmlAttribute(name = "TargetId")
    protected Integer targetId;

    @XmlAttribute(name = "PassPlan")
    protected String passPlan;

    @XmlAttribute(name = "PassPlanId")
    protected Integer passPlanId;

    @XmlAttribute(name = "Sector")
    protected Integer sector;

    @XmlAttribute(name = "TargetName")
    protected String targetName;

    @XmlAttribute(name = "Observation")
    protected Integer observation;

    @XmlAttribute(name = "ObservationName")
    protected String observationName;

    @XmlAttribute(name = "Filter")
    protected String filter;

    @XmlAttribute(name = "Tile")
    protected Integer tile;

    /**
     * MosaicTile is text while Tile is an Integer. They are separate attributes that can disagree.
     */
    @XmlAttribute(name = "MosaicTile")
    protected String mosaicTile;

    @XmlAttribute(name = "Dither")
    protected String dither;

    /**
     * RA and Dec are kept as raw strings, so no coordinate format is checked or converted here.
     * getRA and setRA use the upper-case name.
     */
    @XmlAttribute(name = "RA")
    protected String ra;

    @XmlAttribute(name = "Dec")
    protected String dec;

    /**
     * Status is free text, and this class enforces no set of allowed values.
     */
    @XmlAttribute(name = "Status")
    protected String status;

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public Integer getPass() {
        return pass;
    }

    public void setPass(Integer value) {
        this.pass = value;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer value) {
        this.targetId = value;
    }

    public String getPassPlan() {
        return passPlan;
    }

    public void setPassPlan(String value) {
        this.passPlan = value;
    }

    public Integer getPassPlanId() {
        return passPlanId;
    }

    public void setPassPlanId(Integer value) {
        this.passPlanId = value;
    }

    public Integer getSector() {
        return sector;
    }

    public void setSector(Integer value) {
        this.sector = value;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String value) {
        this.targetName = value;
    }

    public Integer getObservation() {
        return observation;
    }

    public void setObservation(Integer value) {
        this.observation = value;
    }

    public String getObservationName() {
        return observationName;
    }

    public void setObservationName(String value) {
        this.observationName = value;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

    public Integer getTile() {
        return tile;
    }

    public void setTile(Integer value) {
        this.tile = value;
    }

    public String getMosaicTile() {
        return mosaicTile;
    }

    public void setMosaicTile(String value) {
        this.mosaicTile = value;
    }

    public String getDither() {
        return dither;
    }

    public void setDither(String value) {
        this.dither = value;
    }

    public String getRA() {
        return ra;
    }

    public void setRA(String value) {
        this.ra = value;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String value) {
        this.dec = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

}
