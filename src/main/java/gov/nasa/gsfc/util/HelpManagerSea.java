/*
 * A single, lazily created help window that shows a page and follows activated links in the same
 * pane. getInstance hands out the one instance, and setHelpTopic builds the frame and editor on
 * its first call and reuses them afterwards.
 */
package gov.nasa.gsfc.util;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * The help window: a scrolled panel that shows a web page and follows the links in it.
 */
public class HelpManagerSea {

    private static HelpManagerSea sInstance = null;

    private JFrame fWindow = null;
    private JEditorPane fPage = null;

    public static synchronized HelpManagerSea getInstance() {
        if (sInstance == null) {
            sInstance = new HelpManagerSea();
        }
        return sInstance;
    }

    private HelpManagerSea() {
    }

    /** Shows the page in the help window. */
    public void setHelpTopic(URL page) throws IOException {
        // fWindow marks whether fPage and its link listener exist, so all three are created only
        // once.
        if (fWindow == null) {
            fPage = new JEditorPane();
            fPage.setEditable(false);
            fPage.addHyperlinkListener(e -> {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        fPage.setPage(e.getURL());
                    } catch (IOException ex) {
                        // A link that fails to load is logged, and the current page stays.
                        MessageLogger.getInstance().writeError(this, "Unable to show " + e.getURL() + ": " + ex);
                    }
                }
            });
            fWindow = new JFrame("Help");
            fWindow.getContentPane().add(new JScrollPane(fPage));
            fWindow.setSize(700, 600);
        }
        fPage.setPage(page);
        fWindow.setVisible(true);
        fWindow.toFront();
    }
}
