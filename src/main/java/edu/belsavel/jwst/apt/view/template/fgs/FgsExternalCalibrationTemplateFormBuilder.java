/*
 * Builds the form for an FGS external calibration template: pointing type, target type, an
 * optional dither subform and a detector row, followed by an editable exposure table with ETC
 * buttons. A static block registers FgsExternalFlatEditorsInfo as the cell-editor provider for
 * this builder, and that provider attaches PointingChangeHook to the Pointing Type field. The hook
 * snapshots the parallel requirement, dithers, target and subpixel positions before a pointing
 * change is committed, adjusts them afterwards, and records old and new values as undoable edits
 * built from the three private edit classes and RequirementAddRemoveEdit.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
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

public class FgsExternalCalibrationTemplateFormBuilder extends JwstFormBuilder<FgsExternalCalibrationTemplate> {

    static {
        // Runs once when the class loads, mapping this builder to FgsExternalFlatEditorsInfo under
        // the FormCellEditorProvider interface so forms of this builder get the Pointing Type
        // hook.
        TinaAdapterFactory.registerTinaAdapter(FgsExternalFlatEditorsInfo.class, FgsExternalCalibrationTemplateFormBuilder.class, new Class[] {FormCellEditorProvider.class});
    }

    public FgsExternalCalibrationTemplateFormBuilder() {
        Cosi.completeInitialization(this, FgsExternalCalibrationTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Thirteen columns: a right-aligned label column at least 85dlu wide, a 5dlu gap, then six
        // fill columns separated by 3dlu gaps, the last of which takes any extra width.
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:pref, 3dlu, fill:pref, 3dlu,"
                + " fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    /**
     * Rows are appended top to bottom in call order, so the exposure table always comes last.
     */
    public void appendEditors() {

        // Do not show pointing type for parallel non-primes
        if (!getFormModel().isCoordinatedParallelAndNonPrime()) {
            // When this row is skipped, PointingChangeHook cannot fire, because the hook is bound
            // to this field.
            appendFieldRow("Pointing Type", 1);
        }

        appendFieldRow("Target type", 1);
        // The dither subform appears only when the dither is active and the pointing type is
        // PRIME; a null pointing type makes the equals call false, so the subform stays hidden.
        if (getFormModel().getDither().isActive() && JwstInstrument.CalibrationPointingType.PRIME.equals(getFormModel().getPointingType())) {
            append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);
            nextLine(1);
        }

        appendFieldRow("Detector", 1);
        appendImagingExposureTable();
    }

    /**
     * Builds an editable table over the template's exposure container, with diagnostics,
     * row-number and ETC columns ahead of the science readout, groups, integrations, dithers,
     * total integrations, exposure time and ETC id columns, and wraps it in controls with remove
     * and ordering buttons whose height follows the table.
     */
    protected void appendImagingExposureTable() {

        DocumentElementJTable lExposureTable;

        DocumentElementColumnModel lDeCm = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[] {
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                }
        );

        // The row model reads the exposure container with FgsExposureSpecification as its element
        // type.
        DocumentElementRowModel lDeRm = new DocumentElementRowModel(getFormModel().getExposureContainer(), FgsExposureSpecification.class, lDeCm);
        lDeRm.setTableAllowsEditing(true);
        lExposureTable = new DocumentElementJTable(lDeRm);

        DocumentElementTableControls lControls = new DocumentElementTableControls(lExposureTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        lControls.setShowRemoveButton(true);
        lControls.setShowOrderingButtons(true);

        appendFieldLabel("Exposures");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);
    }

    /*
    Inner classes for storing undo
     */
    private static class PrimaryDitherEdit extends AbstractTinaFieldUndoableEdit {
        /**
         * The template whose primary dithers are set, and the string forms of the value before and
         * after the change.
         */
        final FgsExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;


        /**
         * The edit is registered against the template's Tina document; undo replays the saved old
         * string and redo the new one through setPrimaryDithersFromString.
         */
        protected PrimaryDitherEdit(FgsExternalCalibrationTemplate iCont, String iOldVal, String iNewVal) {
            super(iCont.getTinaDocument());
            fContainer = iCont;
            fOld = iOldVal;
            fNew = iNewVal;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setPrimaryDithersFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setPrimaryDithersFromString(fNew);
        }
    }
    
    
    /**
     * Undoable target change stored as target strings and replayed through the observation's
     * setTarget(String).
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {
        final FgsExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected TargetEdit (FgsExternalCalibrationTemplate iCont, String iOld, String iNew) {
            super(iCont.getTinaDocument());
            fContainer = iCont;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.getObservation().setTarget(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.getObservation().setTarget(fNew);
        }
    }
    
    
    /**
     * Undoable change of subpixel positions stored as strings and replayed through
     * setSubpixelPositionsFromString.
     */
    private static class SubpixelPositionsEdit extends AbstractTinaFieldUndoableEdit {

        final FgsExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;


        protected SubpixelPositionsEdit (FgsExternalCalibrationTemplate iCont, String iOldVal, String iNewVal) {
            super(iCont.getTinaDocument());
            fContainer = iCont;
            fOld = iOldVal;
            fNew = iNewVal;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setSubpixelPositionsFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setSubpixelPositionsFromString(fNew);
        }

    }

    /*
    Inner class to implement GuiEditorHook.
     */
    private static class PointingChangeHook extends GuiEditorHook<FgsExternalCalibrationTemplate> {

        /**
         * Values saved before the commit, used to record undoable edits.
         */
        ParallelRequirement fOldParallelValue;
        /**
         * Snapshots filled by beforeValueCommitted and cleared at the end of afterValueCommitted,
         * except on its early return for a null pointing type, so each commit pairs its own before
         * and after values.
         */
        String fPrimaryDithersValue;
        String fOldTargetValue = null;
        String fSubPixelPositionsValue;

        /**
         * Save the parallel requirement, the primary dithers, the target and the subpixel positions, so that we can record them in undoable edits.
         */

        public void beforeValueCommitted() {
            // Read before the new pointing type is written, so these are the values the undo edits
            // restore.
            fOldParallelValue = fContainer.getObservation().getRequirements().getParallel();
            fPrimaryDithersValue = fContainer.getPrimaryDithersAsString();
            fOldTargetValue = fContainer.getObservation().getTargetAsString();
            fSubPixelPositionsValue = fContainer.getSubpixelPositionsAsString();
        }

        @Override
        public void afterValueCommitted() {


            // With no pointing type set, nothing is changed or recorded.
            if (fContainer.getPointingType() == null) {
                return;
            }

            /*
             * For parallel pointings set primary dithers and subpixel positions to 1, set the target to NONE
             * and add a parallel requirement if there is none yet.
             */
            if (fContainer.getPointingType() == JwstInstrument.CalibrationPointingType.PARALLEL) {

                // A parallel pointing forces one primary dither, one subpixel position and the
                // NONE target; the target edit is recorded every time, the other edits only when a
                // parallel requirement is created.
                fContainer.getDither().setPrimaryDithers(1);
                fContainer.getDither().setSubpixelPositions(1);
                fContainer.getObservation().setTarget(PredefinedTarget.NONE);

                // Read after setTarget, so the edit stores the NONE target's string form.
                String newTargetValue = fContainer.getObservation().getTargetAsString();
                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, newTargetValue));


                // An existing parallel requirement is left untouched, and then no requirement,
                // dither or subpixel edit is recorded.
                if (!fContainer.getObservation().getRequirements().hasParallel()) {

                    //make a new parallel requirement, but don't set the target
                    fContainer.getObservation().getRequirements().newParallelRequirement();
                    // Fetched after newParallelRequirement, so the add edit holds the requirement
                    // just created; fOldParallelValue is the value read before the commit.
                    ParallelRequirement newParallelRequirement = fContainer.getObservation().getRequirements().getParallel();

                    // Read now, after both values were forced to 1, so they serve as the redo
                    // values.
                    String newPrimaryDithers = fContainer.getPrimaryDithersAsString();
                    String newSubpixelPositions = fContainer.getSubpixelPositionsAsString();

                    //record undoable edits
                    TinaUndoManager.getInstance().addEdit(new RequirementAddRemoveEdit(fContainer, fOldParallelValue, newParallelRequirement));
                    TinaUndoManager.getInstance().addEdit(new SubpixelPositionsEdit(fContainer, fSubPixelPositionsValue, newSubpixelPositions));
                    TinaUndoManager.getInstance().addEdit(new PrimaryDitherEdit(fContainer, fPrimaryDithersValue, newPrimaryDithers));
                }

            } else {

                // Prime/Independent/Other
                fContainer.getObservation().setTarget((Target) null);

                // For other pointing types the target is cleared first; if a parallel requirement
                // exists it is removed and target, requirement, subpixel and dither edits are
                // recorded, otherwise nothing is recorded.
                if (fContainer.getObservation().getRequirements().hasParallel()) {

                    //remove the parallel requirement
                    ParallelRequirement prunedParallelReq = fContainer.getObservation().getRequirements().getParallel();
                    fContainer.getObservation().getRequirementsContainer().remove(prunedParallelReq);
                    // Read back after the removal and stored as the requirement's new value in the
                    // edit.
                    ParallelRequirement newParallelRequirement = fContainer.getObservation().getRequirements().getParallel();


                    // Dithers and subpixel positions are not set in this branch; their current
                    // strings become the redo values.
                    String newPrimaryDithers = fContainer.getPrimaryDithersAsString();
                    String newSubPixelPositions = fContainer.getSubpixelPositionsAsString();

                    // Save the new target too, along with the new subpixel positions and primary dithers.
                    String newTargetValue = fContainer.getObservation().getTargetAsString();

                    // add the edits to the Undo Manager
                    TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, newTargetValue));
                    // Edits are added in the order target, requirement, subpixel positions,
                    // primary dithers, the same order the parallel branch uses.
                    TinaUndoManager.getInstance().addEdit(new RequirementAddRemoveEdit(fContainer, fOldParallelValue, newParallelRequirement));
                    TinaUndoManager.getInstance().addEdit(new SubpixelPositionsEdit(fContainer, fSubPixelPositionsValue, newSubPixelPositions));
                    TinaUndoManager.getInstance().addEdit(new PrimaryDitherEdit(fContainer, fPrimaryDithersValue, newPrimaryDithers));
                }
            }

            // Clearing the snapshots keeps one commit's values from leaking into the next commit's
            // edits.
            fOldParallelValue = null;
            fSubPixelPositionsValue = null;
            fPrimaryDithersValue = null;
            fOldTargetValue = null;
        }
    }

    /**
     * Inner class to bind the editors info to the builder.
     */
    public static class FgsExternalFlatEditorsInfo extends DocumentModelFormCellEditorsInfo<FgsExternalCalibrationTemplateFormBuilder> {

        /**
         * Each editors-info instance attaches a new PointingChangeHook to the Pointing Type field,
         * so hook snapshots are not shared between instances.
         */
        public FgsExternalFlatEditorsInfo() {

            registerEditorHookForField("Pointing Type", new PointingChangeHook());
        }
    }
}
