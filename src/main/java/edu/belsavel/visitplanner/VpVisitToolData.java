/*
 * Reads and writes its flag as the text of a child element. The flag stays false unless a
 * constructor or the stored text sets it.
 */
package edu.belsavel.visitplanner;

import edu.belsavel.util.jdombinding.JdomBinding;

import gov.nasa.gsfc.util.MessageLogger;

import org.jdom2.Element;

/*
 * Tool data for a VpVisit. It has a single property, isUpToDate, which is
 * read from and written to its XML element.
 */

public class VpVisitToolData implements JdomBinding {

    public static final String XMLNAME = "VpVisitToolData";
    protected static final String UPTODATE = "isUpToDate";

    protected boolean isUpToDate = false;

    public VpVisitToolData() {
    }

    public VpVisitToolData(boolean upToDate) {
        isUpToDate = upToDate;
    }

    public VpVisitToolData(Element dom) {
        initializeFromDom(dom);
    }

    public void setUpToDate(boolean uptodate) {
        isUpToDate = uptodate;
    }

    public boolean isUpToDate() {
        return isUpToDate;
    }

    @Override
    public void initializeFromDom(Element dom) {
        // A missing child leaves the flag unchanged, which is false when this object was
        // constructed from an Element.
        String s = dom.getChildText(UPTODATE);
        if (s != null) {
            try {
                // Boolean.parseBoolean gives true only for "true" in any letter case. Any other
                // text sets the flag to false.
                setUpToDate(Boolean.parseBoolean(s));
            } catch (NumberFormatException e) {
                MessageLogger.getInstance().writeError(this,
                        "Invalid " + UPTODATE +
                        " property in VpVisitToolData.initializeFromDom()");
            }
        }
    }

    @Override
    public Element getDomElement() {
        Element dom = new Element(XMLNAME);
        // Called on a fresh element, so each call returns a new element holding exactly one child.
        initializeDomElement(dom);
        return dom;
    }

    protected void initializeDomElement(Element dom) {
        Element child = new Element(UPTODATE);
        // Writes "true" or "false", which initializeFromDom reads back to the same value.
        child.setText(String.valueOf(isUpToDate()));
        dom.addContent(child);
    }

}
