/*
 * Binds the PlannerCandidateSetType XML element with JAXB. It has an id, a list of integer
 * candidates and a name as child elements, plus FluxType and FluxUnits as attributes on the
 * element itself.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlannerCandidateSetType", propOrder = {
"id",
"candidates",
"name"
})
public  class JaxbPlannerCandidateSetType {

protected int id;
@XmlElement(type = Integer.class)
protected List<Integer> candidates;
protected String name;
// The attributes are absent from propOrder because it orders child elements only; a null fluxType
// means no FluxType attribute is written.
@XmlAttribute(name = "FluxType")
protected String fluxType;
@XmlAttribute(name = "FluxUnits")
protected String fluxUnits;

public int getId() {
return id;
}

public void setId(int value) {
this.id = value;
}

/**
     * Gets the value of the candidates property.
     * 
     * 
     * 
     */
public List<Integer> getCandidates() {
// Never returns null: an unset or null list is replaced by an empty ArrayList that stays in the
// field.
if (candidates == null) {
candidates = new ArrayList<Integer>();
}
return candidates;
}

public String getName() {
return name;
}

public void setName(String value) {
this.name = value;
}

public String getFluxType() {
return fluxType;
}

public void setFluxType(String value) {
this.fluxType = value;
}

public String getFluxUnits() {
return fluxUnits;
}

public void setFluxUnits(String value) {
this.fluxUnits = value;
}

public void setCandidates(List<Integer> newValue) {
this.candidates = newValue;
}

}
