/*
 * Shows an unowned dialog where a user types a test message and fires actions that callers supply.
 * The constructor creates the field and both panels and then lays them out, so addAction can later
 * append a button for each Action, and getTestMessage reads the field's current text on each call.
 */
package edu.belsavel.hst.orbitplanner;

import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CommDebugPanel extends JDialog {

	protected JTextField fTestMessageField;
	protected JPanel fPanel;
	protected JPanel fButtonPanel;

	public CommDebugPanel() {
		super((JFrame) null, "Comm Debug");
		fTestMessageField = new JTextField("", 80);
		fPanel = new JPanel();
		fButtonPanel = new JPanel();
		// Runs last because setupPanel places the field and panels created above into the layout
		// and then packs the dialog.
		setupPanel();
	}

	public void setActions( Action ping, Action get, Action post, Action put, Action delete )
	{
	}
	
	public void addAction( Action action )
	{
		fButtonPanel.add(new JButton( action));
	}
	
	public String getTestMessage()
	{
		String testMessage = fTestMessageField.getText();
		return testMessage;
	}

	protected void setupPanel() {
		// "Test Message" ( text field )
		JLabel messageLabel = new JLabel( "Test Message" );
		JPanel messagePanel = new JPanel();
		messageLabel.setLabelFor( fTestMessageField );
		messagePanel.add( messageLabel );
		messagePanel.add( fTestMessageField );
		
		fPanel.setLayout( new GridLayout( 2, 1 ));
		fPanel.add( messagePanel );
		fPanel.add( fButtonPanel );
		
		getContentPane().add( fPanel );

		pack();	
	}
	
	public void debug()
	{
	}
}
