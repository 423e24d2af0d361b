/*
 * Binds the PlanRuleType XML element with JAXB: an int id, three integer lists, an optional
 * Boolean flag and three strings. Elements take their field names and the order in propOrder.
 * Boxed fields left null and empty lists are omitted when marshalling, while the primitive id is
 * always written, as 0 if never set.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlanRuleType", propOrder = {
"id",
"orientRanges",
"terminationRules",
"groups",
"performCancellationExposure",
"strategy",
"name",
"description"
})
public  class JaxbPlanRuleType {

// This field is primitive, so an absent id element reads back as 0 rather than null.
protected int id;
@XmlElement(type = Integer.class)
protected List<Integer> orientRanges;
@XmlElement(type = Integer.class)
protected List<Integer> terminationRules;
@XmlElement(type = Integer.class)
protected List<Integer> groups;
protected Boolean performCancellationExposure;
protected String strategy;
protected String name;
protected String description;

public int getId() {
return id;
}

public void setId(int value) {
this.id = value;
}

/**
     * Gets the value of the orientRanges property.
     * 
     * 
     * 
     */
public List<Integer> getOrientRanges() {
// The list is created on first use and returned live, so items added to the result are marshalled,
// and a list stored by setOrientRanges is the same one returned here.
if (orientRanges == null) {
orientRanges = new ArrayList<Integer>();
}
return orientRanges;
}

/**
     * Gets the value of the terminationRules property.
     * 
     */
public List<Integer> getTerminationRules() {
if (terminationRules == null) {
terminationRules = new ArrayList<Integer>();
}
return terminationRules;
}

/**
     * Gets the value of the groups property.
     * 
     * 
     * 
     */
public List<Integer> getGroups() {
if (groups == null) {
groups = new ArrayList<Integer>();
}
return groups;
}

// Returns the boxed value, which is null when the element was absent; unboxing it directly into a
// boolean then throws NullPointerException.
public Boolean isPerformCancellationExposure() {
return performCancellationExposure;
}

public void setPerformCancellationExposure(Boolean value) {
this.performCancellationExposure = value;
}

public String getStrategy() {
return strategy;
}

public void setStrategy(String value) {
this.strategy = value;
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

// Stores the caller's own list; a later getOrientRanges returns that same list, or a new empty one
// if null was passed.
public void setOrientRanges(List<Integer> newValue) {
this.orientRanges = newValue;
}

public void setTerminationRules(List<Integer> newValue) {
this.terminationRules = newValue;
}

public void setGroups(List<Integer> newValue) {
this.groups = newValue;
}

}
