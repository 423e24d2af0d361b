/*
 * Holds six orbit counts, one primary and one parallel figure for each of three cycles, as named
 * fields of a document element, and maps them to and from attributes of an "Orbits" XML element.
 * Each count is an Integer that may be null. Reading copies each attribute that is present into
 * its field through the setters. Writing adds an attribute only for a non-null field, so a null
 * field round-trips as a missing attribute. A class-wide icon is loaded once when the class is
 * first used and is shared by every instance.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class Phase1OrbitEstimates extends AbstractTinaDocumentElement {
    /**
     * Class variable
     */
    protected static ImageIcon sIcon;

    /**
     * Constants
     */
    public static final String XMLNAME = "Orbits";
    /**
     * These display names label the fields; the XML attribute names are separate literals (the
     * same words without spaces), so changing a constant here does not change the XML.
     */
    public static final String THISCYCLEPRIMARY = "This Cycle Primary";
    public static final String THISCYCLEPARALLEL = "This Cycle Parallel";
    public static final String NEXTCYCLEPRIMARY = "Next Cycle Primary";
    public static final String NEXTCYCLEPARALLEL = "Next Cycle Parallel";
    public static final String AFTERNEXTPRIMARY = "After Next Primary";
    public static final String AFTERNEXTPARALLEL = "After Next Parallel";

    /**
     * Instance variables
     */
    public final TinaField fThisCyclePrimary = new DefaultTinaField(this, THISCYCLEPRIMARY);
    public final TinaField fThisCycleParallel = new DefaultTinaField(this, THISCYCLEPARALLEL);
    public final TinaField fNextCyclePrimary = new DefaultTinaField(this, NEXTCYCLEPRIMARY);
    public final TinaField fNextCycleParallel = new DefaultTinaField(this, NEXTCYCLEPARALLEL);
    public final TinaField fAfterNextPrimary = new DefaultTinaField(this, AFTERNEXTPRIMARY);
    public final TinaField fAfterNextParallel = new DefaultTinaField(this, AFTERNEXTPARALLEL);

    /**
     * Static initializer: loads the icon
     */
    static {
        // Starts from null so that any failure below leaves the icon null instead of half set.
        sIcon = null;

        try {
            // Any exception while the image is found or loaded is swallowed, and sIcon stays null
            // for the whole run.
            sIcon = new ImageIcon(Phase1OrbitEstimates.class.getResource("/resources/images/OrbitEstimatesIcon.gif"));
        } catch (Exception ex) {}
    }

    /**
     * Constructors
     */
    public Phase1OrbitEstimates() {
        // All six fields go to setProperties together, in the order the three cycles run, primary
        // before parallel.
        setProperties(new TinaField[] { fThisCyclePrimary, fThisCycleParallel, fNextCyclePrimary, fNextCycleParallel, fAfterNextPrimary, fAfterNextParallel });
    }

    public Phase1OrbitEstimates(Element iElement) {
        // The fields must be set up by the no-argument constructor before initializeFromDom writes
        // values into them.
        this();
        initializeFromDom(iElement);
    }

    /**
     * Instance methods
     */
    public Icon getIcon() {
        // May return null when the image could not be loaded in the static initializer.
        return sIcon;
    }

    /**
     * Accessors
     */
    public Integer getThisCyclePrimary() {
        // The cast fails with a ClassCastException if something other than an Integer has been
        // stored in this field; all the setters here take only Integer.
        return (Integer)getNamedProperty(fThisCyclePrimary);
    }

    public Integer getThisCycleParallel() {
        return (Integer)getNamedProperty(fThisCycleParallel);
    }

    public Integer getNextCyclePrimary() {
        return (Integer)getNamedProperty(fNextCyclePrimary);
    }

    public Integer getNextCycleParallel() {
        return (Integer)getNamedProperty(fNextCycleParallel);
    }

    public Integer getAfterNextPrimary() {
        return (Integer)getNamedProperty(fAfterNextPrimary);
    }

    public Integer getAfterNextParallel() {
        return (Integer)getNamedProperty(fAfterNextParallel);
    }

    /**
     * Mutators
     */
    public void setThisCyclePrimary(Integer iThisCyclePrimary) {
        setNamedProperty(fThisCyclePrimary, iThisCyclePrimary);
    }

    public void setThisCycleParallel(Integer iThisCycleParallel) {
        setNamedProperty(fThisCycleParallel, iThisCycleParallel);
    }

    public void setNextCyclePrimary(Integer iNextCyclePrimary) {
        setNamedProperty(fNextCyclePrimary, iNextCyclePrimary);
    }

    public void setNextCycleParallel(Integer iNextCycleParallel) {
        setNamedProperty(fNextCycleParallel, iNextCycleParallel);
    }

    public void setAfterNextPrimary(Integer iAfterNextPrimary) {
        setNamedProperty(fAfterNextPrimary, iAfterNextPrimary);
    }

    public void setAfterNextParallel(Integer iAfterNextParallel) {
        setNamedProperty(fAfterNextParallel, iAfterNextParallel);
    }

    public String getTypeName() {
        return "Orbit Estimates";
    }

    /**
     * XML Methods
     */
    public void initializeFromDom(Element iElement) {
        // The superclass reads its own data first; each attribute after that is handled on its
        // own, so one bad value does not stop the rest.
        super.initializeFromDom(iElement);

        if (iElement.getAttribute("ThisCyclePrimary") != null) {
            try {
                // getIntValue parses the attribute text, so ThisCyclePrimary="3" stores Integer 3,
                // while a value such as "three" throws DataConversionException.
                setThisCyclePrimary(new Integer(iElement.getAttribute("ThisCyclePrimary").getIntValue()));
            } catch (DataConversionException ex) {
                // On a parse failure the trace is printed, this field keeps whatever value it had,
                // and reading moves on to the next attribute.
                ex.printStackTrace();
            }
        }

        if (iElement.getAttribute("ThisCycleParallel") != null) {
            try {
                setThisCycleParallel(new Integer(iElement.getAttribute("ThisCycleParallel").getIntValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }

        if (iElement.getAttribute("NextCyclePrimary") != null) {
            try {
                setNextCyclePrimary(new Integer(iElement.getAttribute("NextCyclePrimary").getIntValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }

        if (iElement.getAttribute("NextCycleParallel") != null) {
            try {
                setNextCycleParallel(new Integer(iElement.getAttribute("NextCycleParallel").getIntValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }

        if (iElement.getAttribute("AfterNextPrimary") != null) {
            try {
                setAfterNextPrimary(new Integer(iElement.getAttribute("AfterNextPrimary").getIntValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }

        if (iElement.getAttribute("AfterNextParallel") != null) {
            try {
                setAfterNextParallel(new Integer(iElement.getAttribute("AfterNextParallel").getIntValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        // Null counts are left out, not written as empty attributes, so reading the element back
        // leaves those fields unchanged.
        if (this.getThisCyclePrimary() != null) {
            iElement.setAttribute("ThisCyclePrimary", this.getThisCyclePrimary().toString());
        }

        if (this.getThisCycleParallel() != null) {
            iElement.setAttribute("ThisCycleParallel", this.getThisCycleParallel().toString());
        }

        if (this.getNextCyclePrimary() != null) {
            iElement.setAttribute("NextCyclePrimary", this.getNextCyclePrimary().toString());
        }

        if (this.getNextCycleParallel() != null) {
            iElement.setAttribute("NextCycleParallel", this.getNextCycleParallel().toString());
        }

        if (this.getAfterNextPrimary() != null) {
            iElement.setAttribute("AfterNextPrimary", this.getAfterNextPrimary().toString());
        }

        if (this.getAfterNextParallel() != null) {
            iElement.setAttribute("AfterNextParallel", this.getAfterNextParallel().toString());
        }
    }

    public Element getDomElement() {
        // The element is named from XMLNAME ("Orbits"), and initializeDomElement then adds the
        // superclass content and the six attributes.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    public String toString() {
        // Returns the same text as getTypeName.
        return "Orbit Estimates";
    }
}
