package edu.belsavel.tina.view;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * <code>TinaURLDisplay</code> is a static class implementation for methods
 * which may be reused throughout the GUI when reporting information given
 * URLs.
 */
public class TinaURLDisplay {
  /*
   * Reads the contents of the URL as HTML into a non-editable text pane and
   * shows it in a message dialog on the event dispatch thread.
   */
  public static void ShowURL(final Component iParentComponent, final String iTitle, URL url) throws IOException {
    JTextPane lTextPane = new JTextPane();
    final JScrollPane lScroll = new JScrollPane(lTextPane);
    // The stream is opened on the calling thread. An IOException reaches the caller before any
    // dialog is queued.
    final InputStream stream = url.openStream();
    final InputStreamReader streamReader = new InputStreamReader(stream);
    lTextPane.setContentType("text/html");
    // And read in the contents...
    lTextPane.setEditable(false);
    // The URL is stored as the document's stream description.
    lTextPane.read(streamReader, url);
    lScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    lScroll.setMinimumSize(new Dimension(400, 200));
    lScroll.setPreferredSize(new Dimension(400, 200));
    lScroll.setSize(new Dimension(400, 200));
    // The dialog key is derived from the displayed text.
    final String lKey = new Integer(lTextPane.getText().hashCode()).toString();
    Runnable lRunnable = new Runnable() {
      @Override
      public void run() {
        Thread.yield();
        TinaOptionPane.showMessageDialog(iParentComponent, lScroll, iTitle, JOptionPane.INFORMATION_MESSAGE, lKey);
      }
    };
    // The dialog is shown later on the event dispatch thread, so this method returns before it
    // appears.
    SwingUtilities.invokeLater(lRunnable);

  }
}
