/*
 * Builds the Swing editor form for a NIRISS external calibration template. The form has a
 * pointing-type row, target acquisition editors only when the template is pointed, the dither
 * sub-form, and an editable table of exposure specifications. The static block links
 * NirissExternalCalibrationEditorsInfo to this builder, and that info attaches PointingChangeHook
 * to the "Pointing Type" field. Before a pointing-type commit, the hook snapshots the parallel
 * requirement, target, acquisition target and dither pattern. After the commit, it resets them for
 * the new pointing type and adds one undoable edit per change to the shared TinaUndoManager; the
 * three small edit classes replay those changes from their string values.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.NirissExternalCalDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class NirissExternalCalibrationTemplateFormBuilder<T extends NirissExternalCalibrationTemplate> extends NirissTargetAcqTemplateFormBuilder<NirissExternalCalibrationTemplate> {
    
    static {
        // Runs once when the class loads. It registers the editors info class against this builder
        // under the FormCellEditorProvider interface, which is how the Pointing Type hook becomes
        // available to forms built here.
        TinaAdapterFactory.registerTinaAdapter(NirissExternalCalibrationEditorsInfo.class, NirissExternalCalibrationTemplateFormBuilder.class, new Class[] { FormCellEditorProvider.class });
    }

    /**
     * The first column holds the field labels; it is at least 40dlu wide so that a typical
     * label fits.
     */
    static final String FIRST_COLUMN_SPEC = "right:max(40dlu;pref),5dlu,";

    /**
     * Completes CoSI initialization for this instance once the superclass constructors have run.
     */
    public NirissExternalCalibrationTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissExternalCalibrationTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // FIRST_COLUMN_SPEC supplies the label column and a 5dlu gap. Six content columns follow,
        // separated by 3dlu gaps: the second is a narrow fixed 15dlu column and the last absorbs
        // any extra width.
        return FIRST_COLUMN_SPEC + "fill:pref, 3dlu, left:15dlu, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    @SuppressWarnings("unchecked")
    public NirissExternalCalibrationTemplate getFormModel() {
        // Narrows the model type so the methods below can call template-specific getters such as
        // getUserAcqTarget, getDither and getExposureContainer.
        return (NirissExternalCalibrationTemplate) super.getFormModel();
    }

    @Override
    protected boolean shouldRebuildForm() {

        // With no model there is nothing to lay out, so no rebuild is requested; this also keeps
        // the getter calls below from running on null.
        if (getFormModel() == null) {
            return false;
        }

        // Always rebuild while a user acquisition target is set.
        if (getFormModel().getUserAcqTarget() != null) {
            return true;
        }

        // With no user acquisition target set, the target-acquisition parent decides.
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {
        // The value of this row decides whether the acquisition section below is shown, and
        // committing it runs PointingChangeHook.
        appendFieldRow("Pointing Type", 1);
        
        if (getFormModel().isPointed()) {
            appendSeparator("Target Acquisition Parameters");
            super.appendTargetAcqEditors();
        }

        appendSeparator("Science Parameters");
        
        // Embeds the form that FormFactory builds for the dither object, so the dither fields are
        // edited by that object's own builder rather than by rows added here.
        append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);

        appendExposureTable();
    }

    private void appendExposureTable() {
        // Builds the table columns in this order: diagnostics and row-number columns, the ETC
        // action column, subarray, aperture, pupil wheel and filter wheel, then the science
        // exposure fields named by ExposureType.SCIENCE, from readout pattern through ETC id.
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER }, new EtcActionColumn(), new String[] { "Subarray", "Aperture", "Pupil Wheel", "Filter Wheel", JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName() });
        // Each row is a NirissExternalCalExposureSpecification held in the template's exposure
        // container, so table edits change the document directly.
        final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirissExternalCalExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // Rows added through the controls are created by the exposure container's own factory in
        // the current form context.
        final DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // A fixed 600 by 120 preferred size; the imaging template's table instead adjusts its
        // height to its rows.
        controls.setTablePreferredSize(600, 120);
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);

        appendFieldLabel("Filters");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }

    /**
     * Undoable edit for the acquisition target. It stores the old and new values as strings, so
     * undo and redo reapply them through setAcqTargetFromString instead of holding Target objects.
     */
    private static class TaTargetEdit extends AbstractTinaFieldUndoableEdit {
        final NirissExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected TaTargetEdit(NirissExternalCalibrationTemplate container, String oldValue, String newValue) {
            super(container.getTinaDocument());
            fContainer = container;
            fOld = oldValue;
            fNew = newValue;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setAcqTargetFromString(fOld);;
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setAcqTargetFromString(fNew);;        }
    }

    /**
     * Undoable edit for the observation's target. Like TaTargetEdit, it replays the stored strings
     * through the observation's setTarget.
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {
        final NirissExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected TargetEdit(NirissExternalCalibrationTemplate container, String oldValue, String newValue) {
            super(container.getTinaDocument());
            fContainer = container;
            fOld = oldValue;
            fNew = newValue;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.getObservation().setTarget(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.getObservation().setTarget(fNew);        }
    }
    
    /**
     * Undoable edit for the dither pattern type. It fetches the dither from the template on each
     * undo or redo rather than keeping a reference to it.
     */
    private static class DitherPatternEdit extends AbstractTinaFieldUndoableEdit {
        final NirissExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected DitherPatternEdit(NirissExternalCalibrationTemplate container, String oldValue, String newValue) {
            super(container.getTinaDocument());
            fContainer = container;
            fOld = oldValue;
            fNew = newValue;
        }

        @Override
        public void undo() throws CannotUndoException {
            final NirissExternalCalDither ds = fContainer.getDither();
            ds.setPatternTypeFromString(fOld);;
        }

        @Override
        public void redo() throws CannotRedoException {
            final NirissExternalCalDither ds = fContainer.getDither();
            ds.setPatternTypeFromString(fNew);        
        }
    }

    /*
     * When the pointing type changes, resets the dither pattern, the target, the acquisition
     * target and the parallel requirement, recording an undoable edit for each change.
     * PARALLEL: dither pattern NONE, targets NONE, parallel requirement added.
     * Otherwise: dither pattern cleared, target SAME, no acquisition target, parallel
     * requirement removed.
     */
    private static class PointingChangeHook extends GuiEditorHook<NirissExternalCalibrationTemplate> {
        /**
         * These fields carry values from beforeValueCommitted to afterValueCommitted, so the two
         * callbacks must run as a pair around one commit. One hook instance is created per
         * editors-info instance.
         */
        String fOldTargetValue = null;
        String fOldTaTargetValue = null;
        String fOldDitherPatternValue;
        ParallelRequirement fOldParallelValue;

        @Override
        public void beforeValueCommitted()
        {
            // The snapshot must be taken before the commit, because afterValueCommitted overwrites
            // these values and the undo edits need the prior ones.
            fOldParallelValue = fContainer.getObservation().getRequirements().getParallel();
            fOldTargetValue = fContainer.getObservation().getTargetAsString();
            fOldTaTargetValue = fContainer.getAcqTargetAsString();
            fOldDitherPatternValue = fContainer.getDither().getPatternTypeAsString();
        }
        
        @Override
        public void afterValueCommitted()
        {
            // A cleared pointing type returns here and skips every reset below. The captured
            // values stay until the next beforeValueCommitted overwrites them.
            if (fContainer.getPointingType() == null) {
                return;
            }
            
            if (fContainer.getPointingType() ==  JwstInstrument.CalibrationPointingType.PARALLEL) {
                // The old dither pattern is read again at this point, after the pointing commit,
                // so the edit records the pattern as it stood just before this reset.
                fOldDitherPatternValue = fContainer.getDither().getPatternTypeAsString();
                fContainer.getDither().setPatternType(NirissDitherSpecification.NirissDitherPatternType.NONE);
                String newValue = fContainer.getDither().getPatternTypeAsString();
                // One edit per changed value is added in a fixed order: dither, target,
                // acquisition target and then, if any, parallel requirement.
                TinaUndoManager.getInstance().addEdit(new DitherPatternEdit(fContainer, fOldDitherPatternValue, newValue));
                
                // Set [AT] Target to Special:None
                fContainer.getObservation().setTarget(PredefinedTarget.NONE);
                // Both the observation target and the acquisition target become NONE for parallel
                // pointing.
                fContainer.setAcqTarget(PredefinedTarget.NONE);
                String newTarget = fContainer.getObservation().getTargetAsString(); 
                String newTA = fContainer.getAcqTargetAsString(); 
                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, newTarget));
                TinaUndoManager.getInstance().addEdit(new TaTargetEdit(fContainer, fOldTaTargetValue, newTA));
                // A requirement is added, and an edit recorded, only when none exists. For
                // example, committing PARALLEL while a parallel requirement is already present
                // records no requirement edit.
                if (!fContainer.getObservation().getRequirements().hasParallel()) {
                    fContainer.getObservation().getRequirements().newParallelRequirement();
                    ParallelRequirement newParallelValue =  fContainer.getObservation().getRequirements().getParallel();
                    // The edit gets the requirement captured before the commit and the one just
                    // created, so undo can swap them back.
                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit((JwstTemplate) fContainer, fOldParallelValue, newParallelValue));
                }
            }
            else {
                fOldDitherPatternValue = fContainer.getDither().getPatternTypeAsString();
                // For non-parallel pointing, the dither pattern is cleared to null rather than set
                // to NONE.
                fContainer.getDither().setPatternType(null);
                String newValue = fContainer.getDither().getPatternTypeAsString();
                TinaUndoManager.getInstance().addEdit(new DitherPatternEdit(fContainer, fOldDitherPatternValue, newValue));
                
                // Set target to SAME and clear the acquisition target
                fContainer.getObservation().setTarget(PredefinedTarget.SAME);
                // The cast selects the setAcqTarget overload that takes a Target, leaving the
                // template with no acquisition target.
                fContainer.setAcqTarget((Target)null);
                String newTarget = fContainer.getObservation().getTargetAsString(); 
                String newTA = fContainer.getAcqTargetAsString(); 
                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, newTarget));
                TinaUndoManager.getInstance().addEdit(new TaTargetEdit(fContainer, fOldTaTargetValue, newTA));
                // Removal happens only when a parallel requirement exists. The requirement read
                // after the removal is what the edit records as the new value.
                if (fContainer.getObservation().getRequirements().hasParallel()) {

                    ParallelRequirement parallel =  fContainer.getObservation().getRequirements().getParallel();
                    fContainer.getObservation().getRequirementsContainer().remove(parallel);
                    ParallelRequirement newParallelValue =  fContainer.getObservation().getRequirements().getParallel();
                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit((JwstTemplate) fContainer, fOldParallelValue, newParallelValue));
                }
            }
            
            // Clearing the snapshot ends this commit cycle, so no old value carries over into the
            // next pointing change.
            fOldDitherPatternValue = null;
            fOldTargetValue = null;
            fOldTaTargetValue = null;
            fOldParallelValue = null;
            
        }
    };
    
    /**
     * Holds the field hooks for this builder. It registers PointingChangeHook under "Pointing
     * Type", the same string appendEditors uses for that field's row.
     */
    public static class NirissExternalCalibrationEditorsInfo extends DocumentModelFormCellEditorsInfo<NirissExternalCalibrationTemplateFormBuilder> {
        public NirissExternalCalibrationEditorsInfo() {
            registerEditorHookForField("Pointing Type", new PointingChangeHook());
        }
    }
}
