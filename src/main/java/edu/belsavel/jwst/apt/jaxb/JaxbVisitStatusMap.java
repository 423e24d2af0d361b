/*
 * Binds the VisitStatusMap XML type: each VisitStatus element becomes one list entry, which JAXB
 * fills through the field directly.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisitStatusMap", propOrder = {
    "visitStatus"
})
public class JaxbVisitStatusMap
{

    @XmlElement(name = "VisitStatus")
    protected List<JaxbVisitStatusType> visitStatus;

    public JaxbVisitStatusMap()
    {
    }

    public List<JaxbVisitStatusType> getVisitStatus()
    {
        // Built on first access so callers can add to the returned live list; a null set earlier
        // becomes a new empty list.
        if (visitStatus == null)
        {
            visitStatus = new ArrayList<JaxbVisitStatusType>();
        }
        return visitStatus;
    }

    public void setVisitStatus(List<JaxbVisitStatusType> visitStatus)
    {
        this.visitStatus = visitStatus;
    }

}
