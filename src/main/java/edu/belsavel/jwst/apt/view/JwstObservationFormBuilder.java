/*
 * Builds the editing form for a JWST observation and keeps related fields consistent when the user
 * edits them. appendEditors lays out the header rows, then adds tabs for the template or
 * templates, mosaic, special requirements, solar system data and comments; which rows and tabs
 * appear depends on coordinated-parallel, pure-parallel, template and target state. Hooks
 * registered in JwstObservationEditorsInfo run before and after a Template, Instrument or Number
 * value is committed. Each hook reads the old state in beforeValueCommitted and changes the
 * target, requirements or parallel settings in afterValueCommitted. It then records each change as
 * an undoable edit with TinaUndoManager.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TimeSeriesObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.JwstCoordinatedTemplateSet;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.SystemProperties;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Form builder for any JwstObservation subtype; the observation being edited is reached through
 * getFormModel() and is read again on every rebuild.
 */
public class JwstObservationFormBuilder<T extends JwstObservation> extends TinaFormBuilder<T> {
    /**
     * Per-field editor and hook setup for this builder, linked to it through the adapter
     * registration in the static block below.
     */
    public static class JwstObservationEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstObservationFormBuilder> {

        /**
         * Four separate hooks are registered on "Template", so a single template change can update
         * the target, the special requirements, the station-keeping target and the
         * coordinated-parallel settings. "Instrument" shares only the coordinated-parallel hook.
         */
        public JwstObservationEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            registerEditorHookForField("Template", new UpdateInternalTargetOnTemplateChangeHook());
            registerEditorHookForField("Template", new UpdateSpecialRequirementsOnTemplateChangeHook());
            registerEditorHookForField("Template", new UpdateSKTargetOnTemplateChangeHook());
            registerEditorHookForField("Template", new UpdateCoordinatedParallelHook());
            registerEditorHookForField("Instrument", new UpdateCoordinatedParallelHook());
            registerEditorHookForField("Number", new PreventObservationNumberUneditableCollisionsHook());

            // CEILING rounding makes the displayed volume never understate the value: 12.1 is
            // shown as "13 MB" and 12.0 as "12 MB".
            DecimalFormat decimalFormat = new DecimalFormat("# MB");
            decimalFormat.setRoundingMode(RoundingMode.CEILING);
            setEditorForField(TinaCosiField.class, "Data Volume", (field) -> new DefaultTinaCosiFieldEditor(decimalFormat, "0 MB"));
        }

        // Warns when an Observation's number collides with that of an uneditable Observation.
        private class PreventObservationNumberUneditableCollisionsHook extends GuiEditorHook<JwstObservation> {
            /**
             * Returns true for a null number or a missing observation; otherwise returns false
             * only when another, uneditable observation in the same document already uses this
             * number.
             */
            public boolean isObservationNumberLegal(Integer numberAttemptedValue) {
                JwstObservation observation = getContainer();

                if (numberAttemptedValue == null || observation == null) return true;
                else {
                    // Optional.map turns a null document or a null observation list into an empty
                    // stream, so the result is true. The observation itself is excluded by
                    // identity, and the number is matched with Integer.equals. Example: if an
                    // uneditable observation has number 7, trying 7 gives false and trying 8 gives
                    // true.
                    return (Optional.of(observation)
                            .map(JwstObservation::getTinaDocument)
                            .map(JwstProposalSpecification::getObservations)
                            .stream().flatMap(Collection::stream)
                            .filter(o -> o != observation)
                            .filter(o -> !o.isEditable())
                            .map(JwstObservation::getNumber)
                            .noneMatch(numberAttemptedValue::equals));
                }
            }

            /**
             * Runs after the new number is already stored, so it cannot reject the value; it only
             * shows an error dialog, and the user must undo or revert.
             */
            public void afterValueCommitted() {
                if (getContainer() != null && !isObservationNumberLegal(getContainer().getNumber())) {
                    TinaOptionPane.showMessageDialog(null,
                            "<html>" +
                                    "<h2>Illegal Observation Numbering</h2>\n" +
                                    "This Observation number is the same as an uneditable Observation.<br>\n" +
                                    "<b>Use Undo or Revert</b> the file to a previous version to restore it to an editable state.",
                            "Error: Duplicate Observation Nmber", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    static {
        // Registers JwstObservationEditorsInfo as the FormCellEditorProvider adapter for this
        // builder class, so every instance gets the editors and hooks above.
        TinaAdapterFactory.registerTinaAdapter(JwstObservationEditorsInfo.class, JwstObservationFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * Separator titles reused by the tab-building methods below.
     */
    private static final String TEMPLATE_PROPERTIES = "Template Properties";
    private static final String SPECIAL_REQUIREMENTS = "Special Requirements";
    private static final String SOLAR_SYSTEM = "Solar System";

    /**
     * Separators appended during layout are handled by a TabbedPaneSeparatorProvider. Cosi
     * initialization runs last, after all field initializers (the slots button and the
     * moving-target property) are in place.
     */
    public JwstObservationFormBuilder() {
        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        Cosi.completeInitialization(this, JwstObservationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seventeen columns: a right-aligned label column at least 85dlu wide, then fixed editor
        // columns with 3dlu gaps, and a final column that takes up any extra width.
        return "right:max(85dlu;pref), 5dlu,10dlu, 3dlu, 25dlu, 3dlu, 35dlu, 3dlu, 68dlu, 3dlu, 72dlu, 3dlu, pref, 3dlu, pref, 3dlu, fill:pref:grow";
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // Cell names the builder treats as embedded rather than as ordinary field rows.
        return Arrays.asList("Status", "Parallel Slot Group");
    }

    /**
     * The order of the append calls is the visual order of rows, and later rows depend on flags
     * computed here. Changing the branch conditions changes which fields exist on the form.
     */
    @Override
    protected void appendEditors() {
        appendNumberStatusAndDuplicationRow();
        appendFieldRow("Label", 9);

        // Whether the current template has a coordinated-parallel set depends on proposal category
        // and cycle, not only on the template.
        final boolean hasCoordinatedParallel = JwstCoordinatedTemplateSet.hasCoordinatedParallelSet(getFormModel().getTemplate(), getFormModel().getProposalCategory(), getFormModel().getProposalCycle());
        final boolean isPurePar = getFormModel().isSciencePureParallel();

        // Only an observation that is coordinated parallel and has both a parallel template
        // chooser and a template gets the "Prime Instrument" label. Every other case gets the
        // plain Instrument row.
        if (getFormModel().isCoordinatedParallel() && getFormModel().getParallelTemplateChooser() != null && getFormModel().getTemplate() != null) {
            appendFieldLabel("Prime Instrument");
            appendFieldEditor("Instrument", 5);
            nextLine();
        } else appendFieldRow("Instrument", 5);

        appendFieldRow("Template", 9);

        // The checkbox appears when a coordinated set exists for this template, but the
        // template-set chooser appears only after the checkbox is on. Pure parallel observations
        // get neither.
        if (hasCoordinatedParallel && !isPurePar) {
            appendEditorAndLabel("Coordinated Parallel", 1);
            if (getFormModel().isCoordinatedParallel()) {
                appendFieldEditor("Coordinated Template Set", 7);
            }
            nextLine();
        }

        appendEditorAndLabel("Target", 9);
        // A pure parallel observation gets no Target navigation button and no epoch row; its row
        // ends right after the target editor.
        if (!isPurePar) {
            append(new TinaNavigationButton(getTinaField("Target")));
            nextLine();

            appendCommonEpochInformation();
        } else {
            nextLine();
        }

        // For pure parallels, the slot group row carries both a navigation button and the
        // copy-to-clipboard button built in makePureParSlotsButton.
        if (isPurePar) {
            appendFieldLabel("Parallel Slot Group");
            appendFieldEditor("Parallel Slot Group", 9);
            append(new TinaNavigationButton(getTinaField("Parallel Slot Group")));
            append(fPureParSlotsButton);
            nextLine();
        }

        appendFieldRow("Targets Requested", 3);

        if (!isPurePar) {
            appendSplittingInformation();
        }

        // Same condition as the Prime Instrument row: coordinated observations get one duration
        // row per template instead of the single science/charged pair.
        if (getFormModel().isCoordinatedParallel() && getFormModel().getParallelTemplateChooser() != null && getFormModel().getTemplate() != null) {
            appendCoordinatedParallelDurationInfo();
        } else {
            // Pure parallels show their parallel and slot durations above the normal duration row.
            if (isPurePar) {
                appendParallelDurationInformation();
            }

            appendDurationInformation();
        }

        appendFieldRow("Data Volume", 5);

        final JwstTemplate<?> template = getFormModel().getTemplate();

        // Tabs are added after all header rows, so header rows are never inside a tab.
        appendTemplateTabs(template, hasCoordinatedParallel);
        appendOtherTabs(template, isPurePar);
    }

    /**
     * A null template gives a single "Template Properties" tab with an explanation. A coordinated
     * observation gets one tab for the prime template and one for each parallel template, titled
     * with each template's name. Any other case gets one tab for its template.
     */
    private void appendTemplateTabs(JwstTemplate<?> template, boolean hasCoordinatedParallel) {
        if (template == null) {
            appendSeparator(TEMPLATE_PROPERTIES);
            appendComponentExplainingTemplateAbsence();
        } else {
            if (getFormModel().isCoordinatedParallel() && hasCoordinatedParallel) {
                appendSeparator(template.getName());
                appendForm(template, -1000);

                for (JwstTemplate parallelTemplate : getFormModel().getOnlyParallelTemplates()) {
                    appendSeparator(parallelTemplate.getName());
                    appendForm(parallelTemplate, -1000);
                }
            } else {
                appendSeparator(template.getName());
                appendForm(template, -1000);
            }
        }
    }

    private void appendOtherTabs(JwstTemplate<?> template, boolean isSciencePureParallel) {
        // Mosaic properties show only when a mosaic exists, the observation is not pure parallel,
        // a template is chosen, and that template has no canned mosaic.
        final boolean showMosaic = getFormModel().getMosaic() != null
                && !isSciencePureParallel
                && template != null
                && !template.hasCannedMosaic();
        if (showMosaic) {
            appendSeparator("Mosaic Properties");
            appendForm(getFormModel().getMosaic(), -1000);
        }

        // The Special Requirements tab is always present, whatever the template state.
        appendSeparator(SPECIAL_REQUIREMENTS);
        appendForm(getFormModel().getRequirementsContainer(), -1000);

        // Diagnostics on the observing windows keep the Solar System tab visible even when the
        // target is no longer a solar system target, so those diagnostics stay reachable.
        if (isMovingTarget() || getFormModel().getObservingWindowsContainer().hasDiagnostics()) {
            appendSeparator(SOLAR_SYSTEM);
            appendForm(getFormModel().getObservingWindowsContainer(), -1000);
            appendForm(getFormModel().getEphemerisContainer(), -1000);
        }

        appendSeparator("Comments");
        appendFieldRow("Comments", -1000);
    }

    /**
     * The first row always shows the number and the visit status form. Only proposals that are not
     * approved also get the Duplication checkbox, and that branch ends the row itself.
     */
    private void appendNumberStatusAndDuplicationRow() {
        appendFieldLabel("Number");
        appendFieldEditor("Number", 3);

        // The status form model is shared with the visit form builder and wraps this builder.
        final JwstVisitFormBuilder.JwstVisitStatusFormModel statusFormModel = new JwstVisitFormBuilder.JwstVisitStatusFormModel(this);

        if (isApprovedProposal()) {
            appendForm(statusFormModel, -1000);
        } else {
            appendForm(statusFormModel, 3, false);
            appendCheckboxWithLabel("Duplication", 3);
            nextLine();
        }
    }

    /**
     * Null-safe check: a missing document or a missing proposal phase counts as not approved.
     */
    private boolean isApprovedProposal() {
        return (getFormModel().getTinaDocument() != null
                && getFormModel().getTinaDocument().getProposalInformation().getProposalPhase() != null
                && getFormModel().getTinaDocument().getProposalInformation().getProposalPhase().isApproved());
    }

    /**
     * An empty string means there is no form model or no slot group; the slots button treats empty
     * as "nothing to copy" and disables itself.
     */
    private String getPureParallelSlotsString() {
        if (getFormModel() == null || getFormModel().getPureParallelSlotGroup() == null) return "";
        else {
            return getFormModel().getPureParallelSlotGroup().getSlotIdsAsString();
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The rebuild decision comes entirely from the superclass. The getters below are called
        // only for the values they read, and their results are discarded. They cover what
        // appendEditors branches on: pointing, mosaic ability, moving target, coordinated state,
        // parallel durations, category and ephemeris settings.
        boolean needsRebuild = super.shouldRebuildForm();
        if (getFormModel() != null) {
            if (getFormModel().getTemplate() != null) {
                getFormModel().getTemplate().isPointed();
                getFormModel().getTemplate().canHaveMosaic();
            }

            isMovingTarget();
            getFormModel().isCoordinatedParallel();
            getFormModel().getParallelDurations();
            getFormModel().getProposalCategory();
            getFormModel().getEphemerisContainer().getEphemeris();
            getFormModel().getEphemerisContainer().getEphemerisEnd();
            getFormModel().getEphemerisContainer().getEphemerisCenter();
            getFormModel().getEphemerisContainer().getEphemerisStart();
            getFormModel().getEphemerisContainer().getStepSize();
        }
        return needsRebuild;
    }

    /**
     * Undo record for a target change that a hook has already applied. undo and redo only set the
     * stored target string back or forward.
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {
        final JwstObservation fContainer;
        final String fOld, fNew;

        protected TargetEdit(JwstObservation container, String oldTarget, String newTarget) {
            super(container.getTinaDocument());
            fContainer = container;
            fOld = oldTarget;
            fNew = newTarget;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setTarget(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setTarget(fNew);
        }
    }

    /**
     * Undo record for clearing a coordinated-parallel link. undo and redo restore the template-set
     * name first and the flag second, always in that order.
     */
    private static class CoordinatedParallelEdit extends AbstractTinaFieldUndoableEdit {
        final JwstObservation fContainer;
        final String fOld, fNew;
        final boolean fOldFlag, fNewFlag;

        CoordinatedParallelEdit(JwstObservation container, String oldTemplateSet, String newTemplateSet, boolean oldFlag, boolean newFlag) {
            super(container.getTinaDocument());
            fContainer = container;
            fOld = oldTemplateSet;
            fNew = newTemplateSet;
            fOldFlag = oldFlag;
            fNewFlag = newFlag;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setParallelTemplateSetChooserFromString(fOld);
            fContainer.setCoordinatedParallel(fOldFlag);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setParallelTemplateSetChooserFromString(fNew);
            fContainer.setCoordinatedParallel(fNewFlag);
        }
    }

    /**
     * After a template commit, forces the predefined station-keeping target when the new template
     * is a StationKeepingTemplate, and records the change from the target captured before the
     * commit.
     */
    private static class UpdateSKTargetOnTemplateChangeHook extends GuiEditorHook<JwstObservation> {
        String fOldValue;

        @Override
        public void beforeValueCommitted() {
            fOldValue = getContainer().getTargetAsString();
        }

        @Override
        public void afterValueCommitted() {
            JwstObservation container = getContainer();
            // Without a template there is nothing to adjust.
            if (container.getTemplate() == null) {
                return;
            }

            if (container.getTemplate() instanceof StationKeepingTemplate) {
                container.setTarget(PredefinedTarget.SKTARGET);
                String newTarget = getContainer().getTargetAsString();

                TinaUndoManager.getInstance().addEdit(new TargetEdit(container, fOldValue, newTarget));
            }

            fOldValue = null;
        }
    }

    /**
     * Runs on both Template and Instrument commits, since either change can break the link to a
     * coordinated parallel set.
     */
    private static class UpdateCoordinatedParallelHook extends GuiEditorHook<JwstObservation> {

        String fOldTemplateSet;
        boolean isCoordinatedParallel;

        @Override
        public void beforeValueCommitted() {
            // The flag is always captured. The old set name is captured only when the observation
            // is coordinated, a set exists for the current template and a chooser is present;
            // otherwise it stays null.
            isCoordinatedParallel = getContainer().isCoordinatedParallel();

            if (isCoordinatedParallel
                    && JwstCoordinatedTemplateSet.hasCoordinatedParallelSet(getContainer().getTemplate(), getContainer().getProposalCategory(), getContainer().getProposalCycle())
                    && getContainer().getParallelTemplateChooser() != null) {
                fOldTemplateSet = getContainer().getParallelTemplateSetName();

            }
        }

        @Override
        public void afterValueCommitted() {

            // When the link is broken, the chooser is cleared and the flag turned off. The edit
            // keeps the old set name and flag, so undo restores them. Example: coordinated with
            // set "A", then a template change breaks the link; undo sets the chooser back to "A"
            // and the flag back to true.
            if (getContainer().hasCoordinatedParallelBrokenLink()) {

                getContainer().setParallelTemplateSetChooserFromString(null);
                getContainer().setCoordinatedParallel(false);

                TinaUndoManager.getInstance().addEdit(
                        new CoordinatedParallelEdit((JwstObservation) getContainer(), fOldTemplateSet, null, isCoordinatedParallel, false));

            }

            // Resets the captured state so the next commit starts clean.
            fOldTemplateSet = null;
            isCoordinatedParallel = false;
        }

    }

    /**
     * Keeps the target consistent with whether the template is pointed: non-pointed templates get
     * the predefined NONE target, and leaving a non-pointed template clears the target.
     */
    private static class UpdateInternalTargetOnTemplateChangeHook extends GuiEditorHook<JwstObservation> {
        String fOldValue;
        boolean fWasInternal;

        @Override
        public void beforeValueCommitted() {
            final JwstObservation container = getContainer();
            fOldValue = container.getTargetAsString();
            // "Internal" means that a template existed and was not pointed; having no template
            // counts as not internal.
            fWasInternal = (container.getTemplate() == null ? false : !container.getTemplate().isPointed());
        }

        @Override
        public void afterValueCommitted() {
            JwstObservation container = getContainer();
            if (container.getTemplate() == null) {
                return;
            }

            // Pointed after pointed leaves the user's target alone. Non-pointed before and pointed
            // after clears the target to an empty string. Any non-pointed template sets NONE. Each
            // change is recorded against the target captured before the commit.
            if (container.getTemplate().isPointed()) {
                if (fWasInternal) {
                    container.setTarget("");

                    String newTarget = getContainer().getTargetAsString();
                    TinaUndoManager.getInstance().addEdit(new TargetEdit(container, fOldValue, newTarget));
                }
            } else {
                container.setTarget(PredefinedTarget.NONE);

                String newTarget = getContainer().getTargetAsString();
                TinaUndoManager.getInstance().addEdit(new TargetEdit(container, fOldValue, newTarget));
            }

            fOldValue = null;
            fWasInternal = false;
        }
    }

    /**
     * Field initializers run in textual order before the constructor body, so the button and its
     * constraint exist before Cosi initialization.
     */
    private final JButton fPureParSlotsButton = makePureParSlotsButton();

    /**
     * The derived property recomputes the slot string from getPureParallelSlotsString. The action
     * copies that string to the system clipboard, and the constraint enables the button and sets
     * its tooltip whenever the string changes.
     */
    private JButton makePureParSlotsButton() {
        final CosiDerivedProperty<String> slotsStringProperty = CosiDerivedProperty.createProperty("Pure Par Slots", "", this::getPureParallelSlotsString);
        final JButton button = new JButton(new AbstractAction("Copy slots to clipboard") {

            @Override
            public void actionPerformed(ActionEvent e) {
                String slots = slotsStringProperty.get();
                // An empty slot string is replaced by the "No slots selected." message, so the
                // clipboard never receives an empty string.
                slots = (slots.isEmpty() ? NO_SLOTS_SELECTED : slots);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(slots), null);
            }
        });

        Propagator.addConstraint(new Constraint(this, "Update Pure Par Slots button and stooltip") {

            @Override
            public void run() {
                // Non-empty slots enable the button, and the tooltip shows them inside an HTML pre
                // block so their whitespace and line breaks are kept.
                final boolean isSlotGroup = !slotsStringProperty.get().isEmpty();
                button.setEnabled(isSlotGroup);
                if (isSlotGroup) {
                    button.setToolTipText("<html><pre>" + slotsStringProperty.get());
                } else {
                    button.setToolTipText(NO_SLOTS_SELECTED);
                }
            }
        });

        return button;
    }

    private static final String NO_SLOTS_SELECTED = "No slots selected.";

    private void appendCommonEpochInformation() {
        // Shown in BelsaVel mode only. The offset of 2 shifts this row past the label columns, and it
        // is reset to 0 so later rows start at the first column again.
        if (SystemProperties.isBelsaVelMode()) {
            setLeadingColumnOffset(2);
            appendExplanatoryTextRow(observation -> {
                return String.format("Common Epoch: %s", TinaConstants.sDateFormatFull.format(observation.getCommonEpoch()));
            });
            setLeadingColumnOffset(0);
        }
    }

    /**
     * The column offset of 2 puts the headings over the editor columns, not the label column.
     * Heading spans 5 and 1 match the editor spans below, so each heading sits above its editor.
     * The same pattern is used in the three duration methods.
     */
    private void appendSplittingInformation() {
        setLeadingColumnOffset(2);
        append(new JLabel("Splitting Distance", JLabel.CENTER), 5);
        append(new JLabel("Number of Visits", JLabel.CENTER), 1);
        nextLine(1);
        setLeadingColumnOffset(0);

        appendFieldLabel("Visit Splitting:");
        appendFieldEditor("Splitting Distance", 5);
        appendFieldEditor("Number of Visits", 1);
        nextLine();
    }

    private void appendParallelDurationInformation() {
        setLeadingColumnOffset(2);
        append(new JLabel("Parallel Duration", JLabel.CENTER), 5);
        append(new JLabel("Slot Duration", JLabel.CENTER), 1);
        nextLine(1);
        setLeadingColumnOffset(0);

        appendFieldLabel("Parallel Duration (secs)");
        appendFieldEditor("Parallel Duration", 5);
        appendFieldEditor("Slot Duration", 1);
        nextLine(1);
    }

    /**
     * Science and total charged durations for observations that are not coordinated.
     */
    private void appendDurationInformation() {
        setLeadingColumnOffset(2);
        append(new JLabel("Science", JLabel.CENTER), 5);
        append(new JLabel("Total Charged", JLabel.CENTER), 1);
        nextLine(1);
        setLeadingColumnOffset(0);

        appendFieldLabel("Duration (secs)");
        appendFieldEditor("Science", 5);
        appendFieldEditor("Total Charged", 1);
        nextLine(1);
    }

    /**
     * The prime template's row is labeled with its abbreviated name, such as "ABC Duration
     * (secs)", and shows the editable Science and Total Charged fields. Each parallel template
     * gets a gray, read-only text field filled from the parallel-durations map.
     */
    private void appendCoordinatedParallelDurationInfo() {
        setLeadingColumnOffset(2);
        append(new JLabel("Science", JLabel.CENTER), 5);
        append(new JLabel("Total Charged", JLabel.CENTER), 1);
        nextLine(1);
        setLeadingColumnOffset(0);

        JwstObservation obs = (JwstObservation) getFormModel();
        appendFieldLabel(obs.getTemplate().getAbbreviatedName() + " Duration" + " (secs)");
        appendFieldEditor("Science", 5);
        appendFieldEditor("Total Charged", 1);
        nextLine(1);

        for (JwstTemplate template : obs.getOnlyParallelTemplates()) {
            appendFieldLabel(template.getAbbreviatedName() + " Duration" + " (secs)");

            // This text is set once while the form is built; getParallelDurations is among the
            // values read in shouldRebuildForm.
            JTextField duration = new JTextField();
            duration.setText(getFormModel().getParallelDurations().get(template).toString());
            duration.setEditable(false);
            duration.setBackground(Color.LIGHT_GRAY);
            duration.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

            append(duration, 5);
            nextLine(1);
        }

    }

    /**
     * Centers the message horizontally with glue on both sides, with 50 pixels of space above and
     * 20 below, in a plain 16-point font.
     */
    private void appendComponentExplainingTemplateAbsence() {
        final JLabel label = new JLabel("Once a Template has been selected, template properties may be selected.");
        label.setFont(label.getFont().deriveFont(Font.PLAIN, 16f));

        final Box hbox = Box.createHorizontalBox();
        hbox.add(Box.createGlue());
        hbox.add(label);
        hbox.add(Box.createGlue());

        final Box vbox = Box.createVerticalBox();
        vbox.add(Box.createVerticalStrut(50));
        vbox.add(hbox);
        vbox.add(Box.createVerticalStrut(20));

        append(vbox, -1000);
    }

    /**
     * Undo record for a requirement added by the template hook. When no earlier requirement was
     * recorded, undo removes every requirement of the new one's class; redo adds the new
     * requirement again.
     */
    private static class RequirementsEdit extends AbstractTinaFieldUndoableEdit {
        final JwstObservation fContainer;
        final JwstSpecialRequirement fOld, fNew;

        protected RequirementsEdit(JwstObservation container, JwstSpecialRequirement oldReq, JwstSpecialRequirement newReq) {
            super(container.getTinaDocument());
            fContainer = container;
            fOld = oldReq;
            fNew = newReq;

        }

        @Override
        public void undo() throws CannotUndoException {
            if (fOld == null) {
                fContainer.getRequirementsContainer().removeAll(fNew.getClass());
            }
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.getRequirements().addRequirement(fNew);
        }
    }

    /**
     * Adds the special requirements a template calls for. Each is added only when absent, so
     * values the user already set are kept, and each addition is recorded as its own edit.
     * beforeValueCommitted snapshots the current requirements as the "old" values for those edits.
     */
    private static class UpdateSpecialRequirementsOnTemplateChangeHook extends GuiEditorHook<JwstObservation> {
        ParallelRequirement fOldParallelValue;
        RealtimeRequirement fOldRealtimeValue;
        RequiredObservationRequirement fOldRequiredValue;
        WavefrontSensingRequirement fOldWavefrontValue;
        TimeSeriesObservationRequirement fOldTimeSeriesValue;
        private JwstSpecialRequirement fOldSpecialCommandingValue;
        private PcsModeRequirement fOldPcsModeValue;
        private VisitSplittingDistanceRequirement fOldVisitSplitDistanceValue;

        @Override
        public void beforeValueCommitted() {
            fOldParallelValue = getContainer().getRequirements().getParallel();
            fOldRealtimeValue = getContainer().getRequirements().getRealtime();
            fOldRequiredValue = getContainer().getRequirements().getRequiredObservation();
            fOldWavefrontValue = getContainer().getRequirements().getWavefrontSensing();
            fOldPcsModeValue = getContainer().getRequirements().getPcsMode();
            fOldVisitSplitDistanceValue = getContainer().getRequirements().getSplittingDistance();
            fOldTimeSeriesValue = getContainer().getRequirements().getTimeSeries();
        }

        /**
         * Creates a special commanding requirement with the given text only when none exists, e.g.
         * "Safe Mode Recovery", or the template's name for station keeping, realtime commanding
         * and pointing-only templates.
         */
        private void makeSpecialCommanding(final JwstSpecialRequirements fNewSpecialRequirements, String value) {
            if (fNewSpecialRequirements.getSpecialCommanding() == null) {
                fNewSpecialRequirements.newSpecialCommandingRequirement();
                SpecialCommandingRequirement specialCommanding = fNewSpecialRequirements.getSpecialCommanding();
                specialCommanding.setValueFromString(value);

                TinaUndoManager.getInstance().addEdit(new RequirementsEdit(getContainer(), fOldSpecialCommandingValue, specialCommanding));
            }
        }

        @Override
        public void afterValueCommitted() {
            JwstTemplate template = getContainer().getTemplate();
            JwstSpecialRequirements fNewSpecialRequirements = getContainer().getRequirements();

            // Nothing is added until a template is chosen.
            if (template == null) {
                return;
            }

            // A wavefront sensing requirement, when missing, is created as SENSING_ONLY for
            // NirSpecMimfTemplate and SENSING_CONTROL for every other template.
            if (getContainer().requiresWavefrontSensingSR()) {
                if (fNewSpecialRequirements.getWavefrontSensing() == null) {
                    WavefrontSensingRequirement wavefrontSensingRequirement = fNewSpecialRequirements.newWavefrontSensingRequirement();

                    if (template instanceof NirSpecMimfTemplate) {
                        wavefrontSensingRequirement.setWavefrontSensing(WfscTemplate.WavefrontSensingType.SENSING_ONLY);
                    } else {
                        wavefrontSensingRequirement.setWavefrontSensing(WfscTemplate.WavefrontSensingType.SENSING_CONTROL);

                    }

                    WavefrontSensingRequirement newWavefrontValue = fNewSpecialRequirements.getWavefrontSensing();

                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(getContainer(), fOldWavefrontValue, newWavefrontValue));
                }
            }

            // Checks any wavefront requirement, new or pre-existing: a type other than
            // SENSING_ONLY adds an ELEVATED DMS priority if none exists. Example: a MIMF template
            // gets SENSING_ONLY and no DMS priority; another template needing sensing gets
            // SENSING_CONTROL and an ELEVATED priority.
            WavefrontSensingRequirement wfs = fNewSpecialRequirements.getWavefrontSensing();
            if (wfs != null) {
                final WfscTemplate.WavefrontSensingType wavefrontSensingValue = wfs.getWavefrontSensing();
                if (wavefrontSensingValue != null && wavefrontSensingValue != WfscTemplate.WavefrontSensingType.SENSING_ONLY) {
                    if (fNewSpecialRequirements.getDmsPriority() == null) {
                        fNewSpecialRequirements.newDmsPriorityRequirement();
                        final DmsPriorityRequirement dms = fNewSpecialRequirements.getDmsPriority();
                        dms.setValue(DmsPriorityRequirement.Priority.ELEVATED);
                        TinaUndoManager.getInstance().addEdit(new RequirementsEdit(getContainer(), null, dms));
                    }
                }
            }

            // Realtime commanding and safe mode recovery templates both need a realtime
            // requirement.
            if (template instanceof RealtimeCommandingTemplate || template instanceof SafeModeRecoveryTemplate) {
                if (fNewSpecialRequirements.getRealtime() == null) {
                    fNewSpecialRequirements.newRealtimeRequirement();
                    RealtimeRequirement realtimeRequirement = fNewSpecialRequirements.getRealtime();
                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(getContainer(), fOldRealtimeValue, realtimeRequirement));
                }
            }

            // Safe mode recovery also gets special commanding and, if the between list is empty,
            // one new between requirement.
            if (template instanceof SafeModeRecoveryTemplate) {
                makeSpecialCommanding(fNewSpecialRequirements, "Safe Mode Recovery");

                if (fNewSpecialRequirements.getBetweens().isEmpty()) {
                    BetweenRequirement betweenRequirement = fNewSpecialRequirements.newBetweensRequirement();
                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(getContainer(), fOldRealtimeValue, betweenRequirement));
                }
            }

            if (template instanceof StationKeepingTemplate || template instanceof RealtimeCommandingTemplate || template instanceof PointingOnlyTemplate) {
                makeSpecialCommanding(fNewSpecialRequirements, template.getName());
            }

            // Four template kinds need a required-observation requirement.
            if (template instanceof IsimAsicTuningTemplate || template instanceof RealtimeCommandingTemplate || template instanceof SafeModeRecoveryTemplate || template instanceof PointingOnlyTemplate) {
                if (fNewSpecialRequirements.getRequiredObservation() == null) {
                    fNewSpecialRequirements.newRequiredObservationRequirement();
                    RequiredObservationRequirement requiredObservation = fNewSpecialRequirements.getRequiredObservation();
                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(getContainer(), fOldRequiredValue, requiredObservation));
                }
            }

            // The PCS mode is chosen in order: TRACK for coarse phasing, NONE for realtime
            // commanding when the target is exactly the predefined NONE (compared by identity),
            // and COARSE otherwise. The mode is stored through its string form.
            if (template instanceof WfscCommissioningTemplate || template instanceof WfscGaTemplate || template instanceof WfscCoarsePhasingTemplate || template instanceof StationKeepingTemplate || template instanceof RealtimeCommandingTemplate || template instanceof PointingOnlyTemplate) {
                if (fNewSpecialRequirements.getPcsMode() == null) {
                    fNewSpecialRequirements.newPcsModeRequirement();
                    PcsModeRequirement.PcsMode pcsModeString;

                    if (template instanceof WfscCoarsePhasingTemplate) {
                        pcsModeString = PcsModeRequirement.PcsMode.TRACK;
                    } else if (template instanceof RealtimeCommandingTemplate && getContainer().getTarget() == PredefinedTarget.NONE) {
                        pcsModeString = PcsModeRequirement.PcsMode.NONE;
                    } else {
                        pcsModeString = PcsModeRequirement.PcsMode.COARSE;
                    }

                    PcsModeRequirement pcsModeRequirement = fNewSpecialRequirements.getPcsMode();
                    pcsModeRequirement.setValueFromString(pcsModeString.toString());

                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(getContainer(), fOldPcsModeValue, pcsModeRequirement));
                }
            }

            // A new GA splitting distance requirement is set to 255 arcseconds.
            if (template instanceof WfscGaTemplate) {
                if (fNewSpecialRequirements.getSplittingDistance() == null) {
                    fNewSpecialRequirements.newSplittingDistanceRequirement();
                    VisitSplittingDistanceRequirement splittingDistance = fNewSpecialRequirements.getSplittingDistance();
                    splittingDistance.setSplittingDistance(Angle.arcsecs(255.0));
                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(getContainer(), fOldVisitSplitDistanceValue, splittingDistance));

                }
            }

            // The four time series template kinds get a time series observation requirement.
            if (template instanceof NirCamGrismTimeSeriesTemplate || template instanceof NirCamTimeSeriesTemplate || template instanceof NirSpecBrightObjectTimeSeriesTemplate || template instanceof NirissSossTemplate) {
                if (fNewSpecialRequirements.getTimeSeries() == null) {
                    fNewSpecialRequirements.newTimeSeriesObservationRequirement();
                    final TimeSeriesObservationRequirement timeSeries = fNewSpecialRequirements.getTimeSeries();

                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(getContainer(), fOldTimeSeriesValue, timeSeries));
                }
            }

            // Clears the snapshot so the next commit captures fresh values.
            fOldParallelValue = null;
            fOldRealtimeValue = null;
            fOldRequiredValue = null;
            fOldWavefrontValue = null;
            fOldPcsModeValue = null;
            fOldTimeSeriesValue = null;
        }
    }

    /**
     * A target is moving only when it is a SolarSystemTarget; a missing form model counts as not
     * moving.
     */
    private boolean calculateIsMovingTarget() {
        return (getFormModel() == null ? false : getFormModel().getTarget() instanceof SolarSystemTarget);
    }

    /**
     * Reads the derived property rather than recomputing the value, so callers such as
     * shouldRebuildForm and appendOtherTabs go through fIsMovingTarget.
     */
    private boolean isMovingTarget() {
        return fIsMovingTarget.get();
    }

    /**
     * Starts as false and is computed by calculateIsMovingTarget. It is declared last, so it is
     * initialized after the slots button.
     */
    private final CosiDerivedProperty<Boolean> fIsMovingTarget = CosiDerivedProperty.createProperty("Target is set to a Solar System target", false, (this::calculateIsMovingTarget));
}
