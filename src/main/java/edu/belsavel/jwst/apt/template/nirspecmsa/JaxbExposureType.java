/*
 * JAXB-bound holder for the schema type ExposureType, bound by field in propOrder sequence.
 * Pointing and orient are kept as free-form strings and setup and metaData as nullable integers,
 * with no parsing or checks here. The candidates list follows the same pattern as the other list
 * fields: lazily created by its getter, replaced wholesale by its setter.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "id",
    "setup",
    "pointing",
    "orient",
    "metaData",
    "candidates",
    "name"
})
public class JaxbExposureType {
	
    protected int id;
    // Nullable, so callers must check for null before unboxing.
    protected Integer setup;	
    protected String pointing;
    protected String orient;
    protected Integer metaData;
    // Written as one candidates element per Integer; an empty or null list produces no candidates
    // elements at all.
    @XmlElement(type = Integer.class)
    protected List<Integer> candidates;
    protected String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getSetup() {
        return setup;
    }

    public void setSetup(Integer setup) {
        this.setup = setup;
    }

    public String getPointing() {
        return pointing;
    }

    public void setPointing(String pointing) {
        this.pointing = pointing;
    }

    public String getOrient() {
        return orient;
    }

    public void setOrient(String orient) {
        this.orient = orient;
    }

    public Integer getMetaData() {
        return metaData;
    }

    public void setMetaData(Integer metaData) {
        this.metaData = metaData;
    }

    public List<Integer> getCandidates() {
        if (candidates == null) {
            candidates = new ArrayList<Integer>();
        }
        return this.candidates;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param candidates the candidates to set
     */
    public void setCandidates(List<Integer> candidates) {
        this.candidates = candidates;
    }

}
