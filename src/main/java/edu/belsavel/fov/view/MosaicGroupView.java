/*
 * A Swing form for a mosaic group model that edits target coordinates, orient, observatory,
 * aperture group and aperture, number of points and spacing. refreshPanel builds the form from the
 * model. The model's property events update the widgets. Inner listener classes write user edits
 * back to the model. While widgets are being filled from the model, fProcessingModelChange is set
 * so the field listeners and the target listener skip their model writes. The pulldowns are
 * refilled by reset methods that detach the listener while the combo model is swapped. A static
 * list of registered views and a static target list let setAvailableTargets refresh the target
 * pulldown of every registered view at once.
 */
package edu.belsavel.fov.view;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.MosaicGroup;
import edu.belsavel.util.view.LabeledTextField;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class MosaicGroupView extends JPanel implements FovGroupView {
	
	/**
	 * Placeholder first entries for the pulldowns; NO_TARGET is also shown in italics in the
	 * target editor when no coordinates are set.
	 */
	protected static final String NO_APERTURE = "-Aperture-";
	protected static final String NO_OBSERVATORY = "-Observatory-";
	protected static final String NO_APERTURE_GROUP = "-Instrument-";
	protected static final String NO_TARGET = "-- HH:MM:SS.S  DD:MM:SS.S --";
	
	/**
	 * Shown in an etched panel on the south edge by addInstructions.
	 */
	protected static final String INSTRUCTIONS_TEXT = "<html><div style=\"font-size: 11pt\" align=\"left\">Select Target, Aperture and # of Points.   In Create POS TARG mode,<br>drag apertures in Aladin to change their relative position.</div></html>";

	/**
	 * Model being edited; setModel swaps it and moves this view's property listener to the new
	 * one.
	 */
	protected MosaicGroup  fModel = null;
	/**
	 * True while widgets are written from the model. Code that sets it saves the old value and
	 * restores it, so an outer true value survives nested updates.
	 */
	boolean                fProcessingModelChange   = false;
	/**
	 * Set by TargetComboListener around its own model writes, so any action event fired during
	 * those writes returns at once.
	 */
	boolean                fPreventTargetRecursion  = false;
	
	/**
	 * Each listener is a single per-view instance, so removeActionListener with the same object
	 * reliably detaches it during a combo refill.
	 */
	ApertureListener             fApertureListener        = new ApertureListener();
	TargetComboListener          fTargetComboListener     = new TargetComboListener();
	TargetComboRenderer          fTargetComboRenderer     = new TargetComboRenderer();

	/**
	 * HTML fragment placed under the title by computeLabelText and mirrored into the model.
	 */
	String fExtraLabelText = null;
	protected JLabel fLabel = null;
	
	/**
	 * Recreated on every refreshPanel. fLabelPanel and fValuePanel are parallel one-column grids,
	 * and each row builder adds one entry to each to keep labels beside their values.
	 */
	LabeledTextField fOrientField = null;
	LabeledTextField fNumPointsField = null;
	LabeledTextField fSpacingField = null;
	JPanel fLabelPanel = null;
	JPanel fValuePanel = null;
	/**
	 * Combo boxes are created once and re-added on each rebuild; only their models and listeners
	 * change.
	 */
	JComboBox fAperturePulldown = new JComboBox();
	JComboBox fApertureGroupPulldown = new JComboBox();
	JComboBox fObservatoryPulldown = new JComboBox();
	JComboBox fTargetPulldown = new JComboBox();
	
	/**
	 * Shared by all views; entries may be FixedTarget objects, which TargetComboRenderer draws as
	 * "Coords from ...".
	 */
	static Vector sAvailableTargets = new Vector();
	/**
	 * Views that setAvailableTargets refreshes; the constructor does not register itself, so
	 * callers must use addInstance.
	 */
	static Vector<MosaicGroupView> sInstances = new Vector<MosaicGroupView>();

	protected static final NumberFormat sProposedOrientFormatter = NumberFormat.getNumberInstance();

	static { 
		// At most one fraction digit and no grouping separators, so 1234.56 formats as "1234.6".
		sProposedOrientFormatter.setMaximumFractionDigits(1);
		sProposedOrientFormatter.setGroupingUsed(false);
	}
	
	/**
	 * The form is built before subscribing, so model events only arrive once the fields exist.
	 */
	public MosaicGroupView(MosaicGroup aModel) {
		super();
		
		fModel = aModel;
		refresh();
		fModel.addPropertyChangeListener(this);
	}

	/**
	 * Maps each model property name to the widgets it affects, with fProcessingModelChange held
	 * true so the field listeners do not push the values back into the model. The finally block
	 * restores the previous flag value even when an update throws.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent aEvent) {
		boolean save = fProcessingModelChange;
		fProcessingModelChange = true;
		try {
			String propertyID = aEvent.getPropertyName();
			if ("Orient".equals(propertyID) || "ProposedOrient".equals(propertyID)) {
				// Both orient properties show the model's current orient rather than the event
				// value, formatted by computeOrientString.
				fOrientField.setValue(computeOrientString(fModel.getCurrentOrient()));
			} else if ("Target".equals(propertyID) || "ProposedTarget".equals(propertyID)) {
				String newTarget = (String)aEvent.getNewValue();
				String currentString = fModel.getCurrentTarget();
				// An empty current target shows the placeholder, which setTargetSelectedItem
				// renders in italics.
				if (currentString == null || "".equals(currentString)) {
					currentString = NO_TARGET;
				}
				setTargetSelectedItem(currentString);
			} else if ("Observatory".equals(propertyID)) {
				String newObservatory = (String)aEvent.getNewValue();
				// A new observatory makes the old group and aperture lists invalid, so both are
				// rebuilt with no selection.
				resetObservatoryPulldown(fObservatoryPulldown,newObservatory, fApertureListener);
				resetGroupPulldown(fApertureGroupPulldown,null,fApertureListener);
				resetAperturePulldown(fAperturePulldown,null,fApertureListener);
			} else if ("Aperture".equals(propertyID)) {
				ApertureIF newAperture = (ApertureIF)aEvent.getNewValue();
				// The group pulldown must be reset first, because resetAperturePulldown reads its
				// selected item to choose the aperture list.
				resetGroupPulldown(fApertureGroupPulldown,getGroupFromAperture(newAperture),fApertureListener);
				resetAperturePulldown(fAperturePulldown,newAperture,fApertureListener);
			} else if ("NumPoints".equals(propertyID)) {
				Integer newNumPoints = (Integer)aEvent.getNewValue();
				fNumPointsField.setValue(newNumPoints.toString());
			}
		} catch (Exception e) {
		} finally {
			fProcessingModelChange = save;
		}
	}

	/**
	 * Parse the passed value into a number, and return a formatted version if possible
	 * @param aValue the value to format
	 * @return A formatted number or the passed in value if formatting
	 * fails
	 */
	protected String computeOrientString(String aValue) {
		// For example, "45" becomes "  45.00" (width 7, two decimals) and "-123.456" becomes
		// "-123.46".
		String retVal = aValue;
		try {
			// If the string represents a valid number, return a formatted number
			double value = Double.parseDouble(retVal);
			retVal = String.format("%7.2f", value);
		} catch (NumberFormatException e) {
			// Not a number: return it unchanged
		}
		return retVal;
	}

	@Override
	public FovGroupModel getModel() {
		return fModel;
	}

	@Override
	public void setModel(FovGroupModel aModel) {
		// Detaches from the old model first so it stops driving this view. aModel must be a
		// MosaicGroup or the cast throws ClassCastException.
		fModel.removePropertyChangeListener(this);
		fModel = (MosaicGroup)aModel;
		refresh();
		fModel.addPropertyChangeListener(this);
	}

	/**
	 * Changes to the FOV list do not affect this form, so the three FOV callbacks do nothing.
	 */
	@Override
	public void fovAdded(FovGroupModel aModel, FovModel aFov, int index) {
	}

	@Override
	public void fovRemoved(FovGroupModel aModel, FovModel aFov, int aIndex) {
	}

	@Override
	public void fovReplaced(FovGroupModel aModel, FovModel aOldFov, FovModel aNewFov, int aIndex) {
	}

	@Override
	public void refresh() {
		refreshPanel();
	}
	
	/**
	 * Completely rebuilds the panel.
	 */
	public void refreshPanel() {
		// The whole form is torn down and rebuilt; the reused combo boxes are re-added to the new
		// value panel.
		removeAll();
		setLayout(new BorderLayout());
		add(buildLabelPanel(), BorderLayout.WEST);
		add(buildValuePanel(), BorderLayout.CENTER);
		// fLabel must exist before addTargetfieldEditable runs, because that method calls
		// setExtraLabelText, which updates fLabel.
		fLabel = new JLabel(computeLabelText());
		fLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(fLabel, BorderLayout.NORTH);
		
		// The order is observatory, then group, then aperture, because the aperture list depends
		// on the group pulldown's selection.
		resetObservatoryPulldown(fObservatoryPulldown, fModel.getObservatory(), fApertureListener);
		ApertureIF aperture = fModel.getAperture();
		resetGroupPulldown(fApertureGroupPulldown, getGroupFromAperture(aperture), fApertureListener);
		resetAperturePulldown(fAperturePulldown, aperture, fApertureListener);
		
		boolean saveProcessing = fProcessingModelChange;
		// Kept true while the fields are created, so their initial values do not trigger the field
		// listeners' model writes.
		fProcessingModelChange = true;
		// Call order sets the row order: target, orient, observatory, aperture, then points with
		// spacing. addInstructions goes to the south edge, outside the grids.
		addTargetfieldEditable();
		addOrientFieldEditable();
		addObservatoryField();
		addApertureField();
		addNumPointsField();
		addInstructions();
		fProcessingModelChange = saveProcessing;
		
		// Make the labels right aligned.
		for (int i=0; i<fLabelPanel.getComponentCount(); i++) {
			// Every child of fLabelPanel is cast to JLabel, so only labels may be added to that
			// panel.
			JLabel j = (JLabel) fLabelPanel.getComponent(i);
			j.setHorizontalAlignment(SwingConstants.TRAILING);
		}
	}
	
	
	/**
	 * Stores the inner grid in fValuePanel for the row builders and returns its wrapper for the
	 * border layout.
	 */
	private JPanel buildValuePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		fValuePanel =  new JPanel(new GridLayout(0,1));
		panel.add(fValuePanel);
		return panel;
	}
	
	/**
	 * Same shape as buildValuePanel; stores the grid in fLabelPanel.
	 */
	private JPanel buildLabelPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		fLabelPanel =  new JPanel(new GridLayout(0,1));
		panel.add(fLabelPanel);
		return panel;
    }
	
	/**
	 * For example, label "M31" with extra text "<br><i>x</i>" gives "<html><div
	 * ...><u>M31</u></div><br><i>x</i></html>". A null or empty label shows "unspecified".
	 */
	protected String computeLabelText() {
		String retVal = fModel.getLabel();
		if (retVal == null || retVal.equals("")) {
			retVal = "unspecified";
		}
		retVal = "<html><div style=\"font-size: 14pt\" align=\"center\"><u>" + retVal + "</u></div>";
		if (fExtraLabelText != null) {
			retVal += fExtraLabelText;
		}
		retVal += "</html>";
		return retVal;
	}
	
	/**
	 * Needs fLabel, so it can only be called after refreshPanel has created it. Storing the text
	 * on the model lets addTargetfieldEditable restore it after a rebuild.
	 */
	protected void setExtraLabelText(String aExtraLabelText) {
		fExtraLabelText = aExtraLabelText;
		fLabel.setText(computeLabelText());
		
		fModel.setExtraLabelText(fExtraLabelText);
	}
	
	private void addTargetfieldEditable() {
			String toolTipString = "Type in coordinates in HH:MM:SS.S  DD:MM:SS.S format, or grab coordinates from target in pulldown list.";

				JLabel targetLabel = new JLabel("Target:");
				targetLabel.setToolTipText(toolTipString);
				fTargetPulldown.setToolTipText(toolTipString);

				
				JPanel panelFlowLeft = new JPanel();
				((FlowLayout)panelFlowLeft.getLayout()).setAlignment(FlowLayout.LEFT);

				fTargetPulldown.setRenderer(fTargetComboRenderer );
				resetTargetPulldown(fTargetPulldown, fModel.getCurrentTarget(), fTargetComboListener);
				panelFlowLeft.add(fTargetPulldown);
				// Chooses the caption. A proposed target takes precedence, then any stored
				// caption, then "Coordinates not specified".
				if (!"".equals(fModel.getProposedTarget())) {
					setExtraLabelText("<br><i>Coordinates adjusted via Aladin</i>");
				} else if (!"".equals(fModel.getExtraLabelText())) {
					setExtraLabelText(fModel.getExtraLabelText());
				} else {
					setExtraLabelText("<br><i>Coordinates not specified</i>");
				}
				
				
				// The target is the first row in both grids.
				fValuePanel.add(panelFlowLeft);
				fLabelPanel.add(targetLabel);
    }
	
    /**
     * Keeps the editor's font family and size and changes only its style.
     */
    private void setTargetEditorFontStyle(int style){
    	if (fTargetPulldown != null) {
    		Component comp = fTargetPulldown.getEditor().getEditorComponent();
    		Font f = comp.getFont();
    		comp.setFont(new Font(f.getFamily(), style, f.getSize()));
    		f = comp.getFont();
    	}
    }
	
    private void setTargetSelectedItem(String aTarget) {
    	if (fTargetPulldown != null) {
    		fTargetPulldown.setSelectedItem(aTarget);
    		if (NO_TARGET.equals(aTarget)) {
    			setTargetEditorFontStyle(Font.ITALIC);
    		} else {
    			setTargetEditorFontStyle(Font.BOLD);
    		}
    	}
    }
	
	
	
	
	/**
	 * Called by setAvailableTargets to refill the list while keeping the model's current target
	 * selected.
	 */
	public void resetTargetPulldown() {
		resetTargetPulldown(fTargetPulldown, fModel.getCurrentTarget(), fTargetComboListener);
	}
	
	/**
	 * Builds the list as the placeholder followed by the shared targets; two available targets
	 * give three entries. The combo is editable so coordinates can be typed. The listener is
	 * detached while the model and selection change so TargetComboListener is not fired.
	 */
	protected void resetTargetPulldown(JComboBox aCombo, String aSelection, ActionListener aListener){
		aCombo.setActionCommand("SetTarget");
		if (aSelection == null || "".equals(aSelection)) {
			aSelection = NO_TARGET;
		}

		Vector targets = new Vector(sAvailableTargets.size() + 1);
		targets.add(NO_TARGET);
		targets.addAll(sAvailableTargets);
		
		aCombo.setEnabled(true);
		aCombo.setEditable(true);
		aCombo.removeActionListener(aListener);
		aCombo.setModel(new DefaultComboBoxModel(targets));
		setTargetSelectedItem(aSelection);
		aCombo.addActionListener(aListener);
	}
	
	/**
	 * Orient row; OrientChangeListener validates typed text and writes it to the model.
	 */
	private void addOrientFieldEditable() {
		int labelLen = 15;
		// FYI, the OrientChangeListener will set our controlling model with the new value 
		fOrientField = new LabeledTextField("Orient:", labelLen, new OrientChangeListener());
		fOrientField.setValue(computeOrientString(fModel.getCurrentOrient()));
		fOrientField.setEditable(true);
					
		JPanel panelFlowLeft = new JPanel();
		((FlowLayout)panelFlowLeft.getLayout()).setAlignment(FlowLayout.LEFT);
		panelFlowLeft.add(fOrientField);
		fValuePanel.add(panelFlowLeft);
		fLabelPanel.add(fOrientField.getLabel());
	}
	
	private void addNumPointsField() {
		// Points and spacing share one value row. The spacing label sits inline in that row, so
		// the label column gets only the "# of Points:" label.
		fNumPointsField = new LabeledTextField("# of Points:", 4, new NumPointsListener());
		fNumPointsField.setValue(String.valueOf(fModel.getNumPoints()));
		fNumPointsField.setEditable(true);
		// The stated range matches the 1 to 100 check in NumPointsListener.
		fNumPointsField.setToolTipText("Number of points in the mosaic (1 to 100)");

		fSpacingField = new LabeledTextField("   Initial Spacing:", 8, new SpacingListener());
		// Spacing is shown with two decimals, so 5 shows as "   5.00".
		fSpacingField.setValue(String.format("%7.2f", fModel.getSpacing()));
		fSpacingField.setEditable(true);
		fSpacingField.setToolTipText("Mosaic will points will be initially offset from each other by this number of arcseconds in the aperture's X direction.");
			
		JPanel panelFlowLeft = new JPanel();
		((FlowLayout)panelFlowLeft.getLayout()).setAlignment(FlowLayout.LEFT);
		panelFlowLeft.add(fNumPointsField);
		panelFlowLeft.add(fSpacingField.getLabel());
		panelFlowLeft.add(fSpacingField);
		fValuePanel.add(panelFlowLeft);
		fLabelPanel.add(fNumPointsField.getLabel());
	}
	
	private void addSpacingField() {
		int labelLen = 15;
		fSpacingField = new LabeledTextField("Initial Spacing:", labelLen, new SpacingListener());
		fSpacingField.setValue(String.format("%7.2f", fModel.getSpacing()));
		fSpacingField.setEditable(true);
					
		JPanel panelFlowLeft = new JPanel();
		((FlowLayout)panelFlowLeft.getLayout()).setAlignment(FlowLayout.LEFT);
		panelFlowLeft.add(fSpacingField);
		fValuePanel.add(panelFlowLeft);
		fLabelPanel.add(fSpacingField.getLabel());
	}
	
	private void addInstructions() {
		JLabel value = new JLabel(INSTRUCTIONS_TEXT);
		JPanel panelValue = new JPanel();
		panelValue.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelValue.add(value);
		// Placed on the south edge of the outer layout, so it does not affect label and value row
		// alignment.
		add(panelValue, BorderLayout.SOUTH);
	}
	
	public static void addInstance(MosaicGroupView aInstance) {
		sInstances.add(aInstance);
	}
	
	/**
	 * Unregisters the view and detaches it from its model.
	 */
	public static void removeInstance(MosaicGroupView aInstance) {
		sInstances.remove(aInstance);
		aInstance.cleanup();
	}
	
	public void cleanup() {
		fModel.removePropertyChangeListener(this);
	}

	/**
	 * Replaces the shared list, then rebuilds the target pulldown of each registered view.
	 */
	public static void setAvailableTargets(Vector amAvailableTargets) {
		sAvailableTargets = amAvailableTargets;
		Iterator<MosaicGroupView> itor = sInstances.iterator();
		while (itor.hasNext()) {
			MosaicGroupView view = itor.next();
			view.resetTargetPulldown();
			
		}
	}
	
	private void addApertureField() {
		// Aperture row: the group pulldown and then the aperture pulldown, side by side.
		JPanel panelFlowRight = new JPanel(new FlowLayout(FlowLayout.LEADING));
		fLabelPanel.add(new JLabel("Aperture:"));
		
		panelFlowRight.add(fApertureGroupPulldown);
		panelFlowRight.add(fAperturePulldown);

		fValuePanel.add(panelFlowRight);
	}
	
	private void addObservatoryField() {
		// Observatory row; its label is added after the value, but still as one entry in each
		// grid.
		JPanel panelFlowRight = new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		panelFlowRight.add(fObservatoryPulldown);

		fValuePanel.add(panelFlowRight);
		fLabelPanel.add(new JLabel("Observatory:"));
	}
	
	/**
	 * Draws FixedTarget entries as "Coords from <short name>" and leaves plain strings, such as
	 * typed coordinates or the placeholder, unchanged.
	 */
	protected class TargetComboRenderer extends BasicComboBoxRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component retVal = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value instanceof FixedTarget) {
				FixedTarget target = (FixedTarget)value;
				String selName = "Coords from " + getShortTargetName(target);
				if(retVal instanceof JLabel) {
					((JLabel)retVal).setText(selName);
				}
			}
			
			return retVal;
		}
	}
	
	/**
	 * For example, number 3 and name "M31" give "3 M31"; no number and an empty name with type
	 * name "Star" give "Unnamed Star".
	 */
	private String getShortTargetName(FixedTarget aTarget) {
		String retVal = "";
		Integer num = aTarget.getNumber();
		String numStr = (num == null ? "" : (num + " "));
		String name = aTarget.getName();
		if (name == null || "".equals(name)) {
			name = "Unnamed " + aTarget.getTypeName();
		}
    	return retVal + numStr + name;
	}
	
	/**
	 * One listener serves the observatory, group and aperture combos. It branches on the action
	 * command that each reset method assigns to its combo.
	 */
	protected class ApertureListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent aEvent) {
			String actionString = aEvent.getActionCommand();
			
			if (actionString.equals("SetObservatory")) {
				String currentObservatory = fModel.getObservatory();
				String newObservatory = (String)fObservatoryPulldown.getSelectedItem();
				// The placeholder maps to an empty observatory, the reverse of
				// resetObservatoryPulldown, which shows "" as the placeholder.
				if (NO_OBSERVATORY.equals(newObservatory)) {
					newObservatory = "";
				}
				// Only a real change clears the aperture; picking the same observatory again
				// leaves the aperture in place.
				if (!newObservatory.equals(currentObservatory)) {
					// Set the new observatory
					fModel.setObservatory(newObservatory);
					// Clear the aperture
					fModel.setAperture(null);
					resetGroupPulldown(fApertureGroupPulldown, null, fApertureListener);
					resetAperturePulldown(fAperturePulldown, null, fApertureListener);
				}
			} else if (actionString.equals("SetGroup")) {
				// A new group makes the current aperture invalid, so it is cleared and the list is
				// rebuilt from the group now selected.
				fModel.setAperture(null);
				resetAperturePulldown(fAperturePulldown, null, fApertureListener);
			} else if (actionString.equals("SetAperture")) {
				Object selection = fAperturePulldown.getSelectedItem();
        		// A reference check works here because the placeholder entry is the same constant
        		// object that resetAperturePulldown adds.
        		if (selection == NO_APERTURE) {
        			selection = null;
        		}
        		fModel.setAperture((ApertureIF)selection);
			}
		}
	}

	/**
	 * Applies the target picked or typed in the target pulldown to the model.
	 */
	protected class TargetComboListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent aEvent) {
			// Ignores events caused by this listener's own model writes below.
			if (fPreventTargetRecursion) {
				return;
			}
			String actionString = aEvent.getActionCommand();
			if (actionString.equals("SetTarget")) {
				Object selObj = fTargetPulldown.getSelectedItem();
				String selString = "";
				
				// A picked target supplies its coordinate string. If the string is empty, a popup
				// is shown and selString stays empty, which clears the model target below.
				if (selObj instanceof FixedTarget) {
					AladinToolMessage.debugMsg("New target chosen: " + selObj);
					FixedTarget target = (FixedTarget)selObj;
					selString = target.getCoordinateString();
					if ("".equals(selString)) {
						AladinToolMessage.popupMsg("The selected target (" + getShortTargetName(target) + ") does not have valid coordinates.");
					} else {
						setExtraLabelText("<br><i>Coordinates from " + getShortTargetName(target) + "</i>");
					}
					
				} else if (selObj instanceof String) {
					AladinToolMessage.debugMsg("New target text typed: " + selObj);
					selString = (String)selObj;
					if (fProcessingModelChange) {
						setExtraLabelText("<br><i>Coordinates adjusted via Aladin</i>");
					} else {
						setExtraLabelText("<br><i>Coordinates manually specified</i>");
						// The placeholder or null becomes empty. Any text failing
						// isValidTargetString shows the format popup and is also cleared.
						if (selString == null || NO_TARGET.equals(selString)) {
							selString = "";
						}
						if (!DefaultFovModel.isValidTargetString(selString)) {
							AladinToolMessage.popupMsg("<html>Please type in coordinates in <b>HH:MM:SS.S  DD:MM:SS.S</b> format, <br>or grab coordinates from target in pulldown list.</html>");
							selString = "";
						}
					}
				}
					
				// Only user edits reach the model. The target is set and the proposed target is
				// cleared, with the recursion guard held during both calls.
				if (!fProcessingModelChange) {
					try {
						fPreventTargetRecursion = true;
						fModel.setTarget(selString);
						fModel.setProposedTarget("");
					} catch (Exception e) {
					} finally {
						fPreventTargetRecursion = false;
					}
					// If we have a blank selection, 
					// show the placeholder in the editor
					if ("".equals(selString)) {
						selString = NO_TARGET;
						setExtraLabelText("<br><i>Coordinates not specified</i>");
					}
					// Detached so that restoring the editor text does not fire this listener
					// again.
					fTargetPulldown.removeActionListener(fTargetComboListener);
					setTargetSelectedItem(selString);
					fTargetPulldown.addActionListener(fTargetComboListener);
				}

			}
		}
	}
	
	/**
	 * Lists the apertures for the model's observatory and the selected group, treating the group
	 * placeholder as "". The combo is disabled when that list is empty, though the placeholder
	 * remains. A selection found in the list is set with the listener detached, so no model write
	 * occurs. Otherwise the listener is attached first and index 0 is selected, so the listener
	 * receives the placeholder selection and clears the model's aperture.
	 */
	protected void resetAperturePulldown(JComboBox aCombo, Object aSelection, ActionListener aListener) {
		aCombo.setActionCommand("SetAperture");
		Object selection = aSelection;
		if (selection == null) {
			selection = NO_APERTURE;
		}
		
		String group = (String)fApertureGroupPulldown.getSelectedItem();
		if (group == null  || group.equals(NO_APERTURE_GROUP)) {
			group = "";
		}
		Vector apertures = fModel.getApertureMap().getAperturesForGroup(fModel.getObservatory(), group);

		Vector newOptions = new Vector(apertures.size()+1);
		newOptions.add(NO_APERTURE);
		newOptions.addAll(apertures);
		aCombo.setEnabled(apertures.size() > 0);
		
		aCombo.removeActionListener(aListener);
		aCombo.setModel(new DefaultComboBoxModel(newOptions));
		if (newOptions.contains(selection)) {
			aCombo.setSelectedItem(selection);
			aCombo.addActionListener(aListener);
		} else {
			aCombo.addActionListener(aListener);
			aCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Same pattern as resetAperturePulldown, with groups taken from the model's observatory. A
	 * fallback to index 0 triggers the SetGroup branch, which clears the aperture.
	 */
	protected void resetGroupPulldown(JComboBox aCombo, String aSelection, ActionListener aListener) {
		aCombo.setActionCommand("SetGroup");
		String selection = aSelection;
		if (selection == null) {
			selection = NO_APERTURE_GROUP;
		}
		
		Vector groups = fModel.getApertureMap().getGroupsForPlane(fModel.getObservatory());

		Vector newOptions = new Vector(groups.size()+1);
		newOptions.add(NO_APERTURE_GROUP);
		newOptions.addAll(groups);
		aCombo.setEnabled(groups.size() > 0);
		
		aCombo.removeActionListener(aListener);
		aCombo.setModel(new DefaultComboBoxModel(newOptions));
		if (newOptions.contains(selection)) {
			aCombo.setSelectedItem(selection);
			aCombo.addActionListener(aListener);
		} else {
			aCombo.addActionListener(aListener);
			aCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Same pattern again, with a null or empty selection shown as the placeholder. A fallback to
	 * index 0 triggers SetObservatory with an empty observatory.
	 */
	protected void resetObservatoryPulldown(JComboBox aCombo, String aSelection, ActionListener aListener) {
		aCombo.setActionCommand("SetObservatory");
		String selection = aSelection;
		if (selection == null || selection.equals("")) {
			selection = NO_OBSERVATORY;
		}
		
		Vector observatories = fModel.getApertureMap().getObservatories();

		Vector newOptions = new Vector(observatories.size()+1);
		newOptions.add(NO_OBSERVATORY);
		newOptions.addAll(observatories);
		aCombo.setEnabled(observatories.size() > 0);
		
		aCombo.removeActionListener(aListener);
		aCombo.setModel(new DefaultComboBoxModel(newOptions));
		if (newOptions.contains(selection)) {
			aCombo.setSelectedItem(selection);
			aCombo.addActionListener(aListener);
		} else {
			aCombo.addActionListener(aListener);
			aCombo.setSelectedIndex(0);
		}
	}
	
	/**
	 * Returns null for no aperture, which the reset methods show as the placeholder.
	 */
	protected String getGroupFromAperture(ApertureIF a) {
		String retVal = null;
		
		if (a != null) {
			retVal = a.getGroup();
		}
		
		return retVal;
	}
	
	/**
	 * Only user edits are handled. The trimmed text must parse to a number greater than zero: "
	 * 12.5 " sets 12.5, while "0" or "abc" show a popup and the field reverts to the model's
	 * spacing in "%7.2f" form.
	 */
	protected class SpacingListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent aEvent) {
			if (!fProcessingModelChange) {
				String newText = ((String)aEvent.getNewValue()).trim();
				double newSpacing = 0.0;
				boolean okay = false;

				try {
					newSpacing = Double.parseDouble(newText);
					if (newSpacing > 0.0) {
						okay = true;
						fModel.setSpacing(newSpacing);
					} else {
						AladinToolMessage.popupMsg("\"" + newText + "\" is not a positive number.");
					}
				} catch (  NumberFormatException e) {
					AladinToolMessage.popupMsg("\"" + newText + "\" is not a valid number.");
				}
				if (!okay) {
					double currentSpacing = fModel.getSpacing();
					fSpacingField.setValue(String.format("%7.2f", currentSpacing));
				}
			}
		}
	}

	
	/**
	 * Accepts integers from 1 to 100 inclusive, so "100" is stored and "101" is rejected. Rejected
	 * or unparsable text reverts the field to the model's current count.
	 */
	protected class NumPointsListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent aEvent) {
			if (!fProcessingModelChange) {
				String newText = ((String)aEvent.getNewValue()).trim();
				int newNumPoints = 1;
				boolean okay = false;

				try {
					newNumPoints = Integer.parseInt(newText);
					if (newNumPoints > 0 && newNumPoints <= 100) {
						okay = true;
						fModel.setNumPoints(newNumPoints);
					} else {
						AladinToolMessage.popupMsg("\"" + newText + "\" is not a positive integer <= 100.");
					}
				} catch (  NumberFormatException e) {
					AladinToolMessage.popupMsg("\"" + newText + "\" is not a valid integer.");
				}
				if (!okay) {
					int currentNumPoints = fModel.getNumPoints();
					fNumPointsField.setValue(String.valueOf(currentNumPoints));
				}
			}
		}
	}

	
	/**
	 * A parsable number is stored exactly as typed, and the proposed orient is cleared. Empty text
	 * shows "   0.00". Other text shows a popup and the field reverts to the model's current
	 * orient.
	 */
	protected class OrientChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent aEvent) {
			if (!fProcessingModelChange) {
				String newText = ((String)aEvent.getNewValue()).trim();
				String newOrient;

				try {
					Double.parseDouble(newText);
					newOrient = newText;
					fModel.setOrient(newOrient);
					fModel.setProposedOrient("");
				} catch (  NumberFormatException e) {
					if ("".equals(newText)) {
						newOrient = "0.0";
					} else {
						AladinToolMessage.popupMsg("\"" + newText + "\" is not a valid number.");
						newOrient = fModel.getCurrentOrient();
					}
					fOrientField.setValue(computeOrientString(newOrient));
				}
			}
		}
	}

}
