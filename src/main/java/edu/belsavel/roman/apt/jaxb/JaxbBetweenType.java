/*
 * Binds a Between requirement as two optional attributes, After and Before, kept as unparsed text;
 * nothing here checks that both are present or that After comes before Before.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Between special requirement: the window's two ends as unparsed strings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BetweenType")
public class JaxbBetweenType {

    /**
     * An absent attribute leaves its field null.
     */
    @XmlAttribute(name = "After")
    protected String after;

    @XmlAttribute(name = "Before")
    protected String before;

    public String getAfter() {
        return after;
    }

    public void setAfter(String value) {
        this.after = value;
    }

    public String getBefore() {
        return before;
    }

    public void setBefore(String value) {
        this.before = value;
    }

}
