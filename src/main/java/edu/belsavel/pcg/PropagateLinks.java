package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGLinkList;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGVisitList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for propagateLinks complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "propagateLinks", propOrder = {
    "visits",
    "links",
    "parameters"
})
public class PropagateLinks {

    // The field order must follow propOrder, which in turn matches the operation's parameter
    // order. Each field is null when its element is absent, and nothing is validated or defaulted
    // here.
    protected PCGVisitList visits;
    protected PCGLinkList links;
    protected PCGParameters parameters;

    /**
     * Gets the value of the visits property.
     * 
     * @return
     *     possible object is
     *     {@link PCGVisitList }
     *     
     */
    public PCGVisitList getVisits() {
        return visits;
    }

    /**
     * Sets the value of the visits property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGVisitList }
     *     
     */
    public void setVisits(PCGVisitList value) {
        this.visits = value;
    }

    /**
     * Gets the value of the links property.
     * 
     * @return
     *     possible object is
     *     {@link PCGLinkList }
     *     
     */
    public PCGLinkList getLinks() {
        return links;
    }

    /**
     * Sets the value of the links property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGLinkList }
     *     
     */
    public void setLinks(PCGLinkList value) {
        this.links = value;
    }

    /**
     * Gets the value of the parameters property.
     * 
     * @return
     *     possible object is
     *     {@link PCGParameters }
     *     
     */
    public PCGParameters getParameters() {
        return parameters;
    }

    /**
     * Sets the value of the parameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGParameters }
     *     
     */
    public void setParameters(PCGParameters value) {
        this.parameters = value;
    }

}
