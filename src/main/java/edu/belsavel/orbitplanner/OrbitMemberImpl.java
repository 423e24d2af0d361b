package edu.belsavel.orbitplanner;

import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOperations;
import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.util.List;

import org.jdom2.Element;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.ObjectImpl;

/**
 *
 * OrbitMemberImpl is the parent class for all items that
 * can be put in the OrbitPlanner timeline.
 *
 */
public abstract class OrbitMemberImpl implements OrbitMemberOperations,
                                                 TimeLineNodeModel {
    /**
     * Offset this element starts that is
     * reflected in the display.
     * 0 means starts at the very beginning (leftmost
     * part) of the row.  Minimum is 0.
     */
    protected int fStartOffset = 0;

    /**
     * Duration of this element in seconds.
     * Minimum is 0.
     */
    protected int fDuration = 0;

    /**
     * Integer representing orbit row this element is in.
     * The orbit containers are named by their row, so the orbit
     * member returns an integer corresponding directly
     * to the name of its orbit container.
     */
    protected int fOrbitNumber = -1;

    /**
     * Layer integer.
     * Needs to be set using setLayer(), and left set to 0
     * else.
     */
    protected int fLayer = 0;

    /**
     * Carries duration, start, row and layer change events. For int values it fires only when the
     * old and new values differ.
     */
    protected PropertyChangeSupport fChangeSupport;

    /**
     * Member can determine its orbit number from this.
     * This can be set to null if this member is not in a
     * container.
     */
    protected OrbitPlannerContainer fContainer = null;

    /**
     * Subtype is not valid until set
     */
    protected String fSubtype;

    protected boolean fSubtypeValid = false;

    /**
     * Notes field is not valid until set
     */
    protected String fNotes[] = null;

    protected boolean fNotesValid = false;

    protected boolean fLayerValid = false;

    /**
     * Whether this node is the first piece of a member split across orbits, and whether such a
     * first piece is shown; TimeLineNode hides it when it is first and not shown.
     */
    protected boolean fFirstInContinuation = false;

    protected boolean fShowFirstInContinuation = true;

    /**
     * The CORBA servant that forwards Trans's calls to this member; released by cleanup.
     */
    protected ObjectImpl fTie = null;

    /**
     * Names of the saved member properties, those of a Trans description read back
     * (TransDescriptionFile). The element itself is named after the member kind
     * (OrbitMemberExposure for OrbitMemberExposureImpl), the name the visit's make method
     * carries.
     */
    public static final String START_OFFSET = "startTime";
    public static final String DURATION = "duration";
    public static final String ORBIT_NUMBER = "timeLineRow";
    public static final String LAYER = "layer";
    public static final String SUBTYPE = "subtype";
    public static final String NOTES = "Notes";
    public static final String NOTE = "Note";

    /**
     * This constructor takes the container this event is to be put
     * in.  If there is no current container, then it should be set to
     * null.
     */
    public OrbitMemberImpl (OrbitPlannerContainer aContainer) {
        super();
        TdfProcessor.verbosePrintln ( "Creating OrbitMember of type: " + this.getClass() );

        fContainer = aContainer;
        fChangeSupport = new PropertyChangeSupport(this);
    }

    public void duration (int aDuration) {
        int oDuration = fDuration;
        fDuration = aDuration;
        try {
            // A listener exception is printed and swallowed; the new value stays stored either
            // way.
            fChangeSupport.firePropertyChange (TimeLineNodeModel.DURATION_PROPERTY, oDuration, fDuration);
        } catch (Exception e) {
            System.err.println ("Exception setting duration for " + this);
            e.printStackTrace();
        }
    }

    public int duration() {
        return fDuration;
    }

    public void startOffset (int aOffset) {
        int oStartOffset = fStartOffset;
        fStartOffset = aOffset;

        try {
            fChangeSupport.firePropertyChange (TimeLineNodeModel.START_TIME_PROPERTY, oStartOffset, aOffset);
        } catch (Exception e) {
            System.err.print ("Exception setting startOffset: ");
            e.printStackTrace();
        }
    }

    public int startOffset() {
        return fStartOffset;
    }

    public void setOrbitNumber (int aOrbitNum) {
        int oOrbitNumber = fOrbitNumber;
        // -1 means not placed in an orbit; isValid depends on it.
        fOrbitNumber = aOrbitNum;
        try {
            fChangeSupport.firePropertyChange (TimeLineNodeModel.TIME_LINE_ROW_PROPERTY, oOrbitNumber, fOrbitNumber);
        } catch (Exception e) {
            System.err.print ("Exception setting orbit number: ");
            e.printStackTrace();
        }
    }

    protected int orbitNumber() {
        return fOrbitNumber;
    }

    // The presence of a valid orbit number is all we need
    // to determine if this is a valid orbit member
    public boolean isValid() {
        return (fOrbitNumber != -1);
    }

    // Remove this member from its parent/container
    public void deleteThis() {
        if (fContainer != null) {
            try {
                // Failures are printed, not rethrown. With no container this does nothing.
                fContainer.removeFromContainer(this);
            } catch (Exception e) {
                System.err.println ("Exception deleting orbit member:");
                e.printStackTrace();
            }
        }
    }

    /**
     * The subtype is written to the TVDESC output only while it is set.
     */
    public void setSubtype(String aSubtype) {
        fSubtype = aSubtype;
        fSubtypeValid = true;
    }

    public void unsetSubtype() {
        fSubtypeValid = false;
    }

    public void setTie(ObjectImpl aTie) {
        fTie = aTie;
    }

    public ObjectImpl getTie() {
        return fTie;
    }

    /**
     * Called once the member is removed from its visit or the visit is dropped: the servant is
     * released, so Trans's calls no longer reach this member.
     */
    public void cleanup() {
        if (fTie != null) {
            try {
                fTie._orb().disconnect(fTie);
            } catch (BAD_OPERATION e) {
                // The servant was never connected to an ORB.
            }
        }
        fTie = null;
    }

    public void setFirstInContinuation(boolean aFirst) {
        boolean oFirst = fFirstInContinuation;
        fFirstInContinuation = aFirst;
        fChangeSupport.firePropertyChange(TimeLineNodeModel.FIRST_IN_CONT, oFirst, aFirst);
    }

    public boolean getFirstInContinuation() {
        return fFirstInContinuation;
    }

    public void setShowFirstInContinuation(boolean aShow) {
        boolean oShow = fShowFirstInContinuation;
        fShowFirstInContinuation = aShow;
        fChangeSupport.firePropertyChange(TimeLineNodeModel.SHOW_FIRST_IN_CONT, oShow, aShow);
    }

    public boolean getShowFirstInContinuation() {
        return fShowFirstInContinuation;
    }

    public boolean getNotesValid() {
        return fNotesValid;
    }

    public String[] getNotes() {
        return fNotes;
    }

    /**
     * The saved form of this member: its kind, place and the properties that are set.
     */
    public Element getDomElement() {
        Element oElement = new Element(getClass().getSimpleName().replaceFirst("Impl$", ""));
        initializeDomElement(oElement);
        return oElement;
    }

    protected void initializeDomElement(Element aElement) {
        aElement.addContent(new Element(START_OFFSET).setText(String.valueOf(fStartOffset)));
        aElement.addContent(new Element(DURATION).setText(String.valueOf(fDuration)));
        aElement.addContent(new Element(ORBIT_NUMBER).setText(String.valueOf(fOrbitNumber)));
        if (fLayerValid) {
            aElement.addContent(new Element(LAYER).setText(String.valueOf(fLayer)));
        }
        if (fSubtypeValid && fSubtype != null) {
            aElement.addContent(new Element(SUBTYPE).setText(fSubtype));
        }
        if (fNotesValid && fNotes != null) {
            Element oNotes = new Element(NOTES);
            for (String oNote : fNotes) {
                oNotes.addContent(new Element(NOTE).setText(oNote));
            }
            aElement.addContent(oNotes);
        }
    }

    /**
     * Reads back what getDomElement wrote; properties missing from the element keep their values.
     */
    public void initializeFromDom(Element aElement) {
        String oText = aElement.getChildText(START_OFFSET);
        if (oText != null) {
            fStartOffset = Integer.parseInt(oText.trim());
        }
        oText = aElement.getChildText(DURATION);
        if (oText != null) {
            fDuration = Integer.parseInt(oText.trim());
        }
        oText = aElement.getChildText(ORBIT_NUMBER);
        if (oText != null) {
            fOrbitNumber = Integer.parseInt(oText.trim());
        }
        oText = aElement.getChildText(LAYER);
        if (oText != null) {
            fLayer = Integer.parseInt(oText.trim());
            fLayerValid = true;
        }
        oText = aElement.getChildText(SUBTYPE);
        if (oText != null) {
            fSubtype = oText.intern();
            fSubtypeValid = true;
        }
        Element oNotes = aElement.getChild(NOTES);
        if (oNotes != null) {
            List<Element> oNoteElements = oNotes.getChildren(NOTE);
            fNotes = new String[oNoteElements.size()];
            for (int i = 0; i < fNotes.length; i++) {
                fNotes[i] = oNoteElements.get(i).getText();
            }
            fNotesValid = true;
        }
    }

    /**
     * Methods to deal with notes here
     */
    public void setNotes(String[] aNotes) {
        // The caller's array itself is stored. getTVDescForm writes every entry, so it must not
        // be null.
        fNotes = aNotes;
        fNotesValid = true;
    }

    public void unsetNotes() {
        // Keeps the array but stops it being written to TVDESC output.
        fNotesValid = false;
    }

    public void setLayer (int aLayer) {
        int oLayer = fLayer;
        // unsetLayer fires no event and leaves fLayer as it was; only getLayer and the TVDESC
        // output stop using it.
        fLayer = aLayer;
        fLayerValid = true;
        
        try {
            fChangeSupport.firePropertyChange
                    (TimeLineNodeModel.LAYER_PROPERTY, oLayer, fLayer);
        } catch (Exception ex) {
            System.err.println ("Exception in setLayer");
            ex.printStackTrace();
        }
    }

    public void unsetLayer() {
        fLayerValid = false;
    }

    public int getLayer() {
        return fLayerValid ? fLayer : 0;
    }

    /**
     * Returns the start offset and duration of this element as a string.
     */
    public String toString() {
        String oRet = "";
        DecimalFormat oFormat = new DecimalFormat();
        oFormat.setMinimumIntegerDigits(2);

        oRet += "startOffset: " +
            toMinSecString(fStartOffset) +
            " (" + fStartOffset + ")" +
            ", duration: " + toMinSecString(fDuration) +
            " (" + fDuration + ")\n";

        return oRet;
    }

    public static String toMinSecString (int aSeconds) {
        return toMinSecString ((double)aSeconds);
    }

    public static String toMinSecString (double aSeconds) {
        DecimalFormat oFormat = new DecimalFormat();
        oFormat.setMinimumIntegerDigits(2);
        // Minutes are truncated toward zero, and seconds are padded to two integer digits, e.g.
        // 125 gives "2:05" and 90.5 gives "1:30.5".
        return ((int)aSeconds / 60) + ":"
            + oFormat.format(Math.abs(aSeconds % 60));
    }

    /**
     *
     * This method returns a String suitable to be placed in a TVDESC file.
     * the method defers to some derived instances ODEs type (getTvDescType()).
     * @see getTvDescType()
     *
     */
    public String getTVDescString(String aVisitName, String aNewLine) {
        // The container must be a non-null OrbitPlannerVisitImpl, or this cast fails. Its
        // orbitDuration must be positive for the division and modulo below.
        int oOrbitDuration = ((OrbitPlannerVisitImpl) fContainer).orbitDuration ();
        int oAdjOrbitNumber = fOrbitNumber;
        int oAdjStartOffset;
        int oAdjDuration;
        int oOverflow;
        int oFirstOrbit;
        String oRet = "";

        oAdjStartOffset = getTVDescAdjustedStartOffset();
        oAdjDuration    = getTVDescAdjustedDuration();

        // Orbit 0 is mapped onto orbit 1, shifting the start offset back
        // by one orbit.
        if (oAdjOrbitNumber == 0) {
            oAdjOrbitNumber = 1;
            oAdjStartOffset = oAdjStartOffset - oOrbitDuration;
        }

        // Clip a negative start offset to the start of the orbit
        if (oAdjStartOffset < 0) {
            // The part before the orbit start is dropped, e.g. offset -300 with duration 1000
            // becomes offset 0 with duration 700. If the whole element lies before the start, the
            // duration ends up negative and no entry is written.
            oAdjDuration = oAdjDuration + oAdjStartOffset;
            oAdjStartOffset = 0;
        }

        // Moves the start into a later orbit. With a 5400 orbit, offset 12000 in orbit 3 becomes
        // offset 1200 in orbit 5.
        if (oAdjStartOffset >= oOrbitDuration) {
            oAdjOrbitNumber = oAdjOrbitNumber + (oAdjStartOffset / oOrbitDuration);
            oAdjStartOffset = oAdjStartOffset % oOrbitDuration;
        }

        // A zero-duration element still gets a single entry.
        if (oAdjDuration == 0) {
            oRet += getTVDescForm(aVisitName,
                                  oAdjOrbitNumber,
                                  oAdjStartOffset, oAdjDuration,
                                  aNewLine);
            return oRet;
        }

        oFirstOrbit = oAdjOrbitNumber;

        // Overflow is positive number of seconds in the next orbit
        oOverflow=oAdjDuration;

        // Splits the element at orbit ends, one entry per orbit touched. With a 5400 orbit, offset
        // 5000 and duration 1000 give 400 seconds in this orbit and 600 at offset 0 in the next.
        while (oOverflow > 0) {
            oOverflow = oAdjStartOffset + oAdjDuration - oOrbitDuration;

            if (oOverflow > 0) {
                oAdjDuration = oAdjDuration - oOverflow;
            }

            // Entries after the first are preceded by an extra newline.
            if (oAdjOrbitNumber > oFirstOrbit) {
                oRet += aNewLine;
            }

            oRet += getTVDescForm(aVisitName,
                                  oAdjOrbitNumber,
                                  oAdjStartOffset, oAdjDuration,
                                  aNewLine);

            // Increment orbit and start offset for possible next
            // iteration.  If the loop does not repeat, it will
            // be ignored anyhow.
            oAdjOrbitNumber++;
            oAdjStartOffset = 0;
            // The loop stops once no seconds spill past the end of the orbit.
            oAdjDuration = oOverflow;
        }

        return oRet;
    }

    /**
     * Returns a string representation of the ODE corresponding to this element
     * suitable for inserting into a TVDESC file.
     */
    protected String getTVDescForm(String aVisitName, int aOrbitNumber,
                                 int aStartOffset, int aDuration,
                                 String aNewLine) {
        // Subtype, notes and layer keys appear only while their valid flags are set.
        String oRet = "";

        oRet += "(Orbital-Event-Description ";
        oRet += aNewLine;

        oRet += " :orbit ";
        oRet += aOrbitNumber;

        oRet += aNewLine;
        oRet += " :visit ";
        oRet += quoted(aVisitName);
        oRet += aNewLine;
        oRet += " :type ";
        oRet += quoted( getTvDescType() );

        if (fSubtypeValid) {
            oRet += aNewLine;
            oRet += " :sub-type ";
            oRet += quoted(fSubtype);
        }

        oRet += aNewLine;
        oRet += " :start-offset ";
        oRet += aStartOffset;
        oRet += aNewLine;
        oRet += " :duration ";
        oRet += aDuration;

        if (fNotesValid) {
            oRet += aNewLine;
            oRet += " :notes ";
            oRet += "'(";
            for (int i = 0; i < fNotes.length; i++) {
                if (i > 0) {
                    oRet += " ";
                }
                oRet += quoted(fNotes[i]);
            }

            oRet += ")";
        }

        if (fLayerValid) {
            oRet += aNewLine;
            oRet += " :layer ";
            oRet += fLayer;
        }

        oRet += aNewLine;
        oRet += " )";
        oRet += aNewLine;

        return oRet;
    }

    /**
     * Get this odes type as a string to be inserted into that ODE segment of
     * a tvdesc file.  this is implemented by a derived instance
     */
    public abstract String getTvDescType();

    /**
     * Returns a string that has the passed in string between two quotation marks.
     */
    protected String quoted(String aString) {
        // The text is inserted as is; a null string becomes "null" inside the quotes.
        return "\""+ aString + "\"";
    }

    /**
     * Prepare the duration for tvdesc generation.  Provided as a point of
     * derivation for subclasses.
     */
    protected int getTVDescAdjustedDuration() {
        // Override point used by getTVDescString before orbit splitting. The stored fDuration
        // itself is not changed.
        int oRet = fDuration;

        return oRet;
    }

    /**
     * Prepare the start offset for tvdesc generation.  Provided as a point of
     * derivation for subclasses.
     */
    protected int getTVDescAdjustedStartOffset() {
        // Override point used by getTVDescString before orbit splitting. The stored fStartOffset
        // itself is not changed.
        int oRet = fStartOffset;

        return oRet;
    }

    /**
     * Returns the duration of this time line node.  A row based
     * JTimeLine will use this method, along with startOffset,
     * to determine the horizontal placement of the time line node.
     * @return the value of the duration property
     */
    public int getDuration() { return fDuration; }

    /**
     * Returns the start offset for this time line node, i.e. the
     * number of seconds from the start of the row where it should
     * be placed.  A row based JTimeLine will use this method,
     * along with duration,  to determine the horizontal placement of the
     * time line node within its row.
     * @return the value of the start offset in seconds, value >= 0
     */
    public int getStartTimeInRow() { return fStartOffset; }

    /**
     * Returns the row number of this time line node, i.e.
     * the row on the timeline where it should be placed.
     * @return the value of the timeline row number, value >= 0
     */
    public int getTimeLineRow() { return fOrbitNumber; }

    // PropertyChangeSupport methods
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
        fChangeSupport.addPropertyChangeListener(aListener);
    }

    public void addPropertyChangeListener(String aPropName, PropertyChangeListener aListener) {
      fChangeSupport.addPropertyChangeListener(aPropName, aListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener aListener) {
      fChangeSupport.removePropertyChangeListener(aListener);
    }

    public void removePropertyChangeListener(String aPropName, PropertyChangeListener aListener) {
      fChangeSupport.removePropertyChangeListener(aPropName, aListener);
    }
}
