/*
 * Stores each constraint setting as a plain string attribute that JAXB reads and writes through
 * the fields; nothing here parses the distances or checks Operator against a fixed set.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One placement constraint of the MSA planner: its type, operator and the distances in X and Y.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsaConstraint")
public class JaxbMsaConstraint {

    @XmlAttribute(name = "Type")
    protected String type;
    @XmlAttribute(name = "Operator")
    protected String operator;
    /**
     * DistanceX and DistanceY are independent strings; if either attribute is absent its field
     * stays null, so a reader must cope with one axis being set without the other.
     */
    @XmlAttribute(name = "DistanceX")
    protected String distanceX;
    @XmlAttribute(name = "DistanceY")
    protected String distanceY;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String value) {
        this.operator = value;
    }

    public String getDistanceX() {
        return distanceX;
    }

    public void setDistanceX(String value) {
        this.distanceX = value;
    }

    public String getDistanceY() {
        return distanceY;
    }

    public void setDistanceY(String value) {
        this.distanceY = value;
    }
}
