package gov.nasa.gsfc.util;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.util.ExitStatus;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

// Singleton class
public class MessageLogger
{
	// Contains the sole reference to this singleton.
    protected static MessageLogger sInstance = null;

    /**
     * Replaced with ALL_MESSAGES_ON by the constructor, so every message passes the mask until
     * setGlobalMessageLogTypes is called.
     */
    protected Level fTypeMask = Level.OFF;
    protected boolean fConsoleWrite = true;
    protected boolean fFileWrite = false;
    protected PrintWriter fOutputFile = null;
    protected SimpleDateFormat fDateFormatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
    protected Component fDefaultPopupSource = null;
    protected String fDebugClassNames = "ALL";

    /**
     * A message is written when its level's intValue is at least the mask's. FINEST 300 < FINE 500
     * < INFO 800 < WARNING 900 < SEVERE 1000, so a WARNING mask drops INFO but keeps ERROR.
     */
    public static final Level INFO = Level.INFO;
    public static final Level VERBOSE_INFO = Level.FINEST;
    public static final Level WARNING = Level.WARNING;
    public static final Level ERROR = Level.SEVERE;
    public static final Level DEBUG = Level.FINE;
    public static final Level ALL_MESSAGES_ON = Level.ALL;
    public static final Level ALL_MESSAGES_OFF = Level.OFF;

    /**
     * No separator is inserted, so the preferences directory string must end with one for the file
     * to land inside it.
     */
    public final static String OUTPUT_FILENAME =
        PreferenceManager.getInstance().getPreferencesDirectory() + "sea_log.txt";

    /**
     * Returns the sole instance of the MessageLogger class.
     */
    public static MessageLogger getInstance()
    {
        // The lock is taken only while no instance exists. The second check inside stops two
        // racing threads from both constructing one.
        if (sInstance == null) {
            synchronized(MessageLogger.class) {
                if (sInstance == null) {
                    sInstance = new MessageLogger();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets the AWT component to use for displaying message dialogs when
     * no visible component was specified in the <code>writeXXX</code>
     * method call.
     */
    public void setDefaultPopupSource(Component source) {
        fDefaultPopupSource = source;
    }

    /**
     * Prevents popups from being displayed, even if popup is set to
     * <code>true</code> in <code>write(Level, Object, String, boolean)</code>.
     */
    private boolean fStopAllPopups;
    public void setSuppressAllPopups(boolean suppress) {
        fStopAllPopups = suppress;
    }
    public boolean getSuppressAllPopups() {
        return fStopAllPopups;
    }

    // Convenience methods //

    public void writeInfo(Object source, String info) {
        write(INFO, source, info, false);
    }

    public void writeVerboseInfo(Object source, String info) {
        write(VERBOSE_INFO, source, info, false);
    }

    public void writeWarning(Object source, String warning) {
        write(WARNING, source, warning, false);
    }

    public void writeWarning(Object source, String warning, boolean popup) {
        write(WARNING, source, warning, popup);
    }

    public void writeError(Object source, String error, Throwable t) {
    	writeError(source, error, false, t);
    }

    public void writeError(Object source, String error, boolean popup) {
        write(ERROR, source, error, popup);
    }

    public void writeError(Object source, String error) {
        writeError(source, error, false, null);
    }

    /**
     * Writes an error message and stack trace for the specified exception or error.
     */
    public void writeError(Object source, String error, boolean popup, Throwable t) {
        // The throwable is passed on so a popup can show its details. The trace for the console
        // and file is written separately below.
        write(ERROR, source, error, t, popup);            
        if (t != null) {
            // The trace goes through the same ERROR filtering and outputs as the message itself.
            writeStackTrace(ERROR, t);
        }
    }
    
    /**
     * Recurses down the cause chain, adding a "Caused By:" section for each cause.
     */
    private static void  printExceptionIntoBuilderAsHTML(StringBuilder builder, Throwable t){
    	builder.append(t);
    	builder.append("<br>");
    	for(StackTraceElement elem : t.getStackTrace()){
    		builder.append("&nbsp&nbsp&nbsp&nbsp&nbsp at ");
    		builder.append(elem);
    		builder.append("<br>");
    	}
    	if(t.getCause()!=null){
    		builder.append("Caused By: ");
    		printExceptionIntoBuilderAsHTML(builder, t.getCause());
    	}
    }
    
    /**
     * Writes a stack trace for the current thread.
     */
    public void writeStackTrace(Level level) {
        // A new Throwable records the calling thread's stack at this point.
        writeStackTrace(level, new Throwable("Stack trace"));
    }
    
    /**
     * Writes a stack trace for the specified <code>Throwable</code> or,
     * if the reference is <code>null</code>, for the current thread.
     */
    public void writeStackTrace(Level level, Throwable t) {
        if (t == null) {
            t = new Throwable();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // A String source is used verbatim as the class name. It is not a MessageSource, so the
        // global mask applies.
        write(level, "", sw.toString());
    }

    public void setDebugClassNames(String classNames) {
        if (classNames != null && classNames.length() > 0) {
            fDebugClassNames = classNames;
            // This is itself a DEBUG message and obeys the current mask.
            writeDebug(this, "Enabling debug for class(es): " + classNames);
        }
    }

    protected boolean debugClassName(Object source) {
        // "ALL" matches in any case and passes every source, including those with no usable class
        // name.
        if (fDebugClassNames.equalsIgnoreCase("ALL")) {
            return true;
        }

        if (source == null) {
            return true;
        }

        String className = getClassName(source);
        if (className == null || className.length() <= 0) {
            return false;
        }

        // This is a substring test on the whole list. A short simple name passes if it appears
        // anywhere in it, even inside a longer name.
        if (fDebugClassNames.indexOf(className) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public void writeDebug(Object source, String debugMessage) {
        write(DEBUG, source, debugMessage, false);
    }

    public void writeDebug(Object source, String debugMessage, boolean popup) {
        write(DEBUG, source, debugMessage, popup);
    }

    public void writeDebug(Object source, String debugMessage, boolean popup, Throwable t) {
        write(DEBUG, source, debugMessage, popup);
        // If t is null, the current thread's stack is written instead.
        writeStackTrace(DEBUG, t);
    }

    // Writing methods //

    public void write(Level level, Object source, String message) {
        write(level, source, message, false);
    }

    public void write(Level level, Object source, String message, boolean popup) {
    	write(level, source, message, null, popup);
    }
    
    public void write(Level level, Object source, String message, Throwable t, boolean popup)
    {
        // Check for the MessageSource interface
        Level typeMask = (source instanceof MessageSource)
                                ? ((MessageSource)source).getMessageLogTypes()
                                : fTypeMask;
        // The exit status is recorded before any filtering, so an ERROR sets it even when masked
        // out or empty.
        if (level == ERROR) {
        	ExitStatus.put(100);
        }
        // Return if typeMask is strictly higher than this message's level.
        if (typeMask.intValue() > level.intValue()){
            return;
        }

        // Don't write if there isn't a message
        if (message == null || message.isEmpty()) {
            return;
        }

        // Define the dialog box icon variables.
        int errorTypeDialog = OPTION_PANE_ICON.apply(level);

        // Create the dialog title
        String title = OPTION_PANE_TITLE.apply(level) + " Message";

        // Create the output string, prepending the logging level, if it is not INFO.
        String outStr = OUTPUT_PREFIX.apply(level) + createString(source, message);

        // Write to the specified output streams
        if (fConsoleWrite) {
            // Console, file and popup are independent. Any combination may receive the same
            // message.
            System.out.println(outStr);
        }
        if (fFileWrite) {
            writeToFile(outStr);
        }
        // Without a Component source and without setDefaultPopupSource, the parent is null.
        if (popup && fStopAllPopups == false) {
            // If the passed in component's reference is not <code>null</code>,
            // use it as the popup's parent.  Otherwise, use the default value.
            Component parent = (source instanceof Component)
                                ? (Component)source
                                : fDefaultPopupSource;
            if(t==null){
	            TinaOptionPane.showMessageDialog(parent, message, title, errorTypeDialog);
            } else {
            	showPopupWithDetailsOnException(parent, message, title, t, errorTypeDialog);
            }
        }
    }
    
    private void showPopupWithDetailsOnException(Component parent, String message, final String title, Throwable t, int iconType) {
    	JPanel panel = new JPanel();
    	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    	// Line breaks become <br> because a JLabel only wraps lines in HTML mode.
    	panel.add(new JLabel("<html>" + message.replaceAll("\\n", "<br>") + "</html>"));
    	JButton detailsButton = new JButton("Details...");
    	panel.add(detailsButton);
		StringBuilder stacktrace = new StringBuilder("<html>The following exception resulted from the failure: <br><br>");
		printExceptionIntoBuilderAsHTML(stacktrace, t);
    	stacktrace.append("</html>");
    	// The trace is rendered once, here, not each time the button is clicked.
    	final String detailsStr = stacktrace.toString();
    	detailsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
				JLabel msg = new JLabel(detailsStr);
				JScrollPane contentPane = new JScrollPane(msg, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				// A fixed preferred size keeps long traces from growing the dialog, so the scroll
				// bars appear instead.
				contentPane.setPreferredSize(new Dimension(900, 500));
				TinaOptionPane.showMessageDialog(null, contentPane, title, JOptionPane.INFORMATION_MESSAGE);
			}
		});
		// A Component passed as an option is not wired to close the dialog. Details opens a second
		// dialog, and only "OK" dismisses this one.
		Object[] buttons = new Object[]{detailsButton, "OK"};
    	TinaOptionPane.showOptionDialog(parent, panel, title, JOptionPane.DEFAULT_OPTION, iconType, null, buttons, null);
    }

    /**
     * Returns the global log types <code>Level</code> for the message logger.
     */
    public Level getGlobalMessageLogTypes() {
        return fTypeMask;
    }

    /**
     * Sets the global log types <code>Level</code> for the message logger.
     */
    public void setGlobalMessageLogTypes(Level newMask) {
        // A null mask is rejected here, because write reads its intValue on every call.
        fTypeMask = Preconditions.checkNotNull(newMask);
    }

    /**
     * Reports whether messages are output to the console window.
     */
    public boolean isWriteToConsole() {
        return fConsoleWrite;
    }

    /**
     * Sets a flag indicating whether messages should be output to the console window.
     */
    public void setWriteToConsole(boolean flag) {
        fConsoleWrite = flag;
    }

    /**
     * Reports whether messages are output to a log file.
     */
    public boolean isWriteToFile() {
        return fFileWrite;
    }

    /**
     * Sets a flag indicating whether messages should be output to a log file.
     */
    public void setWriteToFile(boolean flag) {
        // Only real transitions act. Repeating the current value neither reopens nor closes the
        // file.
        boolean priorFlag = fFileWrite;
        fFileWrite = flag;

        // If the flag was previously off but has now been turned on.
        if (priorFlag == false && fFileWrite == true) {
            // Open the output file
            openOutputFile();
        }

        // If the flag was previously on but has now been turned off.
        else if (priorFlag == true && fFileWrite == false) {
            fOutputFile.close();
            fOutputFile = null;
            // File writing is already off, so this notice reaches only the console.
            writeInfo(this, "Log file closed.");
        }
    }

    /**
     * Opens the file to which log messages are written.
     */
    protected void openOutputFile() {
        // Checks if execution is able to write to file
        try {
            if (System.getSecurityManager() != null) {
                System.getSecurityManager().checkWrite(OUTPUT_FILENAME);
            }
        } catch (SecurityException e) {
            fOutputFile = null;
            // The flag is cleared before warning, so the warning is not routed to a file that does
            // not exist.
            fFileWrite = false; // turns off file writing
            writeWarning(this, "Disabled file logging due to security restrictions: " + e.toString());
            return;
        }

        // Creates new output file that can be used
        try {
            // FileWriter without append truncates any earlier log each time logging is switched
            // on.
            fOutputFile = new PrintWriter(new FileWriter(OUTPUT_FILENAME));
        } catch(IOException e) {
            fOutputFile = null;
            fFileWrite = false; // turns off file writing
            writeError(this,"Unable to create the log file, \"" + OUTPUT_FILENAME + "\": " + e.toString());
            return;
        }
    }

    /**
     * Returns a message string appropriate for the specified source.
     */
    protected String createString(Object source, String message) {
        // A null source yields the bare message with no "name: " prefix.
        if (source == null) {
            return message;
        }
        String className = getClassName(source);
        return(className + ": " + message);
    }

    /**
     * Returns the name of the specified object's class, stripped of
     * its package name.
     */
    protected String getClassName(Object source) {
        String className = "";
        // String sources keep any dots. Classes and other objects lose their package, so
        // "gov.nasa.gsfc.util.MessageLogger" becomes "MessageLogger".
        if (source instanceof String) {
            className = (String)source;
        } else {
            if (source instanceof Class<?>) {
                className = ((Class<?>)source).getName();
            } else {
                className = source.getClass().getName();
            }
            int pos = -1;
            if ((pos = className.lastIndexOf('.')) >= 0) {
                className = className.substring(pos + 1);
            }
        }
        return className;
    }

    /**
     * Writes the specified string to the output file, prepended with
     * date and time information.
     */
    protected void writeToFile(String s) {
        if (fOutputFile != null) {
            String dtStr = fDateFormatter.format(new Date());
            fOutputFile.println(dtStr + ", " + s);
            // Each line is flushed so the file is current even if it is never closed.
            fOutputFile.flush();
        }
    }

    /**
     * Levels not in the map, such as INFO, DEBUG and VERBOSE_INFO, get the information icon.
     */
    private static final Function<Level, Integer> OPTION_PANE_ICON = Functions.forMap(
            ImmutableMap.<Level, Integer>of(
                    WARNING, JOptionPane.WARNING_MESSAGE,
                    ERROR, JOptionPane.ERROR_MESSAGE),
            JOptionPane.INFORMATION_MESSAGE);

    /**
     * INFO and VERBOSE_INFO fall back to "Information".
     */
    private static final Function<Level, String> OPTION_PANE_TITLE = Functions.forMap(
            ImmutableMap.<Level, String>of(
                    WARNING, "Warning",
                    ERROR, "Error",
                    DEBUG, "Debug"),
            "Information");

    private static final Function<Level, String> OUTPUT_PREFIX = new Function<Level, String>() {
        @Override
        public String apply(Level level) {
            // Every level but INFO gets a bracketed name. writeError(this, "x") prints "[SEVERE]
            // MessageLogger: x".
            return level == INFO ? "" : "[" + level + "] ";
        }
    };

    /**
     * Protected constructor enforces use of factory method.
     */
    protected MessageLogger() {
        // Defaults to displaying all messages.
        fTypeMask = ALL_MESSAGES_ON;

        // If writes to log files are turned on, then do so.
        if (fFileWrite) {
            openOutputFile();
        }
    }
}
