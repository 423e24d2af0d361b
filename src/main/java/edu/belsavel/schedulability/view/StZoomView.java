/*
 * Zoom control for a range model: a slider plus zoom-out and zoom-in buttons that change the
 * model's extent around its focal point. The slider position maps the extent linearly between the
 * minimum extent and the full range. rangeChanged pushes model changes into the slider, and
 * handleSliderChange pushes the user's slider moves into the model, with fRangeChanged keeping the
 * first from echoing back as the second. Holding a button down repeats its zoom step on a timer.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StDefaultRangeModel;

import gov.nasa.gsfc.util.Utilities;
import gov.nasa.gsfc.volt.event.RangeModelEvent;
import gov.nasa.gsfc.volt.vis.AbstractRangeView;
import gov.nasa.gsfc.volt.vis.RangeModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StZoomView extends AbstractRangeView {
	
	private JSlider fSlider = null;
	/**
	 * Set by rangeChanged just before the slider is moved by code, so the resulting slider event
	 * is not written back to the model.
	 */
	private boolean fRangeChanged = false;
	private JLabel fTitle = new JLabel("Zoom", SwingConstants.CENTER);
		
	private static String sInImage = "/images/zoomIn.gif";
	private static String sOutImage = "/images/zoomOut.gif";
	private JButton fZoomInButton = null, fZoomOutButton = null;
	private JButton fCurrentButton = null;
	private Timer fTimer = null;
	private static int sTimerDelay = 100;
	private static int sMax = 1000;
	/**
	 * Each zoom step changes the extent by 2% of the current extent.
	 */
	private double fIncrFactor = 0.02;
	
	public StZoomView() {
		this (new StDefaultRangeModel());
	}

	public StZoomView (RangeModel iRangeModel) {
		super (iRangeModel);
		init();
	}
	
	protected void init() {
		ImageIcon inIcon =
			new ImageIcon(
				Utilities.findImage(this, sInImage)
			);
		ImageIcon outIcon =
			new ImageIcon(
				Utilities.findImage(this, sOutImage)
			);
		fZoomInButton = new JButton(inIcon);
		fZoomInButton.setToolTipText("Zoom In");
		fZoomInButton.setMargin(new Insets(0,0,0,0));
		fZoomOutButton = new JButton(outIcon);
		fZoomOutButton.setToolTipText("Zoom Out");
		fZoomOutButton.setMargin(new Insets(0,0,0,0));
		fSlider = new JSlider(0, sMax);
		fSlider.setMajorTickSpacing(sMax/2);
		fSlider.setMinorTickSpacing(sMax/10);
		fSlider.setPaintTicks(true);		
		// Inverted so the widest extent sits at the left beside the zoom-out button, and moving
		// right toward zoom-in narrows the view.
		fSlider.setInverted(true);
		
		ChangeListener ls =
			new ChangeListener() {
	        	public void stateChanged (ChangeEvent e) {
	        		handleSliderChange(e);
	            }
	        };
	        
		ActionListener actLs =
			new ActionListener() {
	        	public void actionPerformed (ActionEvent e) {
	        		zoomIn();
	        	}
			};
		ActionListener actLs2 =
			new ActionListener() {
	        	public void actionPerformed (ActionEvent e) {
	        		zoomOut();
	        	}
			};
		ActionListener actLs3 =
			new ActionListener() {
	        	public void actionPerformed (ActionEvent e) {
	        		handleTimerEvent(e);
	        	}
			};
		MouseAdapter mouseAdapt = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				handleMousePress(e);
			}
			public void mouseReleased(MouseEvent e) {
				handleMouseRelease(e);
			}
		};

		fSlider.addChangeListener(ls);
		fZoomInButton.addActionListener(actLs);
		fZoomOutButton.addActionListener(actLs2);
		// Fires every 100 ms while a button is held; the button's action listener adds one more
		// step when the click completes.
		fTimer = new Timer(sTimerDelay, actLs3);
		fZoomInButton.addMouseListener(mouseAdapt);
		fZoomOutButton.addMouseListener(mouseAdapt);
		changeSliderValues();
		setLayout(new GridBagLayout());
		add(
			fSlider, 
			new GridBagConstraints
				(1,1,1,1,1.,1., 
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(0,4,0,4), 
				0,0)
			);
		add(
			fZoomOutButton, 
			new GridBagConstraints
				(0,0,1,2,0., 1., 
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				new Insets(5,0,0,0), 
				0,0)
			);
		add(
			fZoomInButton, 
			new GridBagConstraints
				(2,0,1,2,0., 1., 
				GridBagConstraints.EAST, 
				GridBagConstraints.NONE,
				new Insets(5,0,0,0), 
				0,0)
			);
		add(
			fTitle, 
			new GridBagConstraints
				(1,0,1,1,1., 0., 
				GridBagConstraints.CENTER, 
				GridBagConstraints.NONE,
				new Insets(0,0,0,0), 
				0,0)
			);
	}

	/**
	 * Example: minimum 0, maximum 10000, minimum extent 1000 and extent 5500 give (4500/9000)*1000
	 * = 500, the midpoint; the result is truncated to int.
	 */
	protected void changeSliderValues() {
		double range = 
			getRangeModel().getMaximum() - 
			getRangeModel().getMinimum();
		double extent = getRangeModel().getExtent();
		double minExtent = getRangeModel().getMinimumExtent();
		if (fSlider != null) {
			fSlider.setValue((int)(((extent - minExtent)/(range - minExtent))*sMax));
		}
	}

	/**
	 * Does nothing once the extent is at or below the minimum extent. Example: extent 10000 and
	 * focal point 0.5 give incr 200 and delta 100, so the start rises by 100 and the extent
	 * becomes 9800, keeping the focal point roughly fixed.
	 */
	public void zoomIn() {
		if (getRangeModel().getExtent() <= getRangeModel().getMinimumExtent()) {
			return;
		}
		long incr = (long)(fIncrFactor * getRangeModel().getExtent());
		long delta = (long)(incr * getRangeModel().getFocalPoint());
		long theStart =getRangeModel().getStart();
		long theEnd = getRangeModel().getExtent()-incr;
		if (getRangeModel().getExtent() >= incr) {
			theStart = getRangeModel().getStart() + delta;
		}
		getRangeModel().setRange(
			getRangeModel().getMinimum(),
			getRangeModel().getMaximum(),
			theStart,
			theEnd
		);
	}
	
	/**
	 * With the same numbers, the start drops by 100 and the extent widens to 10200; this has no
	 * guard at the upper end.
	 */
	public void zoomOut() {
		long incr = (long)(fIncrFactor * getRangeModel().getExtent());
		long delta = (long)(incr * getRangeModel().getFocalPoint());
		long theStart =getRangeModel().getStart() - delta;
		long theEnd = getRangeModel().getExtent()+incr;
		getRangeModel().setRange(
			getRangeModel().getMinimum(),
			getRangeModel().getMaximum(),
			theStart,
			theEnd
		);
	}

	public void handleTimerEvent(ActionEvent e) {
		if (fCurrentButton == fZoomInButton) {
			zoomIn();
		} else if (fCurrentButton == fZoomOutButton) {
			zoomOut();
		}
		
	}

	protected void handleMousePress(MouseEvent e) {
		fCurrentButton = (JButton)e.getSource();
		fTimer.start();
	}

	protected void handleMouseRelease(MouseEvent e) {
		fCurrentButton = null;
		fTimer.stop();
	}

	public void rangeChanged(RangeModelEvent iEvt) {
		fRangeChanged = true;
		changeSliderValues();
	}
	
	/**
	 * Inverse of changeSliderValues: slider 500 with range 10000 and minimum extent 1000 gives
	 * extent 5500. With an old extent of 5000 and focal point 0.5, delta is 250, so the start
	 * drops by 250. The flag is cleared on every call, so only one echoed event is skipped.
	 */
	protected void handleSliderChange(ChangeEvent e) {
		if (!fRangeChanged) {
			double range = getRangeModel().getMaximum()-getRangeModel().getMinimum();
			double minExtent = getRangeModel().getMinimumExtent();
			double extent = ((double)fSlider.getValue()*(range-minExtent))
					       /sMax + minExtent;
			// Any RangeModel supplies the focal point.
			float fp = getRangeModel().getFocalPoint();
			double delta = (extent - getRangeModel().getExtent())*fp;
			double min = getRangeModel().getStart()-delta;
			getRangeModel().setRange(
					getRangeModel().getMinimum(), 
					getRangeModel().getMaximum(),
					(long)min,
					(long)extent
				);
		}
		fRangeChanged = false;
	}
}
