package edu.belsavel.tina.util;

import com.google.common.base.Objects;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.WindowPresentation;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Centralized manager for all the Help Sets used in this project. If an
 * application needs more help sets at any point its entry should be added to
 * HelpSets.
 */
public class HelpManager {

  /**
   * Created lazily by getInstance(); the constructor is private.
   */
  private static HelpManager sInstance = null;
  private static final int HELP_SET_NUM = 20;
  /**
   * Weak keys mean a registration does not keep its component alive, and the entry disappears once
   * the component is collected.
   */
  private static final Map<Component, String> CompHelpSetMap = new WeakHashMap<>(HELP_SET_NUM);
  /**
   * These caches are keyed by HelpSets.getkey(path), not by the raw path.
   */
  private static final Map<String, HelpSet> KeyHelpSetMap = new HashMap<>(HELP_SET_NUM);
  private static final Map<String, HelpBroker> KeyHelpBrokerMap = new HashMap<>(HELP_SET_NUM);
  /**
   * Keys whose help set could not be found or built. Nothing here removes a key, so a failed set
   * is never retried in this process.
   */
  private static final Vector<String> fFailedHelpSets = new Vector<>();
  private static final Vector<String> fPendingHelpSets = new Vector<>();
  /**
   * Static, so setBelsavelMode on the instance changes behaviour everywhere.
   */
  private static boolean sBelsavelMode = false;

  /**
   * @return Instance of this class
   */
  public static HelpManager getInstance() {
    if (sInstance == null) {
      synchronized (HelpManager.class) {
        if (sInstance == null) {
          sInstance = new HelpManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * Display the top level topic of a help set.
   *
   * @param inPath the help set name
   */
  public void display(final String inPath) {
    this.displayTopic(HelpSets.TOPIC_ROOT_ID, inPath);
  }

  // Help topics which may be used, but whose documentation is not available to
  // the public.
  private static final Map<String, String> sUnsupportedHelpTopics = new HashMap<String, String>(); // <aTopicID,
  // aHelpSetPath>;

  public void displayTopic(final String inTopicID, final String inPath) {

    // If this is an unsupported help topic, warn the user (but not in BELSAVEL
    // mode)
    if (sUnsupportedHelpTopics.containsKey(inTopicID) && Objects.equal(inPath, sUnsupportedHelpTopics.get(inTopicID))) {
      // The topic counts as limited access only when the path also equals the help set it was
      // registered with. Outside BELSAVEL mode, a popup replaces the help window.
      if (!this.isBelsavelMode()) {
        displayEngineeringTopicPopup();
        return; // do nothing
      }
    }

    // The broker is null if the set is unknown, failed earlier, or is being built by another
    // thread right now. In that case nothing is shown.
    final HelpBroker broker = getHelpBroker(inPath);
    if (broker != null) {
      try {
        // An unknown topic ID falls back to the root topic, and a warning is logged.
        broker.setCurrentID(inTopicID);
      } catch (Exception e1) {
        this.helpLookupWarning(inTopicID, inPath, e1);
        try {
          broker.setCurrentID(HelpSets.TOPIC_ROOT_ID);
        } catch (Exception e2) {
          this.helpLookupWarning(HelpSets.TOPIC_ROOT_ID, inPath, e1);
        }
      }
      this.displayHelpWindow(broker);
    }
  }

  private void displayEngineeringTopicPopup() {
    final String message = "" //
            + "<html>"
            + "<div style=width:400px>"
            + "This field is limited access (either \"Restricted\" or \"Available, but not Supported\"). So it is not "
            + "documented in the General Observer Proposal Instructions. Please contact your Program Coordinator or "
            + "Contact Scientist for documentation if you have been directed to use this parameter.";

    TinaOptionPane.showMessageDialog(null,
            message,
            "Limited Access Parameter",
            JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Log to MessageLogger a warning in the format of "Exception looking up topic {} in help set {}, exception={}"
   */
  private void helpLookupWarning(
          final String inTopic,
          final String inHelpSet,
          final Exception inException) {
    MessageLogger.getInstance().writeWarning(
            this,
            "Exception looking up topic " + inTopic + " in help set " + inHelpSet + ", exception=" + inException);
  }

  /**
   * @param aBroker
   */
  protected void displayHelpWindow(final HelpBroker aBroker) {
    aBroker.setDisplayed(true);

    // This assumes the broker is JavaHelp's DefaultHelpBroker and its window is a JFrame. Any
    // other type throws ClassCastException.
    final DefaultHelpBroker helpBroker = (DefaultHelpBroker)aBroker;
    final WindowPresentation windowPresentation = helpBroker.getWindowPresentation();
    final JFrame helpWindow = (JFrame)windowPresentation.getHelpWindow();
    setupWindowClosingKeys(helpWindow);
  }

  protected void setupWindowClosingKeys(final JFrame inFrame)
  {
    // Escape and the menu shortcut plus W both dispose the help window. The shortcut is Cmd-W on
    // macOS and Ctrl-W elsewhere.
    final ActionListener listener = anEvent -> inFrame.dispose();
    final KeyStroke strokeEscape = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
    inFrame.getRootPane().registerKeyboardAction(listener, strokeEscape, JComponent.WHEN_IN_FOCUSED_WINDOW);
    final int menuMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    final KeyStroke strokeDefault = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_W, menuMask);
    inFrame.getRootPane().registerKeyboardAction(listener, strokeDefault, JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Add the unsupported topic cross ref to the internal map to be used later.
   *
   * @param inTopic  the unsupported topic name
   * @param inHelpSetName the help set name
   */
  public static void unsupportedHelpTopic(
          final String inTopic,
          final String inHelpSetName) {
    // A topic maps to a single help set, so registering it again replaces the earlier set.
    sUnsupportedHelpTopics.put(inTopic, inHelpSetName);
  }

  /**
   * Register a component with a help topic in a help set.
   *
   * Using HelpInfo directly is preferred; that avoids issues with weak references being cleared too quickly.
   */
  @Deprecated
  public static void registerHelpTopic(
          final Component inComponent,
          final String inTopic,
          final String inHelpSetName) {

    // A null topic or help set name is ignored without any message.
    if (inTopic != null && inHelpSetName != null) {
      final HelpManager manager = getInstance();
      CSH.setHelpSet(inComponent, manager.getHelpSet(inHelpSetName));
      CSH.setHelpIDString(inComponent, inTopic);
      CompHelpSetMap.put(inComponent, inHelpSetName);
    }
  }

  /**
   * Display the JavaHelp topic registered for a component in the given help set.
   */
  public static void displayJavaHelpForComponent(
          final Component inComponent,
          final String inHelpSetName) {
    // The component must have been registered through CSH. The assert only fires when assertions
    // are enabled; otherwise a null ID reaches displayTopic.
    final String helpIDString = CSH.getHelpIDString(inComponent);
    assert helpIDString != null
            : "Component wasn't registered for help";
    final HelpManager manager = getInstance();
    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CSH, inHelpSetName + ":" + helpIDString);
    manager.displayTopic(helpIDString, inHelpSetName);
  }

  private HelpManager()
  {
  }

  /**
   * A class to hold a HelpSet object and a HelpBroker object together
   *
   */
  private static class HelpSetAndBroker {
    HelpSet helpset = null;

    HelpBroker helpbroker = null;

  }

  /**
   * Returns the help broker for the help set, creating and caching it if needed.
   */
  public HelpBroker getHelpBroker(final String inPath) {
    final String key = HelpSets.getInstance().getkey(inPath);
    // Local variable to hold objects for caching
    final HelpSetAndBroker broker = new HelpSetAndBroker();
    // Check if HelpBroker is cached
    MessageLogger.getInstance().writeWarning(this, "get: Looking for help broker: " + key);
    // containsKey is used because a null broker may be cached. That happens when the set was built
    // but createHelpBroker gave null, and such a key is returned without another build.
    if (KeyHelpBrokerMap.containsKey(key)) {
      // If it is, then set the help broker in the struct
      broker.helpbroker = KeyHelpBrokerMap.get(key);
    } else {
      // If it isn't, see if we know it can't be created
      if (fFailedHelpSets.contains(key)) {
        return null;
      }
      // Get broker from Help Broker Repository
      this.addhelpsetandbroker(inPath, broker);
      MessageLogger.getInstance().writeDebug(this, "get: Help broker added to cache: " + key);
    }
    // Did we get a broker
    if (broker.helpbroker == null) {
      MessageLogger.getInstance().writeWarning(this, "get: Help broker is null: " + key);
    }
    // return Help Broker
    return broker.helpbroker;
  }

  /**
   * Returns the help set, creating and caching it if needed.
   */
  public HelpSet getHelpSet(final String inPath) {
    // Same caching and failure rules as getHelpBroker, but returns the HelpSet.
    final String key = HelpSets.getInstance().getkey(inPath);
    // Local variable to hold objects for caching
    final HelpSetAndBroker broker = new HelpSetAndBroker();
    // Check if HelpSet is cached
    if (KeyHelpSetMap.containsKey(key)) {
      // If it is, then set the help set in the struct
      broker.helpset = KeyHelpSetMap.get(key);
    } else {
      // If it isn't, see if we know it can't be created
      if (fFailedHelpSets.contains(key)) {
        return null;
      }
      // Get Help Set from Help Broker Repository
      this.addhelpsetandbroker(inPath, broker);
      MessageLogger.getInstance().writeDebug(this, "get: Help set added to cache: " + key);
    }
    // Did we get set
    if (broker.helpset == null) {
      MessageLogger.getInstance().writeWarning(this, "get: Help set is null: " + key);
    }
    // return Help Set
    return broker.helpset;
  }

  /**
   *
   * @param flag is belsavel mode true or false
   */
  public void setBelsavelMode(final boolean flag) {

    HelpManager.sBelsavelMode = flag;
  }

  private boolean isBelsavelMode() {
    return HelpManager.sBelsavelMode;
  }

  /**
   *
   * @param aPath
   * @param aHelpSetAndBroker
   */
  private void addhelpsetandbroker(final String aPath,
          final HelpSetAndBroker aHelpSetAndBroker) {

    // Only one thread builds a given key at a time. A second thread sees the key pending and
    // returns without building.
    final String localKey = HelpSets.getInstance().getkey(aPath);

    /*
     * getHelpSet and getHelpBroker may be called from several threads at once. Only one thread resolves a given
     * HelpSet name at a time; other threads return without resolving it.
     */
    synchronized (fPendingHelpSetsLock) {
      for (final String helpSetName : fPendingHelpSets) {
        if (helpSetName.equals(localKey)) {
          //another thread is already building the HelpSet/HelpBroker for this HelpSet name
          return;
        }
      }

      //no known pending HelpSet name.
      //Assume we're not in an infinite recursive loop and add this HelpSet name
      fPendingHelpSets.add(localKey);
    }

    // The finally block always clears the pending key, including on the early "not found" return.
    try {

      // Clear cached items
      aHelpSetAndBroker.helpset = null;
      aHelpSetAndBroker.helpbroker = null;
      // Set the Path to the Help File and read it back under one lock, as the loader threads
      // of two help sets share the HelpSets instance
      final String fileDirectory;
      synchronized (HelpSets.getInstance()) {
        HelpSets.getInstance().setpathfile(aPath);
        // Get path of help file to use
        fileDirectory = HelpSets.getInstance().getHelpFile();
      }
      // The loader that holds the program's classes (not always the system one, e.g. under exec:java)
      final ClassLoader loader = HelpManager.class.getClassLoader();
      // Exceptions from findHelpSet are swallowed and treated as "not found", which marks the key
      // as failed.
      URL hsURL = null;
      try {
        // Try to find help set
        hsURL = HelpSet.findHelpSet(loader, fileDirectory);
      } catch (Exception ee) {
      }
      // Did we find a help set
      if (hsURL == null) {
        // if not bail and log
        fFailedHelpSets.add(localKey);
        MessageLogger.getInstance().writeWarning(this, "HelpSet not found: " + aPath);
        return;
      }
      // A HelpSetException marks the key as failed, so it is not attempted again.
      try {
        // Create help set from URL we found
        aHelpSetAndBroker.helpset = new HelpSet(loader, hsURL);
        // Add to repository/cache
        KeyHelpSetMap.put(localKey, aHelpSetAndBroker.helpset);
        // if help set is not null, then get broker
        if (aHelpSetAndBroker.helpset != null) {
          // get broker
          aHelpSetAndBroker.helpbroker = aHelpSetAndBroker.helpset.createHelpBroker();
        }
        // Add broker to repository/cache
        KeyHelpBrokerMap.put(localKey, aHelpSetAndBroker.helpbroker);
      } catch (HelpSetException ee) {
        // If we fail, bail and log
        fFailedHelpSets.add(localKey);
        MessageLogger.getInstance().writeWarning(this, "Could not create HelpSet for " + hsURL);
      }

    } finally {
      //now make sure to remove the HelpSet name from pending vector.
      synchronized (fPendingHelpSetsLock) {
        fPendingHelpSets.remove(localKey);
      }
    }
  }

  //lock to prevent multiple concurrent HelpSet resolution.
  private static final Object fPendingHelpSetsLock = new Object();

  /**
   * Loaded on first use and reused afterwards. The hand-cursor fallback is cached the same way.
   */
  private static Cursor sHelpCursor = null;

  public static Cursor getHelpCursor() {
    if (sHelpCursor == null) {
      sHelpCursor = loadHelpCursor();
    }
    return sHelpCursor;
  }

  private static Cursor loadHelpCursor() {
    // Windows uses the GIF image and every other OS uses the PNG.
    final String imageName
            = System.getProperty("os.name").startsWith("Windows") ? "HelpCursor.gif" : "NewHelpCursor.png";
    URL imageLocation = HelpManager.class.getResource("/resources/images/" + imageName);

    if (imageLocation != null) {
      Image image = Toolkit.getDefaultToolkit().createImage(imageLocation);
      if (image != null) {
        // Hotspot (1,1), next to the image's top-left corner.
        return Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(1, 1), "HelpCursor");
      }
    }

    MessageLogger
            .getInstance()
            .writeWarning(HelpManager.class, "Error loading custom help cursor.  Using java default");
    // Used when the image resource is missing or no image could be made.
    return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }

}
