package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SourceImportFileType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceImportFileType")
public class JaxbSourceImportFileType {

    /**
     * Both attributes are optional; each stays null when absent and is then left out of the
     * output.
     */
    @XmlAttribute(name = "FileName")
    protected String fileName;
    @XmlAttribute(name = "ImportFormat")
    protected String importFormat;

    /**
     * Gets the value of the fileName property.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     */
    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * Gets the value of the importFormat property.
     */
    public String getImportFormat() {
        return importFormat;
    }

    /**
     * Sets the value of the importFormat property.
     */
    public void setImportFormat(final String importFormat) {
        this.importFormat = importFormat;
    }
}
