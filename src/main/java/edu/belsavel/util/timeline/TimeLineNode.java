package edu.belsavel.util.timeline;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

/**
 *  A component that can be placed in a TimeLineLayer to represent data
 *  at a particular time (or over a particular duration). Subclasses must
 *  be created an added to a TimeLineLayer for each node in the TimeLine
 *  data.
 *
 *  @see edu.belsavel.util.timeline.TimeLineLayer
 *  @see edu.belsavel.util.timeline.TimeLineRow
 */

// This panel represents a "node" or "event" that can appear on the

//  TimeLine. Nodes start at some point in time and optionally signify
//  a particular duration.

public abstract class TimeLineNode<M extends TimeLineNodeModel> extends JPanel
    implements MouseInputListener
{
    ////////////////////////
    ////  Data Members  ////
    //////////////////////

    protected M fModel;

    /**
     * Durations and start times are in integer data units. TimeLineLayer turns them into pixels
     * through its data and user scales.
     */
    private int duration = 0;               // Event duration
    private int startTimeInRow = 0;     // Start time for this node in its row
    private int timeLineRow = 0;            // Row number on timeline
    protected int yOffset = 0;              // Y offset from top or bottom of row
    protected String labelText = "";        // Text label for this node (may be null)
    protected JComponent labelAuxComponent = null; // optional component in the label
    protected int fUnits = 1; // Type of units we'll be displaying durations in
    protected String toolTipText = "";      // Text for tooltip on node
    private boolean continued = false;      // True if this node is continued from previous row(s).

    /**
     * The pane layer is set one below ARROW_PANE_LAYER, so arrows and labels are always drawn on
     * top of nodes.
     */
    protected Integer fPaneLayer = new Integer (TimeLineLayer.ARROW_PANE_LAYER.intValue()-1);

    // Listens for label text changes on this node so we can reset the label.
    protected PropertyChangeListener fLabelListener = new LabelListener();

    // Listens for tooltip text on this node so we can reset the tooltip.
    protected PropertyChangeListener fToolTipListener = new ToolTipListener();
    protected ResetVisibilityListener fResetVisibilityListener = new ResetVisibilityListener();

    /**
     * This Integer is kept in step with startTimeInRow by setStartTimeInRow. Any other code that
     * changes startTimeInRow must refresh it too.
     */
    protected Integer startTimeInteger = new Integer (startTimeInRow);
    protected static Dimension prefsize = new Dimension (10, 10);

    
    public static final String DURATION_PROPERTY = "duration";
    public static final String START_TIME_PROPERTY = "startTime";
    public static final String TIME_LINE_ROW_PROPERTY = "timeLineRow";
    public static final String LAYER_PROPERTY = "layer";
    public static final String LABEL_TEXT_PROPERTY = "labelText";
    public static final String SELECTED_PROPERTY = "Selected";
    public static final String TOOLTIP_PROPERTY = "toolTip";


    /**
     * The formatter shows whole numbers with no grouping separators, so 12345.6 is formatted as
     * "12346".
     */
    protected static final NumberFormat sIntegerFormatter =
	    NumberFormat.getNumberInstance ();
    static
    {
	sIntegerFormatter.setMaximumFractionDigits (0);
	sIntegerFormatter.setGroupingUsed (false);
    }

    protected boolean fSelected = false;

    PropertyChangeSupport changeSupport = new PropertyChangeSupport (this);


    /**
     *  Construct a new TimeLineNode with the specified time parameters,
     *  the other attributes are set by subclasses.
     */
    public TimeLineNode (M model,
			 int dur, int startTime,
			 int timelineRow, boolean isContinued)
    {

        fModel = model;
	duration = dur;
	startTimeInRow = startTime;
	timeLineRow = timelineRow;
	continued = isContinued;


	// All instances share a single static Dimension for their preferred size.
	setPreferredSize (prefsize);

	// Perform the panel setup tasks (must be defined in subclasses)
	setupPanel();
	// The label is computed before any listeners are registered, so this first label change
	// notifies no TimeLineLayer.
	resetLabel();
	resetToolTipText();

	// Register listeners
	registerListeners();
    }

    public void resetVisibility ()
    {
	// The node is hidden only when it is first in a continuation and the model says not to show
	// such nodes.
	setVisible (!fModel.getFirstInContinuation() || fModel.getShowFirstInContinuation());
	resetLabel ();
	resetToolTipText ();
    }

    public void resetLabel ()
    {
	setLabelText (computeLabelText());
	setLabelAuxComponent (computeLabelAuxComponent());
    }

    public void resetToolTipText ()
    {
	String oldToolTipText = getToolTipText();
	String newToolTipText = computeToolTipText();

	setToolTipText (newToolTipText);
	// PropertyChangeSupport fires nothing when the old and new values are equal and non-null, so
	// an unchanged tooltip sends no event.
	changeSupport.firePropertyChange (TOOLTIP_PROPERTY,
	                                  oldToolTipText, newToolTipText);
    }

    public M getModel()
    {
        return fModel;
    }

    /**
     *  Set up the size, labels, and other attributes of the panel
     *  based on the type of node this represents. This method must be
     *  defined in all subclasses of TimeLineNode. You may assume that
     *  the other attributes (duration, startTime, etc.) are initialized
     *  when this method is called.
     */
    public abstract void setupPanel ();

    /**
     *  Register any listeners associated with this node.
     */
    public void registerListeners ()
    {
	ModelListener l = new ModelListener ();

	addMouseListener (this);

	fModel.addPropertyChangeListener (TimeLineNode.LAYER_PROPERTY, l);
	// These property names are plain strings that must match the names the model fires. No
	// constants exist for them in this code.
	fModel.addPropertyChangeListener ("FirstInCont",
                                          fResetVisibilityListener);
	fModel.addPropertyChangeListener ("ShowFirstInCont",
                                          fResetVisibilityListener);
    }
    /**
     *  Set the node's time duration.
     */
    public void setDuration (int dur)
    {
	int oldDuration = duration;
	duration = dur;
	// The label and tooltip are refreshed before the duration event fires. Listeners reacting to
	// the event therefore already see the updated text.
	resetLabel();
	resetToolTipText ();
	changeSupport.firePropertyChange (DURATION_PROPERTY, oldDuration,
                duration);
    }

    /**
     *  Return the duration of the node.
     */
    public int getDuration ()
    {
	return duration;
    }

    /**
     *  Set the node start time within its row.
     */
    public void setStartTimeInRow (int startTime)
    {
	int oldStartTimeInRow = startTimeInRow;
	startTimeInRow = startTime;
	// A fresh Integer is made on every change, so getStartTimeInteger always reflects the current
	// start time.
	startTimeInteger = new Integer (startTimeInRow);
	resetLabel();
	resetToolTipText ();
	// TimeLineLayer re-keys its map from the old and new values in this event. Changing
	// startTimeInRow without firing it would leave a key that lookups can no longer find.
	changeSupport.firePropertyChange (START_TIME_PROPERTY,
                                 oldStartTimeInRow, startTimeInRow);
    }

    /**
     *  Return the start time of the node within its row.
     */
    public int getStartTimeInRow ()
    {
	return startTimeInRow;
    }
    public Integer getStartTimeInteger()
    {
	return startTimeInteger;
    }

    public int getLayer()
    {
	// Note: layer can change
	return fModel.getLayer();
    }

    public boolean getContinued()
    {
      return continued;
    }

    /**
     *  Returns the layer to put this node onto in the TimeLineLayer
     */

    public Integer getPaneLayer ()
    {
	return fPaneLayer;
    }

    /**
     *  Set the relative timeline row that this time belongs to.
     */
    public void setTimeLineRow (int row)
    {
	int oldTimeLineRow = timeLineRow;
	timeLineRow = row;
	changeSupport.firePropertyChange (TIME_LINE_ROW_PROPERTY,
                                 oldTimeLineRow, timeLineRow);
    }

    /**
     *  Return the timeline row number.
     */
    public int getTimeLineRow ()
    {
	return timeLineRow;
    }

    /**
     *  Return the y offset of the node from the top or bottom of the row.
     */
    public int getYOffset ()
    {
	return yOffset;
    }

    /**
     *  Gets the text label to associate with this node on the row.
     */
    public String getLabelText ()
    {
	return labelText;
    }

    /**
     *  Sets the text label to associate with this node on the row.
     */

    public void setLabelText (String labelText)
    {
	String oldLabelText = this.labelText;
        this.labelText = labelText;
	changeSupport.firePropertyChange (LABEL_TEXT_PROPERTY,
                                 oldLabelText, this.labelText);
    }

    public JComponent getLabelAuxComponent ()
    {
	return labelAuxComponent;
    }

    public void setLabelAuxComponent (JComponent aux)
    {
	JComponent oldLabelAuxComponent = this.labelAuxComponent;
        this.labelAuxComponent = aux;
	// The aux component fires under LABEL_TEXT_PROPERTY, so TimeLineLayer's label listener picks
	// up aux changes through the same path as text changes.
	changeSupport.firePropertyChange (LABEL_TEXT_PROPERTY,
                                 oldLabelAuxComponent,
				 this.labelAuxComponent);
    }

    /**
     *  Set the default time units for this node. Redo the label text
     *  if the time units have changed.
     */ 
    public void setUnits (int units)
    {
	int oldUnits = fUnits;
	fUnits = units;
        // Nothing is refreshed when the units are unchanged.
        if (fUnits != oldUnits)
        {
            resetLabel();
            resetToolTipText ();
        }
    }

    public boolean getSelected()
    {
	return fSelected;
    }

    /**
     *  Set the attribute that indicates whether or not this
     *  node is currently selected. When a node is selected,
     *  it will appear in a different color on the timeline.
     */

    public void setSelected (boolean selected)
    {
	boolean oldSelected = fSelected;
	fSelected = selected;

	changeSupport.firePropertyChange (SELECTED_PROPERTY,
	                             oldSelected, fSelected);
    }

    public void toggleSelected ()
    {
	setSelected (!getSelected());
    }

    public abstract String computeLabelText ();

    public JComponent computeLabelAuxComponent ()
    {
	return null;
    }

    public String computeToolTipText ()
    {
	// A null labelText is shown as "null" in the bold part of the tooltip.
	return  "<html>".intern()
	        + "<b>".intern()
	        + labelText
	        + "</b>".intern()
	        + "<br>".intern()
	        + "Start Time:  ".intern()
	          + TimeLine.formatValue (getStartTimeInRow(), fUnits, sIntegerFormatter)
	        + "<br>".intern()
	        + "Total Duration:  ".intern()
	          + TimeLine.formatValue (getDuration(), fUnits, sIntegerFormatter)
	        + "</html>".intern();
    }

    public void addPropertyChangeListener (PropertyChangeListener listener)
    {
	changeSupport.addPropertyChangeListener (listener);
    }

    public void addPropertyChangeListener (String name, PropertyChangeListener listener)
    {
	changeSupport.addPropertyChangeListener (name, listener);
    }

    public void removePropertyChangeListener (PropertyChangeListener listener)
    {
	changeSupport.removePropertyChangeListener (listener);
    }

    public void removePropertyChangeListener (String name, PropertyChangeListener listener)
    {
	changeSupport.removePropertyChangeListener (name, listener);
    }

    //////////////////////////////////
   /// EVENT HANDLING
  /// 
 /// TimeLineNode implements the MouseListener interface
////////////////////////////////// 

    public void mousePressed (MouseEvent evt)
    {
    }

    public void mouseClicked (MouseEvent evt)
    {
	System.out.println ("Mouse click in " + this + " : " + fModel);
    }

    public void mouseEntered (MouseEvent evt)
    {
    }

    public void mouseReleased (MouseEvent evt)
    {
    }
    public void mouseExited (MouseEvent evt)
    {
    }

    public void mouseMoved (MouseEvent evt)
    {
    }

    public void mouseDragged (MouseEvent evt)
    {
    }

    protected class ModelListener implements PropertyChangeListener
    {
        public void propertyChange (PropertyChangeEvent evt)
        {
            // The model's event is re-sent with this node as its source, so listeners registered
            // on the node see the node rather than the model.
            PropertyChangeEvent newEvent =
                new PropertyChangeEvent (TimeLineNode.this,
                                         evt.getPropertyName(),
                                         evt.getOldValue(),
                                         evt.getNewValue());

            changeSupport.firePropertyChange (newEvent);
        }
    }

    private class ResetVisibilityListener implements PropertyChangeListener
    {
        public void propertyChange (PropertyChangeEvent e)
        {
            resetVisibility();
        }
    }

    // Handles tooltip text on TimeLineNode
    public class ToolTipListener implements PropertyChangeListener
    {
	public void propertyChange (PropertyChangeEvent evt)
	{
	    resetToolTipText ();
        }
    }

    // Handles label text on TimeLineNode
    public class LabelListener implements PropertyChangeListener
    {
	public void propertyChange (PropertyChangeEvent evt)
	{
	    resetLabel ();
        }
    }
}
