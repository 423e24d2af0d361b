/*
 * Builds the form for NIRCam imaging templates: module and subarray rows, an optional target
 * placement row, the dither subform when dithering is active, and an editable table of filter
 * exposures. Each table row is a NirCamImagingExposureSpecification held in the template's
 * exposure container, and the table controls use that container's factory. shouldRebuildForm reads
 * module and subarray before deferring to the superclass.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAbstractImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirCamImagingTemplateFormBuilder<T extends NirCamAbstractImagingTemplate> extends JwstFormBuilder<NirCamAbstractImagingTemplate> {

    public NirCamImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamImagingTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column and gap, two fixed field columns, and a last column that takes any extra
        // width.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Module", 1);
        appendFieldRow("Subarray", 1);
        // Target placement and the dither subform appear only when the model reports them, so the
        // number of rows varies by template.
        if (getFormModel().allowsTargetPlacement()) {
            appendFieldRow("Target Placement", 1);
        }
        if (getFormModel().isDitherActive()) {
            appendForm(getFormModel().getDither(), -1000);
        }
        appendExposureTable();
    }

    void appendExposureTable() {

        // The columns run diagnostics, row number and an ETC action column, then short and long
        // filter, then the SCIENCE exposure fields: readout pattern, groups, integrations, total
        // dithers, total integrations, total exposure time and ETC id.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{"Short Filter",
                    "Long Filter",
                    JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirCamImagingExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // Unlike the focus table's fixed size, the height here follows the row count, and this
        // builder sets no limit on added rows.
        controls.updateTableHeightDynamically();
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        // The help topic is attached to the label that appendFieldLabel returns, before the
        // container is tied to that label and its separator.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Filters"), JwstHelpInfo.NIRCAM_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            getFormModel().getModule();
            getFormModel().getSubarray();
        }
        return super.shouldRebuildForm();
    }

}
