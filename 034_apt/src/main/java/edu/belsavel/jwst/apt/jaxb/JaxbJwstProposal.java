/*
 * Maps the JwstProposal root element, so an unmarshaller can return this class for a whole
 * proposal document. It links the proposal ID, proposal information, targets, data requests and
 * history sections, each held in a field that JAXB fills directly. The empty propOrder leaves the
 * order of these child elements unfixed. Only schemaVersion is an attribute, and it is marked
 * required.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root element in a JWST Proposal.
 *
 * <p>Java class for anonymous complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "JwstProposal")
public class JaxbJwstProposal {

  // Integer rather than int, so a missing ProposalID element reads back as null instead of 0.
  @XmlElement(name = "ProposalID")
  protected Integer proposalID;
  @XmlElement(name = "ProposalInformation")
  protected JaxbProposalInformation proposalInformation;
  @XmlElement(name = "Targets")
  protected JaxbTargets targets;
  // The observation groups are reached through JaxbDataRequestsType.getObservationGroup.
  @XmlElement(name = "DataRequests")
  protected JaxbDataRequestsType dataRequests;
  @XmlElement(name = "ProposalHistory")
  protected JaxbProposalHistoryType proposalHistory;
  // With no name given, the attribute takes the field name "schemaVersion". As a primitive int it
  // is 0 until set, and because it can never be null, JAXB always writes it when marshalling.
  @XmlAttribute(required = true)
  protected int schemaVersion;

  public Integer getProposalID() {
    return proposalID;
  }

  public void setProposalID(Integer value) {
    this.proposalID = value;
  }

  public JaxbProposalInformation getProposalInformation() {
    return proposalInformation;
  }

  public void setProposalInformation(JaxbProposalInformation value) {
    this.proposalInformation = value;
  }

  public JaxbTargets getTargets() {
    return targets;
  }

  public void setTargets(JaxbTargets value) {
    this.targets = value;
  }

  public JaxbDataRequestsType getDataRequests() {
    return dataRequests;
  }

  public void setDataRequests(JaxbDataRequestsType value) {
    this.dataRequests = value;
  }

  public JaxbProposalHistoryType getProposalHistory() {
    return proposalHistory;
  }

  public void setProposalHistory(JaxbProposalHistoryType value) {
    this.proposalHistory = value;
  }

  // Returns 0 when the attribute was absent from the input and no setter call was made.
  public int getSchemaVersion() {
    return schemaVersion;
  }

  public void setSchemaVersion(int value) {
    this.schemaVersion = value;
  }

}
