/*
 * Builds the editing form for a NIRSpec dark template: a Subarray field row, a note on gratings,
 * and an editable table of dark exposure specifications bound to the model's exposure container. A
 * hook registered on the Subarray field records each exposure's grating before a new subarray
 * value is committed. After the commit, it adds one undoable grating edit per exposure to the
 * shared undo manager, so undo can put back the gratings that were in effect before the commit.
 * The hook keeps that record in a map between its two callbacks, so beforeValueCommitted must run
 * before afterValueCommitted for the same commit.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class NirSpecDarkTemplateFormBuilder<T extends NirSpecDarkTemplate> extends JwstFormBuilder<NirSpecDarkTemplate> {

    static {
        // Runs once when the class loads and registers NirSpecDarkTemplateEditorsInfo as this
        // builder's adapter for the FormCellEditorProvider interface, which brings in the Subarray
        // hook defined below.
        TinaAdapterFactory.registerTinaAdapter(NirSpecDarkTemplateEditorsInfo.class,
                NirSpecDarkTemplateFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    public NirSpecDarkTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecDarkTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // This Subarray field is the one SubarrayChangeHook watches, so changing it also produces
        // grating undo edits.
        appendFieldRow("Subarray", 1);
        append(Box.createHorizontalGlue(), 1);
        appendExplanatoryTextRow("Note that grating G140H will be used on board and that grating selections below configure the subarray position.");
        appendExposureTable();
    }

    protected void appendExposureTable() {
        // The two special columns come first, then the ETC action column, then eight data columns;
        // every header except the literal "Grating" takes its name from the SCIENCE exposure type.
        DocumentElementColumnModel cm = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER}, new EtcActionColumn(),
                new String[]{ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        "Grating",
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        ExposureType.SCIENCE.getEtcIdFieldName()});
        // Rows come from the model's exposure container, and new rows are created as
        // NirSpecDarkExposureSpecification.
        DocumentElementRowModel rm = new DocumentElementRowModel(getFormModel().getExposureContainer(),
                NirSpecDarkExposureSpecification.class, cm);
        rm.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rm);
        // The controls add rows through the exposure container's own factory.
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        controls.updateTableHeightDynamically();
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);

        appendFieldLabel("Exposures");
        // Ties the exposure container to the label just appended and to its separator.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());

        append(controls, -1000);
        nextLine(1);

    }

    @Override
    protected boolean shouldRebuildForm() {
        return (getFormModel() != null);
    }

    /**
     * Created through the adapter registration in the static block; its only job is to attach
     * SubarrayChangeHook to the "Subarray" field.
     */
    public static class NirSpecDarkTemplateEditorsInfo extends DocumentModelFormCellEditorsInfo<NirSpecDarkTemplateFormBuilder> {

        public NirSpecDarkTemplateEditorsInfo() {

            registerEditorHookForField("Subarray", new SubarrayChangeHook());

        }

    }

    private static class SubarrayChangeHook extends GuiEditorHook<NirSpecDarkTemplate> {

        /**
         * Maps each exposure to its grating as read just before the commit; it is filled by
         * beforeValueCommitted and emptied at the end of afterValueCommitted.
         */
        private final Map<NirSpecDarkExposureSpecification, NirSpecGrating> fOldGratings = new HashMap<>();

        public SubarrayChangeHook() {
        }

        @Override
        public void beforeValueCommitted() {
            // Records the pre-commit grating of every exposure in the container, because
            // committing a subarray can change those gratings.
            for (NirSpecDarkExposureSpecification exposure : getContainer().getExposures()) {
                fOldGratings.put(exposure, exposure.getGrating());
            }
        }

        @Override
        public void afterValueCommitted() {
            // Walks the exposures present after the commit; an exposure with no recorded entry
            // gets null as its old grating.
            for (NirSpecDarkExposureSpecification exposure : getContainer().getExposures()) {
                // One edit is added per exposure even when its grating did not change, so old and
                // new can be equal.
                TinaUndoManager.getInstance().addEdit(new GratingEdit(exposure, fOldGratings.get(exposure), exposure.getGrating()));
            }
            // Empties the map so the next commit starts from an empty record.
            fOldGratings.clear();
        }
    }

    /**
     * Undoable edit that holds one exposure and two grating values: undo writes the old one back
     * and redo writes the new one.
     */
    private static class GratingEdit extends AbstractTinaFieldUndoableEdit {

        final NirSpecDarkExposureSpecification fExp;
        final NirSpecGrating fOld;
        final NirSpecGrating fNew;

        protected GratingEdit(NirSpecDarkExposureSpecification exp, NirSpecGrating old, NirSpecGrating nen) {
            // The edit is bound to the document that owns the exposure.
            super(exp.getTinaDocument());
            fExp = exp;
            fOld = old;
            fNew = nen;
        }

        @Override
        public void undo() throws CannotUndoException {
            fExp.setGrating(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fExp.setGrating(fNew);
        }

    }

}
