/*
 * Builds the proposal-information form, with rows that depend on the proposal phase (1 or 2, read
 * from the TINA document) and on which fields the model exposes. appendEditors lays out title,
 * abstract, category flags and cycle, then hands off to the Phase 1 or Phase 2 helpers; each
 * helper appends label and editor cells and ends a row with nextLine. Two priority-40 CoSI
 * constraint methods set the text of two shared labels that the Phase 1 helpers place beside their
 * editors. The static block registers the nested editors-info class, which picks custom editors
 * per field and puts the SNAP hook on Category.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelection;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.Phase1OrbitEstimates;
import edu.belsavel.hst.apt.model.Phase1ProposalInformation;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.datastructures.HelperFactory;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HstProposalInformationFormBuilder<T extends HstProposalInformation> extends HstFormBuilder<HstProposalInformation> {

    /**
     * Shows a one-time explanatory dialog when a Category commit turns a non-SNAP proposal into
     * SNAP. For example, committing SNAP over another category shows the dialog, while committing
     * SNAP over SNAP shows nothing.
     */
    private static class SnapPopupHook extends GuiEditorHook<HstProposalInformation> {

        private static final String sSNAP_TARGETS_POPUP = "SNAP Targets " + HstProposalInformation.CURRENT_CYCLE;

        /**
         * Set in beforeValueCommitted and read in afterValueCommitted, so the hook relies on that
         * pair running around each commit.
         */
        boolean fWasSnap;

        private boolean isSnap() {
            // equals is called on the enum's string, so a null category yields false rather than
            // an exception.
            return HstProposalInformation.Phase1Category.SNAP.toString().equals(fContainer.getCategory());
        }

        @Override
        public void beforeValueCommitted() {
            fWasSnap = isSnap();
        }

        @Override
        public void afterValueCommitted() {

            if (fWasSnap) {
                return;
            }

            if (isSnap()) {
                // A null parent component is passed, and the HTML body width of 350 makes the long
                // message wrap.
                TinaOptionPane.showMessageDialog(null, "<html><body style=width:350>When submitting a SNAP Proposal in Phase I, you are only " +
                        "required to submit a representative sample of your targets, and not all targets that you intend to use.  " +
                        "Those will need to be supplied in Phase II if your proposal is accepted.</html>", sSNAP_TARGETS_POPUP);
            }
        }

    }


    public HstProposalInformationFormBuilder() {
        // Hands this instance and this class to CoSI; the @CosiConstraint methods below are
        // declared on this class.
        Cosi.completeInitialization(this, HstProposalInformationFormBuilder.class);
    }

    /**
     * Text is set by defaultExclusiveAccessPeriodCheck, and the label is placed beside the
     * Exclusive Access Period editor in Phase 1.
     */
    private final JLabel fLabelToDisplayDefaultExclusiveAccessPeriod = new JLabel();
    /**
     * Text is set by pureParallelCheck, and the label is placed beside the Proposal Size editor in
     * Phase 1.
     */
    private final JLabel fPureParallelLabel = new JLabel();

    @Override
    protected String getColumnSpec() {
        // The layout has eleven columns: a right-aligned label column, a 5dlu gap, then five fill
        // columns of at least 50dlu separated by 3dlu gaps, and only the last column grows.
        return "right:max(85dlu;pref), 5dlu," +
               "fill:max(50dlu;pref), 3dlu, fill:max(50dlu;pref), 3dlu, fill:max(50dlu;pref), 3dlu, fill:max(50dlu;pref), 3dlu, " +
                "fill:max(50dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        // A null phase (no document, or a document in neither phase) leaves the form with no rows
        // at all.
        Integer phase = getPhase();
        if (phase == null) {
            return;
        }

        appendFieldRow("Title", -1000);
        appendFieldRow("Abstract", -1000, true);

        //Show PropId->Prop+EditNo. mapping & BelsaVel Edit Number if new proposal is Phase 2:
        if (phase == 2) {
            appendPhase2PropIdentificationInfo();
        }

        appendCategoryAndFlags();

        // The SNAP Priority row exists only for SNAP proposals; shouldRebuildForm reads
        // isSnapProposal.
        if (getFormModel().isSnapProposal()) {
            appendFieldRow("SNAP Priority", 1);
        }

        appendFieldRow("Pure Parallel Proposal", 1);


        appendFieldLabel("Cycle");
        appendFieldEditor("Cycle", 1);

        //Only show the checkbox for Phase I multi-cycle treasury proposals
        if (phase == 1 && getFormModel().getPhase1Information().isMultiCycleTreasury()) {
            appendFieldLabel("Multi-Cycle Treasury (GO only)");
            appendFieldEditor("Multi-Cycle Treasury (GO only)", -1000);
        }
        nextLine(1);

        // Phase is 1 or 2 here because null returned earlier, so the else branch is Phase 2.
        if (phase == 1) {
            appendPhase1Information();
        } else {
            appendPhase2Information();
        }
    }

    /**
     * The edit-number label is built by hand instead of through appendFieldLabel so that a help
     * topic can be registered on it.
     */
    private void appendPhase2PropIdentificationInfo() {
        appendFieldLabel("Phase II ID");
        appendFieldEditor("Phase II ID", 1);

        JLabel label = new JLabel("BelsaVel Edit Number");
        append(label);
        TinaFormBuilder.registerHelpTopic(label, HstPhase2HelpInfo.BelsaVel_Edit_Number);
        appendFieldEditor("BelsaVel Edit Number", 1);
        nextLine(1);
    }

    private void appendCategoryAndFlags() {
        appendFieldLabel("Category", 1);
        appendFieldEditor("Category", 1);
        clearCurrentFieldLabel();

        appendSpecialProposalTypes("Legacy", "Theory", "Calibration", "Treasury", "UV Initiative", "JWST Preparatory Science",
                "Fundamental Physics", "Cloud Computing");
    }

    /**
     * Lays out one checkbox per type whose field exists, starting at leading offset 4 and tracking
     * a column count. Trace with all eight names: Legacy, Theory and Calibration move the count 1
     * to 4. Treasury sits at 4 with span 1, so the count becomes 5. UV Initiative (13 characters)
     * wraps the row, resets the count to 1 and moves it to 2. JWST Preparatory Science gets span
     * 3, so the count becomes 4. Fundamental Physics gets span 1 at column 4, so the count becomes
     * 5. Cloud Computing wraps the row again.
     */
    private void appendSpecialProposalTypes(String... types) {

        int spanLength;
        int columnCount = 1;

        setLeadingColumnOffset(4);

        for (String type : types) {

            // An absent field is skipped without taking a column.
            if (getTinaField(type) != null) {
                if (columnCount > 4) {
                    nextLine();
                    columnCount = 1;
                }


                // A name longer than 13 characters spans a column, a gap and the next column, and
                // counts as two columns. At count 4, no room is left for that, so it gets span 1.
                if (type.length() > 13 && columnCount < 4) {
                    spanLength = 3;
                } else {
                    spanLength = 1;
                }

                appendCheckboxWithLabel(type, spanLength);
                columnCount += (spanLength == 1) ? 1 : 2;
            }
        }

        // The offset is reset so that later rows start at the left edge instead of inheriting the
        // indent.
        setLeadingColumnOffset(0);
        nextLine();
    }

    private void appendPhase1Information() {

        appendPhase1OrbitsInformation();

        // Proposal Size and Exclusive Access Period are optional and appear only when their fields
        // exist.
        if (getTinaField("Proposal Size") != null) {
            appendFieldLabel("Proposal Size");
            appendFieldEditor("Proposal Size", 1);
            append(fPureParallelLabel, -1000);
            nextLine(1);
        }
        appendFieldRow("Total Targets", 1);

        //Show label with default if modifying exclusive access period:
        if (getTinaField("Exclusive Access Period") != null) {
            appendFieldLabel("Exclusive Access Period");
            appendFieldEditor("Exclusive Access Period", 1);
            append(fLabelToDisplayDefaultExclusiveAccessPeriod, -1000);
            nextLine();
        }

        appendFieldRow("Scientific Category", 5);

        appendFieldRow("Science Keywords", -1000);
        // The 2-to-5 keyword rule is only shown as text here; nothing in this builder enforces it.
        appendExplanatoryTextRow("Choose 2 to 5 science keywords.");
        appendEditorAndLabel("Alternate Category", 5);
        appendExplanatoryText("<html><font color=#404040><i>(Optional)", -1000);


        appendCoordinatedTelescopes();


        appendSeparatorSameColumnSpec();
        appendFieldRow("Proposal PDF Attachment", -1000);
    }

    /**
     * Builds a grid of primary and parallel orbit editors. The next-cycle and after-next rows are
     * added only when the next-cycle field exists.
     */
    private void appendPhase1OrbitsInformation() {

        if (getTinaField("Primary Orbits This Cycle") != null) {

            // Offset 2 skips the label column and its gap, so the two headings sit above the
            // editor columns.
            setLeadingColumnOffset(2);

            append(new JLabel("Primary Orbits"), 1);
            append(new JLabel("Parallel Orbits"), 1);
            nextLine(1);

            setLeadingColumnOffset(0);
            appendFieldLabel("Orbits This Cycle");

            appendFieldEditor("Primary Orbits This Cycle", 1);
            appendFieldEditor("Parallel Orbits This Cycle", 1);
            nextLine(1);

            if (getTinaField("Primary Orbits Next Cycle") != null) {
                appendFieldLabel("Orbits Next Cycle");
                appendFieldEditor("Primary Orbits Next Cycle", 1);
                appendFieldEditor("Parallel Orbits Next Cycle", 1);
                nextLine(1);

                appendFieldLabel("Orbits After Next Cycle");
                appendFieldEditor("Primary Orbits After Next", 1);
                appendFieldEditor("Parallel Orbits After Next", 1);
                nextLine(1);
            }
        }

    }

    /**
     * The whole section depends on the Chandra field alone; the other telescope fields are not
     * checked separately.
     */
    private void appendCoordinatedTelescopes() {

        boolean chandraLabelExists = getTinaField("Chandra") != null;

        if (chandraLabelExists) {

            appendSeparatorSameColumnSpec("Coordinated Telescopes");
            //columns:
            // 1=box listing telescopes:
            // 2=box with units;
            // 3=box with second editor (if applicable);
            // 4 = box with units
            insertCoordinatedTelescopeRow("Chandra", "ksec", "NOAO", "nights");
            insertCoordinatedTelescopeRow("XMM-Newton", "ksec", "NRAO", "hours");
            // TESS has no second field, so its row shows only the editor and the "targets" unit.
            insertCoordinatedTelescopeRow("TESS", "targets", null, null);

            appendNoSimilarSubmissionsCheckbox();


        }
    }

    /**
     * The Joint Unique checkbox is always built but stays hidden unless a coordinated-time
     * diagnostic is needed or coordinated telescopes are confirmed. Visibility is computed only
     * while the form is built, so a change to either value shows only after a rebuild.
     */
    private void appendNoSimilarSubmissionsCheckbox() {

        HstProposalInformation hstProp = getFormModel();
        // A null model or missing Phase 1 information keeps the checkbox hidden.
        Phase1ProposalInformation phase1Info = hstProp != null ? hstProp.getPhase1Information() : null;
        boolean displayJointUniqueCheckbox =
                (phase1Info != null) && (phase1Info.getCoordinatedTimeDiagnosticConstraint().isDiagNeeded() || phase1Info
                        .getCoordinatedTelescopesConfirmation());

        // The empty label fills the label column, so the box lands in the editor columns.
        append(createFieldLabel(""));

        Box box = new Box(BoxLayout.X_AXIS);
        JLabel jLabel =
                new JLabel("<html>We have not submitted a similar coordinated proposal for another observatory's peer review this year.");

        Component editor = prepareEditorComponent("Joint Unique");
        box.add(editor);
        box.add(jLabel);
        append(box, -1000);
        box.setVisible(displayJointUniqueCheckbox);
        editor.setVisible(displayJointUniqueCheckbox);

        nextLine(1);

    }


    /**
     * For ("Chandra", "ksec", "NOAO", "nights") the row is: Chandra label, Chandra editor, a box
     * holding "ksec" and the NOAO label, the NOAO editor, then "nights". With a null secondField,
     * only the primaryField text follows the editor.
     */
    private void insertCoordinatedTelescopeRow(String telescope, String primaryField, String secondField, String secondUnit) {
        appendFieldLabel(telescope);

        appendFieldEditor(telescope, 1);
        if (secondField == null) {
            append(new JLabel("<html><font color=#404040>" + primaryField));
        } else {
            insertUnitsAndFieldLabel(primaryField, secondField);
            appendFieldEditor(secondField, 1);
            append(new JLabel("<html><font color=#404040>" + secondUnit));
        }

        nextLine(1);

    }

    /**
     * Putting the first unit and the second field's label in one box keeps both in a single
     * column.
     */
    private void insertUnitsAndFieldLabel(String firstUnit, String secondField) {
        Box box = new Box(BoxLayout.X_AXIS);
        JLabel unit = new JLabel("<html><font color=#404040>" + firstUnit);
        FieldLabel label = createFieldLabel(secondField);
        box.add(unit);
        box.add(label);

        append(box, 1);
    }


    private void appendPhase2Information() {

        appendFieldLabel("Availability");
        appendFieldEditor("Availability", 1);

        JLabel programCoord = new JLabel("Program Coordinator Use Only", SwingConstants.RIGHT);
        // Span 3 lets the right-aligned label stretch over a gap and a column.
        append(programCoord, 3);
        appendFieldEditor("Program Coordinator Use Only", 1);
        nextLine(1);

        appendFieldLabel("Allow Restricted");
        // A null result is guarded before the hint is added into the editor's own panel. The cast
        // assumes the returned component is a JPanel.
        JPanel editorPanel = (JPanel) appendFieldEditor("Allow Restricted", -1000);
        if (editorPanel != null) {
            editorPanel.add(new JLabel("<html><i>(this session only)"));
        }
        nextLine(1);

        appendPhase2OrbitsInformation();
    }

    private void appendPhase2OrbitsInformation() {

        // The row label reads "Orbit Allocation" while the editor is bound to the field "Orbits
        // Allocated".
        appendFieldLabel("Orbit Allocation");
        appendFieldEditor("Orbits Allocated", 1);

        JLabel jLabel = new JLabel("Orbits Used");
        jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        append(jLabel);

        appendFieldEditor("Orbits Used", 1);
        nextLine(1);

    }

    /**
     * The document is read on each call: 1 for Phase One, 2 for Phase Two, and null otherwise.
     */
    private Integer getPhase() {
        if (getFormModel().getTinaDocument() == null) {
            return null;
        }

        if (getFormModel().getTinaDocument().isPhaseOne()) {
            return 1;
        } else
            if (getFormModel().getTinaDocument().isPhaseTwo()) {
                return 2;
            }

        return null;
    }

    //Rebuild the form when the proposal Phase changes sense we build a slightly different form for P1 as opposed to P2.
    @Override
    protected boolean shouldRebuildForm() {
        // The returned value comes only from the superclass. The reads below discard their
        // results, so they matter only for what they touch while this check runs.
        boolean needsObserverOverride = super.shouldRebuildForm();

        HstProposalInformation hstProp = getFormModel();
        Phase1ProposalInformation phase1Info = hstProp != null ? hstProp.getPhase1Information() : null;
        if (phase1Info != null){
            phase1Info.getCoordinatedTimeDiagnosticConstraint().isDiagNeeded();
            phase1Info.getCoordinatedTelescopesConfirmation();
        }

        // The multi-cycle flag is read only when the superclass already wants a rebuild and the
        // proposal is in Phase 1 mode.
        if (needsObserverOverride && HstProposalPhase.PHASE1MODE == getFormModel().getProposalPhase()) {
            getFormModel().getPhase1Information().isMultiCycleTreasury();
        }

        if (hstProp != null){
            hstProp.isSnapProposal();
        }

        return needsObserverOverride;
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return Arrays.asList("Multi-Cycle Treasury (GO only)");
    }

    /**
     * Shows "Pure Parallel" beside Proposal Size when the orbit estimates are only parallel, and
     * clears the text otherwise. It does nothing for a null model or in Phase 2 mode.
     */
    @CosiConstraint(priority = 40)
    private void pureParallelCheck() {

        HstProposalInformation hstProp = getFormModel();
        if (hstProp == null) {
            return;
        }

        Phase1OrbitEstimates estimate = hstProp.getPhase1Information().getOrbitEstimates();

        if (HstProposalPhase.PHASE2MODE == getFormModel().getProposalPhase()) {
            return;
        }

        if (estimate.isOnlyParallel()) {
            fPureParallelLabel.setText("Pure Parallel");
        } else {
            fPureParallelLabel.setText("");
        }
    }

    /**
     * Chooses among three texts for the label beside the Exclusive Access Period editor. With
     * default "12": if the default option is selected, it shows "Default is 12 months". A
     * selection equal to "12" shows just "months". A selection of "6" shows "This overrides the
     * default period of 12 months".
     */
    @CosiConstraint(priority = 40)
    private void defaultExclusiveAccessPeriodCheck() {
        HstProposalInformation hstProp = getFormModel();
        if (hstProp == null) {
            return;
        }

        if (HstProposalPhase.PHASE2MODE == getFormModel().getProposalPhase()) {
            return;
        }

        // A broken category link returns before any default is read, leaving the previous text in
        // place.
        if (hstProp.isCategoryBrokenLink()) {
            return;
        }

        String defaultExclusiveAccessPeriod = hstProp.getDefaultExclusiveAccessPeriod();
        if (hstProp.isDefaultExclusiveAccessPeriodSelected()) {
            fLabelToDisplayDefaultExclusiveAccessPeriod.setText("Default is " + defaultExclusiveAccessPeriod + " months");
        } else
            if (hstProp.getExclusiveAccessPeriodSelection().equals(defaultExclusiveAccessPeriod)) {
                fLabelToDisplayDefaultExclusiveAccessPeriod.setText("<html><font color=#404040>months");
            } else {
                fLabelToDisplayDefaultExclusiveAccessPeriod.setText(
                        "This overrides the default period of " + defaultExclusiveAccessPeriod + " months");
            }
    }

    static {
        // Registers the editors-info class as the FormCellEditorProvider adapter for this builder
        // when the class loads.
        TinaAdapterFactory.registerTinaAdapter(HstProposalInformationEditorsInfo.class, HstProposalInformationFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }

    public static class HstProposalInformationEditorsInfo extends HstFormCellEditorsInfo<HstProposalInformationFormBuilder> {

        public HstProposalInformationEditorsInfo() {
            // Uses the selection editor variant that allows no selection, set to 10 rows.
            setEditorForField(CosiConstrainedSelection.class, "Scientific Category", (f -> {
                // Scientific Category may have no selection; show 10 rows
                CosiConstrainedSelectionEditor tableEditor =
                        (CosiConstrainedSelectionEditor) CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance((CosiConstrainedSelection) f);
                tableEditor.setNumberOfRows(10);
                return tableEditor;
            }));

            setEditorForField(CosiConstrainedMultiSelection.class, "Science Keywords", CosiConstrainedMultiSelectionPopupEditor.FACTORY);

            setEditorForField(HstCosiConstrainedSelection.class, "Availability", CosiConstrainedSelectionEditor.makeFactory(true, ""));
            setEditorForField(
                    TinaCosiStringField.class,
                    "Abstract",
                    new HelperFactory<BigDefaultTinaCosiFieldEditor, CosiTinaField<?>>() {

                        @Override
                        public BigDefaultTinaCosiFieldEditor makeInstance(final CosiTinaField field) {
                            // The maximum abstract length is supplied through a lambda on the
                            // container instead of being fixed when the editor is created.
                            return new BigDefaultTinaCosiFieldEditor(8, () -> ((HstProposalInformation) field.getContainer()).getAbstractMaxLength());
                        }
                    });

            // Each new Category value passes through SnapPopupHook's before and after callbacks.
            registerEditorHookForField("Category", new SnapPopupHook());

        }

    }
}
