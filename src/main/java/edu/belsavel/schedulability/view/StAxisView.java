/*
 * Draws a time axis for the visible part of a range model, with a label above it giving the
 * approximate extent in the axis scale unit. Changes to the range model, to the axis and to the
 * date, time and zone preferences all lead to a repaint, and range or axis changes also refresh
 * the label. Each paint first sets the axis bounds to the range model's current start and end.
 * snapshot renders the same label and axis into an offscreen image of a chosen width.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StDefaultRangeModel;

import gov.nasa.gsfc.util.PreferenceManager;
import gov.nasa.gsfc.util.resources.DataContainerChangeEvent;
import gov.nasa.gsfc.util.resources.DataContainerChangeListener;
import gov.nasa.gsfc.volt.event.RangeModelEvent;
import gov.nasa.gsfc.volt.vis.AbstractRangeView;
import gov.nasa.gsfc.volt.vis.Axis;
import gov.nasa.gsfc.volt.vis.RangeModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class StAxisView extends AbstractRangeView 
{
	// Axis member variables
	private static Insets DEFAULT_INSETS = new Insets(0, 0, 0, 0);

	/**
	 * Used only when painting on screen; snapshot uses the zero insets instead.
	 */
	private Insets fInsets = DEFAULT_INSETS;

	private Axis fTimelineAxis = null;

	private StDrawableAxis fAxis = null;

	private JComponent fCanvas = null;

	private JLabel fRangeLabel  = new JLabel("Current Range (UT): ~");

	private JLabel fValueLabel = new JLabel();

	private JPanel fRangePanel = new JPanel();

    // Preference related variables
    private static final String GENERAL = "General";
    /**
     * These are resource names in the General preference group, and a change to any of them
     * triggers a repaint.
     */
    private static final String TIME = "defaultTimeFormat";
    private static final String DATE = "defaultDateFormat";
    private static final String ZONE = "defaultTimeZone";


	/**
	 * Default constructor. The underlying axis will be a timeline
	 * axis and the underlying range model will be the default range model.
	 */
	public StAxisView() 
	{
		this(new StDrawableAxis(new StTimelineAxis()),
		new StDefaultRangeModel());
	}

	public StAxisView(String axisName) 
	{
		this(new StDrawableAxis(new StTimelineAxis(),axisName),
		new StDefaultRangeModel());
	}

	/**
	 * Constructor that allows a range model to be specified.
	 */
	public StAxisView(RangeModel rangeModel) 
	{
		this(new StDrawableAxis(new StTimelineAxis()),rangeModel);
	}

	/**
	 * Constructor that allows a Axis to be specified. The underlying 
	 * range model will be the default range model.
	 */
	public StAxisView(StDrawableAxis axis) 
	{
		this(axis, new StDefaultRangeModel());
	}

	/**
	 * Constructor that allows you to specify both an axis and range model.
	 */
	public StAxisView(StDrawableAxis axis, RangeModel rangeModel) 
	{
		super(rangeModel);
		this.fAxis = axis;
		fTimelineAxis = fAxis.getAxis();
		init();
	}

	/**
	 * Initialize this AxisView, layout GUI components.
	 */
	public void init() 
	{
		fCanvas = new JComponent() 
		{
			public void paintComponent(Graphics g) 
			{
				RangeModel m = getRangeModel();
				// A view without a range model paints nothing, not even the background.
				if (m == null) return;
				super.paintComponent(g);
				// The axis spans only the visible window: with a start of 1000 and an extent of
				// 500 it runs from 1000 to 1500.
				fAxis.setMin(getRangeModel().getStart());
				fAxis.setMax(getRangeModel().getStart() + getRangeModel().getExtent());
				Dimension size = getSize();
				fAxis.draw(g, 0 + fInsets.left,
				0 + fInsets.top,
				size.width - (fInsets.left + fInsets.right),
				size.height - (fInsets.top + fInsets.bottom));
			}
		};

		fCanvas.setBorder(BorderFactory.createLoweredBevelBorder());

		// Repaint when the date, time or time zone preferences change
	        PreferenceManager.getInstance().addPreferenceListener(GENERAL, 
		new DataContainerChangeListener() 
			{ 
			public void DataContainerChange(DataContainerChangeEvent dcce) 
            		{
		        // Event type 1 also forces a repaint, whichever resource it names.
		        if (dcce.getType() == 1 ||
            	           dcce.getResourceName().equals(DATE) ||
            	           dcce.getResourceName().equals(TIME) ||
            	           dcce.getResourceName().equals(ZONE)) 
            		{
                		repaint(); 
            		}
			} 
		});

		// Changes to the axis itself refresh both the canvas and the extent label.
		fAxis.getAxis().addChangeListener(new ChangeListener() 
		{
			public void stateChanged(javax.swing.event.ChangeEvent changeEvent) 
			{
				// Guards against callbacks that arrive before the canvas exists.
				if (fCanvas != null) 
				{
					fCanvas.repaint();
					displayApproxRange();
				}
			}
		});

		fRangePanel.add(fRangeLabel);
		fRangePanel.add(fValueLabel);

		setLayout(new BorderLayout());
		add(fRangePanel, BorderLayout.NORTH);
		add(fCanvas, BorderLayout.CENTER);

		// These initial bounds cover the model's full minimum to maximum; the first paint narrows
		// them to the visible window.
		fAxis.setMin(getRangeModel().getMinimum());
		fAxis.setMax(getRangeModel().getMaximum());
		fAxis.setTicksVisible(true);
		fAxis.setLabelsVisible(true);
		fAxis.setYPos(0.8f);

		displayApproxRange();

		setPreferredSize(new Dimension(500, 75));
		
	}

	public Insets getAxisInsets() 
	{
		return fInsets;
	}

	public void setAxisInsets(Insets insets) 
	{
		fInsets = insets;
	}

	public synchronized void rangeChanged(RangeModelEvent event) 
	{
		if (fCanvas != null) 
		{
			fCanvas.repaint();
			displayApproxRange();
		}
		
	}

	protected void displayApproxRange() 
	{
		long range = getRangeModel().getExtent();
		String desc = fAxis.getAxis().getScaleUnit();
		int value = 0;
		// Integer division truncates the result: with a scale unit value of 100, an extent of 250
		// shows 2 and an extent of 150 shows 1.
		value = (int) (range / fAxis.getAxis().getScaleUnitValue());
		// Use the singular unit name for a single unit
		if (value == 1) 
		{
			// For a count of exactly 1, the last character of the unit name is dropped.
			desc = desc.substring(0, desc.length() - 1);
		}
		fValueLabel.setText(value + " " + desc);
	}

	public Image snapshot(int width) 
	{
		// The image takes this view's current height and the requested width, and is filled with
		// the canvas background first.
		Image image = createImage(width, getHeight());
		Graphics g = image.getGraphics();
		
		Color oldColor = g.getColor();
		g.setColor(fCanvas.getBackground());
		g.fillRect(0, 0, width, getHeight());
		g.setColor(oldColor);

		RangeModel m = getRangeModel();
		// With no range model, the background-filled image is returned without an axis.
		if (m == null) return image;

		fAxis.setMin(getRangeModel().getStart());
		fAxis.setMax(getRangeModel().getStart() + getRangeModel().getExtent());
		Dimension size = getSize();
		// The label strip is drawn 5 pixels shorter than the range panel.
		Image domainLabel = createImage(width,
			fRangePanel.getHeight() - 5);
		Graphics domainG = domainLabel.getGraphics();
		
		fRangePanel.paint(domainG);
		g.drawImage(domainLabel, 0, 0, this);

		// The axis is drawn below the label strip, so its height is the view height minus the
		// panel height.
		fAxis.draw(g, 0 + DEFAULT_INSETS.left,
			fRangePanel.getHeight() + DEFAULT_INSETS.top,
			width - (DEFAULT_INSETS.left + DEFAULT_INSETS.right),
			size.height - (DEFAULT_INSETS.top + DEFAULT_INSETS.bottom) - fRangePanel.getHeight());

		return image;
	}
}
