/*
 * Binds an XML LinkingRequirementsType element that holds only a repeated LinkReq child, one
 * JaxbLinkRequirement per entry.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkingRequirementsType", propOrder = {
    "linkReq"
})
public class JaxbLinkingRequirementsType {

    @XmlElement(name = "LinkReq")
    protected List<JaxbLinkRequirement> linkReq;

    // Creates the list on first call and returns the field itself, so callers add requirements in
    // place and never get null.
    public List<JaxbLinkRequirement> getLinkReq() {
        if (linkReq == null) {
            linkReq = new ArrayList<JaxbLinkRequirement>();
        }
        return this.linkReq;
    }

}
