/*
 * Holds one PlanGroupType XML element for JAXB: an int id, two lists of integers and a name, all
 * read and written directly through the fields. Child elements appear in propOrder order. Each
 * list item becomes its own repeated element named after the field, with no wrapper element.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB fills these fields without going through the getters. A field added here
 * needs a matching propOrder entry, or JAXB rejects the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlanGroupType", propOrder = {
"id",
"primaries",
"fillers",
"name"
})
public  class JaxbPlanGroupType {

protected int id;
@XmlElement(type = Integer.class)
protected List<Integer> primaries;
@XmlElement(type = Integer.class)
protected List<Integer> fillers;
protected String name;

public int getId() {
return id;
}

public void setId(int value) {
this.id = value;
}

/**
     * Gets the value of the primaries property.
     * 
     * 
     * 
     */
public List<Integer> getPrimaries() {
// A null list, whether the element was absent on read or null was set, is replaced by an empty
// live list that the object keeps.
if (primaries == null) {
primaries = new ArrayList<Integer>();
}
return primaries;
}

/**
     * Gets the value of the fillers property.
     * 
     * 
     * 
     */
public List<Integer> getFillers() {
if (fillers == null) {
fillers = new ArrayList<Integer>();
}
return fillers;
}

public String getName() {
return name;
}

public void setName(String value) {
this.name = value;
}

public void setPrimaries(List<Integer> newValue) {
this.primaries = newValue;
}

public void setFillers(List<Integer> newValue) {
this.fillers = newValue;
}

}
