/*
 * JAXB binding of one diagnostic record in which field access maps each field directly to its
 * annotated element or attribute. The accessors only read or write the field.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One diagnostic of the program: the element it is about, its text and explanation as child
 * elements, its severity name as an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Diagnostic", propOrder = { "entity", "message", "explanation" })
public class JaxbDiagnostic {

    // propOrder fixes the child order Entity, Message, Explanation when marshalling, so a new
    // child element must also be listed there or JAXB rejects the class.
    @XmlElement(name = "Entity")
    protected String entity;

    // required only shapes the schema and validated output; the field is still a plain String, so
    // a document without Message unmarshals with null here.
    @XmlElement(name = "Message", required = true)
    protected String message;

    @XmlElement(name = "Explanation")
    protected String explanation;

    // Severity is an attribute and so is not in propOrder; it is kept as its text name and never
    // parsed into a type.
    @XmlAttribute(name = "Severity", required = true)
    protected String severity;

    public String getEntity() {
        return entity;
    }

    public void setEntity(String value) {
        this.entity = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String value) {
        this.explanation = value;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String value) {
        this.severity = value;
    }
}
