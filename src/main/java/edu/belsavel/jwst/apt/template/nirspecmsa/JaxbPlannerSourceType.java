/*
 * Binds the PlannerSourceType XML element with JAXB as plain fields written in propOrder order: an
 * int id, coords and name strings, and two optional Double values.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlannerSourceType", propOrder = {
"id",
"coords",
"brightness",
"fluxUncertainty",
"name"
})
public  class JaxbPlannerSourceType {

protected int id;
protected String coords;
// Uses Double rather than double so that an absent brightness or fluxUncertainty element reads as
// null and is left out on writing, instead of becoming 0.0.
protected Double brightness;
protected Double fluxUncertainty;
protected String name;

public int getId() {
return id;
}

public void setId(int value) {
this.id = value;
}

public String getCoords() {
return coords;
}

public void setCoords(String value) {
this.coords = value;
}

public Double getBrightness() {
return brightness;
}

public void setBrightness(Double value) {
this.brightness = value;
}

public Double getFluxUncertainty() {
return fluxUncertainty;
}

public void setFluxUncertainty(Double value) {
this.fluxUncertainty = value;
}

public String getName() {
return name;
}

public void setName(String value) {
this.name = value;
}

}
