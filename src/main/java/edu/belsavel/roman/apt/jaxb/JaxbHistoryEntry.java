/*
 * Binds an XML HistoryEntry element whose data sits entirely in seven string attributes with no
 * child elements, so the XmlType needs no propOrder. JAXB reads the fields directly, and the
 * getters and setters just pass values through.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HistoryEntry")
public class JaxbHistoryEntry {

    /**
     * The Date attribute is kept as raw text; no date parsing or format check happens in this
     * class.
     */
    @XmlAttribute(name = "Date")
    protected String date;
    @XmlAttribute(name = "APTVersion")
    protected String aptVersion;
    @XmlAttribute(name = "SchemaVersion")
    protected String schemaVersion;
    @XmlAttribute(name = "ProgramPhase")
    protected String programPhase;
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
     * The accessor pair is spelled getAPTVersion while the field is aptVersion; with field access
     * the XML attribute name comes from the annotation, not from these methods.
     */
    public String getAPTVersion() {
        return aptVersion;
    }

    public void setAPTVersion(String value) {
        this.aptVersion = value;
    }

    public String getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(String value) {
        this.schemaVersion = value;
    }

    public String getProgramPhase() {
        return programPhase;
    }

    public void setProgramPhase(String value) {
        this.programPhase = value;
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
