/*
 * Holds the state of one visit drawn on a schedulability timeline: its name, ID, optional time
 * range, duration with a display unit, scheduled time, plan and other window sets, and a
 * value-to-color map. Setters for name, time range, duration, CVZ, scheduled time and plan windows
 * fire property changes through a PropertyChangeSupport built in initListeners. That support
 * always carries one internal listener that clears the scheduled time whenever any property other
 * than the name or SCHEDULED changes, so editing the time range, duration or CVZ flag unschedules
 * the visit. The support is transient and rebuilt after deserialization and in clone, and
 * listeners added from outside are not carried over. toString and getDiagnosticString build HTML
 * text.
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.volt.util.Duration;
import gov.nasa.gsfc.volt.util.TimeRange;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * DisplayVisit is an object used to represent a time ranged
 * entity on a schedulability timeline. It stores information
 * about the entity:
 * <ul>
 * <li>Name</li>
 * <li>Time-range</li>
 * <li>Duration</li>
 * <li>Scheduled time (if scheduled)</li>
 * <li>Visit group (parent-child relationships between visits)</li>
 * <li>Tooltip info.</li>
 * </ul>
 * 
 */
public class StDisplayVisit implements Serializable, Cloneable, DynamicPopupHolder, StSchedulabilityData
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Property names passed to listeners; DISPLAY_VISIT_NAME and SCHEDULED are the two the
	 * internal listener does not react to.
	 */
	public static final String DURATION = "Duration";
	public static final String DISPLAY_VISIT_NAME = "DisplayVisitName";
	public static final String START_TIME = "StartTime";
	public static final String TIME_RANGE = "TimeRange";
	public static final String ORIENTATION = "Orientation";
	public static final String CVZ = "CVZ";
        public static final String SCHEDULED = "Scheduled";

	private String fName;	
	private TimeRange fTimeRange;
	private Duration fDuration;
	private boolean fIsCvz;
	private Date fStartTime;
        private Date fScheduledTime = null;
        private Color planWindowColor;
        private StDoubleSchedulingWindows fPlanWindows = null;
        private StDoubleSchedulingWindows fPropagatedPlanWindows = null;
	/**
	 * Transient, so readObject must rebuild it before any setter runs, or the firing setters would
	 * throw NullPointerException.
	 */
	private transient PropertyChangeSupport fPropertyChangeListeners = null;
    private String fId;
    private StDoubleSchedulingWindows fColorMapWindows;
    private Vector fComments;
    /**
     * Prefix for toString; the constructor copies it with new String, so it must be non-null
     * there.
     */
    private String printStringBase;
    private StDoubleSchedulingWindows fSpacecraftWindows;
    private StVisitGroup fVisitGroup = null;
    /** The visit shown; not kept when the display visit is serialized. */
    private transient StVisit fVisit = null;
    private StTypedTreeNode fTreeNode = null;
    private Vector fDiagnostics;
    
    public JPopupMenu popup;
	/**
	 * Maps color keys (numeric values) to color objects.
	 */
	private HashMap fColorMap;
	/**
	 * Returned by getMappedColor for any value without an entry.
	 */
	private Color fDefaultColor;

	public StDisplayVisit(String name, String id, String orientLabel) {
	    this(name, id, orientLabel, null);
	}
	
    public StDisplayVisit(String name, String id, String orientLabel, Vector comments) {
        // Supplies no diagnostics, no time range, zero duration and a default HTML prefix.
        this(name, id, orientLabel, comments, null, null, 0, "<html> <font size=4>");
    }

    public StDisplayVisit(
            String name,
            String id,
            String orientLabel,
            Vector comments,
            Vector diagnostics,
            String printStringBase
        )
        {
            this(name, id, orientLabel, comments, diagnostics, null,0, printStringBase);
        }
    
    
	public StDisplayVisit(
		String name,
	    String id,
        String orientLabel,
	    Vector comments,
        Vector diagnostics,
        TimeRange timeRange,
	    long duration,
        String printStringBase
        )
    {
		fColorMap = new HashMap();
		fDefaultColor = new Color(145, 193, 241);

        fIsCvz = false;
        fStartTime = null;
        fScheduledTime = null;
        fPlanWindows = null;
		fPropagatedPlanWindows = null;

        fId = id;
		fName = name;
		fComments = comments;
		fDiagnostics = diagnostics;
		// Must run before any setter, since every firing setter uses the support it creates.
		initListeners();
        
        fDuration = new Duration();
        fDuration.setDuration(duration);
        fDuration.setInitialUnit(
            Duration.getLargestUnit(fDuration.getDuration()));
        fTimeRange = timeRange;
		
		initializeColorMap();
        this.printStringBase = new String(printStringBase);
		
		// The start time is taken from the range only here; a later setTimeRange does not update
		// it.
		if(fTimeRange != null)
		{
			fStartTime = fTimeRange.getStartTime();
		}
	}
	
        public void setPrintStringBase(String printString)
            {
            printStringBase = printString;
            }
        
     public String getPrintStringBase()
         {
         return printStringBase;
         }
    
	protected void initListeners()
		{
		fPropertyChangeListeners = new PropertyChangeSupport(this);

        fPropertyChangeListeners.addPropertyChangeListener(
            new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent e)
                {
                    // Excluding SCHEDULED matters: setScheduledTime fires SCHEDULED, and clearing
                    // on that event would wipe a time right after it was set. The plan-window
                    // setters fire SCHEDULED too, so changing windows leaves the scheduled time
                    // alone.
                    if(!e.getPropertyName().equals(DISPLAY_VISIT_NAME) && !e.getPropertyName().equals(SCHEDULED))
                    {
                        // clearScheduled fires SCHEDULED itself, which this listener ignores, so
                        // there is no loop; if nothing is scheduled, setScheduledTime sees no
                        // change and fires nothing.
                        clearScheduled();
                    }
                }
            }
        );
		}

	public String getName()
	{
		return fName;
	}

	public TimeRange getTimeRange()
	{
		return fTimeRange;
	}

	public long getDuration()
	{
		return fDuration.getDuration();
	}

	public long getDurationUnit()
	{
		return fDuration.getInitialUnit();
	}
	
	public void setDurationUnit(long unit)
	{
		fDuration.setInitialUnit(unit);
	}

	public void setCVZRequired(boolean required)
	{
		if(fIsCvz != required)
		{
			fIsCvz = required;
			// fIsCvz already holds the new value, so !fIsCvz is the old one; this change also
			// clears the scheduled time.
			fPropertyChangeListeners.firePropertyChange(
				CVZ,
				!fIsCvz,
				fIsCvz);
		}
	}

	public boolean isCVZRequired()
	{
		return fIsCvz;
	}    

	public StDoubleSchedulingWindows getPlanWindows()
	{
		return fPlanWindows;
	}

	public StDoubleSchedulingWindows getPropagatedPlanWindows()
	{
		return fPropagatedPlanWindows;
	}

	public void setPlanWindows(StDoubleSchedulingWindows windows)
	{
		// Compared by reference, so an equal but distinct windows object still fires; the old
		// value is always reported as null.
		if(fPlanWindows != windows)
		{
			fPlanWindows = windows;
	                fPropertyChangeListeners.firePropertyChange(
        	                new PropertyChangeEvent(
                	                this,
                        	        SCHEDULED,
                                	null,
	                                fPlanWindows));
		}
	}

	public void setPropagatedPlanWindows(StDoubleSchedulingWindows windows)
	{
		if(fPropagatedPlanWindows != windows)
		{
			fPropagatedPlanWindows = windows;
	                fPropertyChangeListeners.firePropertyChange(
        	                new PropertyChangeEvent(
                	                this,
                        	        SCHEDULED,
                                	null,
	                                fPropagatedPlanWindows));
		}
	}

    /**
     * Only the plan windows count; propagated plan windows alone do not make a visit planned.
     */
    public boolean isPlanned()
    {
        return (getPlanWindows() != null);
    }


    // ****************SCHEDULABILITY METHODS***********************************

    public Date getScheduledTime()
    {
        return fScheduledTime;
    }

    public void setScheduledTime(Date time)
    {
        // Reference comparison: a new Date for the same instant still fires an event.
        if(fScheduledTime != time)
        {   
            Date oldTime = fScheduledTime;
            fScheduledTime = time;
            fPropertyChangeListeners.firePropertyChange(
                new PropertyChangeEvent(
                    this, 
                    SCHEDULED, 
                    oldTime, 
                    fScheduledTime));
        }
    }

    public boolean isScheduled()
    {
    	return !(getScheduledTime() == null);
    }
	
	public void clearScheduled()
	{
		setScheduledTime(null);
	}
	
    public void setColorMapWindows(StDoubleSchedulingWindows windows)
    {
        fColorMapWindows = windows;
    }

    public StDoubleSchedulingWindows getColorMapWindows()
    {
        return fColorMapWindows;
    }

	 public StDoubleSchedulingWindows getSpacecraftWindows()
	 {
		 return fSpacecraftWindows;
	 }
	 public void setSpacecraftWindows(StDoubleSchedulingWindows windows)
	 {
			 fSpacecraftWindows = windows;
	 }

    /**
     * State 1.0 maps to black, 0.5 to gray, and any other value to Color(0, 0, 0).
     */
    public Color getDrawColor(double state)
    {
        if(state == 1.0)
        {
            return Color.black;
        }
        else if(state == 0.5)
        {
            return Color.gray;
        }
        else
        {
            return new Color(0, 0, 0);
        }
    }

    // ****************COLORMAP METHODS*****************************************
    
    /**
     * Sets a set of initial mappings for values to colors.
     */
    private void initializeColorMap()
    {
		// Keys are the whole numbers 1.0 to 6.0; any other value falls back to fDefaultColor.
		setColorMapColor(1.0, new Color(0, 129, 86));
		setColorMapColor(2.0, new Color(57, 162, 127));
		setColorMapColor(3.0, new Color(255, 255, 0));
		setColorMapColor(4.0, new Color(181, 136, 0));
		setColorMapColor(5.0, new Color(232, 186, 1));
        setColorMapColor(6.0, new Color(255, 255, 255));
    }

    /**
     * Associates the given color with the given value.
     */
    private void setColorMapColor(double value, Color color)
    {
		fColorMap.put(new Double(value), color);
    }

    /**
     * Returns the color associated with the given value. If no color
     * is associated with the given value, then a default color is
     * returned.
     */
    public Color getMappedColor(double value)
    {
		// Lookup needs an exact double match: 3.0 finds its entry, while 2.5 or 3.0000001 returns
		// the default color.
		Color color = (Color)fColorMap.get(new Double(value));

		if(color == null)
		{
			color = fDefaultColor;
		}

		return color;
    }

	// *****************************************************************************

	public void setName(String newName)
	{
		// fName must be non-null here, or this throws NullPointerException; a name equal to the
		// current one fires nothing.
		if(!fName.equals(newName))
		{
			String oldName = fName;
			fName = newName;
			fPropertyChangeListeners.firePropertyChange(
				DISPLAY_VISIT_NAME,
				oldName,
				fName);
		}
	}
	
	public void setTimeRange(TimeRange newTR)
	{
		// Reference comparison; a new range fires TIME_RANGE, and the internal listener then
		// clears the scheduled time.
		if(newTR != fTimeRange)
		{
			TimeRange oldTR = fTimeRange;
			fTimeRange = newTR;

			fPropertyChangeListeners.firePropertyChange(
				TIME_RANGE,
				oldTR,
				fTimeRange);
		}
	}

    /**
     * Sets the duration.
     */
    public void setDuration(long newDuration)
    {
        // Changing the length keeps the display unit chosen earlier; the event carries Long
        // values.
        if(newDuration != fDuration.getDuration()){
            long oldDuration = fDuration.getDuration();
            fDuration.setDuration(newDuration);
            fPropertyChangeListeners.firePropertyChange(
                DURATION, 
                new Long(oldDuration), 
                new Long(fDuration.getDuration()));
        }
    }
	
	/**
	 * Returns the identifier of the display visit.
	 */
	public String getID()
	{
		return fId;
	}

	/**
	 * Returns true if the given object is equal to this display visit.
	 * Equality is determined by ID, duration, time range, name and
	 * scheduled time.
	 */
    public boolean equals(Object obj)
    {
        boolean equals = false;

	    // getClass rather than instanceof, so a subclass instance never equals a plain
	    // StDisplayVisit.
	    if((obj != null) && (getClass() == obj.getClass()))
	    {
      	    StDisplayVisit visit = (StDisplayVisit)obj;

            if(getID().equals(visit.getID()))
            {
            	if(equivalent(visit))
                {
                  	if(visit.getName().equals(getName()))
                    {
                   		// Scheduled times match when both are equal dates or both null; a set time
                   		// against null gives false.
                   		if((fScheduledTime != null) && 
                           fScheduledTime.equals(visit.getScheduledTime()))
                      	{
                            equals = true;
                    	}
                    	else if(fScheduledTime == visit.getScheduledTime())
                    	{
                            equals = true;
                    	}
                    }
                }
            }
        }

        return equals;
    }
        
    public int hashCode()
    {
        // Uses only the class and ID, which equals also requires to match, so equal visits share a
        // hash code; fId must be non-null.
        return getClass().hashCode() + fId.hashCode();
    }

    public boolean equivalent(StDisplayVisit visit)
    {
        boolean equals = false;

        // Two null time ranges are treated as equal; a null one differs from any other.
        TimeRange range = getTimeRange();
        // Example: durations 60 and 60 with both ranges null are equivalent; one null range
        // against a set one is not; two set ranges match when compareTo returns 0.
        if((getDuration() == visit.getDuration()) &&
        	(range == null || visit.getTimeRange() == null ? range == visit.getTimeRange()
        		: range.compareTo(visit.getTimeRange()) == 0))
        {
            equals = true;
        }

        return equals;
    }

    // *******************************************************************

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		fPropertyChangeListeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		fPropertyChangeListeners.removePropertyChangeListener(listener);
	}
	
	private void readObject(ObjectInputStream stream)
	throws IOException, ClassNotFoundException
	{
		// defaultReadObject leaves the transient fields null, so the listener support is rebuilt
		// next, while fVisit stays null.
		stream.defaultReadObject();
		
		initListeners();
	}

	public void setVisitGroup(StVisitGroup group)
	{
		fVisitGroup = group;
	}

	public StVisitGroup getVisitGroup()
	{
		return fVisitGroup;
	}

	public void setVisit(StVisit visit)
	{
		fVisit = visit;
	}

	public StVisit getVisit()
	{
		return fVisit;
	}

	public void setTreeNode(StTypedTreeNode node)
	{
		fTreeNode = node;
	}

	public StTypedTreeNode getTreeNode()
	{
		return fTreeNode;
	}

	private boolean withinRange(Date date)
	{
		boolean result = true;

		if(fTimeRange != null)
		{
			// A null time range means any date counts as within range.
			result = fTimeRange.contains(date);
		}  

		return result;
	}

        public String toString()
        {
            // Example: base "<html> <font size=4>", name "V1" and comments "a", "b" give "<html>
            // <font size=4>V1<br>a<br>b</html>".
            String output = new String(printStringBase + getName());

            if(fComments != null)
            {
                // Each comment must be a String, or the cast throws ClassCastException.
                for(String comment : (Vector<String>)fComments)
                {
                    output = output + "<br>" +  comment;
                }
            }         

            output = output + "</html>";

			return output;
        }

    public String getDiagnosticString()
    {
        Iterator iter;
        String result;

        if(fDiagnostics != null)
        {
            iter = fDiagnostics.iterator();
            result = new String("");

            while(iter.hasNext())
            {
                // Each diagnostic is prefixed with "<br>", so entries "x" and "y" give
                // "<br>x<br>y"; a null vector gives "".
                result = result + "<br>" + (String)iter.next();
            }
        }
        else
        {
            result = "";
        }

        return result;
    }

	public Object clone()
	{
		Object clone = null;

		try
		{
			// Shallow copy: the clone shares the color map and vectors of the original, but gets
			// its own Duration and its own PropertyChangeSupport holding only the schedule-clearing
			// listener. On failure the error is logged and null is returned.
			clone = super.clone();
			StDisplayVisit copy = (StDisplayVisit)clone;
			// Duration is changed in place by setDuration, so sharing it would let a duration
			// change on the copy alter the original.
			copy.fDuration = new Duration();
			copy.fDuration.setDuration(fDuration.getDuration());
			copy.fDuration.setInitialUnit(fDuration.getInitialUnit());
			copy.initListeners();
		}
		catch(Exception e)
		{
			MessageLogger.getInstance().writeError(
				this,
				"Clone failed. null will be returned");
		}

		return clone;
	}


	@Override
	public JPopupMenu getPopup() {
		return popup;
	}

	@Override
	public void setPopup(JPopupMenu menu) {
		this.popup = menu;
		
	}

    /**
     * @return the planWindowColor
     */
    public Color getPlanWindowColor()
    {
        return planWindowColor;
    }

    /**
     * @param planWindowColor the planWindowColor to set
     */
    public void setPlanWindowColor(Color planWindowColor)
    {
        this.planWindowColor = planWindowColor;
    }
}
