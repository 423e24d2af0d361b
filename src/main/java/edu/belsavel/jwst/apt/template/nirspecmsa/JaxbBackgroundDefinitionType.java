/*
 * JAXB-bound value holder for the schema type BackgroundDefinitionType, read and written through
 * its fields rather than its accessors. The propOrder list fixes the element order on output and
 * must name every bound field, so a new field needs an entry there. Optional values use wrapper
 * types, so an absent element stays null and a null value is left out on output, while the
 * primitive id is always written and defaults to 0.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackgroundDefinitionType", propOrder = {
    "id",
    "backgroundShutters",
    "minDistanceFromSource",
    "maxDistanceFromSource",
    "repeat",
    "mitigateBadPixels",
    "contaminationRules",
    "name"
})
public class JaxbBackgroundDefinitionType {

    protected int id;
    protected Integer backgroundShutters;
    protected Double minDistanceFromSource;
    protected Double maxDistanceFromSource;
    protected Integer repeat;
    protected Boolean mitigateBadPixels;
    // Each Integer becomes one repeated element named contaminationRules; the list holds plain
    // numbers, not rule objects.
    @XmlElement(type = Integer.class)
    protected List<Integer> contaminationRules;
    protected String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getBackgroundShutters() {
        return backgroundShutters;
    }

    public void setBackgroundShutters(Integer backgroundShutters) {
        this.backgroundShutters = backgroundShutters;
    }

    public Double getMinDistanceFromSource() {
        return minDistanceFromSource;
    }

    public void setMinDistanceFromSource(Double minDistanceFromSource) {
        this.minDistanceFromSource = minDistanceFromSource;
    }

    public Double getMaxDistanceFromSource() {
        return maxDistanceFromSource;
    }

    public void setMaxDistanceFromSource(Double maxDistanceFromSource) {
        this.maxDistanceFromSource = maxDistanceFromSource;
    }

    public Integer getRepeat() {
        return repeat;
    }

    public void setRepeat(Integer repeat) {
        this.repeat = repeat;
    }

    // Returns the Boolean as stored, so null when the element was absent; unboxing it straight
    // into a boolean would throw.
    public Boolean isMitigateBadPixels() {
        return mitigateBadPixels;
    }

    public void setMitigateBadPixels(Boolean mitigateBadPixels) {
        this.mitigateBadPixels = mitigateBadPixels;
    }

    // Creates an empty list on first call and returns the live list, so callers add items through
    // it and their changes show in the output.
    public List<Integer> getContaminationRules() {
        if (contaminationRules == null) {
            contaminationRules = new ArrayList<Integer>();
        }
        return this.contaminationRules;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param contaminationRules the contaminationRules to set
     */
    public void setContaminationRules(List<Integer> contaminationRules) {
        this.contaminationRules = contaminationRules;
    }
}
