package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root tag for the XML containing the entire proposal data.
 *
 *
 * <p>Java class for anonymous complex type.</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "JwstProposal")
public class JaxbJwstProposal {

    // The empty propOrder lets the child elements appear in any order within the root element.
    @XmlElement(name = "ProposalInformation")
    protected JaxbProposalInformation proposalInformation;
    @XmlElement(name = "VisitStatuses")
    protected JaxbVisitStatusMap visitStatuses;
    @XmlElement(name = "Targets")
    protected JaxbTargets targets;
    @XmlElement(name = "DataRequests")
    protected JaxbDataRequestsType dataRequests;
    @XmlElement(name = "LinkingRequirements")
    protected JaxbLinkingRequirementsType linkingRequirements;
    @XmlElement(name = "ProposalHistory")
    protected JaxbProposalHistoryType proposalHistory;
    @XmlElement(name = "ToolData")
    protected JaxbToolDataType toolData;
    @XmlElement(name = "LimitedAccessParameters")
    protected JaxbLimitedAccessParametersType limitedAccessParameters;
    // A primitive int is used, so a missing schemaVersion reads back as 0 rather than null.
    @XmlAttribute(required = true)
    protected int schemaVersion;

    /**
     * Gets the value of the proposalInformation property.
     *
     * @return possible object is {@link JaxbProposalInformation }
     *
     */
    public JaxbProposalInformation getProposalInformation() {
        // Every child element is optional; each getter returns null when that section was absent.
        return proposalInformation;
    }

    /**
     * Sets the value of the proposalInformation property.
     *
     * @param value
     *        allowed object is {@link JaxbProposalInformation }
     *
     */
    public void setProposalInformation(JaxbProposalInformation value) {
        this.proposalInformation = value;
    }

    /**
     * Gets the value of the visitStatuses property.
     *
     * @return possible object is {@link JaxbVisitStatusMap }
     *
     */
    public JaxbVisitStatusMap getVisitStatuses() {
        return visitStatuses;
    }

    /**
     * Sets the value of the visitStatuses property.
     *
     * @param value
     *        allowed object is {@link JaxbVisitStatusMap }
     *
     */
    public void setVisitStatuses(JaxbVisitStatusMap value) {
        this.visitStatuses = value;
    }

    /**
     * Gets the value of the targets property.
     *
     * @return possible object is {@link JaxbTargets }
     *
     */
    public JaxbTargets getTargets() {
        // Returns null when the Targets section was absent.
        return targets;
    }

    /**
     * Sets the value of the targets property.
     *
     * @param value
     *        allowed object is {@link JaxbTargets }
     *
     */
    public void setTargets(JaxbTargets value) {
        this.targets = value;
    }

    /**
     * Gets the value of the dataRequests property.
     *
     * @return possible object is {@link JaxbDataRequestsType }
     *
     */
    public JaxbDataRequestsType getDataRequests() {
        // Null when there is no DataRequests section; the lazy list creation happens only inside
        // JaxbDataRequestsType.
        return dataRequests;
    }

    /**
     * Sets the value of the dataRequests property.
     *
     * @param value
     *        allowed object is {@link JaxbDataRequestsType }
     *
     */
    public void setDataRequests(JaxbDataRequestsType value) {
        this.dataRequests = value;
    }

    /**
     * Gets the value of the linkingRequirements property.
     *
     * @return possible object is {@link JaxbLinkingRequirementsType }
     *
     */
    public JaxbLinkingRequirementsType getLinkingRequirements() {
        return linkingRequirements;
    }

    /**
     * Sets the value of the linkingRequirements property.
     *
     * @param value
     *        allowed object is {@link JaxbLinkingRequirementsType }
     *
     */
    public void setLinkingRequirements(JaxbLinkingRequirementsType value) {
        this.linkingRequirements = value;
    }

    /**
     * Gets the value of the proposalHistory property.
     *
     * @return possible object is {@link JaxbProposalHistoryType }
     *
     */
    public JaxbProposalHistoryType getProposalHistory() {
        return proposalHistory;
    }

    /**
     * Sets the value of the proposalHistory property.
     *
     * @param value
     *        allowed object is {@link JaxbProposalHistoryType }
     *
     */
    public void setProposalHistory(JaxbProposalHistoryType value) {
        this.proposalHistory = value;
    }

    /**
     * Gets the value of the toolData property.
     *
     * @return possible object is {@link JaxbToolDataType }
     *
     */
    public JaxbToolDataType getToolData() {
        return toolData;
    }

    /**
     * Sets the value of the toolData property.
     *
     * @param value
     *        allowed object is {@link JaxbToolDataType }
     *
     */
    public void setToolData(JaxbToolDataType value) {
        this.toolData = value;
    }

    /**
     * Gets the value of the limitedAccessParameters property.
     *
     * @return possible object is {@link JaxbLimitedAccessParametersType }
     *
     */
    public JaxbLimitedAccessParametersType getLimitedAccessParameters() {
        return limitedAccessParameters;
    }

    /**
     * Sets the value of the limitedAccessParameters property.
     *
     * @param value
     *        allowed object is {@link JaxbLimitedAccessParametersType }
     *
     */
    public void setLimitedAccessParameters(JaxbLimitedAccessParametersType value) {
        this.limitedAccessParameters = value;
    }

    /**
     * Gets the value of the schemaVersion property.
     *
     */
    public int getSchemaVersion() {
        // Returns 0 both for an explicit zero and for a document that set no value, so the two
        // cannot be told apart.
        return schemaVersion;
    }

    /**
     * Sets the value of the schemaVersion property.
     *
     */
    public void setSchemaVersion(int value) {
        // The value is written back as the required schemaVersion attribute.
        this.schemaVersion = value;
    }

}
