/*
 * Builds the NIRCam PIL imaging form: a module row and an editable exposure table with one
 * NirCamPilImagingExposureSpecification per row, drawn from the template's exposure container. It
 * follows the imaging template's table layout but has no column spec or rebuild check of its own,
 * so both come from JwstFormBuilder.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirCamPilImagingTemplateFormBuilder extends JwstFormBuilder<NirCamPilImagingTemplate> {

    public NirCamPilImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamPilImagingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Module", 1);
        appendExposureTable();
    }

    void appendExposureTable() {

        // Compared with the imaging table, there is only a Short Filter column and no total
        // dithers column. After diagnostics, row number and the ETC action come readout pattern,
        // groups, integrations, total integrations, total exposure time and ETC id.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{"Short Filter",
                    JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                });
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirCamPilImagingExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // Rows are created through the exposure container's factory; the table height follows the
        // row count, and the remove and reorder buttons are switched on.
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        controls.updateTableHeightDynamically();
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        appendFieldLabel("Filters");
        // Ties the container to the "Filters" label just appended, so this call has to follow
        // appendFieldLabel.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }
}
