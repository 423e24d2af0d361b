/*
 * A Swing editor for an OrbitPlannerPreferences model: five boolean settings appear as check boxes
 * and five path strings as text fields, and each text field has a "..." button that opens one
 * shared file chooser. The constructor builds the widgets and then copies the model's values into
 * them. refreshFromModel copies values from the model into the widgets, and writeToModel copies
 * them back and then calls writeProperties. The OK and Apply listeners write the widgets to the
 * model, while Cancel discards edits by reloading the widgets from the model. The three listeners
 * are public fields, so any holder of the panel can register them on buttons.
 */
package edu.belsavel.orbitplanner.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.orbitplanner.OrbitPlannerPreferences;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OrbitPlannerPreferencesPanel extends JPanel {

	/**
	 * The model
	 */
	protected OrbitPlannerPreferences fModel = null;
	
	protected JCheckBox fVerboseBox;
	protected JCheckBox fStartTransServerBox;
	protected JCheckBox fUseGuiBox;
	protected JCheckBox fUseTransServerBox;
	protected JCheckBox fWriteTvDescBox;
	protected JTextField fOutputDirTF;
	protected JTextField fTransImageTF;
	protected JTextField fTransOutputDirTF;
	protected JTextField fTransOutputLogTF;
	protected JTextField fTdfFileTF;
	
	/* File chooser and the panel holding its buttons */
    protected JFileChooser fChooser = new JFileChooser(System.getProperty("user.dir"));
    protected JPanel fChooserPanel = new JPanel();

	/**
	 * setupPanel must run first because it creates the widgets that refreshFromModel fills; in the
	 * reverse order those fields would still be null. The model must be non-null, since
	 * refreshFromModel calls its getters directly.
	 */
	public OrbitPlannerPreferencesPanel(OrbitPlannerPreferences aOrbitPlannerPreferences) {
		
		/* Get the model */
		fModel = aOrbitPlannerPreferences;
		
		/* Set up the panel for this editor */
		this.setupPanel();
		
		/* Draw the information from the model */
		this.refreshFromModel();
	}
	
	public void setupPanel() {
		JPanel labelFieldPanel = new JPanel();
		JPanel labelPanel = new JPanel();
		JPanel topPanel = new JPanel();
		JPanel boxPanel = new JPanel();
		
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		/* Check box panel */
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
		// A grid of zero rows and one column stacks the check-box panel above the path rows, and
		// each child gets an equal share of the height.
		this.setLayout(new GridLayout(0, 1));
		boxPanel.add(fVerboseBox = new JCheckBox("Verbose"));
		boxPanel.add(fStartTransServerBox = new JCheckBox("Start Trans Server"));
		boxPanel.add(fUseGuiBox = new JCheckBox("Use GUI"));
		boxPanel.add(fUseTransServerBox = new JCheckBox("Use Trans Server"));
		boxPanel.add(fWriteTvDescBox = new JCheckBox("Write TV Desc Files"));
		this.add(boxPanel);
		labelFieldPanel.setLayout(new GridLayout(0, 1));
		// Text fields, labels and chooser buttons go into three one-column grids in the same
		// order, so row n of each grid lines up. Adding or removing a path means changing all
		// three grids together.
		labelFieldPanel.add(fOutputDirTF = new JTextField(40));
		labelFieldPanel.add(fTransImageTF = new JTextField(40));
		labelFieldPanel.add(fTransOutputDirTF = new JTextField(40));
		labelFieldPanel.add(fTransOutputLogTF = new JTextField(40));
		labelFieldPanel.add(fTdfFileTF = new JTextField(40));

		/* Label panel */
		labelPanel.setLayout(new GridLayout(0, 1));
		labelPanel.add(new JLabel("Output Directory"));
		labelPanel.add(new JLabel("Trans Image File"));
		labelPanel.add(new JLabel("Trans Output Directory"));
		labelPanel.add(new JLabel("Trans Output Log File"));
		labelPanel.add(new JLabel("TDF File"));

		fChooserPanel.setLayout(new GridLayout(0, 1));
		this.addChooserButtonForTextField(fOutputDirTF, fChooserPanel, JFileChooser.DIRECTORIES_ONLY);
		this.addChooserButtonForTextField(fTransImageTF, fChooserPanel, JFileChooser.FILES_ONLY);
		this.addChooserButtonForTextField(fTransOutputDirTF, fChooserPanel, JFileChooser.DIRECTORIES_ONLY);
		this.addChooserButtonForTextField(fTransOutputLogTF, fChooserPanel, JFileChooser.FILES_ONLY);
		this.addChooserButtonForTextField(fTdfFileTF, fChooserPanel, JFileChooser.FILES_ONLY);

		topPanel.setLayout(new BorderLayout());
		topPanel.add(labelPanel, BorderLayout.WEST);
		topPanel.add(labelFieldPanel, BorderLayout.CENTER);
		topPanel.add(fChooserPanel, BorderLayout.EAST);

		this.add(topPanel);

		
	}
	
	
	
	protected void addChooserButtonForTextField(
			JTextField aTextField, 
			JPanel aChooserPanel,
			int aFilesSelectionMode){	
		JButton button = AnalyticsAction.addAnalytics(new JButton("..."), AnalyticsTracker.Category.OP, "OrbitPlannerPreferencesPanel/Chooser");
		aChooserPanel.add(button);
		button.addActionListener(new ChooserListener(aTextField, aFilesSelectionMode));
	}
	
	/**
	 * Ties one button to its text field and selection mode. The mode is applied to the shared
	 * chooser at click time because the chooser holds only one mode at a time.
	 */
	final class ChooserListener implements ActionListener {
		private JTextField textField;
		int fileSelectionMode;
		public ChooserListener(JTextField aTextField, int aFilesSelectionMode){
			textField = aTextField;
			fileSelectionMode = aFilesSelectionMode;
		}
		public void actionPerformed(ActionEvent ae) {
			fChooser.setFileSelectionMode(fileSelectionMode);
			// If the dialog is cancelled or fails, the text field keeps its current text.
			int returnVal = fChooser.showDialog(fChooserPanel, "Select");
			if(returnVal == JFileChooser.APPROVE_OPTION)
				textField.setText(fChooser.getSelectedFile().getPath());
		}
	}
	
	public ActionListener fOkListener = new ActionListener() {
		public void actionPerformed(ActionEvent anEvent) {
			doOK();
		}
	};
	
	/**
	 * Saves the edits and then closes. closePanel is empty here, so unless a subclass overrides
	 * it, OK behaves exactly like Apply.
	 */
	public void doOK() {
		writeToModel();
		closePanel();
	}
	public ActionListener fApplyListener = new ActionListener() {
		public void actionPerformed(ActionEvent anEvent) {
			doApply();
		}
	};
	
	public void doApply() {
		// all the changes made to the editor's GUI fields will be
		// transferred to the corresponding fields in the model object
		writeToModel();
	}
	public ActionListener iCancelListener = new ActionListener() {
		public void actionPerformed(ActionEvent anEvent) {
			doCancel();
		}
	};
	
	/**
	 * Reloading from the model undoes any edits not yet applied, since the model still holds the
	 * last values that were written.
	 */
	public void doCancel() {
		closePanel();
		refreshFromModel();
	}
	
	public void refreshFromModel() {
		fVerboseBox.setSelected(fModel.getVerbose());
		fStartTransServerBox.setSelected(fModel.getStartTransServer());
		fUseGuiBox.setSelected(fModel.getUseGui());
		fUseTransServerBox.setSelected(fModel.getUseTransServer());
		fWriteTvDescBox.setSelected(fModel.getWriteTvDesc());
		fOutputDirTF.setText(fModel.getOutputDir());
		fTransImageTF.setText(fModel.getTransImage());
		fTransOutputDirTF.setText(fModel.getTransOutputDir());
		fTransOutputLogTF.setText(fModel.getTransOutputLog());
		fTdfFileTF.setText(fModel.getTdfFile());
	}
	
	public void closePanel() {
	}

	public void writeToModel() {
		fModel.setVerbose(fVerboseBox.isSelected());
		fModel.setStartTransServer(fStartTransServerBox.isSelected());
		fModel.setUseGui(fUseGuiBox.isSelected());
		fModel.setUseTransServer(fUseTransServerBox.isSelected());
		fModel.setWriteTvDesc(fWriteTvDescBox.isSelected());
		fModel.setOutputDir(fOutputDirTF.getText());
		fModel.setTransImage(fTransImageTF.getText());
		fModel.setTransOutputDir(fTransOutputDirTF.getText());
		fModel.setTransOutputLog(fTransOutputLogTF.getText());
		fModel.setTdfFile(fTdfFileTF.getText());
		// writeProperties is called only after all ten setters have run, so every value, changed
		// or not, is in the model before it is written.
		fModel.writeProperties();
	}
	
}
