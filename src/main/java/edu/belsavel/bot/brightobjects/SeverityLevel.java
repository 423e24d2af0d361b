package edu.belsavel.bot.brightobjects;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * A closed set of three levels; only the constants below exist, so identity comparison with == is
 * enough to tell them apart.
 */
public final class SeverityLevel implements Comparable<SeverityLevel> {
    
    // ****************************************
    //       P U B L I C   C O N S T A N T S
    // ****************************************
    
    public static final String NO_WARNING = "no".intern();
    /**
     * Ordering used by compareTo is Okay < Unknown < Exceeded.
     */
    public static final SeverityLevel SEVERITY_LEVEL_EXCEEDED = new SeverityLevel("Exceeded".intern());
    public static final SeverityLevel SEVERITY_LEVEL_OKAY = new SeverityLevel("Okay".intern());
    public static final SeverityLevel SEVERITY_LEVEL_UNKNOWN = new SeverityLevel("Unknown".intern());
    public static final String WARN_ATTRIBUTE_NAME = "warn".intern();
    public static final String YES_WARNING = "yes".intern();
    
    // ****************************************
    //       P R I V A T E   D A T A M E M B E R S
    // ****************************************
    
    private String fName = null;
    
    // ****************************************
    //        P R I V A T E   C O N S T R U C T O R S
    // ****************************************
    
    private SeverityLevel(final String name) {
        super();
        fName = name;
    }
    
    // ****************************************
    //       P U B L I C   M E T H O D S
    // ****************************************
    
    
    // *****
    // Implement the Comparable interface.
    // *****
    public int compareTo(SeverityLevel object) {
        final int greater = 1;
        final int less = -1;
        final int equal = 0;
        int comparison = 0;
        if (object == SEVERITY_LEVEL_EXCEEDED) {
            if (this == SEVERITY_LEVEL_OKAY) comparison = less;
            else if (this == SEVERITY_LEVEL_UNKNOWN) comparison = less;
            else if (this == SEVERITY_LEVEL_EXCEEDED) comparison = equal;
            else throw new ClassCastException();
        } else if (object == SEVERITY_LEVEL_OKAY) {
            if (this == SEVERITY_LEVEL_OKAY) comparison = equal;
            else if (this == SEVERITY_LEVEL_UNKNOWN) comparison = greater;
            else if (this == SEVERITY_LEVEL_EXCEEDED) comparison = greater;
            else throw new ClassCastException();
        } else if (object == SEVERITY_LEVEL_UNKNOWN) {
            if (this == SEVERITY_LEVEL_OKAY) comparison = less;
            else if (this == SEVERITY_LEVEL_UNKNOWN) comparison = equal;
            else if (this == SEVERITY_LEVEL_EXCEEDED) comparison = greater;
            else throw new ClassCastException();
        } else {
            // A null argument falls through to here and gets ClassCastException, not
            // NullPointerException.
            throw new ClassCastException();
        }
        return comparison;
    }
    
    public final String toString() {
        return fName;
    }

    /**
     * Writes only the name attribute; getSeverityLevel reads that same attribute back.
     */
    public Element toJdom(String tagName) {
        if (tagName == null || tagName.length() == 0) tagName = "SeverityLevel";
        Element element = new Element(tagName);
        element.getAttributes().add(new Attribute("name", fName));
        return element;
    }
    
    // ****************************************
    //    S T A T I C   P U B L I C   M E T H O D S
    // ****************************************
    
    /** This method returns a SeverityLevel object that 
     *  corresponds to the <code>name</code> attribute of <code>element</code>,
     *  or null if SeverityLevel cannot be found.
     *  <code>element</code> is a jdom Element object.
     **/
    public final static SeverityLevel getSeverityLevel(Element element) {
        SeverityLevel severityLevel = null;
        // A missing name attribute leaves name null, and the equals call below then throws
        // NullPointerException instead of returning null.
        String name = element.getAttributeValue("name");
        if (name.equals(SEVERITY_LEVEL_EXCEEDED.toString())) severityLevel = SEVERITY_LEVEL_EXCEEDED;
        else if (name.equals(SEVERITY_LEVEL_OKAY.toString())) severityLevel = SEVERITY_LEVEL_OKAY;
        else if (name.equals(SEVERITY_LEVEL_UNKNOWN.toString())) severityLevel = SEVERITY_LEVEL_UNKNOWN;
        // Names are matched case-sensitively; any other name gives null.
        return severityLevel;
    }
    
}
