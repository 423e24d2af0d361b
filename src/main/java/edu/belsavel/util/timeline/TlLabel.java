package edu.belsavel.util.timeline;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label with the option of having an auxiliary component
 * attached to it.  It is similar to TlArrow in some ways in that
 * a proxy may be used to listen for mouse events.
 *
 *
 */
public class TlLabel extends JPanel {

    //
    // Constants
    //
    //  Color used to show selection for the label.
    protected static Color sSelectBackgroundColor = Color.lightGray;

    //
    // Variables
    //
    protected JLabel fMainLabel = new JLabel();
    /**
     * Holds the optional component to the left of the text; it is hidden when there is none, so
     * the label stands alone.
     */
    protected JPanel fAuxComponentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    protected JComponent fAuxComponent = null;
    protected boolean fSelected = false;

    //
    // A proxy for a MouseListener that may be specified by the
    // client of this class.  All mouse listening events will be passed
    // on to it.
    protected MouseListener fMouseListenerProxy = null;

    //
    // Methods
    //
    public TlLabel(String text, JComponent component, MouseListener proxyMouseListener) {
        // Left-aligned with no gaps so the aux component and the text sit directly side by side.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Set up the main label
        fMainLabel.setText(text);
        // Set up the aux component panel
        setAuxComponent(component);
        // Do the initialization
        initialize();
        // Set up the mouse listener proxy
        fMouseListenerProxy = proxyMouseListener;
    }

    protected void initialize() {
        fMainLabel.setOpaque(false);
        fMainLabel.setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
        fAuxComponentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
        fAuxComponentPanel.setOpaque(false);
        // Added before the label, so the aux component is shown on the left.
        add(fAuxComponentPanel);
        add(fMainLabel);
        // Add our own mouse listener so we can pass the events onto the
        // proxy.
        addMouseListener(new LabelMouseListener());
    }

    public void setText(String text) {
        fMainLabel.setText(text);
    }

    public String getText() {
        return fMainLabel.getText();
    }

    /**
     * A null component only hides the panel and leaves the old one in it, so a later call with a
     * component puts back a single child.
     */
    public void setAuxComponent(JComponent component) {
        fAuxComponent = component;
        if (fAuxComponent != null) {
            fAuxComponentPanel.removeAll();
            fAuxComponentPanel.add(fAuxComponent);
            fAuxComponentPanel.setVisible(true);
        }
        else {
            fAuxComponentPanel.setVisible(false);
        }
    }

    public JComponent getAuxComponent() {
        return fAuxComponent;
    }

    public void setFont(Font f) {
        // JPanel construction calls setFont and setForeground before field initializers run, when
        // fMainLabel is still null.
        if (fMainLabel != null) {
            fMainLabel.setFont(f);
        }
        super.setFont(f);
    }

    public void setForeground(Color c) {
        if (fMainLabel != null) {
            fMainLabel.setForeground(c);
        }
        super.setForeground(c);
    }

    //
    // Inner Classes
    //

    /**
     * Listens for mouse events from this class and passes them on to
     * the proxy listener.
     */
    class LabelMouseListener implements MouseListener {
        public void mouseClicked(MouseEvent me) {
            if (fMouseListenerProxy != null) {
                fMouseListenerProxy.mouseClicked(me);
            }
        }

        public void mousePressed(MouseEvent me) {
            if (fMouseListenerProxy != null) {
                fMouseListenerProxy.mousePressed(me);
            }
        }

        public void mouseReleased(MouseEvent me) {
            if (fMouseListenerProxy != null) {
                fMouseListenerProxy.mouseReleased(me);
            }
        }

        public void mouseEntered(MouseEvent me) {
            if (fMouseListenerProxy != null) {
                fMouseListenerProxy.mouseEntered(me);
            }
        }

        public void mouseExited(MouseEvent me) {
            if (fMouseListenerProxy != null) {
                fMouseListenerProxy.mouseExited(me);
            }
        }
    }
}
