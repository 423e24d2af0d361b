/*
 * Embeds a masking file in the proposal as three text elements, written in this order: its
 * content, its name and the path it came from.
 */
package edu.belsavel.jwst.apt.template.nirspecmsamasking;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB form of the MaskingFile element of the proposal file (nirspecmsamasking); written from the converters that
 * read and write it: one element per property, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MaskingFile", propOrder = {"fileContent", "fileName", "originalFullPath"})
public class JaxbMaskingFile {

    // FileContent holds the whole file as a single string; JAXB escapes XML-special characters on
    // output and unescapes them on input, so the text round-trips.
    @XmlElement(name = "FileContent")
    protected String fileContent;
    @XmlElement(name = "FileName")
    protected String fileName;
    // This is a recorded path only; nothing here opens or checks it.
    @XmlElement(name = "OriginalFullPath")
    protected String originalFullPath;

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String value) {
        this.fileContent = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public String getOriginalFullPath() {
        return originalFullPath;
    }

    public void setOriginalFullPath(String value) {
        this.originalFullPath = value;
    }

}
