package gov.nasa.gsfc.util;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * The exception the sea util classes raise when an error is encountered.
 */
public class UtilException extends RuntimeException {

	/** A tabbed pane holding the error message and the stack trace. */
	private static JTabbedPane sErrorPanel;

	/** A text field to hold an error message string. */
	private static JTextField sErrorMessage;

	/** A text pane to display stack trace or other lengthy info pertaining to the error. */
	private static JTextPane sStackPane;

	/** The object that instigated the exception. */
	private Object fSource;

	/** A string describing the reason for the exception. */
	private Object fLongReason;

	/** The throwable object we encapsulate. */
	private Throwable fContainedException;

	/**
	 * A UtilException is thrown when an error occurs. Constructor.
	 * @param src the object creating the exception
	 * @param shortReason the short reason for the exception
	 * @param longReason the long reason for the exception
	 */
	public UtilException( Object src, String shortReason, String longReason ) {
		super( shortReason );
		fSource = src;
		fLongReason = longReason;
		// With nothing wrapped, the dialog prints this exception's own stack trace.
		fContainedException = this;
	}

	/**
	 * A UtilException is thrown when an error occurs. Constructor.
	 * @param src the object creating the exception
	 * @param shortReason the short reason for the exception; the long
	 *	reason is left empty
	 */
	public UtilException( Object src, String shortReason ) {
		this( src, shortReason, "" );
	}

	/**
	 * A UtilException is thrown when an exception is caught. Constructor.
	 * @param cause the exception we encapsulate
	 */
	public UtilException( Throwable cause ) {
		// cause must not be null, since its message is read here. Its toString becomes the long
		// reason.
		this( null, cause.getMessage(), cause.toString() );
		// Replaces the self-reference set by the delegated constructor, so the dialog shows the
		// wrapped trace.
		fContainedException = cause;
	}

	 
	//Public methods

	/**
	 * Get the object that caused the exception.
	 */
	public Object getSource() {
		return fSource;
	}

	/**
	 * Return the long reason that we were passed in in the constructor.
	 */
	public Object getLongReason() {
		return fLongReason;
	}
	
	/**
	 * Only the message is returned, without the class name. getErrorDialogMessage uses
	 * super.toString to get the class name prefix.
	 */
	public String toString() {
        return getLocalizedMessage();
    }

	/** 
	 * Display an error dialog telling the user that something has gone wrong
	 */
	public void showErrorDialog(Component parentComponent) {
		showErrorDialog(parentComponent, getErrorDialogMessage(), 
			getErrorDialogTitle());
	}

	/** 
	 * Show the error dialog.
	 */
	protected void showErrorDialog(Component parentComponent, String message, String title) {
		// The panel is built once and shared by every instance, so each dialog overwrites the text
		// of the previous one.
		if (sErrorPanel == null) {
			sErrorPanel = new JTabbedPane();
			sErrorPanel.setPreferredSize(new Dimension (300,300));
			sErrorMessage = new JTextField();
			sStackPane = new JTextPane();
			sErrorPanel.add(new JScrollPane(sErrorMessage), "Error");
			sErrorPanel.add(new JScrollPane(sStackPane), "Stack");
		}
		sErrorMessage.setText(message);
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		// The trace is rendered into a string for the Stack tab.
		fContainedException.printStackTrace(printWriter);
		sStackPane.setText(stringWriter.toString());
		TinaOptionPane.showMessageDialog(
			parentComponent,
			sErrorPanel,
			title,
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * A title for the error dialog. Override for special treatment.
	 */
	protected String getErrorDialogTitle() {
		return "Exception";
	}

	/**
	 * A message string for the error dialog. Override for special treatment.
	 */
	protected String getErrorDialogMessage() {
		StringBuffer stringBuffer = new StringBuffer();
		// A null source gives "Exception: ". Otherwise the text reads "Exception in <source>:"
		// followed by the class name and message.
		stringBuffer.append(
			"Exception"
				+ ( (fSource == null) ? ": " : " in " + fSource.toString() + ":")
				+ "\n\n"
				+ super.toString());
		return stringBuffer.toString();
	}
}
