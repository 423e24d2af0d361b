/*
 * Keeps a visit's TIC results (a file string, a current flag, an orbit count and an overrun count)
 * together with an update-requested flag, and writes and reads them as a JDOM element. Each setter
 * stores the value and reports it to listeners registered here under its own property name. The
 * setters for the four TIC values also notify the owning visit, when there is one, with an event
 * named XMLNAME whose new value is this object. The update-requested flag reaches only local
 * listeners and is not written to or read from the element. Loading from an element goes through
 * the setters, so it fires the same events.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom.Element;

public class TicData implements OpTicData {

    /**
     * Each of these names is both the property name reported to listeners and, except for
     * TIC_UPDATE_REQUESTED, the name of a child element in the XML form.
     */
    public static final String TIC_FILE_STRING = "TicFileString";
    public static final String TIC_DATA_CURRENT = "TicDataCurrent";
    public static final String TIC_UPDATE_REQUESTED = "TicDataRequested";
    public static final String TIC_NUM_ORBITS = "TicNumOrbits";
    public static final String TIC_NUM_OVERRUNS = "TicNumOverruns";

    /**
     * Used both as the element name in getDomElement and as the property name of the events
     * forwarded to the visit.
     */
    public static final String XMLNAME = "TicData".intern();

    protected String fTicFileString = null;
    protected boolean fTicDataCurrent = false;
    protected boolean fTicUpdateRequested = false;
    /**
     * Both counts stay -1 until set; -1 is written out as "-1" and read back unchanged.
     */
    protected int fNumOverruns = -1;
    protected int fNumOrbits = -1;

    /**
     * May be null; every step that notifies the visit checks it first.
     */
    protected VisitSpecification fVisitSpecification = null;
    protected PropertyChangeSupport fChangeSupport = new CosiPropertyChangeSupport(this);

    /**
     * TicData holds the TIC results associated with a visit.
     *
     * @param visit visit with which this TicData object is to be associated.
     */
    public TicData(VisitSpecification visit) {
        fVisitSpecification = visit;
    }

    public void setTicFileString(String newValue) {
        String oldValue = fTicFileString;
        fTicFileString = newValue;
        fChangeSupport.firePropertyChange(TIC_FILE_STRING, oldValue, fTicFileString);
        if (fVisitSpecification != null)
            fVisitSpecification
                    .firePropertyChange(new PropertyChangeEvent(fVisitSpecification, XMLNAME, null, this));
    }

    public String getTicFileString() {
        return fTicFileString;
    }

    public void setTicDataCurrent(boolean newValue) {
        boolean oldValue = fTicDataCurrent;
        fTicDataCurrent = newValue;
        fChangeSupport.firePropertyChange(TIC_DATA_CURRENT, oldValue, fTicDataCurrent);
        // Unlike the other TIC setters, the visit is notified only when the flag actually changes,
        // so setting the same value again does not reach the visit.
        if (fVisitSpecification != null && oldValue != fTicDataCurrent)
            fVisitSpecification
                    .firePropertyChange(new PropertyChangeEvent(fVisitSpecification, XMLNAME, null, this));
    }

    public boolean isTicDataCurrent() {
        return fTicDataCurrent;
    }

    public void setNumOrbits(int newValue) {
        int oldValue = fNumOrbits;
        fNumOrbits = newValue;
        fChangeSupport.firePropertyChange(TIC_NUM_ORBITS, oldValue, fNumOrbits);
        if (fVisitSpecification != null)
            fVisitSpecification
                    .firePropertyChange(new PropertyChangeEvent(fVisitSpecification, XMLNAME, null, this));
    }

    public int getNumOrbits() {
        return fNumOrbits;
    }

    public void setNumOverruns(int newValue) {
        int oldValue = fNumOverruns;
        fNumOverruns = newValue;
        fChangeSupport.firePropertyChange(TIC_NUM_OVERRUNS, oldValue, fNumOverruns);
        if (fVisitSpecification != null)
            fVisitSpecification
                    .firePropertyChange(new PropertyChangeEvent(fVisitSpecification, XMLNAME, null, this));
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

    public void setTicUpdateRequested(boolean newValue) {
        boolean oldValue = fTicUpdateRequested;
        fTicUpdateRequested = newValue;
        fChangeSupport.firePropertyChange(TIC_UPDATE_REQUESTED, oldValue, fTicUpdateRequested);
    }

    public boolean getTicUpdateRequested() {
        return fTicUpdateRequested;
    }

    public String getTicUpdateRequestedPropertyName() {
        return TIC_UPDATE_REQUESTED;
    }

    public OpVisitSpecification getOpVisitSpecification() {
        return fVisitSpecification;
    }

    /**
     * Reads the TIC values from the children of the given element.
     */
    public void initializeFromDom(Element element) {
        String s;

        // A missing child gives null text, which clears the file string.
        setTicFileString(element.getChildText(TIC_FILE_STRING));

        s = element.getChildText(TIC_DATA_CURRENT);
        // Boolean parsing ignores case and treats a missing child or any text other than "true" as
        // false, so "TRUE" gives true and "yes" gives false.
        setTicDataCurrent((new Boolean(s)).booleanValue());

        s = element.getChildText(TIC_NUM_ORBITS);
        // A missing child keeps the current count; text that is not an integer throws
        // NumberFormatException, and the values set earlier in this method stay changed.
        if (s != null) setNumOrbits(new Integer(s).intValue());

        s = element.getChildText(TIC_NUM_OVERRUNS);
        if (s != null) setNumOverruns(new Integer(s).intValue());
    }

    public Element getDomElement() {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    protected void initializeDomElement(Element element) {

        Element ticFileString = new Element(TIC_FILE_STRING);
        Element ticDataCurrent = new Element(TIC_DATA_CURRENT);
        Element ticNumOrbits = new Element(TIC_NUM_ORBITS);
        Element ticNumOverruns = new Element(TIC_NUM_OVERRUNS);

        // The file string child is written only when non-null; on reading, its absence sets the
        // string back to null, so a null value survives a round trip.
        if (getTicFileString() != null)
        {
            ticFileString.setText(getTicFileString());
            element.addContent(ticFileString);
        }

        // The flag and both counts are always written, including the -1 counts.
        ticDataCurrent.setText(new Boolean(isTicDataCurrent()).toString());
        element.addContent(ticDataCurrent);
        ticNumOrbits.setText(String.valueOf(getNumOrbits()));
        element.addContent(ticNumOrbits);
        ticNumOverruns.setText(String.valueOf(getNumOverruns()));
        element.addContent(ticNumOverruns);
    }

    /*****************************************************************************************
      *  Property Change Notification Methods
      *****************************************************************************************/
    /**
      * @see java.beans.PropertyChangeSupport#addPropertyChangeListener(java.beans.PropertyChangeListener)
      */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // A listener added here receives events for every property of this object; the named form
        // below receives only events with that property name.
        fChangeSupport.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        fChangeSupport.addPropertyChangeListener(propertyName, l);
    }

    /**
      * @see java.beans.PropertyChangeSupport#removePropertyChangeListener(java.beans.PropertyChangeListener)
      */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        fChangeSupport.removePropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        fChangeSupport.removePropertyChangeListener(propertyName, l);
    }
}
