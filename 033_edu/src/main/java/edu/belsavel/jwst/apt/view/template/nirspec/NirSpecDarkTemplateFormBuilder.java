/*
 * Builds the editing form for a NIRSpec dark template, which is a single table of exposure
 * specifications. appendEditors hands off to appendExposureTable. That method binds a row model to
 * the form model's exposure container, wraps the table in controls with ordering and remove
 * buttons, and places it under an "Exposures" label. shouldRebuildForm reports true only while a
 * form model is attached.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecDarkTemplateFormBuilder<T extends NirSpecDarkTemplate> extends JwstFormBuilder<NirSpecDarkTemplate> {

    public NirSpecDarkTemplateFormBuilder() {
        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecDarkTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendExposureTable();
    }

    protected void appendExposureTable() {
        // The columns are the diagnostics and row-number special columns, then six
        // science-exposure field names taken from the SCIENCE exposure type, with the number of
        // exposures first.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new String[]{JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()});
        // The rows are NirSpecDarkExposureSpecification elements of the exposure container, laid
        // out by the column model above. Editing is then switched on so the cells accept input.
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirSpecDarkExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable exposureTable = new DocumentElementJTable(rowModel);
        // The controls get the exposure container's factory and the current form context, so they
        // work on the same container the table shows.
        DocumentElementTableControls tableControls = new DocumentElementTableControls(exposureTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());

        tableControls.setTablePreferredSize(600, 120);
        tableControls.setShowOrderingButtons(true);
        tableControls.setShowRemoveButton(true);

        appendFieldLabel("Exposures");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }

}
