package edu.belsavel.util.timeline;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 *  A JLayeredPane which contains and manages the placement of a collection
 *  of TimeLineNode objects and their labels on a TimeLineRow.
 *
 *  @see TimeLineNode
 *  @see TimeLineRow
 *  @see TimeLine
 */

public class TimeLineLayer extends JLayeredPane
{

    public static Integer LABEL_PANE_LAYER = new Integer (20);
    public static Integer ARROW_PANE_LAYER = new Integer (19);

    protected int fMaxLevel = 0;
    protected int fLabelHeight = 0;
    protected int fLayerHeight = 0;
    protected int fLayerWidth = 0;
    protected boolean fLayoutValid = false;

    protected static int MAX_LABEL_LEVEL = 50;
    protected static int MIN_ARROW_LENGTH = 30;
    protected static int LABEL_Y_PAD = 5;

    // Maps a NodeTreeKey to a NodeLabelGroup
    private Map<NodeTreeKey, NodeLabelGroup> fNodes = Collections.synchronizedMap(new TreeMap(new NodeTreeKeyComparator()));
    private HashMap< TimeLineNode, Listeners > fListeners =
        new HashMap< TimeLineNode, Listeners > ();


    private double fDataScale;  // Horizontal value scale (pixels/unit)

    private double fUserScale;   // Horizontal scaling set by user (zoom)

    private boolean fLabelsAbove;

    private int fMargin = 0;

    // Various display attributes
    private static Font sLabelFont = new Font ("Times", Font.PLAIN, 10);
    private static Color sLabelColor = Color.black;

    public TimeLineLayer (double dataScale, double userScale,
            int margin, boolean labelsAbove)
    {
	super();
	fDataScale = dataScale;
	fUserScale = userScale;
	fMargin = margin;
	fLabelsAbove = labelsAbove;
    }

    /**
     *  Set the user (zoom) scaling for this row. Redo the layout of the row
     *  if the value has changed.
     */

    public void setUserScale (double userScale)
    {
	if (userScale != fUserScale)
	{
	    fUserScale = userScale;
	    invalidateLayout();
	}
    }

    public double getUserScale()
    {
	return fUserScale;
    }

    public void setDataScale (double dataScale)
    {
	if (dataScale != fDataScale)
	{
	    fDataScale = dataScale;
	    invalidateLayout();
	}
    }

    public double getDataScale ()
    {
	return fDataScale;
    }

    protected void setLayoutValid (boolean valid)
    {
	fLayoutValid = valid;

    }
    protected boolean getLayoutValid ()
    {
	return fLayoutValid;
    }

    public Dimension getPreferredSize()
    {
	if (!fLayoutValid)
	    redoLayout();

	return super.getPreferredSize();

    }

    protected int getMargin()
    {

	return fMargin;
    }

    /**
     *  Add a new node to this row.
     */
    public void addNode (TimeLineNode node)
    {
	NodeLabelGroup group = new NodeLabelGroup(node, null, null, 0, 0);

	addLabelToGroup (group);

	// Keys store the negated start time, so the comparator orders later nodes first; every lookup
	// must rebuild the key with the same negation or it will miss the entry.
	fNodes.put (new NodeTreeKey (-node.getStartTimeInRow(), node), group);
	// The node goes into the pane layer it reports, which by default is one below
	// ARROW_PANE_LAYER, so arrows and labels paint over nodes.
	add (node, node.getPaneLayer());
	addListenersForNode (node);
	setToolTipForGroup (group, node.getToolTipText());
	invalidateLayout();
    }

    // Add the text label and arrow for a specified node, if there is one.
    public void addLabelToGroup (NodeLabelGroup group)
    {
	TlLabel label = null;
	TlArrow arrow = null;
	String labelText;
	JComponent labelAuxComponent;

	labelText = group.fNode.getLabelText();
        labelAuxComponent = group.fNode.getLabelAuxComponent();

	// A null or empty label text gives the group no label and no arrow; fLabel and fArrow are then
	// both null, and later code tests only fLabel before touching fArrow.
	if (labelText != null &&
	    !labelText.equals ("".intern()))
	  {
	    label = new TlLabel (labelText, labelAuxComponent, group.fNode);
	    label.setFont (sLabelFont);
	    label.setForeground (sLabelColor);

	    // Arrow direction follows label placement: 1 when labels sit above the nodes, 0 when they
	    // sit below.
	    arrow = new TlArrow (fLabelsAbove ? 1 : 0, group.fNode);

	    add (label, LABEL_PANE_LAYER);
	    add (arrow, ARROW_PANE_LAYER);

	    group.fLabel = label;
	    group.fArrow = arrow;
	}

    }

    /**
     *  Remove a node from this row.
     */
    public void removeNode (TimeLineNode node)
    {
	removeListenersForNode (node);
	// The key must be built from the start time currently held in the map. If the start time
	// changed without StartTimeListener re-keying the entry, remove returns null and the next line
	// fails on group.
	NodeLabelGroup group = (NodeLabelGroup)
	   fNodes.remove (new NodeTreeKey (-node.getStartTimeInRow(), node));
	remove (node);
	if (group.fLabel != null)
	{
	    remove (group.fLabel);
	    remove (group.fArrow);
	}
	invalidateLayout();
    }

    /**
     *  Paint the panel, plus any subpanels.
     */

    public void paintComponent (Graphics g)
    {
	super.paintComponent (g);
    }

    /**
     *  Return an X pixel coordinate for a data value.
     */

    public int xForValue (int value)
    {
	// Worked example: value 100, data scale 0.5, user scale 2 and margin 10 give 100*0.5*2 + 10 =
	// 110 pixels. The product is truncated toward zero by the int cast.
	return (int) ((value * fDataScale * fUserScale)) + getMargin();
    }

    /**
     *  Invalidate the layout of the nodes on this row and revalidate
     */

    public void invalidateLayout ()
    {
	setLayoutValid (false);
	revalidate ();
	repaint();
    }

    /**
     *  Redo the layout of the nodes and labels on this row.
     */

    synchronized public void redoLayout ()
    {
	// The flag is set before the work is done, so a getPreferredSize call made during the layout
	// does not start a second layout.
	fLayoutValid = true;

	computeLabelLevels();
	layoutNodesAndLabels();
    }

    /**
     *  Computes which level to use for each label based on label length
     *  and overlap with other elements (nodes and labels)
     */

    public void computeLabelLevels()
    {
	// For each level, the x coordinate of the last label placed on it.

	int [] labelLevels = new int [MAX_LABEL_LEVEL];
	fMaxLevel = 0;
	fLabelHeight = 0;
	fLayerHeight = 0;

	// Integer.MAX_VALUE marks a level as empty. On an empty level, x + width >= MAX_VALUE never
	// holds (barring int overflow), so no label is ever pushed past a free level.
	for (int ii = 0; ii < MAX_LABEL_LEVEL; ii++)
	    labelLevels[ii] = Integer.MAX_VALUE;

	// Compute the level at which we should put the labels. We're
	// trying to avoid having labels overlap on each row to improve
	// readability.

	// We go through the nodes, attempting to find the level
	// we can assign the label/arrow for each node to, based on whether
	// or not the label will overlap labels already placed.

	for (NodeLabelGroup group: fNodes.values())
	{
	    group.fLevel = 0;

	    JComponent label = group.fLabel;

	    if (group.fNode.isVisible())
	      {
		// Compute the row height, using the tallest (highest) node.
		int nodeBottom = group.fNode.getPreferredSize().height +
		                  group.fNode.getYOffset();
		if (nodeBottom > fLayerHeight) {
		    fLayerHeight = nodeBottom;
                }

		if (label != null)
		  {
		    Dimension labelSize = label.getPreferredSize();
		    // Compute the label height, using the tallest (highest) label.
		    if (labelSize.height > fLabelHeight)
			fLabelHeight = labelSize.height;

		    // Compute the screen x coordinate for the node
		    group.x = xForValue (group.fNode.getStartTimeInRow());

		    // The loop keeps the highest level whose last label would overlap this one, and the
		    // label goes one level above that. Because iteration runs from latest start time to
		    // earliest, each label is compared with labels to its right.
		    int level = -1;

		    // Look for a level to locate the label for this node on.

		    for (int ii = 0; ii < MAX_LABEL_LEVEL; ii++)
		      {
			// Example: a label at x=100 that is 40 wide overlaps a level whose last label starts
			// at x=120, since 140 >= 120. It does not overlap one starting at x=150.
			if (group.x + labelSize.width >= labelLevels[ii])
			    level = ii;
		      }

		    // Assign the label for this node to this level.

		    group.fLevel = level+1;
                    // When all levels are taken, the label falls back to level 0 and may overlap
                    // other labels there.
                    if (group.fLevel >= MAX_LABEL_LEVEL)
                        group.fLevel = 0; // give up and put on the bottom
		    if (group.fLevel > fMaxLevel)
			fMaxLevel = group.fLevel;

		    // Recording this label's x makes it the overlap boundary for later labels, which start
		    // further left, on this level.
		    labelLevels[group.fLevel] = group.x;
		  }
	      }
	}
    }

    /**
     *  Layout each of the nodes on this row and their labels at
     *  the previously computed level.
     */

    public void layoutNodesAndLabels()
    {
	fLayerWidth = 0;

	for (NodeLabelGroup group: fNodes.values())
	    setBoundsForGroup (group);

	setLayerSize();
    }

    public void setBoundsForGroup (NodeLabelGroup group)
    {
	int width = (int)(group.fNode.getDuration() * fDataScale * fUserScale);
	int height = group.fNode.getPreferredSize().height;
	int yOffset = group.fNode.getYOffset();
	// This is the space between the bottom of the node and the bottom of the node band. The arrow
	// is extended by this amount in below-label mode so it reaches the band edge.
	int underDepth = fLayerHeight - (yOffset + height);
	int x = xForValue(group.fNode.getStartTimeInRow());
	int arrowWidth = 10;
	int arrowXOffset = x-(arrowWidth/2);

	// The height of the arrow goes up to the bottom of the node.
	// All labels along the row are at the same y coordinate, and
	// therefore the arrows for those nodes with labels higher
	// up the row are longer than are needed (but look good).
	int arrowHeight = MIN_ARROW_LENGTH +
	                  group.fLevel*(fLabelHeight+LABEL_Y_PAD);

	int arrowY = 0;
	int labelY = 0;
	int nodeY = 0;

	JComponent label = group.fLabel;;

    	// Calcuate the Y coordinates for the nodes and labels.

	if (fLabelsAbove)
	  {
	    // Nodes sit below room for MIN_ARROW_LENGTH plus fMaxLevel+1 label rows. This must match
	    // the height computed in setLayerSize.
	    nodeY = (MIN_ARROW_LENGTH + 
                            ((1 + fMaxLevel)*(fLabelHeight+LABEL_Y_PAD))
	                    + yOffset);
	    // Level 0 sits just above the nodes, and each higher level moves up one label height plus
	    // LABEL_Y_PAD.
	    labelY = (nodeY - MIN_ARROW_LENGTH - yOffset
	              -((group.fLevel+1)*(fLabelHeight+LABEL_Y_PAD)));
	    arrowY = labelY + fLabelHeight;
	    arrowHeight += LABEL_Y_PAD + yOffset;
	  }
	else
	  {
	    // Nodes are at the top of each row, labels are lower.

	    nodeY = yOffset;
	    labelY = fLayerHeight+MIN_ARROW_LENGTH+
	             (group.fLevel*(fLabelHeight+LABEL_Y_PAD));
	    arrowY = fLayerHeight;
	    arrowHeight += underDepth;
	  }

	group.fNode.setBounds (x, nodeY, width, height);

	// fLayerWidth is the rightmost pixel of any node or label. setLayerSize uses it, so it must be
	// reset before the groups are laid out again.
	if (x + width > fLayerWidth)
	    fLayerWidth = x + width;

	if (label != null)
	  {
	    group.fLabel.setVisible (group.fNode.isVisible());
	    group.fArrow.setVisible (group.fNode.isVisible());
	    Dimension labelSize = group.fLabel.getPreferredSize();
	    group.fLabel.setBounds (x, labelY, labelSize.width, labelSize.height);
	    group.fArrow.setBounds (arrowXOffset, arrowY, arrowWidth, arrowHeight);

	    if (x + labelSize.width > fLayerWidth)
		fLayerWidth = x + labelSize.width;
	  }

    }

    public void setLayerSize()
    {
	Dimension preferredSize;
	Dimension maxSizeHorizontal;

	int layerHeight = 0;
	// Five extra pixels keep the rightmost node or label from touching the edge.
	int layerWidth = fLayerWidth + 5;

	if (fLabelsAbove)
	    layerHeight = MIN_ARROW_LENGTH+
		            ((1+fMaxLevel)*(fLabelHeight+LABEL_Y_PAD))
		            +fLayerHeight;
	else
	    // Since row is smaller and at top of containing scroll pane,
	    // actual rows will be taller. No effect on appearance, though.
	    layerHeight = fLayerHeight+MIN_ARROW_LENGTH+
	                  ((1+fMaxLevel)*(fLabelHeight+LABEL_Y_PAD));

	preferredSize = new Dimension (layerWidth, layerHeight);

	// If we have a large number of nodes in a row, we want the height
	// to stay the same, but the width to grow infinitely.

	maxSizeHorizontal = new Dimension (Integer.MAX_VALUE, layerHeight);

	// Size, preferred size and minimum size all get the same value, so enclosing layouts cannot
	// shrink the layer below its content.
	setSize (preferredSize);
	setPreferredSize (preferredSize);
	setMinimumSize (preferredSize);
	setMaximumSize (maxSizeHorizontal);
    }

    /**
     *  Test if this layer contains no nodes
     */

    public boolean isEmpty()
    {
	return fNodes.isEmpty();
    }

    /**
     *  The layer watches for various changes in the nodes and
     *  keeps the display up-to-date with the data.
     */

    public void addListenersForNode (TimeLineNode node)
    {
	// A new Listeners set is made for every call. Adding the same node twice replaces the map
	// entry, and the first set stays registered on the node.
	Listeners listeners = new Listeners ();
	fListeners.put (node, listeners);
	node.addPropertyChangeListener (TimeLineNode.DURATION_PROPERTY,
	                                listeners.fDurationListener);
	node.addPropertyChangeListener (TimeLineNode.START_TIME_PROPERTY,
	                                listeners.fStartTimeListener);
	node.addPropertyChangeListener (TimeLineNode.LABEL_TEXT_PROPERTY,
	                                listeners.fLabelTextListener);
	node.addPropertyChangeListener (TimeLineNode.SELECTED_PROPERTY,
	                                listeners.fSelectedListener);
	node.addPropertyChangeListener (TimeLineNode.TOOLTIP_PROPERTY,
	                                listeners.fToolTipListener);
    }

    public void removeListenersForNode (TimeLineNode node)
    {
	// Only listeners recorded in fListeners are detached. A node that was never added is ignored.
	Listeners listeners = (Listeners)fListeners.remove (node);
	if (listeners != null)
	  {
	    node.removePropertyChangeListener (
		    TimeLineNode.DURATION_PROPERTY,
		    listeners.fDurationListener);
	    node.removePropertyChangeListener (
		    TimeLineNode.START_TIME_PROPERTY,
		    listeners.fStartTimeListener);
	    node.removePropertyChangeListener (
		    TimeLineNode.LABEL_TEXT_PROPERTY,
		    listeners.fLabelTextListener);
	    node.removePropertyChangeListener (
		    TimeLineNode.TOOLTIP_PROPERTY,
		    listeners.fToolTipListener);
	}
    }
    protected class Listeners
    {
	PropertyChangeListener fDurationListener;
	PropertyChangeListener fStartTimeListener;
	PropertyChangeListener fLabelTextListener;
	PropertyChangeListener fSelectedListener;
	PropertyChangeListener fToolTipListener;

	public Listeners ()
	{
	    fDurationListener = new DurationListener ();
	    fStartTimeListener = new StartTimeListener ();
	    fLabelTextListener = new LabelTextListener ();
	    fSelectedListener = new SelectedListener ();
	    fToolTipListener = new ToolTipListener ();
	}
    }

    protected class DurationListener implements PropertyChangeListener
    {
	public void propertyChange (PropertyChangeEvent evt)
	{
	    // Need to redo the layout if the duration changed

	    invalidateLayout();
	}
    }

    protected class StartTimeListener implements PropertyChangeListener
    {
	public void propertyChange (PropertyChangeEvent evt)
	{
	    TimeLineNode node = (TimeLineNode)evt.getSource();
	    // The old start time rebuilds the key under which the group is stored now. The key is then
	    // updated in place and reinserted only after removal, because changing a key while it sits
	    // in the TreeMap would corrupt its ordering.
	    NodeTreeKey key =
	        new NodeTreeKey (-((Integer)evt.getOldValue()).intValue(), node);
	    NodeLabelGroup group = (NodeLabelGroup)fNodes.remove (key);

	    key.fStartTime = -((Integer)evt.getNewValue()).intValue();
	    resetLabel (group);
	    setToolTipForGroup (group, node.getToolTipText());

	    fNodes.put (key, group);

	    invalidateLayout();
	}
    }

    protected class LabelTextListener implements PropertyChangeListener
    {
	public void propertyChange (PropertyChangeEvent evt)
	{
	    TimeLineNode node = (TimeLineNode)evt.getSource();
	    NodeTreeKey key =
	        new NodeTreeKey (-node.getStartTimeInRow(), node);
	    NodeLabelGroup group = (NodeLabelGroup)fNodes.get (key);

	    if (group != null)
		resetLabel (group);

	}
    }

    protected class SelectedListener implements PropertyChangeListener
    {
	public void propertyChange (PropertyChangeEvent evt)
	{
	    TimeLineNode node = (TimeLineNode)evt.getSource();
	    Boolean selectedValue = (Boolean)evt.getNewValue();
	    boolean selected = false;

	    if (selectedValue != null)
		selected = selectedValue.booleanValue();

	    NodeTreeKey key =
	        new NodeTreeKey (-node.getStartTimeInRow(), node);
	    NodeLabelGroup group = (NodeLabelGroup)fNodes.get (key);

	    if (group != null)
		setSelected (group, selected);

	}
    }

    protected class ToolTipListener implements PropertyChangeListener
    {
	public void propertyChange (PropertyChangeEvent evt)
	{
	    TimeLineNode node = (TimeLineNode)evt.getSource();
	    String toolTipText = (String)evt.getNewValue();
	    NodeTreeKey key =
	        new NodeTreeKey (-node.getStartTimeInRow(), node);
	    NodeLabelGroup group = (NodeLabelGroup)fNodes.get (key);

	    if (group != null)
		setToolTipForGroup (group, toolTipText);

	}
    }

    protected void resetLabel (NodeLabelGroup group)
    {
	TimeLineNode node = group.fNode;
	TlLabel label = (TlLabel)group.fLabel;
	String labelText;
	JComponent labelAuxComponent;

	boolean changed = false;
	labelText = node.getLabelText();
        labelAuxComponent = node.getLabelAuxComponent();

	// If label doesn't exist yet but now does, we need to add
	// the label and arrow and invalidate the layout.

	if (label == null && labelText != null)
	  {
	    addLabelToGroup (group);
	    invalidateLayout();
	  }
	else if (label != null)
	  {
	    // setLabelText can store null, so either text may be null when compared.
	    if (labelText == null ? label.getText() != null
	                          : !labelText.equals (label.getText()))
	      {
		label.setText (labelText);
		changed = true;
	      }

	    if (label.getAuxComponent() != labelAuxComponent)
	      {
                label.setAuxComponent (labelAuxComponent);
		changed = true;
	      }

	    if (changed)
		 invalidateLayout();
	  }
    }

    protected void setSelected (NodeLabelGroup group, boolean selected)
    {
	TlLabel label = (TlLabel)group.fLabel;
	TlArrow arrow = (TlArrow)group.fArrow;
	Color bgColor = Color.white;

	if (selected)
	  {
	    bgColor = Color.lightGray;
	    if (label != null)
		label.setOpaque (true);
	    if (arrow != null)
		arrow.setSelected (true);
	  }
	else
	  {
	    if (label != null)
		label.setOpaque (false);
	    if (arrow != null)
		arrow.setSelected (false);
	  }

	if (label != null)
	    label.setBackground (bgColor);

	// This tests the field, but the local cast copy is what gets used; both refer to the same
	// arrow.
	if (group.fArrow != null)
	    arrow.setBackground (bgColor);

	// Selection changes only colours and opacity, yet it still triggers a full relayout.
	invalidateLayout();
    }

    protected void setToolTipForGroup (NodeLabelGroup group,
                                     String toolTipText)
    {
	JComponent label = group.fLabel;
	TlArrow arrow  = (TlArrow)group.fArrow;

	if (label != null)
	    label.setToolTipText (toolTipText);

	if (arrow != null)
	    arrow.setToolTipText (toolTipText);

    }

}
