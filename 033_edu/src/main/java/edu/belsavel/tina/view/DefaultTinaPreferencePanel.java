/*
 * Builds a tabbed preferences dialog over a TinaPreferences object. The constructor creates the
 * widgets, and three setup methods copy the current preference values into them, each adding one
 * tab: General, Network and BelsaVel Use Only. showDialog shows the tabs in a confirm dialog, and
 * only OK leads to applyPreferences, which writes every widget's state back to the preferences.
 * Most widgets report each user interaction to AnalyticsTracker, through CheckBoxWithAnalytics or
 * through their own listeners. Some checkbox listeners keep dependent fields enabled or disabled
 * in step with the box: the undo limit spinner, the proxy host and port, and the mode text.
 */
package edu.belsavel.tina.view;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.TinaPreferences;
import edu.belsavel.tina.tools.ChildrenMask;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DefaultTinaPreferencePanel {
	
    /**
     * Holds the three tabs and is the component passed to the confirm dialog; being protected,
     * subclasses can reach it.
     */
    protected final JTabbedPane fTabbedPane = new JTabbedPane();
    private final TinaPreferences fPreferences;
    
	private JCheckBox fReload = new CheckBoxWithAnalytics("Reload Proposal At Startup");
	private JCheckBox fFolderAsProp = new CheckBoxWithAnalytics("Create A New Folder Per Proposal");
    private JCheckBox fShowUndoStack = new CheckBoxWithAnalytics("Show the Undo Stack");
    private JCheckBox fEnableStatistics = new CheckBoxWithAnalytics("Enable anonymous gui usage statistics");
    private JCheckBox fStatisticDestination = new CheckBoxWithAnalytics("Gui usage statistics for developers (requires restart)");
    private JCheckBox fMaskForHeChildren = new CheckBoxWithAnalytics("Show Hidden Children");
    private JCheckBox fEnableBackups = new CheckBoxWithAnalytics("Enable Automatic Backups");
    
	final JCheckBox fForceHTTP = new CheckBoxWithAnalytics("Force HTTP");
	final JCheckBox fLimitUndoStack = new CheckBoxWithAnalytics("Limit size of Undo Stack to");
	/**
	 * Ranges from 0 to Integer.MAX_VALUE in steps of 1. A negative stored limit cannot be held
	 * here; it is expressed by disabling the spinner instead, as updateUndoStackLimit reads it.
	 */
	final JSpinner fUndoStackLimitValue = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1));
	final JSpinner fNumExpBeforeWarning;
	
    final JCheckBox fUseHTTPProxy;
    final JTextField fHTTPProxyHost;
    final JTextField fHTTPProxyPort;
    final JLabel fHTTPProxyHostLabel;
    final JLabel fHTTPProxyPortLabel;
    
    private final JCheckBox fModeEnable;
    private final JTextField fModeSelection;

	public DefaultTinaPreferencePanel(TinaPreferences iPreferences) {
        // Attached before setupGeneralPreferences sets the stored value, so a non-zero stored
        // limit also fires one tracking event during construction, as the spinner's value changes
        // from 0.
        fUndoStackLimitValue.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.PREFERENCES,"Limit size of Undo Stack to Value");				
			}
        	
        });
        fNumExpBeforeWarning = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1));
        fNumExpBeforeWarning.addChangeListener(new ChangeListener() {
			@Override public void stateChanged(ChangeEvent e) {
				AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.PREFERENCES,"NumberOfExposuresBeforeWarning");				
			}        	
        });
        fUseHTTPProxy = new CheckBoxWithAnalytics("Use HTTP Proxy");
        fHTTPProxyHost = new JTextField();
        fHTTPProxyPort = new JTextField();
        fHTTPProxyHostLabel = new JLabel("HTTP Proxy Host", SwingConstants.RIGHT);
        fHTTPProxyPortLabel = new JLabel("HTTP Proxy Port", SwingConstants.RIGHT);
        
        fModeEnable = new CheckBoxWithAnalytics("APT Mode");
        fModeSelection = new JTextField();
        // A JTextField action fires only when Enter is pressed, so typing alone in the mode field
        // logs nothing.
        fModeSelection.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.PREFERENCES,"APT Mode Text");				
			}
		});
        
        // Must be assigned before the setup calls below, since each of them reads values from
        // fPreferences.
        fPreferences = iPreferences;
		setupGeneralPreferences();
		setupNetworkPreferences();
		setupBelsaVelPreferences();
	}

    public void showDialog () {
        if (TinaOptionPane.showConfirmDialog(null, fTabbedPane, "Preferences", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            applyPreferences();
        }
    }
    
    private void setupGeneralPreferences() {
        //Set up the Fields
    	fFolderAsProp.setSelected(fPreferences.getFolderAsProposal());
        fShowUndoStack.setSelected(fPreferences.isUndoStackVisible());
        // A negative stored limit shows as an unchecked box and a disabled spinner at 0; for
        // example -1 gives unchecked and 0, while 25 gives checked, enabled and 25.
        if (fPreferences.getUndoStackLimit() < 0) {
        	fUndoStackLimitValue.setEnabled(false);
        	fUndoStackLimitValue.setValue(0);
        	fLimitUndoStack.setSelected(false);
        } else {
        	fUndoStackLimitValue.setEnabled(true);
        	fUndoStackLimitValue.setValue(fPreferences.getUndoStackLimit());
        	fLimitUndoStack.setSelected(true);
        }
        fEnableStatistics.setSelected(fPreferences.getEnableStatistics());
        // Ties the spinner's enabled state to the checkbox, and that enabled state is what
        // updateUndoStackLimit later uses to choose between the value and -1.
        fLimitUndoStack.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				fUndoStackLimitValue.setEnabled(fLimitUndoStack.isSelected());
			}
        	
        });
        fEnableBackups.setSelected(fPreferences.getEnableBackups());
        
        //Package Fields inside panel
        Box lPanel = Box.createVerticalBox();
        
        lPanel.add(fReload);
        fReload.setAlignmentX(Component.LEFT_ALIGNMENT);
        fReload.setSelected(fPreferences.getReloadOpenFiles());
        
        lPanel.add(fFolderAsProp);
        fFolderAsProp.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        lPanel.add(fShowUndoStack);
        Box lUndoPanel = Box.createHorizontalBox();
        
        fLimitUndoStack.setAlignmentX(Component.LEFT_ALIGNMENT);
        lUndoPanel.add(fLimitUndoStack);
        // The spinner takes half the width and the full height of the Show Undo Stack checkbox.
        // Setting the maximum to the preferred size stops the horizontal Box from stretching it
        // across the row.
        fUndoStackLimitValue.setPreferredSize(new Dimension(fShowUndoStack.getPreferredSize().width/2, fShowUndoStack.getPreferredSize().height));
        fUndoStackLimitValue.setMaximumSize(fUndoStackLimitValue.getPreferredSize());
        lUndoPanel.add(fUndoStackLimitValue);
        lUndoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        lPanel.add(lUndoPanel);
        
        lPanel.add(fEnableBackups);
        fEnableBackups.setAlignmentX(Component.LEFT_ALIGNMENT);
        lPanel.add(fEnableStatistics);
        fEnableStatistics.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        Box lMaxExpBox = Box.createHorizontalBox();
        lMaxExpBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        lMaxExpBox.add(new JLabel("Number of exposures to show in Aladin without warning"));
        lMaxExpBox.add(fNumExpBeforeWarning);
        // Takes the undo spinner's width so the two spinners line up; its value is set later, in
        // setupBelsaVelPreferences.
        fNumExpBeforeWarning.setPreferredSize(new Dimension(fUndoStackLimitValue.getPreferredSize().width, fFolderAsProp.getPreferredSize().height));
        fNumExpBeforeWarning.setMaximumSize(fNumExpBeforeWarning.getPreferredSize());
        lPanel.add(lMaxExpBox);
        fTabbedPane.addTab("General", lPanel);
    }
    
    /**
     * Works as the reverse of the loading in setupGeneralPreferences: an enabled spinner showing
     * 10 stores 10, and a disabled spinner stores -1 whatever number it shows.
     */
    private void updateUndoStackLimit() {
    	if (fUndoStackLimitValue.isEnabled()) {
    		fPreferences.setUndoStackLimit((Integer) fUndoStackLimitValue.getValue());
    	} else {
    		fPreferences.setUndoStackLimit(-1);
    	}
    }

    private void setupNetworkPreferences () {
        // Rows in order: proxy checkbox with a blank cell, host label and field, port label and
        // field, then Force HTTP with its note.
        JPanel lPanel = new JPanel(new GridLayout(7, 2));
        fUseHTTPProxy.setSelected(fPreferences.getUseHTTPProxy());
        // Sets the dependent fields from the stored flag here, because the listener added below
        // reacts only to later clicks.
        setHTTPProxyFieldsEnabled(fPreferences.getUseHTTPProxy());
        fHTTPProxyHost.setText(fPreferences.getHTTPProxyHost());
        fHTTPProxyPort.setText(fPreferences.getHTTPProxyPort());
        lPanel.add(fUseHTTPProxy);
        lPanel.add(new JLabel(""));

        lPanel.add(fHTTPProxyHostLabel);
        lPanel.add(fHTTPProxyHost);
        lPanel.add(fHTTPProxyPortLabel);
        lPanel.add(fHTTPProxyPort);
        fUseHTTPProxy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setHTTPProxyFieldsEnabled (fUseHTTPProxy.isSelected());
            }
        });
        fForceHTTP.setSelected(fPreferences.getForceHTTP());
        lPanel.add(fForceHTTP);
        lPanel.add(new JLabel("(use only if necessary)"));

        fTabbedPane.addTab("Network", lPanel);
    }

    /**
     * Dims the labels along with the text fields so the whole host and port group looks inactive
     * together.
     */
    protected void setHTTPProxyFieldsEnabled(boolean iEnabled) {
        fHTTPProxyHost.setEnabled(iEnabled);
        fHTTPProxyPort.setEnabled(iEnabled);
        fHTTPProxyHostLabel.setEnabled(iEnabled);
        fHTTPProxyPortLabel.setEnabled(iEnabled);
    }   

    private void setupBelsaVelPreferences () {
        JPanel lPanel = new JPanel(new GridLayout(7, 1));

        fModeEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                fModeSelection.setEnabled(fModeEnable.isSelected());
            }
        });
        
        // The constraint's run sets the checkbox to selected exactly when the stored mask is
        // INCLUDE_ALL, keeping it in line with the preference each time the Propagator runs it.
        Propagator.addConstraint(new Constraint(this, "Update show hidden children checkbox") {
			public void run() {
				fMaskForHeChildren.setSelected(fPreferences.getMaskForHeChildren() == ChildrenMask.INCLUDE_ALL);
			}
        });
        // Boolean.getBoolean is true only when the system property apt.debug is set to "true".
        // Without it the checkbox is neither shown nor added, yet applyPreferences still writes
        // its state back as the mask.
        fMaskForHeChildren.setVisible(Boolean.getBoolean("apt.debug"));
        
        fModeEnable.setSelected(fPreferences.getEnableMode());
        fModeSelection.setText(fPreferences.getMode());
        // The mode text can be edited only while APT Mode is checked, matching the listener above.
        fModeSelection.setEnabled(fModeEnable.isSelected());

        fStatisticDestination.setSelected(fPreferences.getStatisticsDestination());

        Box lBox = Box.createHorizontalBox();
        lBox.add(fModeEnable);
        lBox.add(fModeSelection);
        lBox.add(new JLabel("(requires restart)"));
        lPanel.add(lBox);
      
        if (Boolean.getBoolean("apt.debug")) {
			lPanel.add(fMaskForHeChildren);
		}
        lPanel.add(fStatisticDestination);
        
        fTabbedPane.addTab("BelsaVel Use Only", lPanel);
        // Loads the General tab's exposures spinner, which this method sets even though it does
        // not lay it out.
        fNumExpBeforeWarning.setValue(fPreferences.getNumberOfExposuresBeforeWarning());
    }
	
    protected void applyPreferences() {
        fPreferences.setReloadOpenFiles(fReload.isSelected());
        fPreferences.setFolderAsProposal(fFolderAsProp.isSelected());
        fPreferences.setUndoStackVisible(fShowUndoStack.isSelected());
        fPreferences.setEnableBackups(fEnableBackups.isSelected());
        fPreferences.setUseHTTPProxy(fUseHTTPProxy.isSelected());
        fPreferences.setHTTPProxyHost(fHTTPProxyHost.getText());
        fPreferences.setHTTPProxyPort(fHTTPProxyPort.getText());
        // A checked box stores INCLUDE_ALL and an unchecked one stores VISIBLE_ONLY.
        fPreferences.setMaskForHeChildren(fMaskForHeChildren.isSelected() ? ChildrenMask.INCLUDE_ALL : ChildrenMask.VISIBLE_ONLY);
        updateUndoStackLimit();
        fPreferences.setForceHTTP(fForceHTTP.isSelected());
        fPreferences.setEnableMode(fModeEnable.isSelected());
        fPreferences.setMode(fModeSelection.getText());
        fPreferences.setEnableStatistics(fEnableStatistics.isSelected());
        fPreferences.setStatisticsDestination(fStatisticDestination.isSelected());
        // The spinner model was built from int arguments, so its value is an Integer and the cast
        // holds.
        fPreferences.setNumberOfExposuresBeforeWarning((Integer) fNumExpBeforeWarning.getValue());
    }    

	/**
	 * Each click logs an event under the PREFERENCES category, using the checkbox's own label text
	 * as the event name.
	 */
	protected static class CheckBoxWithAnalytics extends JCheckBox {
		public CheckBoxWithAnalytics(String iName) {
			super(iName);
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.PREFERENCES, iName);
				}
			});
		}
	}

}
