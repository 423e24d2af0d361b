/*
 * Lays out the NIRISS imaging form: a Subarray row, then an editable Filters table over the
 * template's exposure container. appendExposureTable builds the column model and binds it through
 * a row model to NirissExposureSpecification rows. It shows those rows in a table and wraps the
 * table in controls with remove and reordering buttons before placing them.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;

/**
 * Custom form implementation for NIRISS Imaging template.
 *
 * @see NirissImagingTemplate
 */
@SuppressWarnings("serial")
public class NirissImagingTemplateFormBuilder<T extends NirissImagingTemplate> extends JwstFormBuilder<NirissImagingTemplate> {

    public NirissImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissImagingTemplateFormBuilder.class);
    }

    protected void appendEditors() {
        appendFieldRow("Subarray", 1);
        appendExposureTable();
    }

    void appendExposureTable() {
        // A single Filter column precedes the SCIENCE exposure type's field names; the diagnostics
        // and row-number columns come first, and the order of the arguments is the on-screen
        // column order.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[] { SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
                "Filter", SCIENCE.getReadoutPatternFieldName(), SCIENCE.getNumberOfGroupsFieldName(),
                SCIENCE.getNumberOfIntegrationsFieldName(), SCIENCE.getCalculatedExpDurationFieldName(),
                SCIENCE.getPhotonCollectingTimeFieldName());

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirissExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        // The row model and these controls both take the same exposure container, here through its
        // factory, so they work on one set of exposures.
        DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        tableControls.setTablePreferredSize(600, 120);
        tableControls.setShowOrderingButtons(true);
        tableControls.setShowRemoveButton(true);

        appendFieldLabel("Filters");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        nextLine(1);
    }
}
