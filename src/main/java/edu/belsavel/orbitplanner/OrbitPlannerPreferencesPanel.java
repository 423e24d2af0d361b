package edu.belsavel.orbitplanner;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for editing the Orbit Planner preferences.
 *
 */

public class OrbitPlannerPreferencesPanel extends JPanel {
	/**
	 * Field for holding the Orbit Planner preferences.
	 */
	protected OrbitPlannerPreferences fModel = null;

	/** The Check boxes for VERBOSE ... etc. */
	protected JCheckBox fVerboseBox;
	protected JCheckBox fStartTransServerBox;
	protected JCheckBox fUseGuiBox;
	protected JCheckBox fUseTransServerBox;
	protected JCheckBox fWriteTvDescBox;
	protected JCheckBox fUseFullSearchBox;

	/** The Outputdir, etc */
	protected JTextField fOutputDirTF;
	protected JTextField fTransImageTF;
	protected JTextField fTransIorFileTF;
	protected JTextField fTransOutputDirTF;
	protected JTextField fTransOutputLogTF;
	protected JTextField fTdfFileTF;

	/** The File Chooser for files. */
	protected JFileChooser fChooser = new JFileChooser(System.getProperty("user.dir"));
	protected JPanel fChooserPanel = new JPanel();;

	/**
	 * Constructors
	 */
	public OrbitPlannerPreferencesPanel(OrbitPlannerPreferences thePrefs) {
		// The widgets must exist before refreshFromModel, which writes into them.
		fModel = thePrefs;
		setupPanel();
		refreshFromModel();
	}

	/**
	 * Listeners for the OK, Apply and Cancel buttons.
	 */
	public ActionListener fOkListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			doOK();
		}
	};
	public ActionListener fApplyListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			doApply();
		}
	};
	public ActionListener iCancelListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			doCancel();
		}
	};

	/**
	 * setupPanel() routine creates the dialog.
	 */
	public void setupPanel() {
		// Make the panel objects.
		JPanel topPanel = new JPanel();
		JPanel labelPanel = new JPanel();
		JPanel panelPanel = new JPanel();
		JPanel radioPanel = new JPanel();

		// Set up the panel.
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Create the check box panel.
		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));

		// Lay out all the panel in the main panel.
		this.setLayout(new GridLayout(0, 1));

		// This order is only visual; the fields are bound by name in refreshFromModel and
		// writeToModel.
		radioPanel.add(fVerboseBox = new JCheckBox("Verbose"));
		radioPanel.add(fStartTransServerBox = new JCheckBox("Start Trans Server"));
		radioPanel.add(fUseGuiBox = new JCheckBox("Use GUI"));
		radioPanel.add(fUseTransServerBox = new JCheckBox("Use Trans Server"));
		radioPanel.add(fWriteTvDescBox = new JCheckBox("Write TV Desc Files"));
		radioPanel.add(fUseFullSearchBox = new JCheckBox("Use Only Full Search"));

		this.add(radioPanel);

		// Lay out all the settings panels

		panelPanel.setLayout(new GridLayout(0, 1));

		// Text fields, labels and chooser buttons go into three GridLayout(0, 1) columns in the
		// same order, so row n of each column lines up. A new setting has to be inserted at the
		// same position in all three.
		panelPanel.add(fOutputDirTF = new JTextField(40));
		panelPanel.add(fTransImageTF = new JTextField(40));
		panelPanel.add(fTransIorFileTF = new JTextField(40));
		panelPanel.add(fTransOutputDirTF = new JTextField(40));
		panelPanel.add(fTransOutputLogTF = new JTextField(40));
		panelPanel.add(fTdfFileTF = new JTextField(40));

		labelPanel.setLayout(new GridLayout(0, 1));
		labelPanel.add(new JLabel("Output Directory"));
		labelPanel.add(new JLabel("Trans Image File"));
		labelPanel.add(new JLabel("Trans IOR File"));
		labelPanel.add(new JLabel("Trans Output Directory"));
		labelPanel.add(new JLabel("Trans Output Log File"));
		labelPanel.add(new JLabel("TDF File"));

		// Make the buttons for the file chooser

		fChooserPanel.setLayout(new GridLayout(0, 1));

		// Directory settings get a directory-only chooser and file settings a file-only one.
		addChooserButtonForTextField(fOutputDirTF, fChooserPanel, JFileChooser.DIRECTORIES_ONLY);
		addChooserButtonForTextField(fTransImageTF, fChooserPanel, JFileChooser.FILES_ONLY);
		addChooserButtonForTextField(fTransIorFileTF, fChooserPanel, JFileChooser.FILES_ONLY);
		addChooserButtonForTextField(fTransOutputDirTF, fChooserPanel, JFileChooser.DIRECTORIES_ONLY);
		addChooserButtonForTextField(fTransOutputLogTF, fChooserPanel, JFileChooser.FILES_ONLY);
		addChooserButtonForTextField(fTdfFileTF, fChooserPanel, JFileChooser.FILES_ONLY);
		topPanel.setLayout(new BorderLayout());
		topPanel.add(labelPanel, BorderLayout.WEST);
		topPanel.add(panelPanel, BorderLayout.CENTER);
		topPanel.add(fChooserPanel, BorderLayout.EAST);

		this.add(topPanel);
	}

	/**
	 * All buttons share one fChooser, so each listener sets its own selection mode just before
	 * showing the dialog. Otherwise the mode from the last button used would persist.
	 */
	protected void addChooserButtonForTextField(JTextField oneTextField, JPanel panelToHold, int fileType) {
		// Make the button (labelled "...")
		AbstractButton oneButton = new JButton("...");
		panelToHold.add(oneButton);

		final class ChooserListener implements ActionListener {
			// Here we keep track of which text field we are acting on and
			// whether we want to find
			// a file, a directory or both (numerically the same as JFileChooser
			// constants).
			private JTextField textField;
			int fileSelectionMode;

			public ChooserListener(JTextField theTextField, int fileSelectionMode) {
				// Pass in the text field and press the ... button to act on it.
				textField = theTextField;
				this.fileSelectionMode = fileSelectionMode;
			}

			public void actionPerformed(ActionEvent e) {
				// The ... button has been pressed. Bring up a dialog, get a
				// filename
				// and shove it in for the text field.
				fChooser.setFileSelectionMode(fileSelectionMode);
				int return_value = fChooser.showDialog(fChooserPanel, "Select");
				// If the dialog is cancelled or fails, the text field keeps its old text.
				if (return_value == JFileChooser.APPROVE_OPTION) {
					// Set the text field.
					textField.setText(fChooser.getSelectedFile().getPath());
				}
			}
		}

		// Associate a listener with the button.
		oneButton.addActionListener(new ChooserListener(oneTextField, fileType));
	}

	/**
	 * doOK() routine handles the OK button from the toplevel window.
	 */
	public void doOK() {
		// The model is written and saved to the preferences file before the panel closes.
		writeToModel();
		closePanel();
	}

	/**
	 * doApply() routine handles the Apply button from the toplevel window.
	 */
	public void doApply() {
		// Apply saves in the same way as OK but leaves the panel open.
		writeToModel();
	}

	/**
	 * doCancel() routine handles the Cancel button from the toplevel window.
	 */
	public void doCancel() {
		closePanel();
		// Edits are discarded by reloading every widget from the model, which Cancel never
		// changed.
		refreshFromModel();
	}

	/**
	 * refreshFromModel() routine refreshes dialog from model.
	 */
	public void refreshFromModel() {

		// This is the reverse of writeToModel and must cover the same set of settings.
		fVerboseBox.setSelected(fModel.getVerbose());
		fStartTransServerBox.setSelected(fModel.getStartTransServer());
		fUseGuiBox.setSelected(fModel.getUseGui());
		fUseTransServerBox.setSelected(fModel.getUseTransServer());
		fWriteTvDescBox.setSelected(fModel.getWriteTvDesc());
		fUseFullSearchBox.setSelected(fModel.getUseFullSearch());
		fOutputDirTF.setText(fModel.getOutputDir());
		fTransImageTF.setText(fModel.getTransImage());
		fTransIorFileTF.setText(fModel.getTransIorFile());
		fTransOutputDirTF.setText(fModel.getTransOutputDir());
		fTransOutputLogTF.setText(fModel.getTransOutputLog());
		fTdfFileTF.setText(fModel.getTdfFile());
	}

	/**
	 * closePanel() routine handles closing the editor window. Does nothing by
	 * default but can be overridden.
	 */
	public void closePanel() {
	}

	/**
	 * Write the panel's settings back to the model and save them.
	 */
	public void writeToModel() {
		// Read off and write out the preferences in the panel.

		fModel.setVerbose(fVerboseBox.isSelected());
		// setVerbose above has already changed the message log types, before the file is saved.
		fModel.setStartTransServer(fStartTransServerBox.isSelected());
		fModel.setUseGui(fUseGuiBox.isSelected());
		fModel.setUseTransServer(fUseTransServerBox.isSelected());
		fModel.setWriteTvDesc(fWriteTvDescBox.isSelected());
		fModel.setUseFullSearch(fUseFullSearchBox.isSelected());
		fModel.setOutputDir(fOutputDirTF.getText());
		fModel.setTransImage(fTransImageTF.getText());
		fModel.setTransIorFile(fTransIorFileTF.getText());
		fModel.setTransOutputDir(fTransOutputDirTF.getText());
		fModel.setTransOutputLog(fTransOutputLogTF.getText());
		fModel.setTdfFile(fTdfFileTF.getText());

		// Every OK or Apply rewrites the whole preferences file.
		fModel.writeProperties();
	}

}
