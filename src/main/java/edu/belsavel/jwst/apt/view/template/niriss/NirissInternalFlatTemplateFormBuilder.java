/*
 * Builds the form for the NIRISS internal flat template: a "Pointing Type" field row, then an
 * editable table of exposure rows taken from the template's exposure container. The static block
 * registers the nested editors-info class as this builder's FormCellEditorProvider, which attaches
 * PointingChangeHook to the "Pointing Type" field. When that field is committed, the hook captures
 * the observation's target string first. Afterwards it sets the target to NONE for PARALLEL
 * pointing or clears it otherwise. It then adds a TargetEdit to the shared undo manager so the
 * target change can be undone and redone.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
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

public class NirissInternalFlatTemplateFormBuilder<T extends NirissInternalFlatTemplate> extends JwstFormBuilder<NirissInternalFlatTemplate> {

    static {
        // Runs once when the class loads, so the adapter is in place before any form for this
        // builder is built.
        TinaAdapterFactory.registerTinaAdapter(NirissInternalFlatEditorsInfo.class, NirissInternalFlatTemplateFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }

    public NirissInternalFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissInternalFlatTemplateFormBuilder.class);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Rebuilding needs a bound template, because appendExposureTable calls getFormModel()
        // several times without a null check.
        return getFormModel() != null;
    }

    @Override
    protected void appendEditors() {

        appendExposureTable();
    }

    void appendExposureTable() {

        appendFieldRow("Pointing Type", 1);

        // Columns, in order: diagnostics and row-number special columns, an ETC action column,
        // then filter, lamp name, lamp power and the science readout, groups, integrations, totals
        // and ETC id fields.
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new EtcActionColumn(),
                new String[]{
                        "Filter",
                        "Lamp Name",
                        "Lamp Power",
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName(),
                });
        // Rows are read from the template's exposure container, as
        // NirissInternalFlatExposureSpecification elements.
        final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirissInternalFlatExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // The controls create new rows with the container's own factory, so added rows land in the
        // same container the row model reads.
        DocumentElementTableControls controls = new DocumentElementTableControls(
                table,
                getFormModel().getExposureContainer().getFactory(),
                FormFactory.getContext()
        );
        controls.updateTableHeightDynamically();
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);
        appendFieldLabel("Filters");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }

    /**
     * Undoable edit that replays a target change as strings: undo writes the old string and redo
     * the new one, each through the stored template's observation.
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {

        final NirissInternalFlatTemplate fContainer;
        final String fOld;
        final String fNew;

        protected TargetEdit(NirissInternalFlatTemplate container, String oldString, String newString) {
            super(container.getTinaDocument());
            fContainer = container;
            fOld = oldString;
            fNew = newString;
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

    private static class PointingChangeHook extends GuiEditorHook<NirissInternalFlatTemplate> {

        /**
         * Filled by beforeValueCommitted and reset to null after each handled commit; it is the
         * "old" value passed to TargetEdit.
         */
        String fOldTargetValue = null;

        @Override
        public void beforeValueCommitted() {
            fOldTargetValue = fContainer.getObservation().getTargetAsString();
        }

        @Override
        public void afterValueCommitted() {
            // With no pointing type, nothing changes and no edit is recorded; fOldTargetValue
            // keeps its captured value until the next beforeValueCommitted overwrites it.
            if (fContainer.getPointingType() == null) {
                return;
            }
            // Example: switching to PARALLEL while the target reads "A" records TargetEdit("A",
            // NONE's string). Switching to any other type records TargetEdit("A", the string for a
            // null target).
            if (fContainer.getPointingType() == JwstInstrument.CalibrationPointingType.PARALLEL) {
                fContainer.getObservation().setTarget(PredefinedTarget.NONE);
                String newTargetSting = fContainer.getObservation().getTargetAsString();
                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, newTargetSting));
            } else {
                fContainer.getObservation().setTarget((Target) null);
                String newTargetSting = fContainer.getObservation().getTargetAsString();
                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, newTargetSting));
            }
            fOldTargetValue = null;
        }
    }

    public static class NirissInternalFlatEditorsInfo extends DocumentModelFormCellEditorsInfo<NirissInternalFlatTemplateFormBuilder> {
        public NirissInternalFlatEditorsInfo() {
            // One hook instance is created per editors-info object and serves every commit of the
            // "Pointing Type" field.
            registerEditorHookForField("Pointing Type", new NirissInternalFlatTemplateFormBuilder.PointingChangeHook());
        }
    }
}
