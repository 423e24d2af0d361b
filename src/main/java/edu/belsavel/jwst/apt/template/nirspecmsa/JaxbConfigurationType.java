/*
 * JAXB-bound holder for the schema type ConfigurationType, bound by field with element order fixed
 * by propOrder. Besides the scalar id, config and name it carries three lists: exposures and
 * drivers as repeated integer elements and slitlets as repeated nested JaxbSlitletType elements.
 * Each list getter creates an empty list when the field is null and returns the live list, while
 * each list setter stores the caller's list itself, so later edits to that list reach this object.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationType", propOrder = {
    "id",
    "exposures",
    "config",
    "name",
    "slitlets",
    "drivers"
})
public class JaxbConfigurationType {

    protected int id;
    @XmlElement(type = Integer.class)
    protected List<Integer> exposures;
    // A wrapper type, so a missing element leaves it null rather than 0.
    protected Integer config;
    protected String name;
    protected List<JaxbSlitletType> slitlets;
    @XmlElement(type = Integer.class)
    protected List<Integer> drivers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Integer> getExposures() {
        if (exposures == null) {
            exposures = new ArrayList<Integer>();
        }
        return exposures;
    }

    public Integer getConfig() {
        return config;
    }

    public void setConfig(Integer config) {
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<JaxbSlitletType> getSlitlets() {
        if (slitlets == null) {
            slitlets = new ArrayList<JaxbSlitletType>();
        }
        return this.slitlets;
    }

    public List<Integer> getDrivers() {
        if (drivers == null) {
            drivers = new ArrayList<Integer>();
        }
        return this.drivers;
    }

    /**
     * @param exposures the exposures to set
     */
    public void setExposures(List<Integer> exposures) {
        // Replaces the whole list; passing null makes the next getExposures call start a fresh
        // empty list.
        this.exposures = exposures;
    }

    /**
     * @param slitlets the slitlets to set
     */
    public void setSlitlets(List<JaxbSlitletType> slitlets) {
        this.slitlets = slitlets;
    }

    /**
     * @param drivers the drivers to set
     */
    public void setDrivers(List<Integer> drivers) {
        this.drivers = drivers;
    }

	
}
