/*
 * Binds the PlanType XML element with JAXB: an int id, integer lists for configs and stats, name
 * and description strings, and an optional Integer planRule. Fields are read and written directly
 * in propOrder order, and the list getters never return null.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlanType", propOrder = {
"id",
"configs",
"stats",
"name",
"description",
"planRule"
})
public  class JaxbPlanType {

protected int id;
@XmlElement(type = Integer.class)
protected List<Integer> configs;
@XmlElement(type = Integer.class)
protected List<Integer> stats;
protected String name;
protected String description;
// Boxed, so a missing planRule element stays null and is omitted on marshalling, unlike id, which
// is always written.
protected Integer planRule;

public int getId() {
return id;
}

public void setId(int value) {
this.id = value;
}

/**
     * Gets the value of the configs property.
     * 
     * 
     * 
     */
public List<Integer> getConfigs() {
// Because the list is created on first access, callers can fill it with getConfigs().add(...)
// without first calling setConfigs.
if (configs == null) {
configs = new ArrayList<Integer>();
}
return configs;
}

/**
     * Gets the value of the stats property.
     * 
     * 
     * 
     */
public List<Integer> getStats() {
if (stats == null) {
stats = new ArrayList<Integer>();
}
return stats;
}

public String getName() {
return name;
}

public void setName(String value) {
this.name = value;
}

public String getDescription() {
return description;
}

public void setDescription(String value) {
this.description = value;
}

public Integer getPlanRule() {
return planRule;
}

public void setPlanRule(Integer value) {
this.planRule = value;
}

public void setConfigs(List<Integer> newValue) {
this.configs = newValue;
}

public void setStats(List<Integer> newValue) {
this.stats = newValue;
}

}
