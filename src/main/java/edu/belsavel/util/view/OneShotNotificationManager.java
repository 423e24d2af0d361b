package edu.belsavel.util.view;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.GraphicsEnvironment;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows each notification (by its title) only once, until the manager is cleared: the user is
 * told once, not at every check. Without a display the notification goes to the message log.
 */
public class OneShotNotificationManager {

    private final Set<String> fShown = new HashSet<String>();

    /** Shows the message under the title, unless a message with this title was already shown. */
    public synchronized void notify(String title, String message) {
        if (!fShown.add(title)) {
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            MessageLogger.getInstance().writeWarning(this, title + ": " + message);
        } else {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE));
        }
    }

    /** Lets every notification be shown again. */
    public synchronized void clear() {
        fShown.clear();
    }
}
