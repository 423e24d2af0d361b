/*
 * Holds one visit's TIC file text, a current flag, an update-requested flag, and orbit and overrun
 * counts, and reports each change through its own property-change support. Every setter except the
 * update-requested one also sends a "TicData" event through the owning VisitSpecification, with
 * this object as the new value, so listeners on the visit see changes made here. The data is
 * written to and read from a JDOM element whose children are named by the property-name constants;
 * the owning visit and the update-requested flag are not written.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom2.Element;

/**
 * HST-specific TIC file data.
 */
public class TicData implements OpTicData {

    // Property name constants
    public static final String TIC_FILE_STRING = "TicFileString";
    /**
     * These strings name both the fired properties and the XML child elements, so renaming one
     * also changes the saved format.
     */
    public static final String TIC_DATA_CURRENT = "TicDataCurrent";
    public static final String TIC_UPDATE_REQUESTED = "TicDataRequested";
    public static final String TIC_NUM_ORBITS = "TicNumOrbits";
    public static final String TIC_NUM_OVERRUNS = "TicNumOverruns";

    // XML name
    public static final String XMLNAME = "TicData".intern();;

    // The TIC file data
    protected String fTicFileString = null;
    protected boolean fTicDataCurrent = false;
    protected boolean fTicUpdateRequested = false;
    /**
     * -1 is the starting count; initializeDomElement writes it out as is, so an object saved and
     * reloaded with no count set comes back with -1 again.
     */
    protected int fNumOverruns = -1;
    protected int fNumOrbits = -1;

    // Don't persist this field...
    protected VisitSpecification fVisitSpecification = null;

    protected PropertyChangeSupport fChangeSupport = new CosiPropertyChangeSupport(this);

    /**
     * The visit may be null; each setter then skips the visit-level event.
     */
    public TicData(VisitSpecification visitSpecification) {
        fVisitSpecification = visitSpecification;
    }


    /**
     * Unlike setTicDataCurrent, this setter has no equality check of its own, so the visit-level
     * event is sent on every call, even one that stores the same string.
     */
    public void setTicFileString(String ticFileString) {
        String oldTicFileString = fTicFileString;
        fTicFileString = ticFileString;

        fChangeSupport.firePropertyChange(TIC_FILE_STRING, oldTicFileString, fTicFileString);
        if (fVisitSpecification != null) {
            fVisitSpecification.firePropertyChange(new PropertyChangeEvent(fVisitSpecification, "TicData", null, this));
        }
    }
    
    public String getTicFileString() {
        return fTicFileString;
    }
    
    /**
     * Only a real change of the flag updates state and sends either event; setting the same value
     * twice does nothing.
     */
    public void setTicDataCurrent(boolean current) {
        if (current != fTicDataCurrent) {
            boolean oldCurrent = fTicDataCurrent;
            fTicDataCurrent = current;

            fChangeSupport.firePropertyChange(TIC_DATA_CURRENT, oldCurrent, fTicDataCurrent);
            if (fVisitSpecification != null) {
                fVisitSpecification.firePropertyChange(new PropertyChangeEvent(fVisitSpecification, "TicData", null, this));
            }
        }
    }
    
    public boolean isTicDataCurrent() {
        return fTicDataCurrent;
    }
    
    public void setNumOrbits(int numOrbits) {
        int oldNumOrbits = fNumOrbits;
        fNumOrbits = numOrbits;

        fChangeSupport.firePropertyChange(TIC_NUM_ORBITS, oldNumOrbits, fNumOrbits);
        if (fVisitSpecification != null) {
            fVisitSpecification.firePropertyChange(new PropertyChangeEvent(fVisitSpecification, "TicData", null, this));
        }
    }
    
    public int getNumOrbits() {
        return fNumOrbits;
    }
    
    public void setNumOverruns(int numOverruns) {
        int oldNumOverruns = fNumOverruns;
        fNumOverruns = numOverruns;

        fChangeSupport.firePropertyChange(TIC_NUM_OVERRUNS, oldNumOverruns, fNumOverruns);
        if (fVisitSpecification != null) {
            fVisitSpecification.firePropertyChange(new PropertyChangeEvent(fVisitSpecification, "TicData", null, this));
        }
    }
    
    public int getNumOverruns() {
        return fNumOverruns;
    }


    public String getTicFileStringPropertyName() {
        return TIC_FILE_STRING;
    }

    public String getTicDataCurrentPropertyName() {
        return TIC_DATA_CURRENT;
    }

    public String getNumOrbitsPropertyName() {
        return TIC_NUM_ORBITS;
    }

    public String getNumOverrunsPropertyName() {
        return TIC_NUM_OVERRUNS;
    }


    /**
     * Only this object's own listeners hear about this flag; the owning visit is not notified, and
     * the flag is not saved to XML.
     */
    public void setTicUpdateRequested(boolean requested) {
        boolean oldUpdateRequested = fTicUpdateRequested;
        fTicUpdateRequested = requested;

        fChangeSupport.firePropertyChange(TIC_UPDATE_REQUESTED, oldUpdateRequested, fTicUpdateRequested);
    }
    
    public boolean getTicUpdateRequested() {
        return fTicUpdateRequested;
    }

    public String getTicUpdateRequestedPropertyName() {
        return TIC_UPDATE_REQUESTED;
    }


    /**
     * Returns the owning visit through the orbit-planner interface type; null when the object was
     * built without one.
     */
    public OpVisitSpecification getOpVisitSpecification() {
        return fVisitSpecification;
    }


    // XML Methods
    public void initializeFromDom(Element element) {
        // Loading goes through the public setters, so attached listeners and the owning visit get
        // change events while parsing; a missing TicFileString child yields null from
        // getChildText, which clears the stored string.
        setTicFileString(element.getChildText(TIC_FILE_STRING));
        String ticDataCurrentStr = element.getChildText(TIC_DATA_CURRENT);
        // Boolean parsing treats a missing child or any text other than "true" (ignoring case) as
        // false.
        setTicDataCurrent(new Boolean(ticDataCurrentStr).booleanValue());
        String ticNumOrbitsStr = element.getChildText(TIC_NUM_ORBITS);
        // Counts are set only when their child is present, otherwise the current value is kept;
        // text that is not an integer makes the Integer constructor throw NumberFormatException.
        if (ticNumOrbitsStr != null) {
            setNumOrbits(new Integer(ticNumOrbitsStr).intValue());
        }
        String ticNumOverrunsStr = element.getChildText(TIC_NUM_OVERRUNS);
        if (ticNumOverrunsStr != null) {
            setNumOverruns(new Integer(ticNumOverrunsStr).intValue());
        }
    }

    public Element getDomElement() {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    protected void initializeDomElement(Element element) {
        Element ticFileStringElement = new Element(TIC_FILE_STRING);
        Element ticDataCurrentElement = new Element(TIC_DATA_CURRENT);
        Element numOrbitsElement = new Element(TIC_NUM_ORBITS);
        Element numOverrunsElement = new Element(TIC_NUM_OVERRUNS);

        // The file string is written only when non-null, while the flag and both counts are always
        // written, including a -1 count.
        if (getTicFileString() != null) {
            ticFileStringElement.setText(getTicFileString());
            element.addContent(ticFileStringElement);
        }
        ticDataCurrentElement.setText((new Boolean(isTicDataCurrent())).toString());
        element.addContent(ticDataCurrentElement);
        numOrbitsElement.setText(String.valueOf(getNumOrbits()));
        element.addContent(numOrbitsElement);
        numOverrunsElement.setText(String.valueOf(getNumOverruns()));
        element.addContent(numOverrunsElement);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

}
