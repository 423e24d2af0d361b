/*
 * Builds the NIRSpec imaging template form. appendEditors adds only a Subarray field row followed
 * by an editable table of exposures. Unlike the IFU builder, it extends JwstFormBuilder directly
 * and builds its column model inline, so the column list and row type both live in
 * appendExposureTable. The table rows are the template's exposure container elements, typed as
 * NirSpecImagingExpSpec.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecImagingTemplateFormBuilder<T extends NirSpecImagingTemplate> extends JwstFormBuilder<NirSpecImagingTemplate> {
    public NirSpecImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecImagingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendExposureTable();
    }

    protected void appendExposureTable() {
        // The columns are diagnostics and row number, one ETC action column, and a literal Filter
        // column. After these come the SCIENCE exposure type's readout pattern, groups,
        // integrations, total integrations, total exposure time and ETC ID columns.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{
                        "Filter",
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                }
        );

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirSpecImagingExpSpec.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // The controls take the exposure container's factory and the form context, and are set to
        // resize their height with the table and to show ordering and remove buttons.
        DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        tableControls.updateTableHeightDynamically();
        tableControls.setShowOrderingButtons(true);
        tableControls.setShowRemoveButton(true);

        // The Subarray field sits above the table and is the only template-level field this
        // builder appends.
        appendFieldRow("Subarray", -1000);
        appendFieldLabel("Exposures");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
