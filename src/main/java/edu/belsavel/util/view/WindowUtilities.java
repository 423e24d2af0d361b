package edu.belsavel.util.view;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Helpers for stand-alone windows of the developer tools.
 */
public final class WindowUtilities {

    private WindowUtilities() {
    }

    /** Uses the look and feel of the system the program runs on (keeping the current one if that fails). */
    public static void setNativeLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.err.println("Unable to set the native look and feel: " + e);
        }
    }

    /** Shows the content in a new frame of the given size and title, and returns the frame. */
    public static JFrame openInJFrame(Container content, int width, int height, String title) {
        JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(content, BorderLayout.CENTER);
        frame.setSize(width, height);
        frame.setVisible(true);
        return frame;
    }
}
