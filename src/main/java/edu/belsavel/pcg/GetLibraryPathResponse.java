/*
 * JAXB binding of the getLibraryPathResponse type, with a single field holding the library path
 * string.
 */
package edu.belsavel.pcg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getLibraryPathResponse complex type: the library path the constraint
 * generator reports.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getLibraryPathResponse", propOrder = {
    "_return"
})
public class GetLibraryPathResponse {

    // Java does not allow a field named return, so the field is _return and the annotation maps it
    // back to the element name "return".
    @XmlElement(name = "return")
    protected String _return;

    public String getReturn() {
        return _return;
    }

    public void setReturn(String value) {
        this._return = value;
    }
}
