/*
 * Builds a scrolling column of plane names and check boxes once, from the focal planes given at
 * construction. Each box writes straight to ApertureMap's static chosen state as soon as it is
 * toggled. Apply only announces a property change, and listeners registered for
 * "AperturesSelected" act on it.
 */
package edu.belsavel.fov.model.apertures;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.FocalPlane;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lets the user choose which apertures of each focal plane the FOV view draws: one check box per
 * aperture under its plane's name. "Apply" records the choice (see ApertureMap) and fires
 * "AperturesSelected", on which the tool refreshes the map's chosen apertures.
 */
public class ApertureVisibilityFrame extends JFrame {

    public ApertureVisibilityFrame(FocalPlane[] focalPlanes) {
        super("Aperture Visibility");
        JPanel boxes = new JPanel();
        boxes.setLayout(new BoxLayout(boxes, BoxLayout.Y_AXIS));
        for (FocalPlane plane : focalPlanes) {
            boxes.add(new JLabel(plane.getName()));
            for (Iterator it = plane.getApertures(); it.hasNext();) {
                final ApertureIF aperture = (ApertureIF) it.next();
                // The box starts from ApertureMap's current choice, so reopening the frame shows
                // the selections made earlier.
                final JCheckBox box = new JCheckBox(aperture.getName(), ApertureMap.isChosen(aperture));
                // The aperture and box are final locals captured by the listener, so each box
                // updates only its own aperture.
                box.addActionListener(e -> ApertureMap.setChosen(aperture, box.isSelected()));
                boxes.add(box);
            }
        }
        JButton apply = new JButton("Apply");
        // The old value false and the new value true differ, so the change event fires every time
        // Apply is pressed.
        apply.addActionListener(e -> firePropertyChange("AperturesSelected", false, true));
        getContentPane().add(new JScrollPane(boxes), BorderLayout.CENTER);
        getContentPane().add(apply, BorderLayout.SOUTH);
        // Closing disposes only this frame; choices already written to ApertureMap remain.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
}
