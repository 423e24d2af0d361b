/*
 * Optional instrument parameter read from XML. initFromDom fills the numeric bounds and increment,
 * the modes and configurations it applies to, its type, group, group sequence and allowed string
 * values. getRange turns the bounds into a Range, and the list getters return the internal lists
 * themselves, so callers see and change live state.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;
import edu.belsavel.util.Range;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class InstrumentOptionalParameter extends InstrumentBasedObject {

    protected static String fAttributeName = "Optional_Parameter".intern();

    /**
     * Entries are appended by initFromDom and never cleared, so a second call adds to the first
     * call's entries.
     */
    private LinkedList fConfigList = new LinkedList();
    private LinkedList fModeList = new LinkedList();
    private String fGroup;
    private int fGroupSequence;
    private Double fIncrement;
    private Double fMaxValue;
    private Double fMinValue;
    private Boolean fOpenInterval;
    private Range fRange;
    /**
     * Stays null until initFromDom runs; afterwards it is at least an empty array.
     */
    private String[] StringValues;
    private String fType;



    public List getConfigList() {
        return fConfigList;
    }

    public List getModeList() {
        return fModeList;
    }

    public static final String getAttributeName() {
        return fAttributeName;
    }

    //todo: make non-HST-specific
    public String getObjectAttributeName() {
        return fAttributeName;
    }

    public String[] getStringValues() {
        return StringValues;
    }

    // Builds the range from the min/max/increment values on each call; the result is not cached
    public Range getRange() {
        // Example: Min_Val 1, Max_Val 10 and Increment 0.5 give Range(1.0, 10.0, 0.5). Without
        // Increment the two-argument Range is used, and if either bound is missing the result is
        // just fRange, which may be null.
        Range range = fRange;
        if ((range == null) && (fMinValue != null) && (fMaxValue != null)) {
            if (fIncrement != null) {
                range = new Range(fMinValue.doubleValue(), fMaxValue.doubleValue(), fIncrement.doubleValue());
            } else {
                range = new Range(fMinValue.doubleValue(), fMaxValue.doubleValue());
            }
        }
        return range;
    }


    public String getType() {
        return fType;
    }

    public void initFromDom(Element element) {
        super.initFromDom(element);

        // Numeric texts are parsed with new Double, so non-numeric text throws
        // NumberFormatException and stops the parse partway.
        String tmp = element.getChildText("Min_Val");
        if (tmp != null) {
            fMinValue = new Double(tmp);
        }
        tmp = element.getChildText("Max_Val");
        if (tmp != null) {
            fMaxValue = new Double(tmp);
        }
        tmp = element.getChildText("Increment");
        if (tmp != null) {
            fIncrement = new Double(tmp);
        }

        Element modeElement = element.getChild("Mode");
        // A Mode with no child elements contributes its own text as one entry; otherwise each
        // child contributes its text, in document order.
        if (modeElement != null) {
            List children = modeElement.getChildren();
            if (children.isEmpty()) {
                fModeList.add(modeElement.getText());
            } else {
                for (Iterator modeIt = children.iterator(); modeIt.hasNext();) {
                    Element longElement = (Element)modeIt.next();
                    fModeList.add(longElement.getText());
                }
            }
        }

        Element cfgElement = element.getChild("Cfg");
        // Follows the same rule as Mode: bare text is one configuration, and child elements give
        // one configuration each.
        if (cfgElement != null) {
            List children = cfgElement.getChildren();
            if (children.isEmpty()) {
                fConfigList.add(cfgElement.getText());
            } else {
                for (Iterator cfgIt = children.iterator(); cfgIt.hasNext();) {
                    Element longElement = (Element)cfgIt.next();
                    fConfigList.add(longElement.getText());
                }
            }
        }

        tmp = element.getChildText("Type");
        if (tmp != null) {
            fType = tmp;
        }

        tmp = element.getChildText("Group");
        if (tmp != null) {
            fGroup = tmp;
        }

        tmp = element.getChildText("GroupSequence");
        if (tmp != null) {
            // Integer parsing throws NumberFormatException on non-integer text; without this child
            // the sequence stays 0.
            fGroupSequence = new Integer(tmp).intValue();
        }

        Element strElement = element.getChild("String_Values");
        // Gives one entry per child, in order; without String_Values the array is empty rather
        // than null.
        if (strElement != null) {
            List children = strElement.getChildren();
            StringValues = new String[children.size()];
            for (int i = 0; i < children.size(); i++) {
                StringValues[i] = ((Element)children.get(i)).getText();
            }
        } else {
            StringValues = new String[0];
        }

    }


}
