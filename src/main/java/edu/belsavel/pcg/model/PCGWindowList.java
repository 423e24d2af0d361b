/*
 * Binds a sequence of window elements to a list of PCGWindow in document order; the getter creates
 * the list on first access so it is never null for callers.
 */
package edu.belsavel.pcg.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGWindowList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGWindowList", propOrder = {
    "window"
})
public class PCGWindowList {

    @XmlElement(name = "window")
    protected List<PCGWindow> window;

    /**
     * The live list of window entries; add to it to add entries.
     */
    public List<PCGWindow> getWindow() {
        // Created lazily, so a document with no window elements still gives an empty, writable
        // list.
        if (window == null) {
            window = new ArrayList<PCGWindow>();
        }
        return this.window;
    }
}
