/*
 * Builds the editing form for a MIRI dark template: fixed rows for detector and test pattern, an
 * imager-subarray row for the imager or all detectors, and, once a detector is set, a table of the
 * template's active dark child exposures. The constructor registers the nested editors-info class
 * as this builder's cell-editor provider, and that class attaches a hook to the Test Pattern
 * field. The hook records the old pattern before a commit. After the commit it adds an expose-only
 * requirement and a special commanding requirement, each with an undo edit, when the pattern first
 * leaves NONE.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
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
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.List;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.MULTI_ROW_NUMBER;

public class MiriDarkTemplateFormBuilder<T extends MiriDarkTemplate> extends JwstFormBuilder<MiriDarkTemplate> {

    public MiriDarkTemplateFormBuilder() {
        // Registration comes before completing initialization, so the editors-info adapter, and
        // with it the Test Pattern hook, is already linked to this builder class when
        // initialization finishes.
        TinaAdapterFactory.registerTinaAdapter(MiriDarkEditorsInfo.class, MiriDarkTemplateFormBuilder.class, new Class[]{FormCellEditorProvider.class});
        Cosi.completeInitialization(this, MiriDarkTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Detector", 1);
        appendFieldRow("Test Pattern", 1);

        // The subarray row appears only for IMAGER or ALL; any other detector, or none, leaves it
        // out.
        if (getFormModel().getDetector() == MiriInstrument.MiriDetector.IMAGER ||
                getFormModel().getDetector() == MiriInstrument.MiriDetector.ALL) {
            appendFieldRow("Imager Subarray", 1);
        }

        // An empty detector string means no detector is chosen yet, so no exposure table is built;
        // otherwise the detector passed in decides the table's columns.
        if (!getFormModel().getDetectorAsString().isEmpty()) {
            appendDarkExposureTable(getFormModel().getDetector());
        }
    }

    /**
     * Builds the exposures table over the template's exposure container and appends it under an
     * Exposures label, taking the rest of the row.
     */
    void appendDarkExposureTable(MiriInstrument.MiriDetector detector) {
        DocumentElementColumnModel columnModel;
        // The imager case shows seven science-exposure columns; every other detector, ALL
        // included, gets Detector and MRS Subarray in front of the same seven, for nine.
        if (detector == MiriInstrument.MiriDetector.IMAGER) {
            columnModel = makeDocumentElementColumnModel(
                    new DocumentElementColumnModel.SpecialColumn[]{DIAGNOSTICS, MULTI_ROW_NUMBER},
                    new EtcActionColumn(), new String[]{
                            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName(),});
        }
        else {
            columnModel = makeDocumentElementColumnModel(
                    new DocumentElementColumnModel.SpecialColumn[]{DIAGNOSTICS, MULTI_ROW_NUMBER},
                    new EtcActionColumn(), new String[]{
                            "Detector",
                            "MRS Subarray",
                            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName(),});
        }

        // The calculator re-reads the container's active MiriDarkChildExposureSpecification
        // children each time it runs, so the rows follow the container's current children rather
        // than a snapshot taken here.
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(),
                new Calculator<List<MiriDarkChildExposureSpecification>>() {
                    @Override
                    public List<MiriDarkChildExposureSpecification> calculate() {
                        return getFormModel().getExposureContainer().getChildren(MiriDarkChildExposureSpecification.class, TinaDocumentElement.ACTIVE);
                    }
                },
                columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        DocumentElementTableControls<?> controls = new DocumentElementTableControls<>(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // Maps each row element to its parent as the element the table controls manipulate.
        controls.setManipulableTde(element -> element.getParent());
        controls.setTablePreferredSize(600, 120);
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        // The label, its link to the exposure container and the separator are added before the
        // controls, and nextLine closes the row so later appends start on a new line.
        appendFieldLabel("Exposures");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Reads the detector, discarding the value, before the superclass decides whether to
        // rebuild; a null form model skips the read.
        if (getFormModel() != null) {
            getFormModel().getDetector();
        }
        return super.shouldRebuildForm();
    }

    /**
     * Supplies cell editors for this builder's fields; its only addition here is the change hook
     * on the Test Pattern field.
     */
    public static class MiriDarkEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriDarkTemplateFormBuilder>{

        public MiriDarkEditorsInfo() {
            registerEditorHookForField("Test Pattern", new TestPatternChangeHook());
        }
    }

    /**
     * Adds commanding requirements when the test pattern is switched on; fContainer, inherited
     * from the hook base, is the template being edited.
     */
    private static class TestPatternChangeHook extends GuiEditorHook<MiriDarkTemplate> {

        /**
         * Pattern captured just before a commit and reset to null once the commit has been
         * handled.
         */
        MiriInstrument.MiriTestPattern fOldTestPatternValue;

        @Override
        public void beforeValueCommitted() {
            fOldTestPatternValue = fContainer.getTestPattern();
        }

        @Override
        public void afterValueCommitted() {
            // If afterValueCommitted runs without a matching beforeValueCommitted, the old value
            // is null, which is not NONE, so nothing is added.
            MiriInstrument.MiriTestPattern testPattern = fContainer.getTestPattern();
            JwstSpecialRequirements requirements = fContainer.getObservation().getRequirements();

            if (requirements != null && testPattern != null) {
                // Fires only on a NONE-to-other change with no expose-only requirement present.
                // Example: NONE to a pattern adds both requirements; one pattern to another, or
                // back to NONE, adds and removes nothing; a later NONE-to-pattern switch is
                // skipped while the first expose-only requirement is still there.
                if ((fOldTestPatternValue == MiriInstrument.MiriTestPattern.NONE) &&
                        (testPattern != MiriInstrument.MiriTestPattern.NONE) &&
                        (requirements.getExposeOnlyRequirement() == null)) {
                    // Add Special Requirements
                    ExposeOnlyRequirement exposeOnlyRequirement = new ExposeOnlyRequirement();
                    SpecialCommandingRequirement specialCommandingRequirement = new SpecialCommandingRequirement("Expose Only");

                    // Both undo edits are recorded with a null old value, one per new requirement,
                    // before the requirements are actually added to the observation.
                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit(fContainer,
                            null, exposeOnlyRequirement));
                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit(fContainer,
                            null, specialCommandingRequirement));

                    requirements.addRequirement(exposeOnlyRequirement);
                    requirements.addRequirement(specialCommandingRequirement);
                }
            }

            // Cleanup
            fOldTestPatternValue = null;
        }
    }
}
