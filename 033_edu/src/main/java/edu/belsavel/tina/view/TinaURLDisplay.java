/*
 * Loads the text at a URL and shows it as read-only HTML in a 400 by 200 scroll pane inside an
 * information dialog. Each distinct text is shown at most once, tracked by a hash in a static set
 * shared by all calls.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class TinaURLDisplay
{
    private static final Set<String> sShownMessages = new HashSet<String>();
    
    public static String getURLText(URL url) throws IOException
    {
        Scanner s = new Scanner(url.openStream());
        // The \\A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream makes next() throw NoSuchElementException.
        return s.useDelimiter("\\A").next();
    }

    public static void showURL(Component parentComponent, String title, URL url, Action... buttons) throws IOException, InterruptedException, InvocationTargetException {
        JTextPane messageArea = new JTextPane();
        JScrollPane scrollPane = new JScrollPane(messageArea);
        
        messageArea.setContentType("text/html");
        messageArea.setEditable(false);
        
        String html = getURLText(url);
        messageArea.setText(html);
        
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        Dimension dim = new Dimension(400, 200);
        scrollPane.setMinimumSize(dim);
        scrollPane.setPreferredSize(dim);
        scrollPane.setSize(dim);
        
        // The key is the hash of the pane's own getText, so pages that render to equal HTML count
        // as one message.
        String uniqueKey = Integer.valueOf(messageArea.getText().hashCode()).toString();
        // invokeAndWait blocks the caller until the dialog closes, and the set is read and updated
        // only inside this task on the event-dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
            Thread.yield();
            if (!sShownMessages.contains(uniqueKey)) {
                TinaOptionPane.showMessageDialog(parentComponent, scrollPane, title, JOptionPane.INFORMATION_MESSAGE,
                        uniqueKey, buttons);
                sShownMessages.add(uniqueKey);
            }
        });
    }
    
}
