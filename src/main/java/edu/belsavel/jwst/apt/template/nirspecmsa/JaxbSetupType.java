/*
 * Binds the SetupType XML element with JAXB: an int id, gratingFilter, pattern and name strings,
 * and two optional Integer counts, ngroup and nint, written in propOrder order.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetupType", propOrder = {
"id",
"gratingFilter",
"pattern",
"ngroup",
"nint",
"name"
})
public  class JaxbSetupType {

protected int id;
protected String gratingFilter;
protected String pattern;
// Boxed Integer, so an unset ngroup or nint stays null and is omitted from output, whereas an
// absent id reads back as 0.
protected Integer ngroup;
protected Integer nint;
protected String name;

public int getId() {
return id;
}

public void setId(int value) {
this.id = value;
}

public String getGratingFilter() {
return gratingFilter;
}

public void setGratingFilter(String value) {
this.gratingFilter = value;
}

public String getPattern() {
return pattern;
}

public void setPattern(String value) {
this.pattern = value;
}

public Integer getNgroup() {
return ngroup;
}

public void setNgroup(Integer value) {
this.ngroup = value;
}

public Integer getNint() {
return nint;
}

public void setNint(Integer value) {
this.nint = value;
}

public String getName() {
return name;
}

public void setName(String value) {
this.name = value;
}

}
