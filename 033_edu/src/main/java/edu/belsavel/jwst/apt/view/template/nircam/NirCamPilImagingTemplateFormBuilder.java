/*
 * Lays out the NIRCam PIL imaging form as a Module row followed by an editable exposure table over
 * the template's exposure container. appendExposureTable builds a column model and wraps it in a
 * row model bound to NirCamPilImagingExposureSpecification. It shows that model in a table and
 * puts the table inside controls with remove and reordering buttons, which are placed under a
 * Filters label.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;

/**
 * Custom form implementation for NIRCam PIL imaging template.
 */
@SuppressWarnings("serial")
public class NirCamPilImagingTemplateFormBuilder<T extends NirCamPilImagingTemplate> extends JwstFormBuilder<NirCamPilImagingTemplate> {

    public NirCamPilImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamPilImagingTemplateFormBuilder.class);
    }

    protected void appendEditors() {
        appendFieldRow("Module", 1);
        appendExposureTable();
    }

    void appendExposureTable() {
        // Only one filter column is listed, Short Filter; the remaining columns are the SCIENCE
        // exposure type's field names, in the order given, after the diagnostics and row-number
        // columns.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[] { SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
                "Short Filter", SCIENCE.getReadoutPatternFieldName(),
                SCIENCE.getNumberOfGroupsFieldName(), SCIENCE.getNumberOfIntegrationsFieldName(),
                SCIENCE.getCalculatedExpDurationFieldName(), SCIENCE.getPhotonCollectingTimeFieldName());
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(),NirCamPilImagingExposureSpecification.class, columnModel);
        // Turns on in-cell editing, so values are changed directly in the table rows.
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        tableControls.setTablePreferredSize(600, 120);
        tableControls.setShowRemoveButton(true);
        tableControls.setShowOrderingButtons(true);
        // The label, the container hand-off, the controls and nextLine(1) run in that order so the
        // table sits in the Filters row and the next editor starts below it.
        appendFieldLabel("Filters");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        nextLine(1);
    }
}
