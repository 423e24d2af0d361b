package edu.belsavel.util.swing;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * This class simply overrides setBounds() in JDialog to ensure that the window cannot
 * be placed outside the safe screen area.
 */
public class InsetRespectingJDialog extends JDialog {

  /** @see java.awt.Component#setBounds(int, int, int, int) */
  public void setBounds(int x, int y, int width, int height) {
    // Get the bounds that are safe.
    Rectangle safe = getSafeScreenBounds(new Point(x, y));

    // Do the math to ensure the user cannot put the window offscreen.
    if (x < safe.x) {
      // Clamping x and y first means the width and height fixes below measure from the corrected
      // origin.
      x = safe.x;
    }
    if (y < safe.y) {
      y = safe.y;
    }
    if (x + width > safe.x + safe.width) {
      // Move the window left so its right edge stays within the safe area.
      x = Math.max(safe.x, safe.x + safe.width - width);
    }
    if (y + height > safe.y + safe.height) {
      // Move the window up so its bottom edge stays within the safe area.
      y = Math.max(safe.y, safe.y + safe.height - height);
    }
    if (width > safe.width) {
      // Width is shrunk so the right edge meets the safe right edge. Example: safe x=0,
      // width=1000, x=100 and width=1200 give 900.
      width = safe.x + safe.width - x;
    }
    if (height > safe.height) {
      // Same as width: the bottom edge ends at the safe bottom edge.
      height = safe.y + safe.height - y;
    }

    // Set the bounds as bound.
    super.setBounds(x, y, width, height);
  }

  /**
   * Looks at the multiple monitor configuration and the Insets associated with each monitor and
   * creates a bounds for the "safe" screen real-estate (absolute bounds minus the insets) for the
   * monitor that contains the point passed-in.
   */
  public static Rectangle getSafeScreenBounds(Point location) {
    // Both are looked up from the same point. getGraphicsDeviceAt falls back to the default
    // screen, so they refer to one monitor.
    Rectangle bounds = getScreenBoundsAt(location);
    Insets insets = getScreenInsetsAt(location);

    // Compute the insets and return the rectangle.
    bounds.x += insets.left;
    bounds.y += insets.top;
    // Example: bounds 0,0,1920x1080 with a 40-pixel bottom inset gives height 1040.
    bounds.width -= insets.left + insets.right;
    bounds.height -= insets.top + insets.bottom;
    return bounds;
  }

  /**
   * Returns the Insets for the monitor containing the point (or the default monitor).  If no
   * monitor is available, null is returned.
   */
  public static Insets getScreenInsetsAt(Point location) {
    Insets output = null;
    GraphicsDevice monitor = getGraphicsDeviceAt(location);
    if (monitor != null) {
      // Get the insets.
      GraphicsConfiguration config = monitor.getDefaultConfiguration();
      output = Toolkit.getDefaultToolkit().getScreenInsets(config);
    }
    return output;
  }

  /**
   * Returns the bounds of the monitor containing the point (or the default monitor).  If no
   * monitor is available, null is returned.
   */
  public static Rectangle getScreenBoundsAt(Point location) {
    Rectangle output = null;
    GraphicsDevice monitor = getGraphicsDeviceAt(location);
    if (monitor != null) {
      output = monitor.getDefaultConfiguration().getBounds();
    }
    return output;
  }

  /**
   * Discovers the display containing the point passed in or if one isn't found, returns the
   * default.
   */
  public static GraphicsDevice getGraphicsDeviceAt(Point location) {
    GraphicsDevice output = null;
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

    // Create a list of monitors that contain the point in question.
    GraphicsDevice[] monitors = ge.getScreenDevices();
    List monitorsContainingPoint = new ArrayList(monitors.length);
    for (int i = 0; i < monitors.length; i++) {
      Rectangle bounds = monitors[i].getDefaultConfiguration().getBounds();
      // Only monitors whose bounds hold the point count; a point off every screen uses the default
      // device.
      if (bounds.contains(location)) {
        monitorsContainingPoint.add(monitors[i]);
      }
    }

    // Select the first monitor containing the point.
    if (monitorsContainingPoint.size() > 1) {
      // Overlapping bounds are only logged; the first match is still used.
      MessageLogger.getInstance().writeWarning(null,
          "Display bounds appear to overlap.  Please notify an APT developer (such as Pat).");
    }
    if (monitorsContainingPoint.size() > 0) {
      output = (GraphicsDevice) monitorsContainingPoint.get(0);
    }
    else {
      // Simply use the monitor that Java defaults to.
      output = ge.getDefaultScreenDevice();
    }
    return output;
  }

  /** @see javax.swing.JDialog#JDialog() */
  public InsetRespectingJDialog() {
    super();
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Dialog) */
  public InsetRespectingJDialog(Dialog owner) {
    super(owner);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Dialog, boolean) */
  public InsetRespectingJDialog(Dialog owner, boolean modal) {
    super(owner, modal);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Dialog, java.lang.String) */
  public InsetRespectingJDialog(Dialog owner, String title) {
    super(owner, title);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Dialog, java.lang.String, boolean) */
  public InsetRespectingJDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  /**
   * @see javax.swing.JDialog#JDialog(java.awt.Dialog, java.lang.String, boolean,
   *      java.awt.GraphicsConfiguration)
   */
  public InsetRespectingJDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
    super(owner, title, modal, gc);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Frame) */
  public InsetRespectingJDialog(Frame owner) {
    super(owner);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Frame, boolean) */
  public InsetRespectingJDialog(Frame owner, boolean modal) {
    super(owner, modal);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Frame, java.lang.String) */
  public InsetRespectingJDialog(Frame owner, String title) {
    super(owner, title);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Frame, java.lang.String, boolean) */
  public InsetRespectingJDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  /**
   * @see javax.swing.JDialog#JDialog(java.awt.Frame, java.lang.String, boolean,
   *      java.awt.GraphicsConfiguration)
   */
  public InsetRespectingJDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
    super(owner, title, modal, gc);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Window) */
  public InsetRespectingJDialog(Window owner) {
    super(owner);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Window, java.awt.Dialog.ModalityType) */
  public InsetRespectingJDialog(Window owner, ModalityType modalityType) {
    super(owner, modalityType);
  }

  /** @see javax.swing.JDialog#JDialog(java.awt.Window, java.lang.String) */
  public InsetRespectingJDialog(Window owner, String title) {
    super(owner, title);
  }

  /**
   * @see javax.swing.JDialog#JDialog(java.awt.Window, java.lang.String,
   *      java.awt.Dialog.ModalityType)
   */
  public InsetRespectingJDialog(Window owner, String title, ModalityType modalityType) {
    super(owner, title, modalityType);
  }

  /**
   * @see javax.swing.JDialog#JDialog(java.awt.Window, java.lang.String,
   *      java.awt.Dialog.ModalityType, java.awt.GraphicsConfiguration)
   */
  public InsetRespectingJDialog(Window owner, String title, ModalityType modalityType,
      GraphicsConfiguration gc) {
    super(owner, title, modalityType, gc);
  }

}
