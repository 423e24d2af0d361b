/*
 * A status label that shows an off-line icon, text and help tooltip. Its Cosi constraint sets it
 * visible only while ConnectionManager reports being off line, so it disappears once the
 * connection is up.
 */
package edu.belsavel.apt;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;

import javax.swing.JLabel;

public class ConnectionLabel extends JLabel {

	public ConnectionLabel() {
		super();

		setIcon(ConnectionManager.OFFLINE_ICON);
		setText("Offline");
		setToolTipText("<html><b>Unable to contact the Example Institute server</b>.<br><br>The server could be down, but please check your network connection.<br>" +
				"If you are connected but behind a firewall, try setting the APT<br>" +
				"preference \"Force HTTP\" (in Edit menu, or APT menu on a Mac).<br>" +
				"If your institution uses an HTTP proxy, fill it in also.</html>");

		Cosi.completeInitialization(this, ConnectionLabel.class);
	}

	@CosiConstraint
	private void constrainOnLine() {
		setVisible(!ConnectionManager.isOnLine());
	}

	
}
