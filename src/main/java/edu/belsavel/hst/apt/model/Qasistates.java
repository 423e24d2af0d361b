/*
 * Holds one quasi-state row made of an SI, a detector, and start and end states, each kept in its
 * own Tina field with its validation rule. The setters store a value and then announce it through
 * a shared change-support object, so listeners can react to row edits. initializeFromDom and
 * getDomElement map the four values to same-named XML attributes and omit any that are null.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.util.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom2.Element;

/**
 * Defines a set of Qasistates: SI, detector, start and end states.
 */
public class Qasistates implements PropertyChangeDispatcher {

    /**
     * These names are the field keys, the property names in change events and the XML attribute
     * names.
     */
    public static String SI = "SI"; //$NON-NLS-1$
    public static String DETECTOR = "Detector"; //$NON-NLS-1$
    public static String START = "Start"; //$NON-NLS-1$
    public static String END = "End"; //$NON-NLS-1$

    /**
     * A detector must be 1 to 4 upper-case letters or digits: "UVIS" passes, "UVIS1" fails.
     */
    protected static final java.util.regex.Pattern QASISTATES_DETECTOR_RE = java.util.regex.Pattern
            .compile("^[0-9A-Z]{1,4}$"); //$NON-NLS-1$
    /**
     * Start and end states allow 1 to 8 upper-case letters or digits.
     */
    protected static final java.util.regex.Pattern QASISTATES_STATE_RE = java.util.regex.Pattern
            .compile("^[0-9A-Z]{1,8}$"); //$NON-NLS-1$

    /**
     * The only values accepted by the SI field.
     */
    protected static final String[] sValidSIs = {"ACS", "COS", "FGS", "NIC",
            "STIS", "WFII", "WFC3", "HUB", "S/C", "OMCE", "WFS", "CSTR"};

    // A Qasistates is simply a struct which combines 4 regular TinaFields
    protected ConstrainedString fQasiSI = new ConstrainedString(null, SI, null,
            sValidSIs, true);
    /**
     * The fields are created with a null parent, so they are not attached to any document element;
     * this object owns them.
     */
    protected DefaultTinaField fQasiDetect = new DefaultTinaField(null,
            DETECTOR, true);
    protected DefaultTinaField fQasiStart = new DefaultTinaField(null, START,
            true);
    protected DefaultTinaField fQasiEnd = new DefaultTinaField(null, END, true);

    /**
     * Shared by all setters and listener methods; it is created in each constructor before any
     * value is set.
     */
    protected PropertyChangeSupport fChangeSupport;

    /**
     * Creates a row with no values set, as QasistatesField.newField uses.
     */
    public Qasistates() {
        // The same case and pattern setup is repeated in all three constructors, so any change to
        // these rules must be made in each.
        fQasiDetect.setUpperCase(true);
        fQasiDetect.setRE(QASISTATES_DETECTOR_RE,
                "DETECTOR must be 1 to 4 alphanumeric characters."); //$NON-NLS-1$
        fQasiStart.setUpperCase(true);
        fQasiStart.setRE(QASISTATES_STATE_RE,
                "START must be 1 to 8 alphanumeric characters."); //$NON-NLS-1$
        fQasiEnd.setUpperCase(true);
        fQasiEnd.setRE(QASISTATES_STATE_RE,
                "END must be 1 to 8 alphanumeric characters."); //$NON-NLS-1$

        fChangeSupport = new CosiPropertyChangeSupport(this);
    }

    /**
     * Values go directly into the fields, bypassing the setters, so no change events are produced.
     */
    public Qasistates(String si, String detector, String start, String end) {
        fQasiDetect.setUpperCase(true);
        fQasiDetect.setRE(QASISTATES_DETECTOR_RE,
                "DETECTOR must be 1 to 4 alphanumeric characters."); //$NON-NLS-1$
        fQasiStart.setUpperCase(true);
        fQasiStart.setRE(QASISTATES_STATE_RE,
                "START must be 1 to 8 alphanumeric characters."); //$NON-NLS-1$
        fQasiEnd.setUpperCase(true);
        fQasiEnd.setRE(QASISTATES_STATE_RE,
                "END must be 1 to 8 alphanumeric characters."); //$NON-NLS-1$

        fChangeSupport = new CosiPropertyChangeSupport(this);
        fQasiSI.setValue(si);
        fQasiDetect.setValue(detector);
        fQasiStart.setValue(start);
        fQasiEnd.setValue(end);
    }

    /**
     * initializeFromDom goes through the setters, but no listener can be registered yet, so those
     * events reach nobody.
     */
    public Qasistates(Element e) {
        fQasiDetect.setUpperCase(true);
        fQasiDetect.setRE(QASISTATES_DETECTOR_RE,
                "DETECTOR must be 1 to 4 alphanumeric characters."); //$NON-NLS-1$
        fQasiStart.setUpperCase(true);
        fQasiStart.setRE(QASISTATES_STATE_RE,
                "START must be 1 to 8 alphanumeric characters."); //$NON-NLS-1$
        fQasiEnd.setUpperCase(true);
        fQasiEnd.setRE(QASISTATES_STATE_RE,
                "END must be 1 to 8 alphanumeric characters."); //$NON-NLS-1$

        fChangeSupport = new CosiPropertyChangeSupport(this);
        initializeFromDom(e);
    }

    public String getSI() {
        return (String) fQasiSI.getValue();
    }

    public String getDetector() {
        return (String) fQasiDetect.getValue();
    }

    public String getStart() {
        return (String) fQasiStart.getValue();
    }

    public String getEnd() {
        return (String) fQasiEnd.getValue();
    }

    /**
     * The field accessors expose the live field objects, which QasistatesField returns as table
     * cells.
     */
    public ConstrainedString getSIField() {
        return fQasiSI;
    }

    public DefaultTinaField getDetectorField() {
        return fQasiDetect;
    }

    public DefaultTinaField getStartField() {
        return fQasiStart;
    }

    public DefaultTinaField getEndField() {
        return fQasiEnd;
    }

    /**
     * Each setter stores the value first and then fires an event with a null old value and the new
     * value.
     */
    public void setSI(String val) {
        fQasiSI.setValue(val);
        firePropertyChange(new PropertyChangeEvent(this, SI, null, val));
    }

    public void setDetector(String val) {
        fQasiDetect.setValue(val);
        firePropertyChange(new PropertyChangeEvent(this, DETECTOR, null, val));
    }

    public void setStart(String val) {
        fQasiStart.setValue(val);
        firePropertyChange(new PropertyChangeEvent(this, START, null, val));
    }

    public void setEnd(String val) {
        fQasiEnd.setValue(val);
        firePropertyChange(new PropertyChangeEvent(this, END, null, val));
    }

    /**
     * Every field must exist, the SI must be a valid selection from sValidSIs, and the other three
     * fields must pass their own validity checks, which include the patterns above.
     */
    public boolean isValid() {
        return (fQasiSI != null && fQasiDetect != null && fQasiStart != null && fQasiEnd != null && fQasiSI
                .isValidSelection()) && fQasiDetect.isValid() && fQasiStart.isValid()
                && fQasiEnd.isValid();
    }

    /**
     * Joins the four fields' own text forms with single spaces.
     */
    public String toString() {
        return fQasiSI + " " + fQasiDetect + " " + fQasiStart + " " + fQasiEnd;
    }

    /**
     * Listener registration and removal all delegate to fChangeSupport.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        fChangeSupport.addPropertyChangeListener(pcl);
    }

    public void addPropertyChangeListener(String propertyName,
            PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        fChangeSupport.removePropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(String propertyName,
            PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public void firePropertyChange(PropertyChangeEvent pce) {
        fChangeSupport.firePropertyChange(pce);
    }


    /**
     * Use this Qasistates to configure a term from a DOM element.
     * 
     * @param inElement DOM element to read from.
     */
    public void initializeFromDom(Element inElement) {
        // JDOM returns null for a missing attribute, and that null is passed to the setter.
        setSI(inElement.getAttributeValue("SI")); //$NON-NLS-1$
        setDetector(inElement.getAttributeValue("Detector")); //$NON-NLS-1$
        setStart(inElement.getAttributeValue("Start")); //$NON-NLS-1$
        setEnd(inElement.getAttributeValue("End")); //$NON-NLS-1$
    }

    /**
     * Render this Qasistates as a DOM element. This Qasistates may be incomplete.
     * 
     * @return DOM element for this Qasistates.
     */
    public Element getDomElement() {
        // Only non-null values become attributes, so an incomplete row can still be saved and read
        // back.
        Element result = new Element("Qasistates"); //$NON-NLS-1$

        if (getSI() != null) {
            result.setAttribute("SI", getSI()); //$NON-NLS-1$
        }

        if (getDetector() != null) {
            result.setAttribute("Detector", getDetector()); //$NON-NLS-1$
        }

        if (getStart() != null) {
            result.setAttribute("Start", getStart()); //$NON-NLS-1$
        }

        if (getEnd() != null) {
            result.setAttribute("End", getEnd()); //$NON-NLS-1$
        }
        return result;
    }
}
