package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PCGParameters complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PCGParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="proposal-id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="start" type="{}PCGTime"/>
 *         &lt;element name="end" type="{}PCGTime"/>
 *         &lt;element name="constraint-scenario" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGParameters", propOrder = {
    "proposalId",
    "start",
    "end",
    "constraintScenario",
    "ppsDbName",
    "ppsDbServer",
    "gssDbName",
    "gssDbServer",
    "smartAccounting",
    "properties"
})
public class PCGParameters {

    // The XML uses hyphenated names, so these mappings connect "proposal-id" and
    // "constraint-scenario" to the camel-case fields.
    @XmlElement(name = "proposal-id")
    protected String proposalId;
    // The start and end elements take their names from these fields. Nothing here checks that
    // start comes before end.
    protected PCGTime start;
    protected PCGTime end;
    // The schema lists every element as required, but the setters accept null and JAXB leaves a
    // field null when its element is missing.
    @XmlElement(name = "constraint-scenario")
    protected String constraintScenario;
    @XmlElement(name = "pps-db-name")
    protected String ppsDbName;
    @XmlElement(name = "pps-db-server")
    protected String ppsDbServer;
    @XmlElement(name = "gss-db-name")
    protected String gssDbName;
    @XmlElement(name = "gss-db-server")
    protected String gssDbServer;
    @XmlElement(name = "smart-accounting")
    protected Boolean smartAccounting;
    protected PCGPropertyList properties;

    /**
     * Gets the value of the proposalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProposalId() {
        return proposalId;
    }

    /**
     * Sets the value of the proposalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProposalId(String value) {
        this.proposalId = value;
    }

    /**
     * Gets the value of the start property.
     * 
     * @return
     *     possible object is
     *     {@link PCGTime }
     *     
     */
    public PCGTime getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGTime }
     *     
     */
    public void setStart(PCGTime value) {
        this.start = value;
    }

    /**
     * Gets the value of the end property.
     * 
     * @return
     *     possible object is
     *     {@link PCGTime }
     *     
     */
    public PCGTime getEnd() {
        return end;
    }

    /**
     * Sets the value of the end property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGTime }
     *     
     */
    public void setEnd(PCGTime value) {
        this.end = value;
    }

    /**
     * Gets the value of the constraintScenario property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConstraintScenario() {
        return constraintScenario;
    }

    /**
     * Sets the value of the constraintScenario property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConstraintScenario(String value) {
        this.constraintScenario = value;
    }

    public String getPpsDbName() {
        return ppsDbName;
    }

    public void setPpsDbName(String value) {
        this.ppsDbName = value;
    }

    public String getPpsDbServer() {
        return ppsDbServer;
    }

    public void setPpsDbServer(String value) {
        this.ppsDbServer = value;
    }

    public String getGssDbName() {
        return gssDbName;
    }

    public void setGssDbName(String value) {
        this.gssDbName = value;
    }

    public String getGssDbServer() {
        return gssDbServer;
    }

    public void setGssDbServer(String value) {
        this.gssDbServer = value;
    }

    public Boolean isSmartAccounting() {
        return smartAccounting;
    }

    public void setSmartAccounting(Boolean value) {
        this.smartAccounting = value;
    }

    public PCGPropertyList getProperties() {
        return properties;
    }

    public void setProperties(PCGPropertyList value) {
        this.properties = value;
    }

}
