/*
 * Lays out zoom and rotation controls, each a label, slider and text field on one grid row, and
 * passes every value change to the shared 2D view. Rotation values are read as degrees and wrapped
 * in an Angle. A Reset button on the last row returns both groups to their initial values.
 */
package edu.belsavel.siaf.view;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.view.SwingHelper;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel with zoom and rotation controls for the 2D SIAF view
 *
 */
public class ViewControlPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	SliderGroup fZoom = null;
	SliderGroup fRotation = null;
	
	private Siaf2DViz f2DPanel = null;

	public ViewControlPanel(Siaf2DViz i2DPanel) {
		f2DPanel = i2DPanel;
		setLayout(new GridBagLayout());
		// Grid row counter; each row++ after the third column moves the next controls down one
		// row.
		int row = 0;
		
		setBorder(BorderFactory.createEtchedBorder());
				
        // Zoom
		fZoom = new SliderGroup(new JLabel("Zoom"), 0.05, 20, 1, 20);
        // Zoom runs from 0.05 to 20 with scale 20, so the slider has positions 1..400 and moves in
        // steps of 0.05.
        SwingHelper.addToGridBag(this, fZoom.fLabel, 0, row,
                null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, fZoom.fSlider, 1, row,
                null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, fZoom.fTextField, 2, row++,
                null, null, null, null, null, null, null, null, null);
        fZoom.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The source is the SliderGroup itself, because the group builds its ChangeEvent
				// with itself as source.
				f2DPanel.setZoom(((SliderGroup) (e.getSource())).getValue());
			}});
        
        // Rotation
		fRotation = new SliderGroup(new JLabel("Rotation"), 0, 360, 0, 1);
        // Rotation uses scale 1, so only whole degrees reach the slider: typing 12.7 sets position
        // 12 and the value reads back as 12.0.
        SwingHelper.addToGridBag(this, fRotation.fLabel, 0, row,
                null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, fRotation.fSlider, 1, row,
                null, null, null, null, null, null, null, null, null);
        SwingHelper.addToGridBag(this, fRotation.fTextField, 2, row++,
                null, null, null, null, null, null, null, null, null);
        fRotation.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				double lValue = ((SliderGroup) (e.getSource())).getValue();
				Angle lAngle = new Angle(lValue, AngleUnits.DEGREES);
				f2DPanel.setRotation(lAngle);
			}});

        // Reset Button
		JButton lResetButton = new JButton("Reset");
		lResetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reset reaches the view through the slider: when a slider moves back to its
				// initial position, its listener fires the change listeners above.
				fZoom.reset();
				fRotation.reset();
			}
		});
		// The button spans all three columns of its row.
		SwingHelper.addToGridBag(this, lResetButton, 0, row++, 3, null, null,
				null, null, null, null, null, null);
	}


}
