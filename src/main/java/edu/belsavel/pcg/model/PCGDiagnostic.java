/*
 * Carries one message as three string elements, written in the order name, level, body. Any of
 * them is null when its element is absent.
 */
package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A message from the constraint generator; level is "W" (warning) or "E" (error).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGDiagnostic", propOrder = {
    "name",
    "level",
    "body"
})
public class PCGDiagnostic {

    @XmlElement(name = "name")
    protected String name;
    // Kept as a free string. Nothing here limits it to the two documented codes, so readers should
    // handle other values and null.
    @XmlElement(name = "level")
    protected String level;
    @XmlElement(name = "body")
    protected String body;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String value) {
        this.level = value;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String value) {
        this.body = value;
    }
}
