/*
 * Keeps a static, duplicate-free list of registered windows so a look-and-feel change can be
 * applied to all of them, or all hidden, at once; only registered windows are affected.
 */
package gov.nasa.gsfc.util;

import java.awt.Window;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class WindowManager {

   /**
    * Private, so the class is used only through its static methods.
    */
   private WindowManager() {

   }

   protected static Vector fWindows = new Vector();

   public static void registerWindow(Window w) {
      if (!fWindows.contains(w)) {
         fWindows.addElement(w);
      }
   }

   public static void unregisterWindow(Window w) {
      fWindows.removeElement(w);
   }

   /**
    * Rebuilds each registered window's component UI, for use after the look and feel changes.
    */
   public static void updateUIs() {
      Enumeration e = fWindows.elements();
      while (e.hasMoreElements()) {
         SwingUtilities.updateComponentTreeUI((Window) e.nextElement());
      }
   }

   /**
    * Hides the windows without disposing or unregistering them.
    */
   public static void closeAllWindows() {
      Enumeration e = fWindows.elements();
      while (e.hasMoreElements()) {
         ((Window) e.nextElement()).setVisible(false);
      }
   }

   public static Enumeration getWindows() {
      return fWindows.elements();
   }
}
