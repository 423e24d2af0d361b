/*
 * JAXB-bound holder for the schema type OrientRangeType, pairing an id and a name with a minimum
 * and maximum orient as nullable Doubles. The setters store values as given, so nothing here
 * checks that minOrient is at most maxOrient or that either is set.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrientRangeType", propOrder = {
    "id",
    "minOrient",
    "maxOrient",
    "name"
})
public class JaxbOrientRangeType {

	protected int id;
    protected Double minOrient;
    protected Double maxOrient;
    protected String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Double getMinOrient() {
        return minOrient;
    }

    public void setMinOrient(Double minOrient) {
        this.minOrient = minOrient;
    }

    public Double getMaxOrient() {
        return maxOrient;
    }

    public void setMaxOrient(Double maxOrient) {
        this.maxOrient = maxOrient;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
