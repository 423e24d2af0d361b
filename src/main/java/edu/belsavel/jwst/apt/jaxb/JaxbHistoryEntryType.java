/*
 * Maps a HistoryEntry element whose data is held entirely in attributes: date, APT version, schema
 * version, proposal phase, user, platform and file location. Each attribute is optional, so each
 * field is null when its attribute is absent. Everything stays as a string except the schema
 * version, which JAXB converts to Integer.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HistoryEntryType complex type.

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HistoryEntryType")
public class JaxbHistoryEntryType {

  /**
   * These attribute names start with a capital, such as "Date", unlike the root's "schemaVersion",
   * so the explicit names must be kept.
   */
  @XmlAttribute(name = "Date")
  protected String date;
  @XmlAttribute(name = "APTVersion")
  protected String aptVersion;
  /**
   * Integer rather than int, so a missing SchemaVersion attribute is null instead of 0.
   */
  @XmlAttribute(name = "SchemaVersion")
  protected Integer schemaVersion;
  @XmlAttribute(name = "ProposalPhase")
  protected String proposalPhase;
  @XmlAttribute(name = "User")
  protected String user;
  @XmlAttribute(name = "Platform")
  protected String platform;
  @XmlAttribute(name = "FileLocation")
  protected String fileLocation;

  public String getDate() {
    return date;
  }

  public void setDate(String value) {
    this.date = value;
  }

  /**
   * The getter spells APT in capitals while the field is aptVersion. JAXB binds the field under
   * its explicit name, so renaming the getter does not change the XML.
   */
  public String getAPTVersion() {
    return aptVersion;
  }

  public void setAPTVersion(String value) {
    this.aptVersion = value;
  }

  public Integer getSchemaVersion() {
    return schemaVersion;
  }

  public void setSchemaVersion(Integer value) {
    this.schemaVersion = value;
  }

  public String getProposalPhase() {
    return proposalPhase;
  }

  public void setProposalPhase(String value) {
    this.proposalPhase = value;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String value) {
    this.user = value;
  }

  public String getPlatform() {
    return platform;
  }

  public void setPlatform(String value) {
    this.platform = value;
  }

  public String getFileLocation() {
    return fileLocation;
  }

  public void setFileLocation(String value) {
    this.fileLocation = value;
  }

}
