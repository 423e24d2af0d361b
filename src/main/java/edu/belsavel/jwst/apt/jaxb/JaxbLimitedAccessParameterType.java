/*
 * Records one allowed value as three attributes that name an entity, one of its parameters and the
 * value, each held as text bound by field. A parameter with several allowed values needs one
 * instance per value, because each instance holds a single value.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One allowed value of a limited access parameter of an entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LimitedAccessParameterType")
public class JaxbLimitedAccessParameterType {

    @XmlAttribute(name = "Entity")
    protected String entity;
    @XmlAttribute(name = "Parameter")
    protected String parameter;
    @XmlAttribute(name = "Value")
    protected String value;

    public String getEntity() {
        return entity;
    }

    public void setEntity(String value) {
        this.entity = value;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String value) {
        this.parameter = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // The this prefix is needed because the parameter has the same name as the field.
        this.value = value;
    }
}
