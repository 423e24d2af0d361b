/*
 * Builds a preferences dialog with a General and a Network tab whose controls take their starting
 * values from a TinaSession when the panel is constructed. showDialog shows the tabs in an
 * OK/Cancel dialog. Only OK calls applyPreferences, which copies every control's state into the
 * session and then fires one preferences-changed notification. Cancelling leaves the session as it
 * was, but the edited control states stay on this instance for its next showDialog.
 */
package edu.belsavel.tina.view;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.controller.DefaultTinaSession;
import edu.belsavel.tina.controller.TinaSession;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DefaultTinaPreferencePanel {
	
	protected JTabbedPane fTabbedPane = new JTabbedPane();	

    // session whose preferences are edited
    protected TinaSession fSession;
    protected JCheckBox fReload = new JCheckBox("Reload Proposal At Startup");
    protected JCheckBox fFolderAsProp = new JCheckBox("Create A New Folder Per Proposal");
    protected JCheckBox fEnableUndoStack = new JCheckBox("Enable The Undo Stack");
    protected JCheckBox fShowHiddenHeChildren = new JCheckBox("Show Hidden Children");
    protected JCheckBox fEnableBackups = new JCheckBox("Enable Automatic Backups");
    final JCheckBox fForceHTTP = new JCheckBox("Force HTTP");
    final JCheckBox fUseHTTPProxy = new JCheckBox("Use HTTP Proxy");
    final JTextField fHTTPProxyHost = new JTextField();
    final JTextField fHTTPProxyPort = new JTextField();

    final JLabel fHTTPProxyHostLabel = new JLabel("HTTP Proxy Host", SwingConstants.RIGHT);
    final JLabel fHTTPProxyPortLabel = new JLabel("HTTP Proxy Port", SwingConstants.RIGHT);

    public DefaultTinaPreferencePanel(TinaSession theSes) {
        // initialize session
        fSession = theSes;

        setupGeneralPreferences();
        setupNetworkPreferences();
    }

    /**
     * The parent component is ignored; showDialog always passes null as the owner.
     */
    public DefaultTinaPreferencePanel(Component parent, TinaSession theSes) {
        this(theSes);
    }

    public void showDialog() {
    	// Only OK_OPTION applies the values; Cancel or closing the window returns another value
    	// and the session is not touched.
    	int action = TinaOptionPane.showConfirmDialog(null, fTabbedPane, "Preferences", JOptionPane.OK_CANCEL_OPTION, -1);
    	if (action == JOptionPane.OK_OPTION)
    	    applyPreferences();
    }

    private void setupGeneralPreferences() {

        Box generalBox = Box.createVerticalBox();

        // set the initial state of the check boxes
        fReload.setSelected(fSession.getReloadOpenFiles());
        fFolderAsProp.setSelected(fSession.getFolderAsDocument());
        fEnableUndoStack.setSelected(fSession.getEnableUndoStack());
        fEnableBackups.setSelected(fSession.getEnableBackups());

        // Unlike the other boxes, which are read once here, the show-hidden box is set inside a
        // constraint added to the Propagator. Running and re-running it is therefore left to the
        // Propagator.
        Propagator.addConstraint(new Constraint(this, "Update show hidden children checkbox") {
            public void run() {
                fShowHiddenHeChildren.setSelected(fSession.getShowHiddenHeElements());
            }
        });

        // Boolean.getBoolean reads the system property apt.debug, so the box is visible only when
        // that property is "true". Its state is still written back in applyPreferences either way.
        fShowHiddenHeChildren.setVisible(Boolean.getBoolean("apt.debug"));

        generalBox.add(fReload);
        generalBox.add(fFolderAsProp);
        generalBox.add(fEnableBackups);
        generalBox.add(fShowHiddenHeChildren);

        fTabbedPane.addTab("General", generalBox);
    }

    private void setupNetworkPreferences() {
        JPanel networkPanel;

        // Eight components are added, filling four of the seven rows row by row, two per row:
        // proxy toggle, host, port and force HTTP.
        networkPanel = new JPanel(new GridLayout(7, 2));

        fUseHTTPProxy.setSelected(fSession.getUseHTTPProxy());
        // The host and port fields start enabled only if the session already uses a proxy.
        setHTTPProxyFieldsEnabled(fSession.getUseHTTPProxy());
        fHTTPProxyHost.setText(fSession.getHTTPProxyHost());
        fHTTPProxyPort.setText(fSession.getHTTPProxyPort());

        networkPanel.add(fUseHTTPProxy);
        // The blank label takes the second cell of the first row, so each host and port label
        // lines up with its field.
        networkPanel.add(new JLabel(""));

        networkPanel.add(fHTTPProxyHostLabel);
        networkPanel.add(fHTTPProxyHost);
        networkPanel.add(fHTTPProxyPortLabel);
        networkPanel.add(fHTTPProxyPort);

        // Toggling the box enables or disables the fields at once. Their text is kept and saved on
        // OK whether they are enabled or not.
        fUseHTTPProxy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setHTTPProxyFieldsEnabled(fUseHTTPProxy.isSelected());

            }
        });

        fForceHTTP.setSelected(fSession.getForceHTTP());

        networkPanel.add(fForceHTTP);
        networkPanel.add(new JLabel("(use only if necessary)"));

        fTabbedPane.addTab("Network", networkPanel);

    }

    protected void setHTTPProxyFieldsEnabled(boolean enable) {
        fHTTPProxyHost.setEnabled(enable);
        fHTTPProxyPort.setEnabled(enable);

        fHTTPProxyHostLabel.setEnabled(enable);
        fHTTPProxyPortLabel.setEnabled(enable);

    }

    /**
     * Host and port are stored as the raw field text, without any parsing.
     */
    protected void applyPreferences() {
        /// check all of the boxes check boxes and sets the session prefs
        fSession.setReloadOpenFiles(fReload.isSelected());
        fSession.setFolderAsDocument(fFolderAsProp.isSelected());
        fSession.setEnableUndoStack(fEnableUndoStack.isSelected());
        fSession.setEnableBackups(fEnableBackups.isSelected());
        fSession.setUseHTTPProxy(fUseHTTPProxy.isSelected());
        fSession.setHTTPProxyHost(fHTTPProxyHost.getText());
        fSession.setHTTPProxyPort(fHTTPProxyPort.getText());
        fSession.setShowHiddenHeElements(fShowHiddenHeChildren.isSelected());
        fSession.setForceHTTP(fForceHTTP.isSelected());

        // Fired once, after every setter, so listeners see the complete new set of preferences.
        fSession.firePreferencesChanged();
    }

	/**
	 * Builds the panel against a new DefaultTinaSession without calling showDialog, so no dialog
	 * appears.
	 */
	public static void main(String[] args) {
		new DefaultTinaPreferencePanel(new DefaultTinaSession());
	}

}
