/*
 * Builds the observation form. Header rows hold number, label, instrument, template and target,
 * then come duration and data-volume lines, then tabbed sections whose presence depends on the
 * template, target and diagnostics. Two editor hooks on the Template field, registered through the
 * nested editors-info adapter, react to a committed template. One resets or clears the target, the
 * other adds requirements for realtime commanding templates, and both push undoable edits to the
 * shared TinaUndoManager. Each hook relies on beforeValueCommitted running before
 * afterValueCommitted to capture the prior state. The data-volume label text comes from a Cosi
 * constraint method rather than from appendEditors.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class defines the contents of the form used to edit {@link JwstObservation} model objects.
 */
public class JwstObservationFormBuilder<T extends JwstObservation> extends TinaFormBuilder<JwstObservation> {

    /**
     * Separator titles; public so other code can refer to these tabs by name.
     */
    public static final String TEMPLATE_PROPERTIES = "Template Properties";
    public static final String SPECIAL_REQUIREMENTS = "Special Requirements";

    /**
     * One label instance: appendDataVolume places it and updateDataVolumeLabel sets its text.
     */
    private final JLabel fDataVolumeLabel = new JLabel();

    public static class JwstObservationEditorsInfo extends JwstFormCellEditorsInfo<JwstObservationFormBuilder> {
        public JwstObservationEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            // Both hooks are attached to the same Template field, and each keeps its own
            // before-and-after state.
            registerEditorHookForField("Template", new UpdateInternalTargetOnTemplateChangeHook());
            registerEditorHookForField("Template", new UpdateSpecialRequirementsOnTemplateChangeHook());
        }
    }

    static {
        TinaAdapterFactory.registerTinaAdapter(JwstObservationEditorsInfo.class, JwstObservationFormBuilder.class, FormCellEditorProvider.class);
    }

    public JwstObservationFormBuilder() {

        // Add separators to separate tab groups
        setSeparatorProvider(new TabbedPaneSeparatorProvider());

        Cosi.completeInitialization(this, JwstObservationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Numbered spans below (1, 3, 5) count these columns and their gaps from the editor column
        // onward.
        return "right:pref, 5dlu,35dlu, 3dlu, 35dlu, 3dlu, 140dlu, 3dlu, pref, fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", 1);
        appendFieldRow("Label", 5);
        appendFieldRow("Instrument", 3);
        appendFieldRow("Template", 5);
        appendEditorAndLabel("Target", 5);
        // The navigation button sits to the right of the target editor on the same line.
        append(new TinaNavigationButton(getTinaField("Target")));
        nextLine();
        appendDurationInformation();
        appendDataVolume();

        appendSeparator(TEMPLATE_PROPERTIES);
        // With no template there is nothing to embed, so an explanatory message is shown instead
        // of the template form.
        if (((JwstObservation) getFormModel()).getTemplate() == null) {
            appendComponentExplainingTemplateAbsence();
        } else {
            appendForm(((JwstObservation) getFormModel()).getTemplate(), -1000);
        }

        // If we've got a non-internal template or if we've got some diagnostics, then
        // display the Mosaic Properties.
        if ((((JwstObservation) getFormModel()).getTemplate() != null &&
                !((JwstObservation) getFormModel()).getTemplate().isInternal()) ||
                ((JwstObservation) getFormModel()).getMosaic().hasDiagnostics()) {
            // Mosaic properties appear for an external template, and also whenever the mosaic has
            // diagnostics, so problems stay visible even with an internal or missing template.
            appendSeparator("Mosaic Properties");
            appendForm(((JwstObservation) getFormModel()).getMosaic(), -1000);
        }
        appendSeparator(SPECIAL_REQUIREMENTS);
        appendForm(((JwstObservation) getFormModel()).getRequirementsContainer(), -1000);

        // Observing windows appear for solar-system targets, or when the windows container has
        // diagnostics to show.
        if (((JwstObservation) getFormModel()).getTarget() instanceof JwstSolarSystemTarget ||
                ((JwstObservation) getFormModel()).getObservingWindowsContainer().hasDiagnostics()) {
            appendSeparator("Solar System Target Windows");
            appendForm(((JwstObservation) getFormModel()).getObservingWindowsContainer(), -1000);
        }

        appendSeparator("Comments");
        appendFieldRow("Comments", -1000);
    }

    @Override
    /**
     * The form layout depends on whether the template is internal and on the target,
     * so both are read here to make the rebuild depend on them.
     */
    protected boolean shouldRebuildForm() {
        // The result comes only from the superclass; the reads below leave it unchanged.
        boolean lReturn = super.shouldRebuildForm();
        if (getFormModel() != null) {
            if (((JwstObservation) getFormModel()).getTemplate() != null) {
                ((JwstObservation) getFormModel()).getTemplate().isInternal();
            }
            ((JwstObservation) getFormModel()).getTarget();
        }

        return lReturn;
    }


    /**
     * Append the durations section that has both the science and total charged
     * components.
     */
    private void appendDurationInformation() {
        // The offset of 2 moves the headers over the editor columns, and their spans of 3 and 1
        // match the two editors on the next line. The offset is reset to 0 so the label lands in
        // the first column.
        setLeadingColumnOffset(2);
        append(new JLabel("Science", JLabel.CENTER), 3);
        append(new JLabel("Total Charged", JLabel.CENTER), 1);
        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel("Duration (secs)");
        appendFieldEditor("Science", 3);
        appendFieldEditor("Total Charged", 1);
        nextLine(1);
    }

    /**
     * Append the data volume display
     */
    private void appendDataVolume() {
        // A span of 3 keeps the label under the two duration editors.
        append(fDataVolumeLabel, 3);
        nextLine();
    }

    private void appendComponentExplainingTemplateAbsence() {
        final JLabel lLabel = new JLabel("Once a Template has been selected, template properties may be selected.");
        lLabel.setFont(lLabel.getFont().deriveFont(Font.PLAIN, 16f));
        // Glue on both sides centres the message horizontally, and the struts leave 50 pixels
        // above it and 20 below.
        final Box lLabelBox = Box.createHorizontalBox();
        lLabelBox.add(Box.createGlue());
        lLabelBox.add(lLabel);
        lLabelBox.add(Box.createGlue());

        final Box lMainBox = Box.createVerticalBox();
        lMainBox.add(Box.createVerticalStrut(50));
        lMainBox.add(lLabelBox);
        lMainBox.add(Box.createVerticalStrut(20));
        append(lMainBox, -1000);
    }


    /**
     * A missing model or a null volume shows "unavailable". Otherwise the volume is rounded to a
     * whole number and grouped in threes, so 12345.6 becomes 12346 and, under an English locale,
     * "Data volume: 12,346 MB".
     */
    @CosiConstraint(priority = 40)
    /**
     * Calculate the data volume label
     */
    private void updateDataVolumeLabel() {
        Double dataVolumeDouble = null;
        String text;

        if (getFormModel() != null) {
            dataVolumeDouble = ((JwstObservation) getFormModel()).getDataVolume();
        }
        if (dataVolumeDouble == null) {
            text = "Data volume unavailable";
        } else {
            String dataVolumeInt = new DecimalFormat("###,###,###,###,###").format(Math.round(dataVolumeDouble));
            text = "Data volume: " + dataVolumeInt + " MB";
        }
        fDataVolumeLabel.setText(text);
    }

    /**
     * When the user changes the selection in the Template pull-down, we need to make appropriate changes
     * to the Target field.  Specifically, if the new template is internal, the target is set to
     * {@link PredefinedTarget#NONE}, whereas if the template changes from internal to external, the
     * target is cleared.
     * <p>
     * The hook detects when the value of the field is committed and records an undoable edit
     * for the target change.
     */
    private static class UpdateInternalTargetOnTemplateChangeHook extends GuiEditorHook<JwstObservation> {

        /**
         * Target text and internal flag captured before the template commit, so the after step can
         * record what changed.
         */
        String fOldValue;
        boolean fWasInternal;

        @Override
        public void beforeValueCommitted() {
            final JwstObservation lModel = (JwstObservation) fContainer;
            fOldValue = lModel.getTargetAsString();
            // A missing template counts as not internal.
            fWasInternal = (null == lModel.getTemplate()) ? false : lModel.getTemplate().isInternal();
        }

        @Override
        public void afterValueCommitted() {
            final JwstObservation lModel = (JwstObservation) fContainer;

            // If the template was cleared, the target is left alone.
            if (null == lModel.getTemplate()) {
                return;
            }
            // Changing from internal to external clears the target, and external to external
            // leaves it as is. Any internal template sets NONE, even when the old template was
            // also internal. Each change is recorded as one undoable edit.
            if (!lModel.getTemplate().isInternal()) {
                if (fWasInternal) {
                    // On this path, the old template was internal, the new one isn't, and so we 
                    // clear the internal target.
                    lModel.setTarget("");
                    String lNewValue = lModel.getTargetAsString();
                    TinaUndoManager.getInstance().addEdit(new TargetEdit(lModel, fOldValue, lNewValue));
                }
            } else {
                lModel.setTarget(PredefinedTarget.NONE);
                String lNewValue = lModel.getTargetAsString();
                TinaUndoManager.getInstance().addEdit(new TargetEdit(lModel, fOldValue, lNewValue));
            }
            // Captured state is reset so the next commit starts fresh.
            fOldValue = null;
            fWasInternal = false;
        }
    }

    /**
     * Adds the no parallel, realtime and required observation requirements when a
     * realtime commanding template is selected.
     */
    private static class UpdateSpecialRequirementsOnTemplateChangeHook extends GuiEditorHook<JwstObservation> {

        NoParallelRequirement fOldNoParallelValue;
        RealtimeRequirement fOldRealtimeValue;
        RequiredObservationRequirement fOldRequiredValue;

        @Override
        public void beforeValueCommitted() {
            final JwstObservation lModel = (JwstObservation) fContainer;
            // Only the no-parallel requirement is captured before the commit.
            fOldNoParallelValue = lModel.getRequirements().getNoParallel();
        }

        @Override
        public void afterValueCommitted() {
            final JwstObservation lModel = (JwstObservation) fContainer;

            if (null == lModel.getTemplate()) {
                return;
            }

            // For a realtime commanding template, each of the three requirements is created only
            // if it is missing, and every creation gets its own undoable edit. Requirements
            // already present are left untouched.
            if (lModel.getTemplate() instanceof RealtimeCommandingTemplate) {
                if (null == lModel.getRequirements().getNoParallel()) {
                    lModel.getRequirements().newNoParallelRequirement();
                    NoParallelRequirement lNew = lModel.getRequirements().getNoParallel();
                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(lModel, fOldNoParallelValue, lNew));
                }
                if (null == lModel.getRequirements().getRealtime()) {
                    lModel.getRequirements().newRealtimeRequirement();
                    RealtimeRequirement lNew = lModel.getRequirements().getRealtime();
                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(lModel, fOldRealtimeValue, lNew));
                }
                if (null == lModel.getRequirements().getRequiredObservation()) {
                    lModel.getRequirements().newRequiredObservationRequirement();
                    RequiredObservationRequirement lNew = lModel.getRequirements().getRequiredObservation();
                    TinaUndoManager.getInstance().addEdit(new RequirementsEdit(lModel, fOldRequiredValue, lNew));
                }
            }
            fOldNoParallelValue = null;
        }
    }

    /**
     * Undoable edit for a requirement that a hook added. Undo removes every requirement of the new
     * one's class, but only when there was no old requirement. Redo adds the same instance back.
     */
    private static class RequirementsEdit extends AbstractTinaFieldUndoableEdit {
        final JwstObservation fContainer;
        final JwstSpecialRequirement fOld;
        final JwstSpecialRequirement fNew;

        protected RequirementsEdit(JwstObservation aContainer, JwstSpecialRequirement aOld, JwstSpecialRequirement aNew) {
            super(aContainer.getTinaDocument());
            fContainer = aContainer;
            fOld = aOld;
            fNew = aNew;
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
     * Undo and redo set the target back to the saved text form of the old or new target.
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {
        final JwstObservation fContainer;
        final String fOld;
        final String fNew;

        protected TargetEdit(JwstObservation aContainer, String aOld, String aNew) {
            super(aContainer.getTinaDocument());
            fContainer = aContainer;
            fOld = aOld;
            fNew = aNew;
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

}
