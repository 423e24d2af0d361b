/*
 * A panel that shows heap use as a bar and a label, refreshed by a Swing timer every second, with
 * a button that requests garbage collection and refreshes at once; showWindow keeps one shared
 * frame holding such a panel.
 */
package gov.nasa.gsfc.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.lang.management.MemoryUsage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * A small window showing how much of the heap is in use, refreshed every second, with a button
 * that asks for a garbage collection.
 */
public class MemoryMonitorPanel extends JPanel {

    private static final long MB = 1024 * 1024;
    private static JFrame sWindow = null;

    private final JProgressBar fBar = new JProgressBar();
    private final JLabel fLabel = new JLabel();

    public MemoryMonitorPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fBar.setStringPainted(true);
        add(fLabel, BorderLayout.NORTH);
        add(fBar, BorderLayout.CENTER);
        JButton gc = new JButton("Collect Garbage");
        gc.addActionListener((ActionEvent e) -> {
            System.gc();
            refresh();
        });
        add(gc, BorderLayout.SOUTH);
        refresh();
        // Fires on the Swing event thread every 1000 ms.
        new Timer(1000, e -> refresh()).start();
    }

    private void refresh() {
        MemoryUsage usage = MemoryMonitor.INSTANCE.getHeapMemoryUsage();
        // getMax returns -1 when the maximum is undefined, so the committed size is then used as
        // the bar's maximum; values are whole megabytes, so 536870912 bytes shows as 512.
        long max = (usage.getMax() > 0) ? usage.getMax() : usage.getCommitted();
        fBar.setMaximum((int) (max / MB));
        fBar.setValue((int) (usage.getUsed() / MB));
        fBar.setString((usage.getUsed() / MB) + " MB of " + (max / MB) + " MB");
        fLabel.setText("Heap in use (committed " + (usage.getCommitted() / MB) + " MB)");
    }

    /** Shows the memory window, creating it on first use. */
    public static void showWindow() {
        if (sWindow == null) {
            sWindow = new JFrame("Memory Monitor");
            // Closing only hides the frame, so later calls show the same panel again.
            sWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            sWindow.getContentPane().add(new MemoryMonitorPanel());
            sWindow.pack();
        }
        sWindow.setVisible(true);
        sWindow.toFront();
    }
}
