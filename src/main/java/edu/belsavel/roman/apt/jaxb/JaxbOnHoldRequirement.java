/*
 * Binds the Comment attribute of an on hold requirement to a string field, read and written
 * directly. It is null when the attribute is absent, and the text is kept exactly as given.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * On hold special requirement with its free-text comment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OnHoldRequirement")
public class JaxbOnHoldRequirement {

    @XmlAttribute(name = "Comment")
    protected String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

}
