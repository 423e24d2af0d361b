package gov.nasa.gsfc.util.gui;

import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.Utilities;
import gov.nasa.gsfc.util.WindowManager;
import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.ResourcedFrame;
import gov.nasa.gsfc.util.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A Generic console window for Java applications.  Applications tend to have several types of information they would like to display to the user during operation, including
 * debug messages, errors, alerts, and progress updates.  This console window can be used in any application to display a log of working messages.  The window can be used as a log window, allowing users
 * to turn on and off different types of messages they would like to see (i.e. debug, errors, status, etc), and a means to save the log to file.<P>
 * 
 * Most message windows have several attributes in common:
 *   <UL>
 *   <LI>Each message has a type, such as a debug message, an error message, etc.
 *   <LI>Each message type has certain display properties (such as text color and whether a message type is displayed automatically)
 *   <LI>The creator of a message may not want to know the details of the attributes of the messages type it creates -- the essentials are the text of the message and the importance level
 *   </UL>
 * </P>
 * 
 * <P>The most useful method here is the addConsoleType(String, Color, boolean).  This allows one to register a message type, composed of a 1-word name, a color, and a boolean active state.  If the active state
 * is true, messages of that type will be automatically displayed to the LogConsole's window contents.  This method should be invoked by the object that is creating the LogConsole.</P>
 * 
 * <P>ConsoleTypes store their display style in a SimpleAttributeSet; when created from a Color, only the foreground color attribute is set.</P>
 */
public class LogConsole extends ResourcedFrame {

  // Constants.
  protected static final int INITIAL_WIDTH = 500;
  protected static final int INITIAL_HEIGHT = 300;
	/**
	 * Frame-resource key for the container that maps type names to their active states.
	 */
	protected static final String TYPE_ACTIVE_STATUS = "ConsoleTypeActiveStatus";

  // Instance variables.
  // Log of messages that have been added.  The display window matches the contents of this vector.
  private Vector<DisplayMessage> fLog = new Vector<DisplayMessage>();
  
  // Components for displaying the contents of this console log.
  private JTextPane fTextPane = new JTextPane();
  private DefaultStyledDocument fDocument = new DefaultStyledDocument();

  // The different types of messages contained in the log.  This is essentially a registry for the ConsoleTypes, so that they can be changed at runtime.
  private Hashtable<String,ConsoleType> fAllConsoleTypes = new Hashtable<String,ConsoleType>();
  
  // Menu for modifing which message types are currently being displayed.  Show/hide for message types can be done in this manner.
  private JMenu fDisplayMenu = new JMenu("Display");

  //The scroll pane that will hold the text display
  private JScrollPane fScrollPane = null;

	//Static so that the saved log text can be accessed by other code
	private static String fLogText = null;
	
	private String getText = null;
	
	protected int tempLength; 
	
  /**
   * Simplest constructor.  Uses a default name for the log window, and sets default values for message windows.
   */
  public LogConsole() {
    this("Console");
  }
    
  /**
   * Constructor which sets the title for the console window.
   */
  public LogConsole(String name) {
    super(name);

    getContentPane().setLayout(new BorderLayout());

    // Close this window when the user tries to close it.
    WindowAdapter closer = new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeWindow();
      }
    };

    ActionListener closeAction = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        closeWindow();
      }
    };

    // Create the menu bar.
    JMenuBar JMB = new JMenuBar();

    // Add File Menu.
    JMenu fileMenu = new JMenu("File");
    JMenuItem fileMenuItem;

    // Add File->Save menu item.
    fileMenuItem = new JMenuItem("Save");
    fileMenuItem.setMnemonic('S');
    // The final true makes the shortcut fire on key release.
    fileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK, true));
    fileMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        getText = fTextPane.getText();
        // This prevents a null pointer exception when there
        // is no text in the Sea Console.
        if (getText != null){
          writeLogText();
        }//if
      }//actionPerformed
    });
    fileMenu.add(fileMenuItem);

    // Add File->Close menu item.
    fileMenuItem = new JMenuItem("Close");
    fileMenuItem.setMnemonic('C');
    // Ctrl+W, so Ctrl+C stays with Edit->Copy.
    fileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK, true));
    fileMenuItem.addActionListener(closeAction);
    fileMenu.add(fileMenuItem);

    JMB.add(fileMenu);

    // Add Edit Menu.
    JMenu editMenu = new JMenu("Edit");
    JMenuItem editMenuItem;

    // Add Edit->Copy menu item.
    (editMenuItem = new JMenuItem("Copy")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        String selected = fTextPane.getSelectedText();
        if (selected != null) {
          Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
          cb.setContents(new StringSelection(selected), null);
        }//if
      }//actionPerformed
    });
    editMenuItem.setMnemonic('C');
    editMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, true));
    editMenu.add(editMenuItem);

    JMB.add(editMenu);

    // Add Display Menu.
    JMB.add(fDisplayMenu);
    this.getContentPane().add(JMB, BorderLayout.NORTH);

    // Add buttons to bottom of the window.
    JPanel p = new JPanel();
    JButton button;

    // Clear button.
    button = new JButton("Clear");
    button.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Clear all of the messages in the log.
          fLog.removeAllElements();
          // Refresh the contents of the display frame.
          refreshConsoleDisplay();
        }//actionPerformed
      }
    );
    p.add(button);
    
    // Close button.
    button = new JButton("Close");
    button.addActionListener(closeAction);
    p.add(button);
    getContentPane().add(p, BorderLayout.SOUTH);

    // Set up the text pane with an appropriate document.
    fTextPane.setEditable(false);
    fTextPane.setBackground(Color.white);
    fTextPane.setDocument(fDocument);
    //put the text pane into a scroll pane
    fScrollPane = new JScrollPane(fTextPane);
    // With no horizontal scroll bar the text width follows the viewport.
    fScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    //configure the scroll pane to auto-scroll to the bottom
    fScrollPane.getVerticalScrollBar().addAdjustmentListener(
      new AdjustmentListener() {
        private int oldMaxVal = 0;
        // The view jumps to the bottom only when the maximum grows or shrinks, so the user can
        // still scroll up while no text is added. The setValue below fires another event, but the
        // unchanged maximum stops it there.
        public void adjustmentValueChanged(AdjustmentEvent e) { 
          if(!fScrollPane.getVerticalScrollBar().getValueIsAdjusting()) {
            // avoids infinite event loop
            int maxVal = fScrollPane.getVerticalScrollBar().getMaximum(); 
            if( maxVal != oldMaxVal )
              {
                oldMaxVal = maxVal;
                fScrollPane.getVerticalScrollBar().setValue(maxVal);
              }//if 
          }//if
        }//adjustmentValueChanged
      }
    );

    getContentPane().add(fScrollPane, BorderLayout.CENTER);

    // And add a listener to handle closing the window.
    addWindowListener(closer);
    // Initialize the frame.
    initFrameWithResource(0, 0, INITIAL_WIDTH, INITIAL_HEIGHT);
    
    // Register this window with the WindowManager.
    WindowManager.registerWindow(this);
  }//LogConsole(String)
  
	public static String getLogText() {
		return fLogText;
	}
	
	public static void setLogText(String aText) {
		fLogText = aText;
	}
	
	public void writeLogText() {
		// Without local disk access an error dialog is shown and no file chooser opens.
		if (checkFileSystemAccess("Save Sea Console Log File") == false) return;
		String user_dir = System.getProperty("user.home");
		JFileChooser jfc = new JFileChooser(user_dir);
		int returnVal = jfc.showSaveDialog(fTextPane);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String fileName = jfc.getSelectedFile().getAbsolutePath();
			try {
				writeLogFile(fileName);
			} catch (IOException e) {
				MessageLogger.getInstance().writeError(this, "Error writing log console file: " + e.toString());
			}
		}
	}

	private void writeLogFile(String aFileName) throws IOException {
		MessageLogger.getInstance().writeInfo(this,"Saving Sea Log Console Text to File:  " + aFileName);

		// Saving also publishes the pane text through the static fLogText, which all consoles
		// share.
		getText = fTextPane.getText();
		setLogText(getText);

		// FileWriter replaces any existing file with the chosen name.
		PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(new File(aFileName))));
		pw.println("-------------------------------------------------------------------------------");
		pw.println("Sea Console Log Text");
		pw.println("-------------------------------------------------------------------------------");
		pw.println();
		pw.println("From session on " + (new Date()).toString() + ".");
		pw.println();
		pw.println(fLogText);
		pw.println();
		pw.close();
	}

	/**
	 * Return true if local disk access is allowed; otherwise show an error and return false.
	 */
	private boolean checkFileSystemAccess(String aCaption) {
		if (Utilities.checkLocalReadAccess() == false) {
			TinaOptionPane.showMessageDialog(getParent(), "Unable to save files to your local disk due to applet security restrictions.", aCaption,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}//checkFileSystemAccess
  
  /**
   * Creates a new type of console message with the given name and an empty style.
   */
  public void addConsoleType(String name, boolean isActive) {
    // An empty attribute set leaves messages in the document's default style.
    addConsoleType(name, new SimpleAttributeSet(), isActive);
  }//addConsoleType(String)

  /**
   * Creates a new type of console message.  This takes in a name for the message type and a color to attach to this type of message.
   */
  public void addConsoleType(String name, Color color, boolean isActive) {
    // Create a style for this message type.
    SimpleAttributeSet set = new SimpleAttributeSet();
    // Set the foreground color of the style.
    StyleConstants.setForeground(set, color);
    // Add this console type.
    addConsoleType(name, set, isActive);
  }//addConsoleType(String)

  /**
   * Creates a new type of console message with the given name and set of style attributes.  A type whose name is already registered is ignored.
   */
  public void addConsoleType(String name, SimpleAttributeSet style, boolean isActive) {
    // Create a new console type.
    ConsoleType type = new ConsoleType(name, style, isActive);
    // Add this console type to the list, and to the console menu.
    if (fAllConsoleTypes.containsKey(name) == false) {
      // The first registration of a name wins; a later call with the same name leaves the first
      // style and active state in place.
      fAllConsoleTypes.put(name, type);
      // Add a menu item to this console type.
      JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(name);
      fDisplayMenu.add(menuItem);
      menuItem.setState(isActive);
      // The action command carries the type name, which is how the shared fDisplayCheckedAction
      // finds the type.
      menuItem.setActionCommand(name);
      menuItem.addActionListener(fDisplayCheckedAction);
    }//if
  }//addConsoleType(String, SimpleAttributeSet)

  /**
   * This method is called when the user would like to add a new message out for display in the console.  It is invoked by the object that generated the given message.
   * Since we want the source of the message to be identifiable, the source object is passed in as the first argument.
   */
  public synchronized void writeMessage(Object source, String message, String messageType) {
    // Get the name of the source object.
    String sourceString = "", sourceName = "";
    if (source != null) {
      sourceString = source.getClass().getName();
      sourceName = sourceString;
    }//if
    // Strip the package name from the class name, to make the source shorter when the message is displayed.
    int calleeIndex = sourceString.lastIndexOf(".");
    // With no dot the name stays whole, and a null source gives an empty name;
    // "gov.nasa.gsfc.util.gui.LogConsole" becomes "LogConsole".
    if (calleeIndex >= 0) sourceName = sourceString.substring(calleeIndex + 1, sourceString.length());
    // Call the 3 argument message writer.
    writeMessage(sourceName, message, messageType);
  }//writeMessage(Object, String, String)

  /**
   * This method is called when the user would like to add a new message out for display in the console.  In this verion, we pass in the name of the source of the message, for
   * a more simplified display of messages.
   */
  public synchronized void writeMessage(String source, String message, String messageType) {
    // Find the console type of this message type.
    ConsoleType consoleType = fAllConsoleTypes.get(messageType);
    
    // If the requested console type is valid, then process this message.
    if (consoleType != null) {
      // If the desired console type is active, display this message immediately in the current display text window.
      if (consoleType.isActive()) {
        // Inactive types skip the document but are still logged below, so they appear when the
        // type is turned on and the display is rebuilt. Messages of unregistered types are neither
        // shown nor logged.
        try {
          // Insert the given message into the existing document, at the end (a legal insertion point for the document).
          int insertIndex = fDocument.getLength();
          // The prefix uses the requested type name in upper case; type "error" from source
          // "LogConsole" with text "x" gives "[ERROR] LogConsole: x".
          fDocument.insertString(insertIndex, "[" + messageType.toUpperCase() + "] " + source + ": " + message + "\n", consoleType.getAttributeSet());
        } catch (Exception e) {
          // Insertion failures are ignored.
        }//try
      }//if
      // Add the given message (and associated message type info) to the visible log.
      fLog.addElement(new DisplayMessage(source, message, consoleType));
    }//if
  }//writeMessage(String, String, String)

  /**
   * Called when the user tries to close this console.  The window should just be hidden,
   * but not otherwise changed.
   */
  protected void closeWindow() {
    // Hiding keeps the log, the types and their states, so reopening shows the same content.
    setVisible(false);
  }//closeWindow
  
  /**
   * Rebuilds the displayed document from the message log on the event thread, showing only messages of active types.
   */
  protected synchronized void refreshConsoleDisplay() {
    // The rebuild runs later on the event thread, as Clear does, and holds the lock while it reads
    // the log and replaces fDocument, so a message written meanwhile waits and lands in the new one.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
       synchronized (LogConsole.this) {
        // Create a new document for this console text pane.
        DefaultStyledDocument newDocument = new DefaultStyledDocument();
        String sourceString = null, messageString = null;
        ConsoleType messageType = null;
        DisplayMessage message;
  
        for (Enumeration<DisplayMessage> messages = fLog.elements(); messages.hasMoreElements(); ) {
          // Get the next message to display.
          message = messages.nextElement();
          // Get information for this message.
          sourceString = message.getSource();
          messageString = message.getMessage();
          messageType = message.getMessageType();
          // Make sure that this message can be displayed.
          if (messageType.isActive()) {
            // Copy each of these messages to the new document.
            String str =
              "[" + messageType.getTypeName().toUpperCase() + "] " + sourceString + ": " + messageString + "\n";
            // Insert the given message into the new document, at the end (a legal insertion point for the document).
            try {
              newDocument.insertString(newDocument.getLength(), str, messageType.getAttributeSet());
            } catch (Exception e) {
              e.printStackTrace();
            }//try
          }//if
        }//for
  
        // Update the references to the console's document.
        fDocument = newDocument;
       }//synchronized
        
			  // Display this document.
			  try {
          // Once swapped in, later writeMessage calls append to this new document, because they
          // always use fDocument.
          fTextPane.setDocument(fDocument);
			  } catch (NullPointerException npe) {
			    // Ignored; the other components of the console still work.
			  }//try
			    
        // Make sure that the display is updated.
        validate();
      }//run
    });
  }//refreshConsoleDisplay


  @Override
  public void initFrameWithResource(int defaultX, int defaultY, int defaultWidth, int defaultHeight) {
      // Stored states reach only types already registered when this runs; types registered later
      // keep the state they were given.
      super.initFrameWithResource(defaultX, defaultY, defaultWidth, defaultHeight);
	    /*
	     * Apply the stored per-type active states to the currently
	     * registered console types and to the "Display" menu.
	     * The TYPE_ACTIVE_STATUS entry is a DataContainer keyed
	     * by type name; names that are not registered are ignored.
	     */
	    DataContainer fr = getFrameResource();
  
	    try {
	      Object obj = fr.getDataValue(TYPE_ACTIVE_STATUS);
	      if (obj instanceof DataContainer) {
	        DataContainer actStats = (DataContainer)obj;
	        // Keys are type names, so iterate across those keys:
	        for (Enumeration<?> e = actStats.getDataKeys(); e.hasMoreElements(); ) {
	          // Keys are taken to be type names and are cast to String.
	          String name = (String)e.nextElement();
	          // Ignore stored names that are not registered types.
	         if (fAllConsoleTypes.containsKey(name)) {
	           try {
              ConsoleType ct = (ConsoleType)fAllConsoleTypes.get(name);
              // The display is rebuilt once for each stored type that matches a registered one.
              boolean active = actStats.getDataValueAsBoolean(name);
              ct.setIsActive(active);
              // Make the corresponding menu items match the ConsoleType:
              for (int i = 0; i < fDisplayMenu.getItemCount(); i++) {
                // Every Display menu item is a JCheckBoxMenuItem, because addConsoleType is the
                // only code that adds to this menu.
                JCheckBoxMenuItem item = (JCheckBoxMenuItem)fDisplayMenu.getItem(i);
                if (item.getText().equals(name)) {
                  item.setState(active);
                }//if
              }//for
              
              // Refresh the contents of the main log display to reflect these changes.
              refreshConsoleDisplay();
	            } catch (IllegalArgumentException iae) {
	              // The value could not be read; ignore.
	            } catch(InvalidTypeConversionException itce) {
                // The stored value is not a boolean:
               MessageLogger.getInstance().writeWarning(this, itce.toString());
             }//try
	         }//if
	       }//for
	     }//if
	   } catch (IllegalArgumentException iae) {
	     // If we end up here, the whole Resource item is missing.
	   }//try
}//initFrameWithResource()

	/**
	 * One listener serves every Display menu item; the type is identified by the action command.
	 */
	ActionListener fDisplayCheckedAction = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			String command = event.getActionCommand();
			// The event source has to be a JCheckBoxMenuItem; it holds the new checked state.
			boolean active = ((JCheckBoxMenuItem) event.getSource()).getState();

			//find the associated console type and update its state
			if (fAllConsoleTypes.containsKey(command)) {
				((ConsoleType) fAllConsoleTypes.get(command)).setIsActive(active);

				// Refresh the contents of the main log display to reflect these changes.
				refreshConsoleDisplay();

				/*
				 * Add the per-type active/hidden status to Resource.
				 */
				DataContainer fr = getFrameResource();
				DataContainer actStats = null; // it might not exist
				Object obj;

				try {
					obj = fr.getDataValue(TYPE_ACTIVE_STATUS);
					if (obj instanceof DataContainer)
						actStats = (DataContainer) obj;

				} catch (Exception e) {
					// Exception means it didn't exist
				}//try
				
				// Any failure to read the container is treated as absent; the new one must be
				// stored in the frame resource, or later toggles would not find it.
				if (actStats == null) {
					/*
					 * If it did not exist, we must create
					 * AND STORE a container:
					 */
					actStats = new Resources();
					fr.setDataValue(TYPE_ACTIVE_STATUS, actStats);
				}//if

				// Stored under the type name as a Boolean, which initFrameWithResource reads back
				// with getDataValueAsBoolean.
				actStats.setDataValue(command, new Boolean(active));
		}//if
	}//actionPerformed
	};



  /*
   * A type of console message, with its name, display style and active state.
   */
  protected class ConsoleType {
    // The console type's name (used when invoking the writeMessage method).
    private String fTypeName;
    // Whether or not the console type is active.
    private boolean fIsActive;
    // The attribute set used when displaying the type.
    private SimpleAttributeSet fTypeAttributes;
    
    /**
     * Constructor for console type objects.
     */
    public ConsoleType(String typeName, SimpleAttributeSet attrs, boolean isActive) {
      fTypeName = typeName;
      // The set is kept by reference, so later changes to it alter how this type is drawn.
      fTypeAttributes = attrs;
      fIsActive = isActive;
    }//ConsoleType
    
    /**
     * Returns the name of this console type.
     */
    public String getTypeName() {
      return fTypeName;
    }//getTypeName
    
    /**
     * Returns the attribute set associated with this console type (this is used to display messages of this type in particular styles).
     */
    public SimpleAttributeSet getAttributeSet() {
      return fTypeAttributes;
    }//getAttributeSet
    
    /**
     * Returns whether this type of message is currently active.
     */
    public boolean isActive() {
      return fIsActive;
    }//isActive
    
    /* Sets whether or not this message type is currently being displayed. */
    public void setIsActive(boolean state) {
      // This changes only the flag; the caller must refresh the display for it to take effect.
      fIsActive = state;
    }//setIsActive
  }//ConsoleType

/** Class representing a displayed message.  It consists of a source (the object that sent the message),
 * the message itself, and a ConsoleType. */
  protected class DisplayMessage {
    private String fMessage = null;
    /**
     * Holds the type itself, not its name, so toggling a type affects messages already logged once
     * the display is rebuilt.
     */
    private ConsoleType fType = null;
    private String fSource = null;

    /** Create a new DisplayMessage with the given source, contents, and ConsoleType. */
    public DisplayMessage(String source, String message, ConsoleType type) {
      fSource = source;
      fMessage = message;
      fType = type;
    }//DisplayMessage

    /** Returns the message's content. */
    public String getMessage() {
      return fMessage;
    }//getMessage

    /** Returns the message's ConsoleType. */
    public ConsoleType getMessageType() {
      return fType;
    }//getMessageType

    /** Returns this message's source. */
    public String getSource() {
      return fSource;
    }//getSource
  }//DisplayMessage
}//LogConsole class
