/*
 * Checks whether a newer SEA build is published at a configured server location and, if the user
 * agrees, downloads it. The constructor reads the enable flag and server URL from a resource file.
 * checkForNewVersion compares the version constants of the local SeaConstants class with those
 * loaded from the server jar, asks the user, and passes the URL to copyURL. copyURL shows a
 * ProgressFrame and starts a CopyWorker, which streams the bytes to disk while the frame receives
 * byte counts, then reports the result and ends the JVM.
 */
package gov.nasa.gsfc.util;

import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.gui.ProgressStatusPanel;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resources;
import gov.nasa.gsfc.util.resources.XMLResourcesReader;
import gov.nasa.gsfc.util.threads.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class VersionChecker {

   //
   // Global Variables
   //
   protected boolean fCheckingEnabled = false;

   /**
    * Both version strings stay "???" until newVersionExists reads a SEA_VERSION constant; they are
    * shown to the user in the confirm dialog.
    */
   protected String fCurrentVersion = "???";
   protected String fNewVersion = "???";

   /**
    * URL of the server jar; it is used both to load the server's SeaConstants class and as the
    * download source.
    */
   protected String fServerLocation = "";

   //
   // Local Constants
   //
   protected static final String RESOURCE_FILENAME = "/datafiles/VersionChecker.dat";

   /**
    * Interval passed to TrackerInputStream for progress reporting, here 10240 bytes.
    */
   public static final int PROGRESS_INTERVAL = 10 * 1024; // in bytes

   /**
    * A failed type conversion is logged and leaves any field not yet assigned at its default; if
    * the first value fails, checking stays disabled.
    */
   public VersionChecker() {

      XMLResourcesReader reader = new XMLResourcesReader();
      Resources resources = reader.readResources(RESOURCE_FILENAME);

      try {
         fCheckingEnabled = resources.getDataValueAsBoolean("EnableVersionChecking");
         fServerLocation = resources.getDataValueAsString("ServerVersionLocation");
      } catch (InvalidTypeConversionException e) {
         MessageLogger.getInstance().writeError(this, "Error parsing resource file: " + e.toString());
      }
   }

   /**
    * Returns true only when checking is enabled, a newer version was found and the user answered
    * Yes; nothing is downloaded without that confirmation.
    */
   public boolean checkForNewVersion() {

      boolean upgraded = false;

      if (fCheckingEnabled) {
         if (newVersionExists()) {

            // ask user if they want to upgrade the SEA
            int confirm = TinaOptionPane.showConfirmDialog(null,
               "A newer version of the SEA software is now available.\n\n" +
               "Your version: " + fCurrentVersion + "\n" +
               "New version: " + fNewVersion + "\n\n" +
               "Do you want to upgrade to the new version?",
               "New SEA version detected",
               JOptionPane.YES_NO_OPTION,
               JOptionPane.QUESTION_MESSAGE);

            // get confirmation from user
            if (confirm == JOptionPane.YES_OPTION) {

               MessageLogger.getInstance().writeInfo(this, "Upgrading local SEA to latest version...");

               try {

                  // Set before the download starts; copyURL returns once the worker is started, so
                  // the download's own success or failure is reported later by
                  // CopyWorker.finished, not by this return value.
                  upgraded = true;

                  URL serverVersion = new URL(fServerLocation);

                  copyURL(serverVersion);

               } catch (Exception e) {
                  MessageLogger.getInstance().writeError(this, "Error upgrading SEA: " + e.toString() );
               }

            } else {
               MessageLogger.getInstance().writeInfo(this, "Upgrade cancelled.");
            }
         }
      }

      return upgraded;
   }

   /**
    * Compares the local SEA version with the one in the server jar
    * by major version, then minor version, then build number.
    */
   protected boolean newVersionExists() {

      // Zero defaults mean a failed reflective read still leaves numbers that can be compared.
      int localBuildNumber = 0;
      int localMajorVersion = 0;
      int localMinorVersion = 0;

      try {

         // The local constants are read reflectively as static fields, so get and getInt take a
         // null target.
         Class clazz = Class.forName("gov.nasa.gsfc.sea.SeaConstants");

         fCurrentVersion = (String)clazz.getField("SEA_VERSION").get(null);
         localBuildNumber = clazz.getField("BUILD_NUMBER").getInt(null);
         localMajorVersion = clazz.getField("MAJOR_VERSION").getInt(null);
         localMinorVersion = clazz.getField("MINOR_VERSION").getInt(null);

      } catch (Exception e) {
         MessageLogger.getInstance().writeError(this, "Error reading local version: " + e.toString() );
      }

      MessageLogger.getInstance().writeInfo(this, "Local Version = " + fCurrentVersion);

      int serverBuildNumber = 0;
      int serverMajorVersion = 0;
      int serverMinorVersion = 0;

      try {

         // Any failure loading the server class leaves the server numbers at zero, which cannot
         // compare as newer than local numbers that are zero or above.
         JarClassLoader loader = new JarClassLoader(new URL(fServerLocation), false);

         Class clazz = loader.loadClass("gov.nasa.gsfc.sea.SeaConstants");

         fNewVersion = (String)clazz.getField("SEA_VERSION").get(null);
         serverBuildNumber = clazz.getField("BUILD_NUMBER").getInt(null);
         serverMajorVersion = clazz.getField("MAJOR_VERSION").getInt(null);
         serverMinorVersion = clazz.getField("MINOR_VERSION").getInt(null);

      } catch (Exception e) {
         MessageLogger.getInstance().writeError(this, "Error reading server version: " + e.toString() );
      }

      MessageLogger.getInstance().writeInfo(this, "Server Version = " + fNewVersion);

      // & binds tighter than |, so this reads as: major greater, or same major and minor greater,
      // or same major and minor and build greater. Example: local 2.3 build 10 against server 2.3
      // build 12 matches the third term; server 2.2 build 99 matches none.
      if ((serverMajorVersion > localMajorVersion) |
          (serverMajorVersion == localMajorVersion) & (serverMinorVersion > localMinorVersion)    |
          (serverMajorVersion == localMajorVersion) & (serverMinorVersion == localMinorVersion) &
          (serverBuildNumber > localBuildNumber)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * With no destination, the file is named after the URL's last path element.
    */
   protected void copyURL(URL source) throws IOException {
      copyURL(source, null);
   }

   /**
    * Downloads the source in the background while showing a progress frame.
    * With no destination, the last path element of the URL is used as file name.
    */
   protected void copyURL(URL source, String dest) throws IOException {

      // The frame is made visible before the connection is opened, so it shows while the content
      // length is fetched.
      ProgressFrame frame = new ProgressFrame();

      frame.setVisible(true);

      // This connection only supplies the content length for the progress range; the worker opens
      // its own stream on the same URL.
      URLConnection connection = source.openConnection();
      frame.setFileSize(connection.getContentLength());

      CopyWorker cw = new CopyWorker(source, dest, frame);

      cw.start();
   }

   /**
    * Performs the download through the SwingWorker base class: construct copies the bytes and
    * finished reports the result to the user.
    */
   protected class CopyWorker extends SwingWorker {

      private URL fSource = null;
      private String fDest = null;
      private ProgressFrame fListener = null;
      private boolean fSuccess = true;

      public CopyWorker(URL source, String dest, ProgressFrame listener) {

         // The inputs are stored as source, destination, frame; construct reads them back by these
         // positions.
         super(new Object[] { source, dest, listener });

         // fThread, inherited from SwingWorker, is given the lowest priority.
         fThread.setPriority(Thread.MIN_PRIORITY);
      }

      public Object construct() {

         fSource = (URL)getInputs()[0];
         fDest = (String)getInputs()[1];
         fListener = (ProgressFrame)getInputs()[2];

         InputStream in = null;
         OutputStream out = null;

         try {

            in = new TrackerInputStream(fListener,
                                        new BufferedInputStream(fSource.openStream()),
                                        PROGRESS_INTERVAL);

            // The file name is the last "/"-separated token of the URL path, e.g.
            // "/dist/NGST_SEA.jar" gives "NGST_SEA.jar", opened relative to the working directory.
            if (fDest == null) {
               String file = null;
               StringTokenizer tokenizer = new StringTokenizer(fSource.getFile(),"/");
               while (tokenizer.hasMoreTokens()) {
                  file = tokenizer.nextToken();
               }
               out = new BufferedOutputStream(new FileOutputStream(file));
            } else {
               out = new BufferedOutputStream(new FileOutputStream(fDest));
            }

            int nb = 0;
            long total = 0;

            // Copies one byte at a time; the buffered wrappers on both sides avoid a system call
            // per byte, and every byte passes through TrackerInputStream so progress is counted.
            while ((nb = in.read()) != -1) {
               out.write(nb);
               total++;
            }

         } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Error upgrading SEA: " + e.toString() );
            // Any exception, from opening the source, creating the file or copying, marks the
            // upgrade as failed for finished.
            fSuccess = false;
         } finally {
            // Both streams are closed even after a failure; exceptions while closing are ignored
            // and leave fSuccess unchanged.
            try {
               if (in != null) {
                  in.close();
               }
               if (out != null) {
                  out.close();
               }
            } catch (Exception e) {
            }
         }

         return null;
      }

      /**
       * Hides the progress frame and tells the user whether construct succeeded, as recorded in
       * fSuccess.
       */
      public void finished() {

         fListener.setVisible(false);

         if (fSuccess) {
            MessageLogger.getInstance().writeInfo(VersionChecker.this, "Upgrade complete.");
            TinaOptionPane.showMessageDialog(null,
               "Your SEA installation has been upgraded to the latest version.\n" +
               "Please restart the SEA to use the new version.",
               "Upgrade Successful",
               JOptionPane.INFORMATION_MESSAGE);
         } else {
            TinaOptionPane.showMessageDialog(null,
               "An error occurred while upgrading the SEA.\n" +
               "Please make sure that you are able to write\n" +
               "to the file \"NGST_SEA.jar\" and try again.",
               "Upgrade Failed",
               JOptionPane.ERROR_MESSAGE);
         }

         // The application exits after either dialog, so the downloaded version runs only after a
         // restart.
         System.exit(0);
      }
   }

   /**
    * Window showing download progress; it receives byte-count property changes from the
    * TrackerInputStream that CopyWorker builds with this frame as listener.
    */
   protected class ProgressFrame extends JFrame implements PropertyChangeListener {

      // global data
      private ProgressStatusPanel fProgressPanel = null;
      private long fFileSize = 0;

      // methods
      public ProgressFrame() {

         super("Upgrade Progress");

         getContentPane().setLayout(new BorderLayout());
         ((JComponent)getContentPane()).setBorder(BorderFactory.createLoweredBevelBorder());

         // create the progress status panel
         fProgressPanel = new ProgressStatusPanel();
         fProgressPanel.setBorder(BorderFactory.createEmptyBorder());
         fProgressPanel.setMessage("Upgrading SEA to the latest version...");
         fProgressPanel.setStatus("0K");

         getContentPane().add(fProgressPanel, BorderLayout.CENTER);

         // Closing the progress window ends the whole application, even while the download is
         // still running.
         addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
               System.exit(0);
            }
         });

         setSize(350, 150);

         Point p = new Point();

         // Centres the frame: on a 1280 by 1024 screen the 350 by 150 frame is placed at (465,
         // 437).
         p.x = getToolkit().getScreenSize().width / 2 - getSize().width / 2;
         p.y = getToolkit().getScreenSize().height / 2 - getSize().height / 2;

         setLocation(p);
      }

      public void setFileSize(long size) {

         fFileSize = size;

         // The progress range is in kilobytes, e.g. a 102400-byte file gives 0 to 100.
         fProgressPanel.setProgressMinMax(0, (int)Math.ceil(fFileSize / 1024));
      }

      public void propertyChange(PropertyChangeEvent e) {

         // Property changes other than the byte count are ignored.
         if (e.getPropertyName() == TrackerInputStream.BYTES_READ_PROPERTY) {

            // Example: 25600 bytes read of 102400 gives "25K / 100K (25%)" and moves the bar to
            // 25.
            int kBytesRead = (int)Math.ceil((Long)e.getNewValue() / 1024);
            int kBytesTotal = (int)Math.ceil(fFileSize / 1024);
            int percentDone = (int) Math.floor((double) kBytesRead / (double) kBytesTotal * 100);

            fProgressPanel.setStatus(kBytesRead + "K / " + kBytesTotal + "K (" + percentDone + "%)");
            fProgressPanel.updateProgress(kBytesRead);
         }
      }
   }
}
