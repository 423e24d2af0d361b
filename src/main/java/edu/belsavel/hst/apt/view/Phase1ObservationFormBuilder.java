/*
 * Builds the Swing form for editing a Phase 1 observation. appendEditors lays out target,
 * instrument and orbit rows, a visibility estimate and flag rows. It adds scheduling rows and
 * tables only when the requirements report them editable, and it ends with an Aladin mosaic
 * section that has an Add tile button. A Cosi constraint ties that button's enabled state to the
 * model. propertyChange queues a form rebuild when No Scheduling Constraints is set and either the
 * last orient range is removed or an after-observation value is cleared. Adding a tile runs as one
 * undoable update that adds matching sub-exposures to the primary and to each parallel exposure.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.base.Joiner;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.AladinPhase1Requirements;
import edu.belsavel.hst.apt.model.AladinPhase1SubExposure;
import edu.belsavel.hst.apt.model.ObservationRequirements;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * T is bounded by Phase1Observation, so the form model can be read as a Phase1Observation
 * throughout, as appendEditors and appendVisibilityEstimate do.
 */
public class Phase1ObservationFormBuilder<T extends Phase1Observation> extends HstFormBuilder<T> {

    // GUI components and actions for Aladin fields...
    protected AbstractAction fAddTileAction = new AbstractAction("Add a tile") {

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // beginUpdate and endUpdate group every edit that addTile records into one "Add tile"
            // undo step. The finally block makes endUpdate run even when addTile throws.
            try {
                TinaUndoManager.getInstance().beginUpdate("Add tile");
                addTile();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }

        // Adds one tile as a new sub-exposure placed one pattern position past the highest
        // existing one, at the next free diagonal offset, and then adds the same tile for every
        // parallel exposure. Each add is recorded as an undoable edit, followed by a FireEventEdit
        // and the POS TARG event that the FireEventEdit can replay.
        private void addTile() {
            AladinPhase1Requirements observationNode = getFormModel().getAladinPhase1Requirements();

            // Compute the primary pattern position of the next tile
            int lastPatternPos = getLastPatternPosition();

            // With no existing tiles, getLastPatternPosition returns 0 and the new tile gets
            // position 1. With tiles at positions 1 and 3 it gets 4, so a gap in the numbering is
            // never refilled.
            AladinPhase1SubExposure newExp = new AladinPhase1SubExposure(observationNode, lastPatternPos + 1, 0, true);

            // The same position array is used for the primary tile and every parallel tile, so all
            // of them share one POS TARG.
            double[] relPattern = getNextUserTilePosition();
            newExp.setPosTargAbsolute(relPattern[0], relPattern[1]);
            observationNode.add(newExp, true);
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(newExp));

            // The cast throws ClassCastException for any parallel exposure that is not an
            // AladinPhase1Requirements. Each parallel exposure gets its own new sub-exposure with
            // the primary's pattern position.
            for (AladinExposure observationNodeParallel : observationNode.getParallelExposures()) {
                AladinPhase1SubExposure newExpParallel = new AladinPhase1SubExposure((AladinPhase1Requirements)observationNodeParallel, lastPatternPos + 1, 0, true);
                newExpParallel.setPosTargAbsolute(relPattern[0], relPattern[1]);
                ((AladinPhase1Requirements)observationNodeParallel).add(newExpParallel, true);
                TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(newExpParallel));

                // Trigger a fake event to update the parallel observations

                TinaUndoManager.getInstance().addEdit(new FireEventEdit(observationNodeParallel, newExpParallel));

                // The event carries null old and new values, so listeners learn only that this
                // sub-exposure's POS TARG changed, not what it changed to.
                observationNodeParallel.firePropertyChange(new PropertyChangeEvent(newExpParallel, "POS TARG", null, null));
            }

            // The primary node is notified last, after every parallel exposure has its new tile.
            TinaUndoManager.getInstance().addEdit(new FireEventEdit(observationNode, newExp));
            observationNode.firePropertyChange(new PropertyChangeEvent(newExp, "POS TARG", null, null));
        }

        // Returns the highest primary pattern position among the requirements' sub-exposure
        // children. It returns 0 when there are no children or when none has a position above 0.
        private int getLastPatternPosition() {
            AladinPhase1Requirements observationNode = getFormModel().getAladinPhase1Requirements();
            int lastPatternPos = 0;
            for (AladinPhase1SubExposure exp : observationNode.getChildren(AladinPhase1SubExposure.class)) {
                if (exp.getPrimaryPatternPosition() > lastPatternPos) {
                    lastPatternPos = exp.getPrimaryPatternPosition();
                }
            }
            return lastPatternPos;
        }

        // Starts from the centered offset of the primary mosaic's last tile, whose index is width
        // times height minus one. It then adds half the current aperture's width to x and half its
        // height to y. For a 2 by 3 mosaic the index is 5, and with a 10 by 8 arcsec aperture each
        // step adds 5 to x and 4 to y. Returns the position as {x, y}.
        private double[] getNextUserTilePosition() {
            AladinPhase1Requirements observationNode = getFormModel().getAladinPhase1Requirements();
            AladinPhase1Requirements primaryExposure = (AladinPhase1Requirements)observationNode.getPrimaryExposure();

            double[] relPattern = primaryExposure.computeCenteredPatternOffset((primaryExposure.getMosaicHeight() * primaryExposure.getMosaicWidth()) - 1);
            double relPatternDeltaY = (observationNode.getCurrentApertureDefinition().getHeightArcsec() * 0.5);
            double relPatternDeltaX = (observationNode.getCurrentApertureDefinition().getWidthArcsec() * 0.5);
            relPattern[0] = relPattern[0] + (relPatternDeltaX);
            relPattern[1] = relPattern[1] + (relPatternDeltaY);

            // Step diagonally until the position is not taken by an existing tile
            boolean needRetry = true;
            // Full passes over the tiles repeat until one pass finds no tile at the candidate
            // position, because a step taken for one tile can land on a tile that the same pass
            // already checked.
            while (needRetry == true) {
                needRetry = false;
                for (AladinPhase1SubExposure exp : observationNode.getChildren(AladinPhase1SubExposure.class)) {
                    // Coordinates are compared with exact double equality, so a step is forced
                    // only by a tile at precisely the candidate position.
                    if ((exp.getPosTargX() == relPattern[0]) && (exp.getPosTargY() == relPattern[1])) {
                        relPattern[0] = relPattern[0] + (relPatternDeltaX);
                        relPattern[1] = relPattern[1] + (relPatternDeltaY);
                        needRetry = true;
                    }
                }
            }

            return (relPattern);
        }
    };

    public Phase1ObservationFormBuilder() {
        Cosi.completeInitialization(this, Phase1ObservationFormBuilder.class);
    }

    /**
     * Wraps fAddTileAction in an analytics-tracked button and registers a Cosi constraint that
     * enables the button only while the Aladin requirements allow tile addition. Each call creates
     * a separate button with its own constraint, and that constraint does nothing until a form
     * model is set.
     */
    public JButton makeAddTileButton() {
        final JButton addTileButton = AnalyticsAction.addAnalytics(new JButton(fAddTileAction), AnalyticsTracker.Category.FE);
        Propagator.addConstraint(new Constraint(this, "Enable/disable Add tile Button") {

            @Override
            public void run() {
                // Ignore if form has not been set up yet
                if (getFormModel() == null) {
                    return;
                }
                addTileButton.setEnabled(getFormModel().getAladinPhase1Requirements().isTileAdditionEnabled());
            }
        });
        return addTileButton;
    }

    protected String getColumnSpec() {
        String labelWidth = "max(85dlu;pref)";
        String counterWidth = "max(45dlu;pref)";
        // Eleven columns: a right-aligned label column of at least 85dlu, a 5dlu gap, then five
        // value columns of at least 45dlu. The value columns alternate fill and center alignment
        // and have 3dlu gaps between them, so the orbits, iterations and total orbits row can put
        // each piece in its own column.
        return "right:" + labelWidth + ", " + "5dlu" + ",fill:" + counterWidth + ", " + "3dlu" + ", center:" + counterWidth + ", " + "3dlu" + ", fill:" + counterWidth + ", " + "3dlu" + ", center:" + counterWidth + ", " + "3dlu" + ", fill:" + counterWidth;
    }

    /**
     * Every value read here is discarded, and the reads happen only while a form model is set. The
     * rebuild decision itself is left to the superclass.
     */
    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // touch items below to get debugging information into listeners
            getFormModel().getCalculatedVisibility();
            getFormModel().isTargetOfOpportunity();
            ObservationRequirements des3 = getFormModel().getRequirements();
            des3.getNoConstraints();
            des3.getLowSky();
            des3.isLowSkyEditable();
            des3.getShadow();
            des3.isShadowEditable();
            des3.getImprovedScheduling();
            des3.isImprovedSchedulingEditable();
            des3.getSameOrient();
            des3.isSameOrientEditable();
            des3.getBetweens();
            des3.isBetweensEditable();
        }
        return super.shouldRebuildForm();
    }

    /**
     * Every BetweenFolder resolves to this form's root component, whatever observation it belongs
     * to. Every other element uses the superclass lookup.
     */
    @Override
    public Component findComponentOnThisForm(TinaDocumentElement tde) {
        // The copy of the betweenFolder displayed on this form is generated.
        // Let the BetweenFolderTree find it anyway.
        if (tde instanceof BetweenFolder) {
            return getComponent();
        }
        return super.findComponentOnThisForm(tde);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The superclass handles every event first. The checks below act only while a model is set
        // and its No Scheduling Constraints flag is true; otherwise the form is left as it is.
        super.propertyChange(evt);

        if (getFormModel() == null) {
            return;
        }

        boolean rebuildForm = false;

        if (!getFormModel().getRequirements().getNoConstraints()) {
            return;
        }

        if ("Orient".equals(evt.getPropertyName())) {
            // The new value is cast to a raw List. A non-null empty list means the last orient
            // range was removed, and a null value does not trigger a rebuild.
            if (evt.getNewValue() != null && ((List)evt.getNewValue()).size() == 0) {
                // the last orient was removed
                rebuildForm = true;
            }
        } else if ("After Observation".equals(evt.getPropertyName())
                || "After Observation By".equals(evt.getPropertyName())
                || "After Observation To".equals(evt.getPropertyName())) {
            if (evt.getNewValue() == null) {
                // the after-observation value was cleared
                rebuildForm = true;
            }
        }

        if (rebuildForm) {
            // The rebuild is queued by adding fFormBuilder to the Propagator rather than being run
            // inside this listener.
            Propagator.addConstraint(fFormBuilder);
        }
    }

    /**
     * Returns a fixed-size list of fourteen field names. They include the Long-Term ToO,
     * scheduling requirement, after-observation, period and phase fields that appendEditors adds
     * only under certain conditions.
     */
    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return Arrays.asList("Long-Term ToO", "Orient", "Low Sky", "Shadow", "Same Orient", "One Gyro Schedulability", "Increase Scheduling Flexibility", "After Observation", "After Observation By", "After Observation To", "Period", "Zero Phase", "Phase Start", "Phase End");
    }

    /**
     * Builds the form from top to bottom. The ToO, requirement, orient, between, after-observation
     * and period rows are chosen from the model state at build time, so they change only when the
     * form is rebuilt.
     */
    protected void appendEditors() {
        final Phase1Observation observation = getFormModel();
        final ObservationRequirements reqs = observation.getRequirements();

        // enforce requirements
        reqs.enableRequirements();

        appendFieldRow("Number", 1);

        appendFieldLabel("Target");
        // The target editor comes with a navigation button, and the added horizontal strut widens
        // its preferred width by 1000 pixels.
        JComponent editComponent = TinaNavigationButton.prepareEditorWithNavButton("Target", this, "Click to navigate to the selected Target.");
        editComponent.add(Box.createHorizontalStrut(1000));
        append(editComponent, -1000);

        nextLine(1);
        appendFieldRow("Instrument", 1);

        appendFieldRow("Instrument Setup(s)", -1000);

        appendFieldLabel("Number of Orbits");

        appendFieldEditor("Number of Orbits", 1);

        // The iterations label text is replaced with " x Number of Iterations ", so the row reads
        // as orbits times iterations, followed by the Total Orbits editor.
        appendFieldLabel("Number of Iterations").setText(" x " + "Number of Iterations" + " ");
        appendFieldEditor("Number of Iterations", 1);
        append(new JLabel(" = Total Orbits "), 1);
        appendFieldEditor("Total Orbits", 1);

        nextLine(1);

        appendVisibilityEstimate();

        appendSeparator(null, "Flags");

        appendFieldLabel("Target of Opportunity");
        appendFieldEditor("Target of Opportunity", 1);
        
        // Long-Term ToO shares the ToO row and appears only when the observation is a target of
        // opportunity at build time.
        if (getFormModel().isTargetOfOpportunity()) {
        	appendFieldLabel("Long-Term ToO");
            appendFieldEditor("Long-Term ToO", 1);
        }
        nextLine(1);

        appendFieldRow("Coordinated Parallel", 1);

        appendFieldRow("Pure Parallel", 1);
        appendFieldRow("CVZ", 1);
        appendFieldRow("Duplication", 1);

        appendSeparator(null, "Scheduling Requirements",
                // the HST-specific part of the layout
                "right:max(85dlu;pref), " + "5dlu" + ",fill:pref, center:pref, fill:max(160dlu;pref), " + "3dlu" + ", fill:pref, " + "3dlu" + ", fill:max(40dlu;pref), " + "3dlu" + ", fill:pref, " + "3dlu" + ",fill:max(40dlu;pref)");

        // Read once at build time; the italic hint to uncheck the box is added only when the flag
        // was set at that point.
        final boolean gONoConstraints = reqs.getNoConstraints();

        appendFieldLabel("No Scheduling Constraints");
        appendFieldEditor("No Scheduling Constraints", 1);

        if (gONoConstraints) {
            appendFieldLabel("<html><i>Uncheck to add scheduling requirements.");
        }
        nextLine(1);

        // Each requirement row below appears only when the requirements report it editable, with
        // one check per row.
        if (reqs.isShadowEditable()) {
            appendFieldRow("Shadow", 1);
        }

        if (reqs.isLowSkyEditable()) {
            appendFieldRow("Low Sky", 1);
        }

        if (reqs.isSameOrientEditable()) {
            appendFieldRow("Same Orient", 1);
        }

        if (reqs.isOneGyroEditable()) {
            appendFieldRow("One Gyro Schedulability", 1);
        }

        if (reqs.isImprovedSchedulingEditable()) {
            appendFieldLabel("Increase Scheduling Flexibility");
            appendFieldEditor("Increase Scheduling Flexibility", 1);
            // A help button explaining what to do when the observation is unschedulable sits on
            // the same row as this editor.
            append(AnalyticsAction.addAnalytics(new JButton(new ObservationUnschedulableHelpAction()), AnalyticsTracker.Category.FE), 1);
            nextLine(1);
        }

        final edu.belsavel.hst.apt.model.Phase1Observation p1obs = (edu.belsavel.hst.apt.model.Phase1Observation)getFormModel();
        // Orient ranges use the observation-level table from appendOrientTable, which is shown
        // only while that element is editable.
        if (p1obs.getOrientRangesElement().isEditable()) {
            appendOrientTable();
        }

        if (reqs.isBetweensEditable()) {
            appendBetweenTable();
        }

        if (reqs.isAfterObservationEditable()) {
            appendFieldLabel("After Observation");
            // The after-observation editor spans three columns and is followed by the by and to
            // editors, with a centered label before each.
            appendFieldEditor("After Observation", 3);
            append(new JLabel(" by ", JLabel.CENTER));
            appendFieldEditor("After Observation By", 1);
            append(new JLabel(" to ", JLabel.CENTER));
            appendFieldEditor("After Observation To", 1);
            nextLine(1);
        }

        // Period and Zero Phase share one row with an HJD unit label. The phase range goes on the
        // next row, shifted by a leading offset of 2 that is reset once that row is built.
        if (reqs.isPeriodOrZeroPhaseEditable()) {
            // Period
            appendEditorAndLabel("Period", 3);

            // ZeroPhase
            append(new JLabel("Zero Phase", JLabel.RIGHT));
            appendFieldEditor("Zero Phase", 3);
            append(new JLabel("<html><font color=#404040>(HJD)"));
            nextLine();

            // Phase Start To End
            setLeadingColumnOffset(2);
            // Zero copies of "&nbsp;" give an empty indent, so the Phase label starts right at the
            // column offset.
            String indentation = Joiner.on("").join(Collections.nCopies(0, "&nbsp;"));
            append(new JLabel("<html>" + indentation + "Phase&nbsp;"));
            appendFieldEditor("Phase Start", 1);
            append(new JLabel(" to ", JLabel.CENTER));
            appendFieldEditor("Phase End", 1);
            setLeadingColumnOffset(0);

        }

        // Aladin Requirements
        setLeadingColumnOffset(0);
        // The offset is reset here as well, so the Aladin section starts at the label column
        // whichever conditional blocks ran above.
        appendSeparator(AladinPhase1Requirements.sAladinIcon, "Aladin Information (Optional)");

        // Row 1. FAQ button
        appendFieldRow("Aladin FAQ", 1);

        // Row 2. Detector
        appendFieldRow("Detector", 1);

        // Row 3. Aperture
        appendFieldRow("Aperture", 1);

        // Row 4. Aladin Choosers
        String[] chooserNames = AladinPhase1Requirements.getObservationChooserNames();
        // Adds one row per chooser name, with each editor spanning three columns; the names and
        // their order come from AladinPhase1Requirements.
        for (String chooserName : chooserNames) {
            // One ObservationChooser on one row
            appendFieldRow(chooserName, 3);
        }

        // Mosaic editor
        setLeadingColumnOffset(0);
        appendFieldLabel("Mosaic Width");
        appendFieldEditor("Mosaic Width", 1);
        append(new JLabel("tiles"));
        nextLine(1);
        appendFieldLabel("Mosaic Height");
        appendFieldEditor("Mosaic Height", 1);
        append(new JLabel("tiles"));
        nextLine(1);
        appendFieldRow("Mosaic Tile Overlap (%)", 1);
        appendFieldRow("Aladin Orientation Angle", 1);
        // An empty label fills the label column so the Add tile button lines up under the editors.
        append(new JLabel(""));
        append(makeAddTileButton(), 1);
        nextLine(1);
    }

    /**
     * Appends an editable table of the requirements' CosiBetween children, with a diagnostics
     * column plus After and Before columns. New rows come from the between folder's
     * fBetweenCreationAction, and remove is the only optional control shown.
     */
    protected void appendBetweenTable() {

        DocumentElementColumnModel dtcm = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[]{"After", "Before"});

        DocumentElementRowModel<CosiBetween> drm = new DocumentElementRowModel<CosiBetween>(getFormModel().getRequirements().getBetweenFolder(), CosiBetween.class, dtcm);
        drm.setTableAllowsEditing(true);
        DocumentElementJTable dtt = new DocumentElementJTable(drm);

        DocumentElementTableControls dtc = new DocumentElementTableControls(dtt, getFormModel().getRequirements().getBetweenFolder().fBetweenCreationAction, FormFactory.getContext());

        // release "grip" on parent elements cell, append table on next line
        setLeadingColumnOffset(0);

        dtc.setTablePreferredSize(400, 100);
        dtc.setShowOrderingButtons(false);
        dtc.setShowRemoveButton(true);
        dtc.setShowDuplicateButton(false);
        dtc.setShowInsertButton(false);
        dtc.setShowEditButton(false);

        // appendFieldLabel returns the Between label, which is registered for the BETWEEN help
        // topic. The folder is then attached to that label, and the table controls are appended
        // after it.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Between"), HstPhase1HelpInfo.BETWEEN);
        addTdeToCurrentLabelAndSeparator(getFormModel().getRequirements().getBetweenFolder());
        append(dtc, -1000);
        nextLine(1);
    }

    // this method creates an ORIENT table where each element is placed at the root of the observation
    // as opposed to the root of the exposure. Otherwise it is similar to the exposure level ORIENT table.
    protected void appendOrientTable() {

        // Rows are OrientRangeImpl children of the observation's orient ranges element, shown in
        // MinOrient and MaxOrient columns. Unlike the between table, this one shows ordering
        // buttons and its controls span 11 columns.
        DocumentElementColumnModel dtcm =
            DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[]{"MinOrient", "MaxOrient"});

        DocumentElementRowModel<OrientRangeImpl> drm = new DocumentElementRowModel<OrientRangeImpl>(getFormModel().getOrientRangesElement(), OrientRangeImpl.class, dtcm);
        drm.setTableAllowsEditing(true);
        DocumentElementJTable dtt = new DocumentElementJTable(drm);

        // release "grip" on parent elements cell, append table on next line
        setLeadingColumnOffset(0);

        DocumentElementTableControls dtc = new DocumentElementTableControls(dtt, getFormModel().getOrientRangesElement().fOrientRangeCreationAction, FormFactory.getContext());

        dtc.setTablePreferredSize(400, 100);
        dtc.setShowOrderingButtons(true);
        dtc.setShowRemoveButton(true);
        dtc.setShowDuplicateButton(false);
        dtc.setShowInsertButton(false);

        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Orient Ranges"), HstPhase1HelpInfo.ORIENT);
        addTdeToCurrentLabelAndSeparator(getFormModel().getOrientRangesElement());
        append(dtc, 11);
        nextLine(1);

    }

    // Added to display the current visibility
    private void appendVisibilityEstimate() {
        // The cases are tested in order, so a pure parallel shows its own text even when it is CVZ
        // or has no calculated visibility. Otherwise the visibility in seconds is rounded to whole
        // minutes: 3250 / 60.0 is about 54.2, which is shown as 54 minutes per orbit.
        Phase1Observation m = getFormModel();
        Integer visiblity = m.getCalculatedVisibility();
        appendFieldLabel("Estimated Orbital Visibility");
        String estimate;
        String explanation = null;
        if (m.getPureParallel().equals(true)) {
            estimate = "not available for Pure Parallels";
        } else if (visiblity == null) {
        	estimate = "not available";
        } else if (m.getCVZ()){
        	estimate = "CVZ: 96 minutes per orbit";
        } else{
        	estimate = Long.toString(Math.round(visiblity / 60.0)) + " minutes per orbit";
        	List<String> reductionExplanation = m.getVisibilityCalculator().reasonsForReducedVisibility();
        	if (reductionExplanation.size() > 0) {
        		// The explanation row appears only when the calculator gives at least one reason.
        		// It quotes the default visibility for the target's declination, rounded the same
        		// way, and joins the reasons with commas.
        		explanation = "Shortened from " + Long.toString(Math.round(m.getVisibilityCalculator().calculateDefaultForTargetDec() / 60.0))
        				+ " minutes due to " + Joiner.on(", ").join(reductionExplanation) + ".";
        	}
        }
        append(new JLabel("<html><i><font color=black>" + estimate), 4);
        append(AnalyticsAction.addAnalytics(new JButton(fVisibilityFAQAction), AnalyticsTracker.Category.FE), -1000);
        nextLine(1);
        if (explanation != null) {
        	// An empty label fills the label column so the gray explanation lines up under the
        	// estimate.
        	append(new JLabel(""));
        	append(new JLabel("<html><i><font color=gray>" + explanation), -1000);
        	nextLine(1);
        }
    }

    /**
     * Opens the VisibilityFAQ help topic; its button follows the estimate on the visibility row.
     */
    private AbstractAction fVisibilityFAQAction = new AbstractAction("Orbital Visibility FAQ") {

        @Override
        public void actionPerformed(ActionEvent arg0) {
            HelpManager.getInstance().displayTopic("VisibilityFAQ", "HST FAQ and and Bug List");
        }
    };

    /**
     * Shows a fixed explanation in a message dialog with no parent component. Its button sits next
     * to the Increase Scheduling Flexibility editor.
     */
    private class ObservationUnschedulableHelpAction extends AbstractAction {

        public ObservationUnschedulableHelpAction() {
            super("What if my observation is unschedulable?");
        }

        public void actionPerformed(ActionEvent e) {
            TinaOptionPane.showMessageDialog(null, "" + "What if my observation is unschedulable?\n\n"
                                             + "If your observation is unschedulable in the Visit Planner due to a\n"
                                             + "tight scheduling constraint(s) (e.g. a narrow ORIENT range, a\n"
                                             + "short-duration BETWEEN, or LOW SKY), you should first try relaxing\n"
                                             + "that constraint(s) if scientifically possible; then you should rerun\n"
                                             + "the Visit Planner.\n\n"
                                             + "If the observation is still unschedulable, or if the science requires\n"
                                             + "the tighter constraint(s), then you should select the Increase\n"
                                             + "Scheduling Flexibility option which will increase the number of days\n"
                                             + "your observation can schedule. However, it does this by SHORTENING the\n"
                                             + "orbital visibility for your observation, thus making your observation\n"
                                             + "less efficient.  If you need to select this option, then you MUST use\n"
                                             + "the orbital visibilities for Large Programs listed in Table 6.1 of the\n"
                                             + "Primer to determine your orbit request.");
        }
    }

    /**
     * Undo entry that only replays the POS TARG notification: undo does nothing, and redo fires
     * the same null-valued event from the sub-exposure on the parent. The superclass constructor
     * binds it to the parent's document.
     */
    private static final class FireEventEdit extends AbstractTinaUndoableEdit {

        final AladinPhase1SubExposure fExp;
        final TinaDocumentElement fParent;

        public FireEventEdit(TinaDocumentElement parent, AladinPhase1SubExposure ape) {
            super(parent.getTinaDocument());
            fParent = parent;
            fExp = ape;
        }

        @Override
        public void undo() {
        }

        @Override
        public void redo() {
            fParent.firePropertyChange(new PropertyChangeEvent(fExp, "POS TARG", null, null));
        }
    }
}
