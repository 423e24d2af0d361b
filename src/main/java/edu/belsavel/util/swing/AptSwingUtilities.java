package edu.belsavel.util.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A utility class that can be used in lieu of SwingUtilities to add features that are desired in
 * APT.
 * <p>
 * One of the primary capabilities is that SwingUtility invocations of the "and wait" type (for
 * example: invokeAndWait(Runnable)) will pass AssertionErrors on to the test harness.  Without
 * this class, that is not the case.
 */
public class AptSwingUtilities {
  /**
   * Shared zero-size icon that draws nothing.
   */
  public static Icon EMPTY_ICON = new Icon() {
    public int getIconHeight() {
      return (0);
    }

    public int getIconWidth() {
      return (0);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      // Empty.
    }
  };

  private AptSwingUtilities() {
  }

  /**
   * Similar to <code>SwingUtilities.invokeAndWait()</code>, except AssertionErrors that occur
   * during execution of the run() method will be thrown back in the calling thread.
   */
  public static void invokeAndWaitWithAssertionsEnabled(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    }
    catch (Exception e) {
      // invokeAndWait wraps a failure of run() in an exception whose cause is that failure.
      // Assertion failures are rethrown unwrapped so the caller sees the original; any other
      // failure becomes a new AssertionError.
      if (e.getCause() != null && e.getCause() instanceof AssertionError) {
        throw (AssertionError) e.getCause();
      }
      else {
        e.printStackTrace();
        throw new AssertionError(e);
      }
    }
  }

  /**
   * Paints the indicated JComponent, with a bias toward synchronous immediate execution.
   * <p>
   * In more specific terms, this method will route a paintImmediately() request to the AWT event
   * thread (if the calling thread is not that thread), and will block until the repainting is
   * completed.
   * <p>
   * This method can be especially beneficial for achieving desired component updates resulting
   * from sequential SwingUtility invokeLater() calls, such as positioning calls on JTable-related
   * objects.
   */
  public static void paintImmediatelyAndWait(JComponent panel, Rectangle bounds) {
    // On the event thread invokeAndWait would throw, so paint directly.
    if (SwingUtilities.isEventDispatchThread()) {
      panel.paintImmediately(bounds);
    }
    else {
      try {
        SwingUtilities.invokeAndWait(new Repainter(panel, bounds));
      }
      catch (Exception e) {/*ignore*/}
    }
  }

  /**
   * Sets the java.awt.headless property.  Useful to allow tests to run headless.
   */
  public static void makeHeadless() {
    // Takes effect only if set before AWT first checks for headless mode.
    System.setProperty("java.awt.headless", "true");
  }

  /**
   * Runnable class to paint components.
   */
  protected static class Repainter implements Runnable {
    /**
     * Runs paintImmediately on the event thread for paintImmediatelyAndWait.
     */
    JComponent fPanel = null;
    Rectangle fBounds = null;

    public Repainter(JComponent panel, Rectangle bounds) {
      fPanel = panel;
      fBounds = bounds;
    }

    public void run() {
      fPanel.paintImmediately(fBounds);
    }
  }
}
