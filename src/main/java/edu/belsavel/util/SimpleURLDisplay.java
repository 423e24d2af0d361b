/*
 * Loads the HTML at a URL into a read-only text pane inside a fixed-size scroll pane, then shows
 * it in an information dialog. Loading happens on the calling thread, so any IOException from
 * opening or reading reaches the caller before a dialog is queued. The dialog itself is shown
 * later, on the Swing event thread.
 */
package edu.belsavel.util;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Show the HTML content of a particular URL in a message dialog. This is specialized
 * to requesting an 'about' like information display.
 *
 */
public class SimpleURLDisplay {
	public static void ShowURL(final Component iParentComponent, final String iTitle, URL url) throws IOException {
		final JTextPane lPane = new JTextPane();
        final JScrollPane lScroll = new JScrollPane(lPane);
		InputStream lInput = url.openStream();
		InputStreamReader lReader = new InputStreamReader(lInput);
		lPane.setContentType("text/html");
		lPane.setEditable(false);
		lPane.read(lReader, url);

        // Only vertical scrolling is offered, and the view is fixed at 400 by 200 pixels.
        lScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        lScroll.setMinimumSize(new Dimension (400, 200));
        lScroll.setPreferredSize(new Dimension (400, 200));
        lScroll.setSize(new Dimension (400, 200));

		SwingUtilities.invokeLater(
        	new Runnable() {
            	public void run() {
                	Thread.yield();
                	TinaOptionPane.showMessageDialog(iParentComponent, lScroll, iTitle, JOptionPane.INFORMATION_MESSAGE);
                }
            });
	}
}
