/*
 * Lays out the editor for a NIRCam imaging template: Module and Subarray field rows, the
 * template's dither as an embedded sub-form, then an editable table with one row per exposure
 * specification held in the template's exposure container. appendEditors fixes the top-to-bottom
 * order. appendExposureTable wires the table in stages, from column model to row model to table to
 * controls, and then places the controls on the form.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;

/**
 * Custom form for the NIRCam imaging template.
 */
@SuppressWarnings("serial")
public class NirCamImagingTemplateFormBuilder<T extends NirCamImagingTemplate> extends JwstFormBuilder<NirCamImagingTemplate> {

    public NirCamImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamImagingTemplateFormBuilder.class);
    }

    protected void appendEditors() {
        appendFieldRow("Module", 1);
        appendFieldRow("Subarray", 1);
        // The dither editor is a separate form appended inline, so its fields belong to the dither
        // object returned by the model rather than to this template.
        appendForm(getFormModel().getDither(), -1000);
        appendExposureTable();

    }

    void appendExposureTable() {
        // Columns appear in argument order: the diagnostics and row-number columns first, then
        // both filters, then the SCIENCE exposure type's field names, so those headers follow that
        // type's fields rather than hand-typed strings.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[] { SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
                "Short Filter", "Long Filter", SCIENCE.getReadoutPatternFieldName(),
                SCIENCE.getNumberOfGroupsFieldName(), SCIENCE.getNumberOfIntegrationsFieldName(), SCIENCE.getCalculatedExpDurationFieldName(),
                SCIENCE.getPhotonCollectingTimeFieldName());

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirCamImagingExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        tableControls.setTablePreferredSize(600, 120);
        tableControls.setShowRemoveButton(true);
        tableControls.setShowOrderingButtons(true);
        appendFieldLabel("Filters");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        nextLine(1);
    }
}
