/*
 * Draws a straight line across the middle of the panel, along its full width or height, with an
 * arrowhead at one end pointing up, down, left or right in a chosen color, and can show a light
 * grey selection outline. Mouse events on the panel go to an optional listener passed to the
 * constructor. Each setter stores its value and repaints, so paintComponent always redraws from
 * the current fields. main shows a left arrow in a window.
 */
package edu.belsavel.util.timeline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * TimeLine component used to draw a triangular arrow.
 *
 */
public class TlArrow extends JPanel {
    /**
     * Direction starts at 0, which is UP; head sizes are in pixels.
     */
    Color arrowColor = Color.black;
    int direction = 0;
    int headLength = 10;
    int headOverhang = 4;
    /**
     * Static, so one selection color is shared by every arrow.
     */
    protected static Color sSelectColor = Color.lightGray;

    /**
     * Values compared against direction in paintComponent.
     */
    public final static int UP = 0;
    public final static int DOWN = 1;
    public final static int RIGHT = 2;
    public final static int LEFT = 3;

    //
    // Fields
    //
    protected boolean fSelected = false;

    // A proxy for a MouseListener that may be specified by the
    // client of this class.  All mouse listening events will be passed
    // on to it.
    protected MouseListener fMouseListenerProxy = null;

    //
    // Methods
    //
    public TlArrow(MouseListener proxyMouseListener) {
        // Set up the mouse listener proxy
        fMouseListenerProxy = proxyMouseListener;
        // Add our own mouse listener so we can pass the events onto the
        // proxy.
        addMouseListener(new ArrowMouseListener());
    }

    /**
     * Chaining first installs the forwarding mouse listener, then sets the direction.
     */
    public TlArrow(int direction, MouseListener proxyMouseListener) {
        this(proxyMouseListener);
        this.direction = direction;
    }

    public TlArrow(Color arrowColor, int direction, MouseListener proxyMouseListener) {
        this(proxyMouseListener);
        this.arrowColor = arrowColor;
        this.direction = direction;
    }

    /**
     * The first two array slots hold the body's end points; the head branches then overwrite slots
     * to make a four-point polygon: tip, base corner, notch, base corner.
     */
    public void paintComponent(Graphics gfx) {
        Graphics2D gfx2D = (Graphics2D )gfx;
        int xPts[] = new int[4];
        int yPts[] = new int[4];
        Dimension size = getSize();

        gfx.setColor(arrowColor);

        // Draw the body of the vector.
        // First get the body coordinates

        if ((direction == TlArrow.UP) || (direction == TlArrow.DOWN)) {
            // A vertical body runs down the center column from top to bottom.
            xPts[0] = xPts[1] = size.width / 2;
            yPts[0] = 0;
            yPts[1] = size.height;
        }
        else {
            yPts[0] = yPts[1] = size.height / 2;
            xPts[0] = 0;
            xPts[1] = size.width;
        }

        // If we're selected, add a little "select" box under the arrow
        if (fSelected) {
            // Drawn before the body so the body fill covers part of it.
            gfx.setColor(sSelectColor);
            gfx2D.setStroke(new BasicStroke(2));
            gfx.drawRect(xPts[0] - 1, yPts[0] - 1, 3, yPts[1] - yPts[0] + 1);
            gfx.setColor(arrowColor);
        }

        // Draw one straight line
        gfx.fillRect(xPts[0],
                     yPts[0],
                     Math.max(1, xPts[1] - xPts[0]),
                     Math.max(1, yPts[1] - yPts[0]));

        // Now handle the arrowhead, reusing the body end points
        if (direction == TlArrow.UP) {
            // UP with width 10, headLength 10, overhang 4 gives (5,0) tip, (0,10), notch (5,6),
            // (10,10); the notch is pulled toward the tip by the overhang.
            yPts[1] = yPts[3] = headLength;
            xPts[1] = 0;
            xPts[3] = size.width;
            xPts[2] = xPts[0];
            yPts[2] = headLength - headOverhang;
        }
        else if (direction == TlArrow.DOWN) {
            // The tip stays at point 1, (width/2, height), left from the body.
            yPts[0] = yPts[2] = size.height - headLength;
            xPts[0] = 0;
            xPts[2] = size.width;
            xPts[3] = xPts[1];
            yPts[3] = yPts[0] + headOverhang;
        }
        else if (direction == TlArrow.LEFT) {
            // For main's 100x10 LEFT arrow: tip (0,5), (10,10), notch (6,5), (10,0).
            xPts[3] = xPts[1] = headLength;
            yPts[3] = 0;
            yPts[1] = size.height;
            xPts[2] = headLength - headOverhang;
            yPts[2] = yPts[0];
        }
        else if (direction == TlArrow.RIGHT) {
            // The tip stays at point 1, (width, height/2); the notch is at width - headLength +
            // overhang.
            xPts[2] = xPts[0] = size.width - headLength;
            yPts[2] = 0;
            yPts[0] = size.height;
            xPts[3] = xPts[2] + headOverhang;
            yPts[3] = yPts[1];
        }
        gfx.fillPolygon(xPts, yPts, 4);

        // Outlines the head over the fill in the selection color.
        if (fSelected) {
            gfx.setColor(sSelectColor);
            gfx2D.setStroke(new BasicStroke(1));
            gfx.drawPolygon(xPts, yPts, 4);
            gfx.setColor(arrowColor);
        }
    }

    public void setArrowColor(Color c) {
        arrowColor = c;
        repaint();
    }

    public Color getArrowColor() {
        return arrowColor;
    }

    /**
     * Any int is accepted; only 0 to 3 match a head branch.
     */
    public void setDirection(int dir) {
        direction = dir;
        repaint();
    }

    public int getDirection() {
        return direction;
    }

    public void setHeadLength(int len) {
        headLength = len;
        repaint();
    }

    public int getHeadLength() {
        return headLength;
    }

    /**
     * An overhang of 0 puts the notch on the base line, giving a plain triangle.
     */
    public void setHeadOverhang(int overhang) {
        headOverhang = overhang;
        repaint();
    }

    public int getHeadOverhang() {
        return headOverhang;
    }

    public void setSelected(boolean state) {
        fSelected = state;
        repaint();
    }

    public boolean getSelected() {
        return fSelected;
    }

    public static void main (String[] args) {
        JFrame window = new JFrame("Arrow Tester");
        // Direction 3 is LEFT; a null proxy is allowed because every forward checks for null.
        TlArrow leftArrow = new TlArrow(3, null);
        leftArrow.setPreferredSize(new Dimension(100, 10));
        window.getContentPane().add(leftArrow);
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                System.exit(0);
            }
        });
        window.pack();
        window.show();
    }

    //
    // Inner Classes
    //

    /**
     * Listens for mouse events from this class and passes them on to
     * the proxy listener.
     */
    class ArrowMouseListener implements MouseListener {
        /**
         * Only these five MouseListener events are forwarded; motion events are not.
         */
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
