/*
 * Maps the repeated link elements onto one list of PCGLink entries, in document order.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGLinkList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGLinkList", propOrder = {
    "link"
})
public class PCGLinkList {

    @XmlElement(name = "link")
    protected List<PCGLink> link;

    /**
     * The live list of link entries; add to it to add entries.
     */
    public List<PCGLink> getLink() {
        // The list is created lazily, so it is never null. With no setter, links are added through
        // the returned list.
        if (link == null) {
            link = new ArrayList<PCGLink>();
        }
        return this.link;
    }
}
