/*
 * Swing panel that shows and edits one field-of-view model: target coordinates, orient, X/Y
 * offsets, observatory, aperture group and aperture, display checkboxes, and buttons that send
 * Aladin image-load commands. refreshPanel rebuilds the widgets from the model according to the
 * include and editable bit masks, and propertyChange keeps them in step as model properties
 * change. User edits go back through the inner listener classes, which call the model's setters.
 * The fProcessingModelChange flag stops widget updates made on the model's behalf from being
 * echoed back as new edits. A static list of available targets and a static registry of
 * target-editable views let setAvailableTargets repopulate every registered target pulldown at
 * once.
 */
package edu.belsavel.fov.view;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.view.LabeledTextField;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.TreeNode;

/**
 * The FOV panel is implemented as an instance of this class.
 */

public class CompleteFovView extends JPanel implements PropertyChangeListener, FovView {

	/**
	 * Placeholder entries put at index 0 of their pulldowns; the listeners turn them back into "no
	 * value" before anything reaches the model (null for an aperture, the empty string for an
	 * observatory, group or target).
	 */
	protected static final String NO_APERTURE = "-Aperture-";
	protected static final String NO_OBSERVATORY = "-Observatory-";
	protected static final String NO_APERTURE_GROUP = "-Instrument-";
	/**
	 * Besides marking "no target", this exact string switches the target editor to an italic font
	 * in setTargetSelectedItem, so it must match there by equals.
	 */
	protected static final String NO_TARGET = "-- HH:MM:SS.S  DD:MM:SS.S --";

	// These variables turn on or off various widgets in the panel.
	// Mask bits: 1 target, 2 orient, 4 offsets, 8 observatory,
	// 16 aperture, 32 image buttons, 64 checkboxes.
	int fIncludeMask = 0;
	/**
	 * Uses the same bit layout as fIncludeMask. Bit 1 chooses a target pulldown over a text field
	 * and decides registration in sInstances, bits 2 and 4 set whether the orient and offset
	 * fields accept input, and bits 8 and 16 gate enabling of the observatory and aperture
	 * pulldowns.
	 */
	int fEditableMask = 0;

	// Holds the panel-to-model link
	FovModel fModel = null;

	// Controls associated with this object
	JCheckBox fShowWholeFovBox = new JCheckBox( "Show Whole FOV");
	JCheckBox fRollableBox = new JCheckBox( "Rollable");
	JCheckBox fMovableBox = new JCheckBox( "Movable");
	JCheckBox fShowBox = new JCheckBox( "Show");
	JCheckBox fInContextBox = new JCheckBox( "In Context");
	/**
	 * Each listener is created once per view and kept in a field, so the remove/add pairs around
	 * programmatic selections detach and reattach the very same instance.
	 */
	ApertureListener fApertureListener = new ApertureListener();
	ShowFovListener fShowFovListener = new ShowFovListener();
	RollableListener fRollableListener = new RollableListener();
	MovableListener fMovableListener = new MovableListener();
	ShowListener fShowListener = new ShowListener();
	InContextListener fInContextListener = new InContextListener();

	/**
	 * These combo boxes survive refreshPanel; only their models are swapped by the reset*Pulldown
	 * methods, which also reset their action commands.
	 */
	JComboBox fAperturePulldown = new JComboBox();
	JComboBox fApertureGroupPulldown = new JComboBox();
	JComboBox fObservatoryPulldown = new JComboBox();
	JComboBox fTargetPulldown = new JComboBox();

	JPanel fApertureArea = new JPanel();
	JPanel fBooleanArea = new JPanel();
	/**
	 * Holds the checkbox row in its NORTH slot; the whole area is placed at the panel's SOUTH by
	 * addBooleansField.
	 */
	JPanel fControlArea = new JPanel( new BorderLayout());

	// Text fields associated with this object
	LabeledTextField fTargetField = null;
	LabeledTextField fOrientField = null;
	LabeledTextField fXOffsetField = null;
	LabeledTextField fYOffsetField = null;
	/**
	 * Built only by the read-only offset and target rows, so they stay null when those rows are
	 * editable or not included.
	 */
	JLabel fProposedXYOffset = null;
	JLabel fLabel = null;
	JLabel fProposedTarget = null;
	/**
	 * Rebuilt on every refreshPanel. Both use a one-column GridLayout, so the n-th label lines up
	 * with the n-th value row only if each row builder adds exactly one of each.
	 */
	JPanel fLabelPanel = null;
	JPanel fValuePanel = null;

	// Load preview button associated with this object
	JButton fSendPreviewButton = null;
	Action fSendPreviewAction = new SendPreviewAction();

	// Load DSS button associated with this object
	JButton fSendDssButton = null;
	Action fSendDssAction = new SendDssAction();

	// PopupList listeners
	TargetComboListener fTargetComboListener = new TargetComboListener();
	/**
	 * Gives FixedTarget items in the target pulldown a "Coords from ..." caption instead of their
	 * toString text.
	 */
	TargetComboRenderer fTargetComboRenderer = new TargetComboRenderer();
	
	// Additional string to be shown in the panel label
	String fExtraLabelText = null;

	// Need this to avoid sending changes back to model while processing
	// a propertyChange event
	boolean fProcessingModelChange = false;

	// A popup menu will store target elements here
	static Vector<String> sAvailableTargets = new Vector<String>();
	/**
	 * Views whose target is editable, registered through addInstance so setAvailableTargets can
	 * repopulate their pulldowns.
	 */
	static Vector<CompleteFovView> sInstances = new Vector<CompleteFovView>();

	// Number formatting for orients
	protected static final NumberFormat sProposedOrientFormatter = NumberFormat.getNumberInstance();

	/**
	 * Shown in a dialog before each DSS load; its 25'x25' matches the size SendDssAction requests.
	 */
	private static final String LOAD_DSS_DISCLAIMER = "<html>The Load DSS Image button is a shortcut for loading a 25'x25' DSS image into Aladin for this aperture." +
			"<BR><BR>To perform customized queries for images and catalogs from a variety of sources (including local files),<BR>" +
			"please press Aladin's \"Load...\" button.</html>";

	static {
		// At most one fraction digit and no grouping separators, so 1234.56 formats as "1234.6".
		sProposedOrientFormatter.setMaximumFractionDigits( 1 );
		sProposedOrientFormatter.setGroupingUsed( false );
	}

	/**
	 * The view joins the model's listeners only after the first build, so model events raised
	 * while the pulldowns are first reset never reach a half-built panel whose fields may still be
	 * null.
	 */
	public CompleteFovView( FovModel aModel, int includeMask, int editableMask ) {
		fModel = aModel;
		fIncludeMask = includeMask;
		fEditableMask = editableMask;
		refreshPanel();
		// Establish the link back from the model
		fModel.addPropertyChangeListener( this );
	}

	/**
	 * Must run before the view is dropped, or the model keeps sending events to it; removeInstance
	 * calls this for you.
	 */
	public void cleanup() {
		// Remove the link back from the model
		fModel.removePropertyChangeListener( this );
	}

	// Rearrange the components on this panel
	public void refreshPanel() {
		// Clears every child, including the SOUTH-area panels, before rebuilding from the masks.
		this.removeAll();

		// Assume BorderLayout as the top level.
		this.setLayout( new BorderLayout());

		// Add the Label panel
		add( buildLabelPanel(), BorderLayout.WEST);
		
		// Add the Value panel
		add( buildValuePanel(), BorderLayout.CENTER);

		// Add the Label line
		fLabel = new JLabel( computeLabelText());
		// fLabel must exist before the row builders run, because addTargetfieldEditable calls
		// setExtraLabelText, which writes into it.
		fLabel.setHorizontalAlignment( SwingConstants.CENTER);
		add( fLabel, BorderLayout.NORTH);

		// Set up the observatory and aperture selection lists
		resetObservatoryPulldown( fObservatoryPulldown, fModel.getObservatory(), fApertureListener );
		// The group pulldown is reset before the aperture pulldown because resetAperturePulldown
		// reads the group pulldown's selection to pick which apertures to offer.
		ApertureIF primaryAperture = fModel.getPrimaryAperture();
		resetGroupPulldown( fApertureGroupPulldown,
				getGroupFromAperture(primaryAperture), fApertureListener );
		resetAperturePulldown( fAperturePulldown, primaryAperture, fApertureListener );

		// Disable change listeners while changing the text fields
		boolean processingModelChange = fProcessingModelChange;
		// The old value is saved and restored rather than forced back to false, so a refresh done
		// inside propertyChange keeps the outer suppression in force.
		fProcessingModelChange = true;
		
		// Now add the appropriate widgets and console data.
		if( include( 1)) {
			// An editable target uses the shared pulldown with typed or picked coordinates; a
			// read-only one uses a text field plus the proposed-target label.
			if( editable( 1)) {
				addTargetfieldEditable();
			} else {
				addTargetfield();
			}
		}
		
		if( include( 4)) {
			if( editable( 4)) {
				addOffsetsFieldEditable();
			} else {
				addOffsetsField();
			}
		}
		
		// The orient row always comes from the editable builder; bit 2 of the editable mask only
		// decides whether its field accepts typing.
		if( include( 2)) {
			addOrientFieldEditable();
		}

		if( include( 8)) {
			addObservatoryField();
		}
		
		if( include( 16)) {
			addApertureField();
		}
		
		if( include( 64)) {
			addBooleansField();
		}
		
		if( include( 32)) {
			addImageButtons();
		}
		
		// Pulldown resets above ran without this suppression, so selection events fired there may
		// still reach the model.
		fProcessingModelChange = processingModelChange;
		
		// Justify the labels in the label panel
		int count = fLabelPanel.getComponentCount();
		// Every component in fLabelPanel is cast to JLabel, so each row builder must add only a
		// JLabel there or this loop throws ClassCastException.
		for (int i=0; i<count; i++) {
			((JLabel) fLabelPanel.getComponent( i)).setHorizontalAlignment(
					SwingConstants.TRAILING );
		}

	}

	private JPanel buildValuePanel() {
		// This panel holds the Value portion of the dialog
		JPanel result = new JPanel();
		// The grid of rows sits inside a vertical box rather than being returned directly;
		// buildLabelPanel wraps its grid the same way so the two columns match.
		result.setLayout( new BoxLayout(result, BoxLayout.Y_AXIS ));

		// Create the panel that will actually hold the values,
		// one per row.
		fValuePanel = new JPanel( new GridLayout( 0, 1));

		// Lay the value panel into the value portion of the dialog.
		result.add( fValuePanel);
		return result;
	}

	private JPanel buildLabelPanel() {
		// This panel holds the Label portion of the dialog
		JPanel result = new JPanel();
		result.setLayout( new BoxLayout( result, BoxLayout.Y_AXIS));

		// Create the panel that will actually hold the labels,
		// one per row.
		fLabelPanel = new JPanel( new GridLayout( 0, 1));

		// Lay the label panel into the label portion of the dialog.
		result.add( fLabelPanel);
		return result;
	}

	/**
	 * Tests one mask bit; with fIncludeMask 5 (target and offsets), include(4) gives 5 & 4 = 4,
	 * true, and include(2) gives 5 & 2 = 0, false.
	 */
	private boolean include( int fieldDescriptor) {
		return ((fIncludeMask & fieldDescriptor ) != 0);
	}

	private boolean editable( int fieldDescriptor) {
		return ((fEditableMask & fieldDescriptor) != 0);
	}
	
	/**
	 * Views with a read-only target are never registered, since they have no pulldown to refresh;
	 * pair each call with removeInstance.
	 */
	public static void addInstance( CompleteFovView instance) {
		// If the target of the instance is editable, add it to the set
		// of instances so any changes in the list of available targets
		// will be reflected in its popup menu.
		if( instance.editable( 1)) {
			sInstances.add( instance);
		}
	}

	/**
	 * Removing an instance that was never added leaves the vector unchanged, but cleanup still
	 * detaches it from the model.
	 */
	public static void removeInstance( CompleteFovView instance) {
		// Remove the instance from the set of instances that track
		// the list of available targets, then detach it from its model.
		if( instance.editable( 1)) {
			sInstances.remove( instance);
		}
		instance.cleanup();
	}

	public static void setAvailableTargets( Vector<String> targets) {
		// Keeps the caller's vector itself; each pulldown reset copies from it, so later changes
		// to that vector show up only at the next reset.
		sAvailableTargets = targets;
		// Force an update in the pulldowns to reflect those targets
		Iterator<CompleteFovView> iterator = sInstances.iterator();
		while( iterator.hasNext()) {
			CompleteFovView instance = (CompleteFovView) iterator.next();
			instance.resetTargetPulldown();
		}
	}

	// Adds the row of FOV checkboxes.
	private void addBooleansField() {
		// The checkboxes are reused across refreshes, so the row is cleared first. For each box
		// the listener is removed before setSelected loads the model value and added back
		// afterwards, so loading state does not call the model setter.
		fBooleanArea.removeAll();
		((FlowLayout)fBooleanArea.getLayout()).setAlignment( FlowLayout.LEFT);

		// Set the whole chain and rollable checkboxes for the model
		fShowWholeFovBox.removeItemListener( fShowFovListener);
        fShowWholeFovBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add( fShowWholeFovBox);
		fShowWholeFovBox.setSelected( fModel.getShowWholeFov());
		fShowWholeFovBox.addItemListener( fShowFovListener);

		fRollableBox.removeItemListener( fRollableListener);
        fRollableBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add( fRollableBox);
		fRollableBox.setSelected( fModel.getRollable());
		fRollableBox.addItemListener( fRollableListener);

		fMovableBox.removeItemListener( fMovableListener);
		fMovableBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add( fMovableBox);
		fMovableBox.setSelected( fModel.getMovable());
		fMovableBox.addItemListener( fMovableListener);

		fShowBox.removeItemListener( fShowListener);
		fShowBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add( fShowBox);
		fShowBox.setSelected( fModel.getShow());
		fShowBox.addItemListener( fShowListener);
		
		fInContextBox.removeItemListener( fInContextListener);
		fInContextBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add( fInContextBox);
		fInContextBox.setSelected( fModel.getInContext());
		fInContextBox.addItemListener( fInContextListener);

		// fControlArea itself is not cleared here; putting the row in NORTH again replaces the
		// previous layout entry for that slot.
		fControlArea.add( fBooleanArea, BorderLayout.NORTH);
		
		this.add( fControlArea, BorderLayout.SOUTH);
	}

	// Adds buttons for loading preview or DSS images
	private void addImageButtons() {
		JPanel imagePanel = new JPanel( new FlowLayout( FlowLayout.LEADING));

		// The preview button starts disabled when the model has no image location; propertyChange
		// re-enables it on an ImageLocation event.
		fSendPreviewButton = new JButton( fSendPreviewAction);
        // Registers button presses with the analytics tracker under the Aladin tool category,
        // alongside the action's own handler.
        AnalyticsAction.addListner( fSendPreviewButton, AnalyticsTracker.Category.ALADIN_TOOL );
        fSendPreviewAction.setEnabled( fModel.getImageLocation() != null);
		imagePanel.add( fSendPreviewButton);

		fSendDssButton = new JButton( fSendDssAction);
		imagePanel.add( fSendDssButton);
        AnalyticsAction.addListner( fSendDssButton, AnalyticsTracker.Category.ALADIN_TOOL );
        
		this.add( imagePanel, BorderLayout.SOUTH);
	
	}
	
	private void addApertureField() {
		JPanel result = new JPanel( new FlowLayout( FlowLayout.LEADING));
		// Adds one label and one value row, keeping the label and value grids aligned.
		fLabelPanel.add( new JLabel( "Aperture:"));
		result.add( fApertureGroupPulldown );
		result.add( fAperturePulldown );
		fValuePanel.add( result);
	}

	private void addObservatoryField() {
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEADING));
		panel.add( fObservatoryPulldown );
		fValuePanel.add( panel);
		fLabelPanel.add( new JLabel( "Observatory:"));
	}

	private void addOrientFieldEditable() {
		// Shows the model's current orient in the two-decimal form from computeOrientString; edits
		// go through OrientChangeListener.
		fOrientField = new LabeledTextField( "Orient:", 15, new OrientChangeListener());
		fOrientField.setValue( computeOrientString( fModel.getCurrentOrient()));
		fOrientField.setEditable( editable( 2));

		JPanel fieldPanel = new JPanel();
		((FlowLayout)fieldPanel.getLayout()).setAlignment( FlowLayout.LEFT);

		fieldPanel.add( fOrientField);
		fValuePanel.add( fieldPanel);
		fLabelPanel.add( fOrientField.getLabel());
	}

	private void addOffsetsField() {
		// The read-only variant reads getXYOffset directly and puts the proposed offset in red
		// beside the fields, while the editable variant reads getCurrentXYOffset(true, true)
		// instead.
		fXOffsetField = new LabeledTextField( "Offsets:", 5, new XOffsetChangeListener());
		fXOffsetField.setValue( computeOffsetString( fModel.getXYOffset().x ));
		fXOffsetField.setEditable( editable( 4));
		
		fYOffsetField = new LabeledTextField( "   Y:", 5, new YOffsetChangeListener());
		fYOffsetField.setValue( computeOffsetString( fModel.getXYOffset().y ));
		fYOffsetField.setEditable( editable( 4));
		
		JPanel fieldPanel = new JPanel();
		((FlowLayout)fieldPanel.getLayout()).setAlignment( FlowLayout.LEFT);

		fProposedXYOffset = new JLabel( computeProposedXYOffsetText());
		// Only the X field's label goes into the label column; the "X:" and Y labels sit inline in
		// the value row.
		fieldPanel.add( new JLabel( "X:"));
		fieldPanel.add( fXOffsetField);
		fieldPanel.add( fYOffsetField.getLabel());
		fieldPanel.add( fYOffsetField);
		fieldPanel.add( fProposedXYOffset);

		fValuePanel.add( fieldPanel);
		fLabelPanel.add( fXOffsetField.getLabel());
	}

	private void addOffsetsFieldEditable() {
		fXOffsetField = new LabeledTextField( "Offsets:", 5, new XOffsetChangeListener());
		// Initial values come from getCurrentXYOffset(true, true), the same call propertyChange
		// uses for editable offsets, so the fields show the same kind of value after updates.
		fXOffsetField.setValue( computeOffsetString( fModel.getCurrentXYOffset( true, true).x ));
		fXOffsetField.setEditable( editable( 4));
		fXOffsetField.setToolTipText( "Offsets from target position in detector coordinates (arcsecs)");
		
		fYOffsetField = new LabeledTextField( "   Y:", 5, new YOffsetChangeListener());
		fYOffsetField.setValue( computeOffsetString( fModel.getCurrentXYOffset( true, true).y ));
		fYOffsetField.setEditable( editable( 4));
		fYOffsetField.setToolTipText( "Offsets from target position in detector coordinates (arcsecs)");

		JPanel fieldPanel = new JPanel();
		((FlowLayout)fieldPanel.getLayout()).setAlignment( FlowLayout.LEFT);

		fieldPanel.add( new JLabel( "X:"));
		fieldPanel.add( fXOffsetField);
		fieldPanel.add( fYOffsetField.getLabel());
		fieldPanel.add( fYOffsetField);
		fieldPanel.add( new JLabel( "(arcsecs)"));

		fValuePanel.add( fieldPanel);
		fLabelPanel.add( fXOffsetField.getLabel());
	}

	private void addTargetfield() {
		// Read-only target row: shows the model's raw target string plus the proposed target in
		// red.
		String targetTip = "HH:MM:SS.S  DD:MM:SS.S";
		fTargetField = new LabeledTextField( "Target:", 15, new TargetChangeListener());
		fTargetField.setValue( fModel.getTarget());
		fTargetField.setEditable( editable( 1));
		fTargetField.setToolTipText( targetTip );

		JPanel fieldPanel = new JPanel();
		((FlowLayout)fieldPanel.getLayout()).setAlignment( FlowLayout.LEFT);

		fieldPanel.add( fTargetField);
		fProposedTarget = new JLabel( computeProposedTargetText());
		fieldPanel.add( fProposedTarget );

		fValuePanel.add( fieldPanel);
		fLabelPanel.add( fTargetField.getLabel());
	}

	/**
	 * Editable target row. The label is a plain JLabel, which meets the JLabel-only rule of
	 * fLabelPanel.
	 */
	private void addTargetfieldEditable() {
		String targetTip = "Type in coordinates in HH:MM:SS.S  DD:MM:SS.S format, " +
				"or grab coordinates from target in pulldown list.";
		JLabel targetLabel = new JLabel( "Target:");
		targetLabel.setToolTipText( targetTip );
		fTargetPulldown.setToolTipText( targetTip );

		JPanel fieldPanel = new JPanel();
		((FlowLayout)fieldPanel.getLayout()).setAlignment( FlowLayout.LEFT);

		fTargetPulldown.setRenderer( fTargetComboRenderer );
		resetTargetPulldown( fTargetPulldown, fModel.getCurrentTarget( true),
				fTargetComboListener);
		fieldPanel.add( fTargetPulldown );
		
		// Chooses the subtitle: a non-empty proposed target gives "adjusted via Aladin", then any
		// stored extra text, else "not specified". Since "".equals(null) is false, a null proposed
		// target also takes the first branch.
		if( ! "".equals( fModel.getProposedTarget())) {
			setExtraLabelText( "<br><i>Coordinates adjusted via Aladin</i>" );
		} else if( ! "".equals( fModel.getExtraLabelText())) {
			setExtraLabelText( fModel.getExtraLabelText());
		} else {
			setExtraLabelText( "<br><i>Coordinates not specified</i>" );
		}
		fValuePanel.add( fieldPanel);

		fLabelPanel.add( targetLabel);
	}

	/**
	 * Public entry used by setAvailableTargets; does nothing when the target is read-only because
	 * no pulldown is shown then.
	 */
	public void resetTargetPulldown() {
		if( editable( 1)) {
			resetTargetPulldown( fTargetPulldown, fModel.getCurrentTarget( true ),
					fTargetComboListener );
		}
	}

	private void setTargetEditorFontStyle( int fontStyle) {
		if( fTargetPulldown != null ) {
			// Changes only the style of the editor component's font and keeps its family and size,
			// so the typed text switches between italic and bold.
			Component editorComp = fTargetPulldown.getEditor().getEditorComponent();
			Font oldFont = editorComp.getFont();
			Font newfont = new Font( oldFont.getFamily(), fontStyle, oldFont.getSize());
			editorComp.setFont( newfont );
			oldFont = editorComp.getFont();
		}
	}

	// Set the selected text in the pulldown.  If the text
	// is the standard NO_TARGET tag, then italicize it.
	private void setTargetSelectedItem( String targetName ) {
		// Guarded so callers need not know whether the pulldown exists; the style follows the text
		// shown, italic for the placeholder and bold for real coordinates.
		if( fTargetPulldown != null ) {
			fTargetPulldown.setSelectedItem( targetName );
			if( NO_TARGET.equals( targetName ) ) {
				setTargetEditorFontStyle( Font.ITALIC );
			} else {
				setTargetEditorFontStyle( Font.BOLD );
			}
		}
	}

	protected void resetTargetPulldown( JComboBox pulldown, String defaultTarget,
			ActionListener targetComboListener) {
		
		// setActionCommand needs to be here since it will be lost when the
		// model is reset
		pulldown.setActionCommand( "SetTarget" );

		String target = defaultTarget;
		// A null or empty target shows as the placeholder, which is always entry 0 of the list.
		if( target == null || "".equals( target )) {
			target = NO_TARGET;
		}
		// Create the vector needed to reset the pulldown
		Vector allTargets = new Vector( sAvailableTargets.size() + 1 );
		allTargets.add( NO_TARGET );
		allTargets.addAll( sAvailableTargets );
		// Always editable so coordinates can be typed, but enabled only when target bit 1 is
		// editable.
		pulldown.setEnabled( editable( 1));
		pulldown.setEditable( true );
		// The listener is detached while the model is swapped and the selection set, so loading
		// the list is not taken as a user pick.
		pulldown.removeActionListener( targetComboListener );
		pulldown.setModel(new DefaultComboBoxModel(allTargets));
		// Show the current target without notifying the listener
		setTargetSelectedItem(target);
		pulldown.addActionListener( targetComboListener );
	}

	protected void resetAperturePulldown( JComboBox pulldown,
			Object aperture, ActionListener apertureListener) {
		// setActionCommand needs to be here since it will be lost when the
		// model is reset
		pulldown.setActionCommand( "SetAperture");

		// Decide what we're looking for
		Object aper = aperture;
		if( aper == null ) {
			aper = NO_APERTURE;
		}
		Object currentApertureObj = null;
	
		// Offer the apertures of the selected group for the current
		// observatory.  If no group is selected, use the empty group name.
		String selectedAperGroup = (String) fApertureGroupPulldown.getSelectedItem();
		// A null or placeholder group becomes the empty group name for the aperture-map lookup.
		if( selectedAperGroup == null || selectedAperGroup.equals(NO_APERTURE_GROUP)) {
			selectedAperGroup = "";
		}
		
		Vector aperturesInGroup = fModel.getApertureMap().getAperturesForGroup(
				fModel.getObservatory(), selectedAperGroup);
		Vector allAparatures = new Vector( aperturesInGroup.size() + 1);
		allAparatures.add( NO_APERTURE);
		allAparatures.addAll( aperturesInGroup);
				
		// Enabled only when apertures are editable and the chosen group has at least one aperture;
		// the placeholder alone is not worth offering.
		pulldown.setEnabled( editable( 16)
				&& !aperturesInGroup.isEmpty());
		pulldown.removeActionListener( apertureListener);
		pulldown.setModel(new DefaultComboBoxModel(allAparatures));
		// A known aperture is selected silently, with the listener still detached. Otherwise the
		// listener is reattached first so selecting the placeholder fires "SetAperture", which
		// clears both model apertures to null. Null maps to the placeholder, which is always
		// present, so it stays silent.
		if( allAparatures.contains( aper)) {
			pulldown.setSelectedItem( aper);
			pulldown.addActionListener( apertureListener);
		} else {
			pulldown.addActionListener( apertureListener);
			pulldown.setSelectedIndex( 0);
		}
	}

	protected void resetGroupPulldown( JComboBox pulldown,
			String group, ActionListener apertureListener) {
		// setActionCommand needs to be here since it will be lost when the
		// model is reset
		pulldown.setActionCommand( "SetGroup");

		String aperGroup = group;
		if( aperGroup == null ) {
			aperGroup = NO_APERTURE_GROUP;
		}
	
		// Offer the aperture groups of the current observatory.
		Vector allGroups = fModel.getApertureMap().getGroupsForPlane( fModel.getObservatory());
		Vector finalGroups = new Vector( allGroups.size() + 1);
		finalGroups.add( NO_APERTURE_GROUP);
		finalGroups.addAll( allGroups);
		
		// Same gating as the aperture pulldown, using bit 16 and whether the observatory has any
		// groups.
		pulldown.setEnabled( editable( 16) && !allGroups.isEmpty());
		pulldown.removeActionListener( apertureListener);
		pulldown.setModel( new DefaultComboBoxModel( finalGroups));
		// An unknown group reattaches the listener before selecting index 0, so "SetGroup" fires,
		// clears the model apertures and resets the aperture pulldown; a null group selects the
		// placeholder silently.
		if( finalGroups.contains( aperGroup)) {
			pulldown.setSelectedItem( aperGroup);
			pulldown.addActionListener( apertureListener);
		} else {
			pulldown.addActionListener( apertureListener);
			pulldown.setSelectedIndex( 0);
		}
	}

	protected void resetObservatoryPulldown( JComboBox pulldown,
			String defaultObser, ActionListener apertureListener) {
		// setActionCommand needs to be here since it will be lost when the
		// model is reset
		pulldown.setActionCommand( "SetObservatory");

		String currentObservatoryObj = defaultObser;
		if( currentObservatoryObj == null || currentObservatoryObj.equals( "")) {
			currentObservatoryObj = NO_OBSERVATORY;
		}
	
		// Offer all observatories known to the aperture map.
		Vector allObserVector = fModel.getApertureMap().getObservatories();
		Vector allObservatories = new Vector( allObserVector.size() + 1);
		allObservatories.add( NO_OBSERVATORY);
		allObservatories.addAll( allObserVector);
		
		// Enabled only when bit 8 is editable and the aperture map knows at least one observatory.
		pulldown.setEnabled( editable( 8)
				&& ! allObserVector.isEmpty());
		pulldown.removeActionListener( apertureListener);
		pulldown.setModel(new DefaultComboBoxModel(allObservatories));
		// An observatory not in the list falls to the placeholder with the listener attached, so
		// "SetObservatory" fires with the empty string and the model observatory is cleared if it
		// differs.
		if( allObservatories.contains( currentObservatoryObj)) {
			pulldown.setSelectedItem( currentObservatoryObj);
			pulldown.addActionListener( apertureListener);
		} else {
			pulldown.addActionListener( apertureListener);
			pulldown.setSelectedIndex( 0);
		}
	}

	/**
	 * Returns null for a null aperture, which the group reset turns into the placeholder group.
	 */
	protected String getGroupFromAperture( ApertureIF ape ) {
		String aperGroup = null;
	
		if( ape != null ) {
			aperGroup = ape.getGroup();
		}
		return aperGroup;
	}

	public FovModel getModel() {
		return fModel;
	}

	/**
	 * Detaches from the old model before the swap and attaches to the new one only after the
	 * rebuild, so neither model sends events into the rebuild.
	 */
	public void setModel( FovModel aModel) {
		fModel.removePropertyChangeListener( this );
		fModel = aModel;
		refresh();
		fModel.addPropertyChangeListener( this );
	}

	public void refresh() {
		refreshPanel();
	}

	protected String computeLabelText() {
		// With a null or empty model label the heading reads "unspecified"; the result is <html>,
		// an underlined 18pt centered div with the label, then any extra text, then </html>.
		StringBuffer label = new StringBuffer();
		String labelText = fModel.getLabel();
		if( labelText == null || labelText.equals( "")) {
			labelText = "unspecified";
		}
		label.append( "<html><div style=\"font-size: 18pt\" align=\"center\"><u>" );
		label.append( labelText );
		label.append( "</u></div>" );
		if( fExtraLabelText != null) {
			label.append( fExtraLabelText);
		}
		label.append("</html>");
		
		return label.toString();
	}
	
	/**
	 * The text is also stored in the model, so a rebuilt view can restore it through
	 * addTargetfieldEditable's second branch; fLabel must already exist when this runs.
	 */
	protected void setExtraLabelText( String text) {
		fExtraLabelText = text;
		fLabel.setText( computeLabelText());
		fModel.setExtraLabelText( text );
	}

	protected String computeProposedTargetText() {
		String proposed = fModel.getProposedTarget();
		// This method can be called to update the GUI even if the thing is
		// currently hidden.  need to make sure you don't get a null value.
		if( proposed == null ) {
			proposed = "";
		}
		// Wraps the proposed target in red italics; an empty proposal leaves the label visually
		// blank.
		String label = "<html><font color=\"#FF0000\"><i>" + proposed + "</i></font></html>";
		return( label);
	}

	protected String computeProposedXYOffsetText() {
		// No proposed offset gives an empty label. For (1.5, -2.0) the text is "   1.50,   -2.00"
		// in red italics, each part padded to seven characters.
		Point2D position = fModel.getProposedXYOffset();
		String result = "";
		if( position != null ) {
			String offsets = computeOffsetString( new Double( position.getX())) + ", " +
							 computeOffsetString( new Double( position.getY()));
			result = "<html><font color=\"#FF0000\"><i>" + offsets + "</i></font></html>";
		}
		return result ;
	}

	protected String computeOffsetString( Double value) {
		String result = "0";
		if( value != null ) {
			// Pads to width 7 with two decimals, so 3.14159 gives "   3.14"; longer values such as
			// 123456.789 widen to "123456.79" rather than being cut. A null value shows as "0".
			result = String.format( "%7.2f", value.doubleValue());
		}
		return result;
	}

	
	/**
	 * A numeric orient is normalized, so "30" becomes "  30.00"; any text that fails to parse is
	 * returned unchanged.
	 */
	protected String computeOrientString( String orient) {
		String result = orient;
		
		
		try {
			// Reformat strings that are valid numbers into the standard
			// number format; anything else is left as it is.
			double fixedOrient = Double.parseDouble( orient);
			result = String.format( "%7.2f", fixedOrient );
		} catch( java.lang.NumberFormatException e) {
		}
		return result;
	}
	
	/**
	 * Prefixes the target number when present and falls back to "Unnamed " plus the type name for
	 * a blank name, so number 3 with name M31 gives "3 M31".
	 */
	private String getShortTargetName( FixedTarget coords ) {
		String result = "";
		
		Integer tNum = coords.getNumber();
		String numString = "";
		if( tNum != null) {
			numString = tNum.toString() + " ";
		}
		String tempName = coords.getName();
		if( tempName == null || "".equals( tempName)) {
			tempName = "Unnamed " + coords.getTypeName();
		}
		result += numString + tempName;
		
		return result;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();

		// Disable change listeners while changing the text fields
		boolean processingModelChange = fProcessingModelChange;
		fProcessingModelChange = true;
		
		try {
			if( "Target".equals( propertyName)) {
				String target = (String) evt.getNewValue();
				// An editable target re-reads the model's current target instead of using the
				// event value, so Target and ProposedTarget events show the same value in the
				// pulldown.
				if( editable( 1)) {
					target = fModel.getCurrentTarget( true);
					if( target == null || "".equals( target )) {
						target = NO_TARGET;
					}
					setTargetSelectedItem( target );
				} else {
					fTargetField.setValue( target);
				}
			} else if ( "Orient".equals( propertyName)) {
				// With editable orient the field shows the model's current orient, formatted; a
				// read-only field shows the event's new value as given.
				if( editable( 2)) {
					fOrientField.setValue( computeOrientString( fModel.getCurrentOrient()));
				} else {
					fOrientField.setValue( (String) evt.getNewValue());
				}
			} else if ( "ProposedTarget".equals( propertyName)) {
				if( editable( 1)) {
					String target = fModel.getCurrentTarget( true);
					if( target == null || "".equals( target )) {
						target = NO_TARGET;
					}
					setTargetSelectedItem( target );
				} else {
					fProposedTarget.setText( computeProposedTargetText());
				}
			} else if ( "ProposedOrient".equals( propertyName)) {
				// Refreshes from the current orient whatever the editability, so a proposed orient
				// shows up in the orient field itself.
				fOrientField.setValue( computeOrientString( fModel.getCurrentOrient()));
			} else if ( "ShowWholeFov".equals( propertyName)) {
				// The checkbox listeners do not check fProcessingModelChange, so if the state
				// actually changes here the matching model setter is called with the value just
				// received.
				fShowWholeFovBox.setSelected(((Boolean) evt.getNewValue()).booleanValue());
			} else if ( "Rollable".equals( propertyName)) {
				fRollableBox.setSelected(((Boolean) evt.getNewValue()).booleanValue());
			} else if ( "Movable".equals( propertyName)) {
				fMovableBox.setSelected( ((Boolean) evt.getNewValue()).booleanValue());
			} else if ( "Show".equals( propertyName)) {
				fShowBox.setSelected( ((Boolean) evt.getNewValue()).booleanValue());
			} else if ( "InContext".equals( propertyName)) {
				fInContextBox.setSelected( ((Boolean) evt.getNewValue()).booleanValue());
			} else if ( "Observatory".equals( propertyName)) {
				String observ = (String) evt.getNewValue();
				// Null group and aperture select the placeholders, which are always present, so
				// these resets change the lists without firing the aperture listener.
				resetObservatoryPulldown( fObservatoryPulldown, observ, fApertureListener );
				resetGroupPulldown( fApertureGroupPulldown, null, fApertureListener );
				resetAperturePulldown( fAperturePulldown, null, fApertureListener );
			} else if ( "PrimaryAperture".equals( propertyName)) {
				// The aperture's group is selected first, so the aperture pulldown is filled from
				// that group before the aperture is looked up in it.
				ApertureIF apture = (ApertureIF) evt.getNewValue();
				resetGroupPulldown( fApertureGroupPulldown,
						getGroupFromAperture(apture), fApertureListener);
				resetAperturePulldown( fAperturePulldown, apture, fApertureListener);
			} else if ( "ReferenceAperture".equals( propertyName)) {
				Object aper = evt.getNewValue();
				if( aper == null ) {
					aper = NO_APERTURE;
				}
			} else if ( "ImageLocation".equals( propertyName)) {
				// Tracks ImageLocation so the preview button is usable only while the model has an
				// image location.
				fSendPreviewAction.setEnabled( fModel.getImageLocation() != null );
			} else if ( "Label".equals( propertyName)) {
				fLabel.setText( computeLabelText());
			} else if ( "XYOffset".equals( propertyName)) {
				// Editable offsets re-read the current offset from the model, while read-only
				// fields show the event's Point2D.Double value directly.
				if( editable( 4)) {
					Point2D.Double position = fModel.getCurrentXYOffset( true, true);
					fXOffsetField.setValue( computeOffsetString( position.x ));
					fYOffsetField.setValue( computeOffsetString( position.y ));
				} else {
					fXOffsetField.setValue( computeOffsetString( ((Point2D.Double) evt.getNewValue()).x ));
					fYOffsetField.setValue( computeOffsetString( ((Point2D.Double) evt.getNewValue()).y ));
				}
			} else if ( "ProposedXYOffset".equals( propertyName)) {
				// With editable offsets the proposal is folded into the fields; read-only rows
				// show it separately in red.
				if( editable( 4)) {
					Point2D.Double position = fModel.getCurrentXYOffset( true, true);
					fXOffsetField.setValue( computeOffsetString( position.x ));
					fYOffsetField.setValue( computeOffsetString( position.y ));
				} else {
					fProposedXYOffset.setText( computeProposedXYOffsetText());
				}
			} else if ( "ApertureMap".equals( propertyName)) {
				// Nothing to update for aperture map changes.
			}
		} catch( Exception e ) {
			// Ignore events that cannot be applied to the panel.
		} finally {
			// Restored in finally so an exception caught above cannot leave the suppression flag
			// stuck on.
			fProcessingModelChange = processingModelChange;
		}
	}
	
	/**
	 * Sends Aladin a load of the model's preview image. With image location img.fits and label F1
	 * the command is get File("img.fits","F1 preview").
	 */
	class SendPreviewAction extends AbstractAction {

		public SendPreviewAction() {
			super( "Load Preview Image");
			putValue( Action.SHORT_DESCRIPTION, "Load Preview Image in Aladin" );
			// If the image resource is missing, getResource returns null and building the
			// ImageIcon throws, which is caught so the action keeps its text label.
			try {
				putValue( Action.SMALL_ICON, new ImageIcon( this.getClass().getResource(
						"/resources/images/SendPreview.gif")));
			} catch (Exception e) {
				// Just let the text-only display be the only thing shown
			}
	
		}
	
		public void actionPerformed( ActionEvent evt) {
			// Build the Aladin command that loads the preview image
			StringBuffer command = new StringBuffer( "get File(\"");
			command.append( fModel.getImageLocation());
			command.append( "\",\"");
			command.append( fModel.getLabel());
			command.append( " preview");
			command.append( "\")");
	
			fModel.sendAladinCommand( command.toString());
		}
	}

	class SendDssAction extends AbstractAction {

		public SendDssAction() {
			super( "Load DSS Image");
			putValue( Action.SHORT_DESCRIPTION, "Load DSS Image in Aladin" );
			try {
				putValue( Action.SMALL_ICON, new ImageIcon( this.getClass().getResource(
						"/resources/images/SendDSS.gif")));
			} catch (Exception e) {
				// Just let the text-only display be the only thing shown
			}
	
		}
	
		public void actionPerformed( ActionEvent evt) {
			
			// First, grab the current target
			double requestedSize = 25.0;
			// Null, empty or malformed coordinates stop here with a popup and nothing is sent to
			// Aladin.
			String targetCoords = fModel.getCurrentTarget( true);
			if( targetCoords == null || targetCoords.equals( "") 
					|| !DefaultFovModel.isValidTargetString( targetCoords)) {
				AladinToolMessage.popupMsg("Target value <" + targetCoords +
						"> does not specify valid coordinates.");
			} else {
				try {
					// A failure to show the disclaimer is ignored so the DSS request is still
					// sent.
					TinaOptionPane.showMessageDialog( null, LOAD_DSS_DISCLAIMER, "LOAD_SINGLE_DSS_DISCLAIMER" );
				} catch (Exception e1) {
					// do nothing
				}

				// The resulting command has the form "get DSS.BelsaVel(POSS2UKSTU_Red,25.0,25.0) "
				// followed by the model's current target string.
				StringBuffer command = new StringBuffer( "get DSS.BelsaVel");
				command.append( "(POSS2UKSTU_Red,");
				command.append( requestedSize );
				command.append( "," );
				command.append( requestedSize );
				command.append( ")" );
				command.append( " " );
				command.append( targetCoords );
				
				fModel.sendAladinCommand( command.toString());

                // Bring this FOV to the top of its parent
                TreeNode fModelParent = fModel.getParent();
                // After the load, the FOV is moved to the top only when its parent node is an
                // AllFovMember.
                if( fModelParent instanceof AllFovMember) {
                    AllFovMember parent = ( AllFovMember ) fModelParent;
				    parent.moveToTop();
                }
			}
		}
	}
	
	/**
	 * Handles edits of the orient field; ignored while the view is applying model changes.
	 */
	protected class OrientChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if( !fProcessingModelChange) {
				// Parsing only validates; the trimmed text, not a reformatted number, is stored as
				// the orient, and any proposed orient is cleared with the empty string.
				String orient = ((String) evt.getNewValue()).trim();
				try {
			        Double.parseDouble( orient);
					fModel.setOrient( orient);
					fModel.setProposedOrient( "");
				} catch( NumberFormatException e ) {
					// Run the nicer formatter on the previous orient, or
					// use 0.0 if the field was emptied
					if( "".equals( orient )) {
						orient = "0.0";
					} else {
						AladinToolMessage.popupMsg("\"" + orient + "\" is not a valid number.");
                        orient = fModel.getCurrentOrient();
					}
					fOrientField.setValue( computeOrientString( orient ));
				}
			}
		}
	}

	/**
	 * Replaces only the Y part: with current offset (1.0, 2.0) and input "3.5" the model receives
	 * (1.0, 3.5) as a new point, and the proposed offset is cleared with null.
	 */
	protected class YOffsetChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if( !fProcessingModelChange) {
				String offsetStr = ((String) evt.getNewValue()).trim();
				Point2D.Double oldPos = fModel.getCurrentXYOffset( true, true);
				Double aDouble = null;
				try {
					aDouble = new Double( offsetStr );
					Point2D.Double newPos = new Point2D.Double( oldPos.x, oldPos.y );
					newPos.y = aDouble.doubleValue();
					fModel.setXYOffset( newPos );
					fModel.setProposedXYOffset( null );
				} catch( NumberFormatException e ) {
					// Restore the previous offset, or use 0.0 if the
					// field was emptied
					String restoreVal = offsetStr;
					// An emptied field shows "0.0" without changing the model; bad text pops a
					// message and restores the old Y formatted to two decimals.
					if( "".equals( offsetStr )) {
						restoreVal = "0.0";
					} else {
						AladinToolMessage.popupMsg("\"" + offsetStr + "\" is not a valid number.");
						restoreVal = computeOffsetString( new Double( oldPos.y ));
					}
					fYOffsetField.setValue( restoreVal);
				}
			}
		}
	}

	/**
	 * Mirror of YOffsetChangeListener for X: with (1.0, 2.0) and input "-4" the model receives
	 * (-4.0, 2.0).
	 */
	protected class XOffsetChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if( !fProcessingModelChange) {
				String offsetStr = ((String) evt.getNewValue()).trim();
				Point2D.Double oldPos = fModel.getCurrentXYOffset( true, true);
				Double aDouble = null;
				try {
					aDouble = new Double( offsetStr );
					Point2D.Double newPos = new Point2D.Double( oldPos.x, oldPos.y );
					newPos.x = aDouble.doubleValue();
					fModel.setXYOffset( newPos );
					fModel.setProposedXYOffset( null );
				} catch( NumberFormatException e ) {
					// Restore the previous offset, or use 0.0 if the
					// field was emptied
					String restoreVal = offsetStr;
					if( "".equals( offsetStr )) {
						restoreVal = "0.0";
					} else {
						AladinToolMessage.popupMsg("\"" + offsetStr + "\" is not a valid number.");
						restoreVal = computeOffsetString( new Double( oldPos.x ));
					}
					fXOffsetField.setValue( restoreVal);
				}
			}
		}
	}

	/**
	 * Used by the read-only target text field; it forwards the text without the format check that
	 * the pulldown path applies, then clears the proposed target.
	 */
	protected class TargetChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if( !fProcessingModelChange) {
                fModel.setTarget( (String) evt.getNewValue());
				fModel.setProposedTarget( "", false, false );
			}
		}
	}

	/**
	 * Each checkbox listener maps SELECTED to true and DESELECTED to false and calls the matching
	 * model setter.
	 */
	protected class InContextListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			boolean inContextMode = (( e.getStateChange()) == ItemEvent.SELECTED);
			fModel.setInContext( inContextMode);
		}
	}

	protected class ShowListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			boolean showMode = (( e.getStateChange()) == ItemEvent.SELECTED);
			fModel.setShow( showMode);
		}
	}

	protected class MovableListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			boolean rollableMode = (( e.getStateChange()) == ItemEvent.SELECTED);
			fModel.setMovable( rollableMode);
		}
	}

	protected class RollableListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			boolean rollableMode = (( e.getStateChange()) == ItemEvent.SELECTED);
			fModel.setRollable( rollableMode);
		}
	}

	protected class ShowFovListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			boolean wholeFovMode = (( e.getStateChange()) == ItemEvent.SELECTED);
			fModel.setShowWholeFov( wholeFovMode);
		}
	}

	/**
	 * Only FixedTarget values are relabelled; strings such as typed coordinates or the placeholder
	 * render with their own text.
	 */
	protected class TargetComboRenderer extends BasicComboBoxRenderer {
		public Component getListCellRendererComponent( JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus ) {
			Component result = super.getListCellRendererComponent( list, value, index, isSelected,
					cellHasFocus );
			
			if( value instanceof FixedTarget ) {
				FixedTarget coords = (FixedTarget) value;
				String label = "Coords from ";
				label += getShortTargetName( coords );
				if( result instanceof JLabel ) {
					((JLabel) result).setText( label );
				}
			}
			return( result );
		}
	}

	// These listeners react to selection of a new
	// target or aperture via combo pulldowns.
	protected class TargetComboListener implements ActionListener {
		/**
		 * Handles a pick or typed entry in the target pulldown. A selection made while
		 * propertyChange is running also lands here, with fProcessingModelChange set.
		 */
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if( command.equals( "SetTarget")) {
				Object target = fTargetPulldown.getSelectedItem();
				
				String coords = "";
				// A picked FixedTarget supplies its coordinate string; if that string is empty a
				// popup appears and the model target is cleared below.
				if( target instanceof FixedTarget ) {
					AladinToolMessage.debugMsg( "New target chosen: " + target);
					FixedTarget coordSet = (FixedTarget) target;
					coords = coordSet.getCoordinateString();
					if( "".equals( coords )) {
						AladinToolMessage.popupMsg("The selected target (" +
								getShortTargetName( coordSet ) + ") does not have valid coordinates.");
					} else {
						setExtraLabelText( "<br><i>Coordinates from " + getShortTargetName( coordSet ) + "</i>" );
					}
				} else if( target instanceof String ) {
					// Typed text, or a string set programmatically; strings from a model update
					// only relabel the subtitle.
					AladinToolMessage.debugMsg( "New target text typed: " + target);
					coords = (String) target;
					if( fProcessingModelChange ) {
						setExtraLabelText( "<br><i>Coordinates adjusted via Aladin</i>" );
					} else {
						setExtraLabelText( "<br><i>Coordinates manually specified</i>" );
						// Manual input: the placeholder counts as no target, and text that fails
						// isValidTargetString becomes empty after a format hint.
						if( coords == null || NO_TARGET.equals( coords ) ) {
							coords = "";
						}
						if( ! DefaultFovModel.isValidTargetString( coords ) ) {
							AladinToolMessage.popupMsg("<html>Please type in coordinates in <b>HH:MM:SS.S  DD:MM:SS.S</b> format, " +
									"<br>or grab coordinates from target in pulldown list.</html>");
							coords = "";
						}
					}
				}
				// Only user actions reach the model; the target is set and the proposed target
				// cleared.
				if( ! fProcessingModelChange ) {
					fModel.setTarget( coords );
					fModel.setProposedTarget( "", false, false );
					// Push the "not specified" text back out to the GUI if the
					// target is empty.
					String targetName = coords;
					// An empty target shows the placeholder again and the "not specified"
					// subtitle.
					if( "".equals( targetName )) {
						targetName = NO_TARGET;
						setExtraLabelText( "<br><i>Coordinates not specified</i>" );
					}
					// The listener is detached while the display is reset so this selection does
					// not re-enter the handler.
					fTargetPulldown.removeActionListener( fTargetComboListener );
					setTargetSelectedItem( targetName);
					fTargetPulldown.addActionListener( fTargetComboListener );
				}
			}
		}
	}

	/**
	 * One listener serves the observatory, group and aperture pulldowns, told apart by the action
	 * command each reset method restores.
	 */
	protected class ApertureListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if( command.equals( "SetObservatory")) {
				String currentObservatory = fModel.getObservatory();
				String observatorySelected = (String) fObservatoryPulldown.getSelectedItem();
				// The placeholder maps to the empty observatory, so picking it when the model
				// observatory is already empty changes nothing.
				if( NO_OBSERVATORY.equals( observatorySelected )) {
					observatorySelected = "";
				}
				if( ! observatorySelected.equals( currentObservatory )) {
					// A new observatory clears both model apertures and resets the group and
					// aperture pulldowns to their placeholders.
					fModel.setObservatory( observatorySelected );
					// Instruments are now valid for the old observatory, but not
					// necessarily the new one.  Force a reset.
					fModel.setPrimaryAperture( null);
					fModel.setReferenceAperture( null);
					resetGroupPulldown( fApertureGroupPulldown, null, fApertureListener );
					resetAperturePulldown( fAperturePulldown, null,
							fApertureListener );
				}
			} else if( command.equals( "SetGroup")) {
				// Apertures are now valid for the old group, but not
				// necessarily the new one.  Force a reset.
				fModel.setPrimaryAperture( null);
				// Any group pick, including the placeholder, clears both apertures and refills the
				// aperture list for the newly selected group.
				fModel.setReferenceAperture( null);
				resetAperturePulldown( fAperturePulldown, null,
						fApertureListener );
			} else if( command.equals( "SetAperture")) {
				Object aper = fAperturePulldown.getSelectedItem();
				// Kill the special name immediately
				if( aper == NO_APERTURE ) {
					aper = null;
				}
				// The same selection becomes both the primary and the reference aperture; the cast
				// expects every non-placeholder entry to be an ApertureIF.
				fModel.setPrimaryAperture( ( ApertureIF ) aper );
				fModel.setReferenceAperture( ( ApertureIF ) aper );
			}
		}
	}
}
