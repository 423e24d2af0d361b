/*
 * Lays out three parts with a BorderLayout: the message label on top, the progress bar in the
 * centre and the status label below, with 5-pixel gaps and a 10-pixel empty margin. Each setter
 * forwards straight to its component, and progress values are read against whatever range
 * setProgressMinMax last set.
 */
package gov.nasa.gsfc.util.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A message, a progress bar and a status line beneath it (such as "120K / 512K (23%)").
 */
public class ProgressStatusPanel extends JPanel {

    /**
     * Starts as a single space, not empty, so the label has a text line's height before any
     * message is set.
     */
    private final JLabel fMessage = new JLabel(" ");
    private final JProgressBar fProgress = new JProgressBar();
    private final JLabel fStatus = new JLabel(" ");

    public ProgressStatusPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(fMessage, BorderLayout.NORTH);
        add(fProgress, BorderLayout.CENTER);
        add(fStatus, BorderLayout.SOUTH);
    }

    public void setMessage(String message) {
        fMessage.setText(message);
    }

    public void setStatus(String status) {
        fStatus.setText(status);
    }

    public void setProgressMinMax(int min, int max) {
        fProgress.setMinimum(min);
        fProgress.setMaximum(max);
    }

    public void updateProgress(int value) {
        // The bar's model clamps values outside the range; with a range of 0 to 512, a value of
        // 120 fills about 23% of the bar.
        fProgress.setValue(value);
    }
}
