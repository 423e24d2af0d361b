/*
 * Frame holding one StSchedulabilityDisplay built from the given data, filling the centre of a
 * BorderLayout at 900 by 500 pixels. getDisplay returns that display for further setup before the
 * caller shows the frame.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StData;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * A separate window showing the schedulability of a group of visits (for example the guide star
 * availability of the observations) in its own schedulability display. The caller shows it.
 */
public class StPopupGroupFrame extends JFrame {

    private final StSchedulabilityDisplay fDisplay;

    public StPopupGroupFrame(String title, StData data) {
        super(title);
        fDisplay = new StSchedulabilityDisplay(data);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fDisplay, BorderLayout.CENTER);
        // DISPOSE_ON_CLOSE frees this window when it is closed without ending the application.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(new Dimension(900, 500));
    }

    public StSchedulabilityDisplay getDisplay() {
        return fDisplay;
    }
}
